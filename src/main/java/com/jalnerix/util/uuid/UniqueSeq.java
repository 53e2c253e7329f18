/*
 * Builds an 8-character alphanumeric id from a random UUID. Each of its eight 4-hex-digit groups
 * is reduced modulo 62 to pick one character.
 */
package com.jalnerix.util.uuid;

import java.util.UUID;

/**
 * 唯一序列
 */
public class UniqueSeq {

	private static final char[] CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".toCharArray();

	/**
	 * 8位字母数字的短UUID
	 */
	public static String shortUUID() {
		String uuid = UUID.randomUUID().toString().replace("-", "");
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 8; i++) {
			// For example, group "00ff" is 255, and 255 % 62 = 7, which picks 'h'.
			int value = Integer.parseInt(uuid.substring(i * 4, i * 4 + 4), 16);
			sb.append(CHARS[value % CHARS.length]);
		}
		return sb.toString();
	}
}
