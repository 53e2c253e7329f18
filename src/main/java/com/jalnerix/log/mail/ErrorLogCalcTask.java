/*
 * Daily job that collects the previous day's error log files into ErrorLogReport entries, renders
 * them as HTML and mails the result. A cache key stamped with the current date lets only one run
 * per date proceed.
 */
package com.jalnerix.log.mail;

import com.jalnerix.cache.CacheManager;
import com.jalnerix.context.ThreadLocalContext;
import com.jalnerix.log.mail.pojo.ErrorLogReport;
import com.jalnerix.mail.Mail;
import com.jalnerix.util.date.DateUtil;
import com.jalnerix.util.path.PathFactory;

import java.util.Date;
import java.util.List;

import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * 每天一点钟执行，统计请求错误日志前一天的情况
 */
@Component
public class ErrorLogCalcTask {

	/**
	 * 每天一点钟执行，统计请求错误日志前一天的情况
	 */
	@Scheduled(cron = "0 0 1 * * *")
	public void startTask() {
		// The key holds today's date, so a second trigger on the same date finds it and returns.
		String key = "ErrorLogCalcTask" + DateUtil.date2String(new Date());
		if (CacheManager.get(key) != null) {
			return;
		}
		// The marker is kept for 120 of the cache's time units, which covers a concurrent or
		// repeated trigger.
		CacheManager.put(key, key, 120);
		// Assumes the scheduler thread already has a ThreadLocalContext user.
		ThreadLocalContext.get().getUser().setFuncID("/ErrorLogCalcTask");

		ErrorLogCalc logCalc = new ErrorLogCalc();
		// Yesterday's folder under the root path, formatted "yyyy/MM/dd", so the path ends in
		// year/month/day segments.
		String filePath = PathFactory.getProperty() + "logs/errorlogs/"
				+ DateUtil.date2String(DateUtil.addDate(new Date(), DateUtil.DateType.DAY, -1), "yyyy/MM/dd");
		List<ErrorLogReport> errorReport = logCalc.findErrorLog(filePath);
		String mailText = logCalc.htmlFormat(errorReport, filePath);
		Mail mail = new Mail();
		mail.setSubject("错误日志统计信息-" + DateUtil.date2String(DateUtil.addDate(new Date(), DateUtil.DateType.DAY, -1), "yyyy-MM-dd"));
		mail.setText(mailText, true);
		// No recipients are set, so Mail.send falls back to the configured "mail.to" list.
		mail.send();
	}

}
