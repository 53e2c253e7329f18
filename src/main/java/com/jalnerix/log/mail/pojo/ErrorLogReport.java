/*
 * Value holder that pairs a request string with a file count for the error log report.
 */
package com.jalnerix.log.mail.pojo;

/**
 * 错误日志数据封装
 */
public class ErrorLogReport {

	private String request = "";
	private int fileNum = 0;

	public ErrorLogReport() {

	}

	public ErrorLogReport(String request, int fileNum) {
		this.request = request;
		this.fileNum = fileNum;
	}

	public String getRequest() {
		return request;
	}

	public void setRequest(String request) {
		this.request = request;
	}

	public int getFileNum() {
		return fileNum;
	}

	public void setFileNum(int fileNum) {
		this.fileNum = fileNum;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof ErrorLogReport)) {
			return false;
		}
		ErrorLogReport report = (ErrorLogReport) obj;
		// Two reports are equal only when both the request text and the file count match, and the
		// type check before this rejects null and other types.
		if (this.request.equals(report.getRequest()) && this.fileNum == report.getFileNum()) {
			return true;
		} else {
			return false;
		}
	}
}
