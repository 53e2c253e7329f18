/*
 * Writes a collection of strings to a file as UTF-8 lines through Commons IO, wrapping any
 * IOException in an unchecked RuntimeException.
 */
package com.jalnerix.util.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collection;

import org.apache.commons.io.FileUtils;

/**
 * 写文件
 */
public class WriterFile {

	/**
	 * 按行写入UTF-8文件，目录不存在时创建
	 */
	public static void write(String path, Collection<String> lines) {
		try {
			FileUtils.writeLines(new File(path), StandardCharsets.UTF_8.name(), lines);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
