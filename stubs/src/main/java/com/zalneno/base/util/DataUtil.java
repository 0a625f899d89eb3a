package com.zalneno.base.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Stand-in for the outside service framework: settings from config.properties on the classpath,
 * where a system property of the same name wins.
 */
public class DataUtil {
	private static final Properties PROPERTIES = new Properties();

	static {
		InputStream in = DataUtil.class.getResourceAsStream("/config.properties");
		try {
			if (in != null) {
				PROPERTIES.load(in);
				in.close();
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String getProperty(String key) {
		return System.getProperty(key, PROPERTIES.getProperty(key));
	}
}
