/*
 * Checks ErrorLogCalc on a temporary day folder holding goA.do with two files and goB.do with one:
 * findErrorLog reports them in that order with their file counts, and htmlFormat lists the
 * folders.
 */
package com.jalnerix.log.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalnerix.log.mail.pojo.ErrorLogReport;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

/**
 * 按请求目录统计一天的错误日志文件数
 */
public class ErrorLogCalcTest {

	@Test
	public void countsTheFilesOfEachRequestFolder() throws Exception {
		File day = Files.createTempDirectory("errorlogs").toFile();
		new File(day, "goA.do").mkdirs();
		new File(day, "goB.do").mkdirs();
		new File(day, "goA.do/1_a.txt").createNewFile();
		new File(day, "goA.do/2_b.txt").createNewFile();
		new File(day, "goB.do/3_c.txt").createNewFile();

		ErrorLogCalc calc = new ErrorLogCalc();
		List<ErrorLogReport> reports = calc.findErrorLog(day.getPath());
		assertEquals(2, reports.size());
		assertEquals(2, reports.get(0).getFileNum());
		assertTrue(reports.get(0).getRequest().endsWith("goA.do"));
		assertEquals(1, reports.get(1).getFileNum());
		assertTrue(calc.htmlFormat(reports, day.getPath()).contains("goB.do"));

		// A missing directory yields an empty list rather than an exception.
		assertTrue(calc.findErrorLog(new File(day, "none").getPath()).isEmpty());
	}
}
