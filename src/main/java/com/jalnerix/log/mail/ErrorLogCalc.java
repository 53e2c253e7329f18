/*
 * Counts error log files per request directory under one day folder and renders the counts as an
 * HTML table for mail. findErrorLog walks the folder recursively, and each directory that directly
 * holds files gets one report with its path relative to the day folder. htmlFormat lists the
 * reports and adds a total row.
 */
package com.jalnerix.log.mail;

import com.jalnerix.log.mail.pojo.ErrorLogReport;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.springframework.web.util.HtmlUtils;

/**
 * 统计一天的请求错误日志
 */
public class ErrorLogCalc {

	/**
	 * 统计日目录下每个请求目录的错误日志文件数
	 * @param dayFolder 日目录 .../logs/errorlogs/yyyy/MM/dd
	 * @return 每个请求一条，请求为相对日目录的路径
	 */
	public List<ErrorLogReport> findErrorLog(String dayFolder) {
		List<ErrorLogReport> reportList = new ArrayList<>();
		findErrorLog(new File(dayFolder), "", reportList);
		return reportList;
	}

	// 请求路径含"/"时目录有多层，逐层查找含文件的目录
	private void findErrorLog(File folder, String request, List<ErrorLogReport> reportList) {
		// listFiles returns null for a path that is not a readable directory, which adds nothing.
		File[] files = folder.listFiles();
		if (files == null) {
			return;
		}
		// Sorting by path keeps the report order alphabetical.
		Arrays.sort(files);
		for (File file : files) {
			if (!file.isDirectory()) {
				continue;
			}
			// For day/user/login holding 3 files, the report is "/user/login" with 3; "/user" is
			// listed only if it holds files itself.
			String subRequest = request + "/" + file.getName();
			File[] logs = file.listFiles(File::isFile);
			if (logs != null && logs.length > 0) {
				reportList.add(new ErrorLogReport(subRequest, logs.length));
			}
			// Recurses even after reporting, so deeper request paths get their own reports.
			findErrorLog(file, subRequest, reportList);
		}
	}

	/**
	 * 生成邮件的html表格
	 * @param reportList 统计结果
	 * @param dayFolder 日目录
	 * @return html
	 */
	public String htmlFormat(List<ErrorLogReport> reportList, String dayFolder) {
		int total = 0;
		StringBuilder html = new StringBuilder();
		// Escaping keeps folder and request text from being read as HTML.
		html.append("<p>错误日志目录：").append(HtmlUtils.htmlEscape(dayFolder)).append("</p>");
		html.append("<table border=\"1\" cellspacing=\"0\" cellpadding=\"4\">");
		html.append("<tr><th>请求</th><th>错误数</th></tr>");
		for (ErrorLogReport report : reportList) {
			html.append("<tr><td>").append(HtmlUtils.htmlEscape(report.getRequest()))
					.append("</td><td>").append(report.getFileNum()).append("</td></tr>");
			total += report.getFileNum();
		}
		html.append("<tr><td>合计</td><td>").append(total).append("</td></tr>");
		html.append("</table>");
		return html.toString();
	}
}
