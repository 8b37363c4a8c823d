/*
 * Struts startup plugin: init reads the global and service configuration from the application
 * context and records the version string. It then builds a ServiceCache from the service
 * configuration, publishes it as a context attribute, registers a SysFunctionFactory and stores
 * small code maps for pages. Any exception in these steps is logged and rethrown as
 * ServletException, so startup stops instead of going on with a partly filled context.
 */
package com.eltevan.cp.plugin;

import com.eltevan.commons.GlobalNames;
import com.eltevan.commons.IPublished;
import com.eltevan.commons.ServiceCache;
import com.eltevan.commons.xtree.SysFunctionFactory;
import com.eltevan.leaf.cache.LeafCache;
import com.eltevan.leaf.internal.configuration.BusinessConfiguration;
import com.eltevan.leaf.internal.configuration.GlobalConfiguration;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Map;
import java.util.Properties;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionServlet;
import org.apache.struts.action.PlugIn;
import org.apache.struts.config.ModuleConfig;

/**
 * 平台启动插件，加载全局配置、服务配置与服务缓存
 */
public class CachePlugIn implements IPublished, PlugIn, Serializable {
	
	/**
	 * <code>serialVersionUID</code> 
	 */
	private static final long serialVersionUID = -6545045739063151430L;

	private final Logger logger = Logger.getLogger("[CorePlatform:]");

	public void destroy() {
		logger.info("CorePlatform has been stopped.");
	}

	public void init(ActionServlet servlet, ModuleConfig config)
			throws ServletException {
		try {
			logger.info("CorePlatform Starting...");
			ServletContext sc = LeafCache.getAppContext(servlet
					.getServletContext());
			InputStream iss = sc.getResourceAsStream(GlobalNames.CONFIG_FILE);

			/* 加载全局配置文件 */
			logger.info("Loading the Global Configuration...");
			new GlobalConfiguration(iss);

			/* 加载Services配置文件 */
			logger.info("Loading the Services Configuration...");
			InputStream iis = sc
					.getResourceAsStream(GlobalNames.SERVICE_CONFIG_FILE);
			// bcfg is kept because the ServiceCache built below is initialised from it; the global
			// configuration object is not kept.
			BusinessConfiguration bcfg = new BusinessConfiguration(iis);

			/* 服务版本信息 */
			initAppVersionInfo(sc);

			/* 初始化服务缓存 */
			logger.info("Loading the Service Cache...");
			ServiceCache cache = new ServiceCache();
			logger.info("Initializing the Service Cache...");
			cache.init(bcfg);
			sc.setAttribute(GlobalNames.SERVICE_CACHE_NAME, cache);

			logger.info("Initializing JMS...");
			initJms();

			logger.info("Initializing other...");			
			this.initOther(sc);

			logger.info("All Cache loaded.");

			// 设定公共的代码表数据
			Map logRate = new TreeMap();
			// LOG, ISLEADER and USEFUL are bound to this same map instance, so a change made
			// through one attribute is seen through all three.
			logRate.put("0", "否");
			logRate.put("1", "是");
			Map aad040 = new TreeMap();
			aad040.put("0", "叶子");
			aad040.put("1", "节点");
			aad040.put("2", "按钮");
			// 将JS公共树数据存入Context
			ServletContext sct = servlet.getServletContext();
			sct.setAttribute("LOG", logRate);
			sct.setAttribute("TYPE", aad040);
			sct.setAttribute("ISLEADER", logRate);
			sct.setAttribute("USEFUL", logRate);
		} catch (Exception e) {
			logger.info("CorePlatform Start with the following Errors:");
			logger.error(new StringBuffer("Init CorePlatform error: ").append(
					e.toString()).toString());
			throw new ServletException(e.getMessage(), e);
		}
		logger.info("CorePlatform Started.");
	}

	/**
	 * 加载应用服务的版本信息
	 * @param context ServletContext
	 * @throws IOException
	 */
	public void initAppVersionInfo(ServletContext context) throws IOException {
		// 初始化服务版本信息。
		InputStream in = context.getResourceAsStream(GlobalNames.VERSION_FILE);
		// With no version file, VERSION_INFO becomes the empty string.
		String versionInfo = "";
		if (in != null) {
			// 加载应用服务主配置文件
			Properties svcProperties = new Properties();
			svcProperties.load(in);
			if (svcProperties != null && svcProperties.size() > 0) {
				// Only the keys are used, sorted as strings, and the last one becomes the version,
				// so keys 1.10 and 1.9 yield 1.9.
				SortedSet   st   =   new   TreeSet();   
				st.addAll(svcProperties.keySet());
				versionInfo = (String)st.last();
			}
		}
		GlobalNames.VERSION_INFO = versionInfo;
	}

	/**
	 * 初始化JMS连接（当前为空实现）
	 */
	private void initJms() {

	}

	/**
	 * <p>Note: 初始化其他Plugin，加载SysFunctionFactory</p>
	 * @param sc ServletContext
	 */
	protected void initOther(ServletContext sc) {
		logger.info("加载SysFunctionFactory");
		// Subclasses can override this to register more context attributes; it runs after the
		// service cache has been published.
		sc.setAttribute("SysFunctionFactory", new SysFunctionFactory());
	}

	
}
