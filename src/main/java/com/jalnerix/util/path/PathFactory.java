/*
 * Resolves two base directories, each returned with a trailing slash. The first is the file root
 * from config.properties, or the system temp directory when file.root is unset. The second is the
 * directory above the class location, cut at /WEB-INF/ or at a trailing /classes.
 */
package com.jalnerix.util.path;

import com.jalnerix.util.properties.PropertiesUtil;
import com.jalnerix.util.string.StrUtil;

import java.io.File;

/**
 * 系统路径
 */
public class PathFactory {

	/**
	 * 文件及日志的根目录(config.properties的file.root)，以/结尾
	 */
	public static String getProperty() {
		String root = StrUtil.trimStr(PropertiesUtil.getPropertiesBySrc("config.properties").getProperty("file.root"));
		if (StrUtil.isNull(root)) {
			root = System.getProperty("java.io.tmpdir") + "/jalnerix";
		}
		return endSlash(root);
	}

	/**
	 * web应用所在目录，以/结尾
	 */
	public static String getSource() {
		String path = new File(PathFactory.class.getProtectionDomain().getCodeSource().getLocation().getPath()).getAbsolutePath();
		path = path.replace('\\', '/');
		int index = path.indexOf("/WEB-INF/");
		// For example, /app/demo/WEB-INF/classes becomes /app/demo. A match at index 0 is not cut,
		// so such a path falls through to the /classes check.
		if (index > 0) {
			path = path.substring(0, index);
		} else if (path.endsWith("/classes")) {
			path = path.substring(0, path.length() - "/classes".length());
		}
		return endSlash(path);
	}

	private static String endSlash(String path) {
		return path.endsWith("/") ? path : path + "/";
	}
}
