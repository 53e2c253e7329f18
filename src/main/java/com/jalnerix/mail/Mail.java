/*
 * Mutable mail message whose recipients, attachments, subject and body are gathered through
 * setters and sent through the Spring JavaMailSenderImpl bean. send fills the recipients from the
 * "mail.to" property when none were added and quietly skips sending when no SMTP host is set or
 * the sender nickname contains "DEV". When delivery fails with address errors, it keeps only the
 * valid unsent addresses and calls itself again.
 */
package com.jalnerix.mail;

import com.jalnerix.log.Ulog;
import com.jalnerix.spring.SpringContext;
import com.jalnerix.util.json.JsonUtil;
import com.jalnerix.util.string.StrUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.mail.Address;
import javax.mail.MessagingException;
import javax.mail.SendFailedException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeUtility;

import org.springframework.mail.MailSendException;
import org.springframework.mail.javamail.JavaMailSenderImpl;
import org.springframework.mail.javamail.MimeMessageHelper;

/***************************************************************************************************
 * Title: 邮件对象
 **************************************************************************************************/
public class Mail {

	private String subject = ""; // 邮件主题
	private List<String> toList = new ArrayList<String>(); // 收件人列表
	private List<String> ccList = new ArrayList<String>(); // 抄送列表
	private List<String> bccList = new ArrayList<String>(); // 密抄列表
	/**
	 * A LinkedHashMap keeps attachments in insertion order; adding the same display name again
	 * replaces the earlier file.
	 */
	private Map<String, File> attachments = new LinkedHashMap<String, File>(); // 附件列表 key:文件名,只在容器中显示，/ value:文件
	private String text = ""; // 邮件内容
	private boolean isHtml = false; // 是否为Html文件

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		setText(text, false);
	}

	public void setText(String text, boolean isHtml) {
		this.text = text;
		this.isHtml = isHtml;
	}

	public void addTo(String to) {
		// Values StrUtil rejects as null are ignored, and repeats are not added, so each address
		// appears once.
		if (StrUtil.isNull(to)) {
			return;
		}
		if (!toList.contains(to)) {
			toList.add(to);
		}
	}

	public List<String> getToList() {
		return toList;
	}

	public void addCc(String cc) {
		if (StrUtil.isNull(cc)) {
			return;
		}
		if (!ccList.contains(cc)) {
			ccList.add(cc);
		}
	}

	public List<String> getCcList() {
		return ccList;
	}

	public void addBcc(String bcc) {
		if (StrUtil.isNull(bcc)) {
			return;
		}
		if (!bccList.contains(bcc)) {
			bccList.add(bcc);
		}
	}

	public List<String> getBccList() {
		return bccList;
	}

	public void addAttachment(String name, File file) {
		// A file that does not exist when added is dropped without notice.
		if (!file.exists()) {
			return;
		}
		attachments.put(name, file);
	}

	public Map<String, File> getAttachments() {
		return attachments;
	}

	public boolean isHtml() {
		return isHtml;
	}

	/**
	 * 发送邮件
	 */
	public void send() {
		JavaMailSenderImpl mailSender = SpringContext.getBean(JavaMailSenderImpl.class);
		// Without an SMTP host the mail is not sent and only a warning is logged.
		if (StrUtil.isNull(mailSender.getHost())) {
			Ulog.warn("smtp地址为空，未发送邮件！");
			return;
		}
		// 如果没设置收件人，则默认使用配置的收件人
		if (this.getToList().isEmpty()) {
			String toList = StrUtil.trimStr(mailSender.getJavaMailProperties().getProperty("mail.to"));
			// "a@x;b@y" yields two recipients; empty pieces such as one after a trailing ';' are
			// ignored by addTo.
			String[] toListArray = toList.split(";");
			for(String to : toListArray) {
				this.addTo(to);
			}
		}
		if(this.getToList().isEmpty()) {
			// Thrown when neither the caller nor the "mail.to" property gives a recipient.
			throw new RuntimeException("未设置收件人");
		}
		MimeMessage message = mailSender.createMimeMessage();
		MimeMessageHelper helper = null;
		try {
			String from = mailSender.getJavaMailProperties().getProperty("mail.from");
			String nickname = StrUtil.trimStr(mailSender.getJavaMailProperties().getProperty("mail.from.nickname"));
			// A nickname such as "Dev Server" matches case-insensitively, and the method returns
			// without sending.
			if(nickname.toUpperCase().indexOf("DEV")>=0) {
				return;
			}
			// Encodes a non-ASCII nickname so it is valid in the From header.
			String nick = MimeUtility.encodeText(nickname);
			message.setFrom(new InternetAddress(nick + "<" + from + ">"));
			// Multipart mode is needed for addAttachment below.
			helper = new MimeMessageHelper(message, true);
			helper.setTo(getToList().toArray(new String[0]));
			helper.setSubject(this.getSubject());
			if(!this.getCcList().isEmpty()) {
				helper.setCc(getCcList().toArray(new String[0]));
			}
			if(!this.getBccList().isEmpty()) {
				helper.setBcc(this.getBccList().toArray(new String[0]));
			}
			if(!this.getAttachments().isEmpty()) {
				for(String name:this.getAttachments().keySet()) {
					helper.addAttachment(name, this.getAttachments().get(name));
				}
			}
			helper.setText(this.getText(), this.isHtml());
		} catch (MessagingException | UnsupportedEncodingException e) {
			// Message-building failures reach the caller as an unchecked exception.
			throw new RuntimeException(e);
		}
		try {
			mailSender.send(message);
		} catch (MailSendException e) {
			// 过滤掉错误的邮件地址，重新发送
			Map<Object, Exception> eMap = e.getFailedMessages();
			for (Object key : eMap.keySet()) {
				if (eMap.get(key) != null && eMap.get(key) instanceof SendFailedException) {
					SendFailedException addressFailed = (SendFailedException) eMap.get(key);
					Address errorAddress[] = addressFailed.getInvalidAddresses();
					Ulog.error("邮件发送失败：" + JsonUtil.formatObject(errorAddress));
					Address unsendList[] = addressFailed.getValidUnsentAddresses();
					// 没有可重发的有效地址时不再重发，避免重新取默认收件人后无限递归
					if (unsendList == null || unsendList.length == 0) {
						return;
					}
					// 清空收件人，重新填写收件人，再次发送邮件
					this.getToList().clear();
					this.getCcList().clear();
					this.getBccList().clear();
					for (Address address : unsendList) {
						InternetAddress iAddress = (InternetAddress) address;
						// Rebuilds "personal<address>" when a display name exists, else the bare
						// address.
						this.addTo(StrUtil.isNull(iAddress.getPersonal()) ? iAddress.getAddress() : iAddress.getPersonal() + "<" + iAddress.getAddress() + ">");
					}
					// The recursive call repeats every check; the To list is now non-empty, so the
					// default recipients are not loaded again.
					this.send();
					// Only the first address failure found is handled.
					return;
				}
			}
			// Failures without an address error reach the caller.
			throw e;
		}

	}

}
