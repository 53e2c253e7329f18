/*
 * Loads a classpath properties resource into a new Properties. A missing resource gives an empty
 * Properties, and a read failure is rethrown unchecked.
 */
package com.jalnerix.util.properties;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * 配置文件读取
 */
public class PropertiesUtil {

	/**
	 * 从classpath读取配置文件
	 */
	public static Properties getPropertiesBySrc(String src) {
		Properties properties = new Properties();
		try (InputStream in = PropertiesUtil.class.getClassLoader().getResourceAsStream(src)) {
			if (in != null) {
				// Reading as UTF-8 replaces the Latin-1 default that Properties applies to raw
				// streams.
				properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return properties;
	}
}
