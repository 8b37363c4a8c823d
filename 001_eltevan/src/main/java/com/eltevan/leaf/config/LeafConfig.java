/*
 * Keeps the platform settings in one static Properties object, filled from a stream.
 */
package com.eltevan.leaf.config;

import com.eltevan.commons.IPublished;

import java.io.InputStream;
import java.util.Properties;

/**
 * 功能描述: 平台全局配置，从全局配置文件(properties格式)读入。
 */
public class LeafConfig implements IPublished {

	private static final Properties config = new Properties();

	public static synchronized void init(InputStream in) throws Exception {
		// Clearing first makes each init replace the old settings instead of merging with them;
		// the stream is not closed here.
		config.clear();
		config.load(in);
	}
}
