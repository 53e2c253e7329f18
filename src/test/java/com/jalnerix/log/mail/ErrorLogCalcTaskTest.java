/*
 * Tests ErrorLogCalcTask, which counts yesterday's error log files per request folder and mails
 * the table. init creates two empty files under yesterday's EMMail.do folder, clears the
 * once-per-day cache key, starts a GreenMail SMTP server and points the shared JavaMailSenderImpl
 * at it after saving its host, port and properties. clean restores those settings so later tests
 * see the configured mail sender, then deletes the files and the key.
 */
package com.jalnerix.log.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.jalnerix.cache.CacheManager;
import com.jalnerix.mail.Mail;
import com.jalnerix.test.TestHelper;
import com.jalnerix.util.date.DateUtil;
import com.jalnerix.util.path.PathFactory;

import java.io.File;
import java.util.Date;
import java.util.Properties;

import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.MimeMessage;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mail.javamail.JavaMailSenderImpl;

/**
 * 统计前一天的错误日志并发邮件
 */
public class ErrorLogCalcTaskTest extends TestHelper {

	@Autowired
	private ErrorLogCalcTask task;
	@Autowired
	private JavaMailSenderImpl sender;
	/**
	 * dynamicPort picks a free port, so the test does not clash with a port already in use.
	 */
	private final GreenMail smtp = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
	private final Date yesterday = DateUtil.addDate(new Date(), DateUtil.DateType.DAY, -1);
	private final File folder = new File(PathFactory.getProperty() + "logs/errorlogs/"
			+ DateUtil.date2String(yesterday, "yyyy/MM/dd") + "/EMMail.do");
	/**
	 * Key made of the task name and today's date; removing it lets startTask send again in this
	 * test.
	 */
	private final String key = "ErrorLogCalcTask" + DateUtil.date2String(new Date());
	private String host;
	private int port;
	private Properties props;

	@Before
	public void init() throws Exception {
		CacheManager.removeHash(key);
		new File(folder, "1_EMa.txt").getParentFile().mkdirs();
		new File(folder, "1_EMa.txt").createNewFile();
		new File(folder, "2_EMb.txt").createNewFile();
		host = sender.getHost();
		port = sender.getPort();
		props = new Properties();
		// Copied, because the setProperty calls below change the sender's own Properties object.
		props.putAll(sender.getJavaMailProperties());
		smtp.start();
		sender.setHost("127.0.0.1");
		sender.setPort(smtp.getSmtp().getPort());
		sender.getJavaMailProperties().setProperty("mail.to", "em@localhost");
		sender.getJavaMailProperties().setProperty("mail.from", "jalnerix@localhost");
	}

	@After
	public void clean() throws Exception {
		smtp.stop();
		sender.setHost(host);
		sender.setPort(port);
		sender.setJavaMailProperties(props);
		CacheManager.removeHash(key);
		FileUtils.deleteDirectory(folder);
		// Removes the emptied day folder; File.delete does nothing when other folders remain in
		// it.
		folder.getParentFile().delete();
		initUserInfo();
	}

	/**
	 * Walks multipart content recursively and joins the text of every text/html part.
	 */
	private static String html(Part part) throws Exception {
		if (part.getContent() instanceof Multipart) {
			Multipart multi = (Multipart) part.getContent();
			String html = "";
			for (int i = 0; i < multi.getCount(); i++) {
				html += html(multi.getBodyPart(i));
			}
			return html;
		}
		return part.isMimeType("text/html") ? (String) part.getContent() : "";
	}

	@Test
	public void mailsYesterdaysCountsOncePerDay() throws Exception {
		task.startTask();
		// The second call on the same day must not send another mail.
		task.startTask();
		// Waits up to one second for one mail.
		smtp.waitForIncomingEmail(1000, 1);
		MimeMessage[] mails = smtp.getReceivedMessages();
		assertEquals(1, mails.length);
		assertEquals("em@localhost", mails[0].getAllRecipients()[0].toString());
		assertEquals("错误日志统计信息-" + DateUtil.date2String(yesterday), mails[0].getSubject());
		// The table row holds the request folder and its count of 2 files.
		assertTrue(html(mails[0]).contains("<td>/EMMail.do</td><td>2</td>"));
	}

	@Test
	public void withoutHostNothingIsSent() throws Exception {
		// An empty host must make send skip sending rather than fail.
		sender.setHost("");
		Mail mail = new Mail();
		mail.setText("EM");
		mail.send();
		assertEquals(0, smtp.getReceivedMessages().length);
	}
}
