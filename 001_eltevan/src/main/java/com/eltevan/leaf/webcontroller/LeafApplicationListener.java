/*
 * On web application start, records the servlet context in LeafCache, creates the login counter
 * and registers a date converter for Excel export. On shutdown, it clears the cached context and
 * the lic info map from LeafCache. A RuntimeException thrown during start is logged and rethrown,
 * so the container sees that startup failed.
 */
package com.eltevan.leaf.webcontroller;

import com.eltevan.commons.IPublished;
import com.eltevan.leaf.cache.LeafCache;
import com.eltevan.leaf.util.excel.dataconvert.DateConverter;
import com.eltevan.leaf.util.excel.jexcelapi.JexcelUtil;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.apache.log4j.Logger;

/**
 * <p>
 * 描述：应用程序上下文中的监听器。<br>
 * </p>
 * @aspect LeafLicense
 */
public class LeafApplicationListener implements ServletContextListener,
                IPublished {
    private static final Logger logger = Logger
        .getLogger(LeafApplicationListener.class);
    /* (non-Javadoc)
     * @see javax.servlet.ServletContextListener#contextDestroyed(javax.servlet.ServletContextEvent)
     */
    public void contextDestroyed(ServletContextEvent event) {
        LeafCache.setAppContext(null);
        LeafCache.setLicInfoMap(null);
        logger.info("示例企业级应用平台已停止。");
    }
    /* (non-Javadoc)
     * @see javax.servlet.ServletContextListener#contextInitialized(javax.servlet.ServletContextEvent)
     */
    public void contextInitialized(ServletContextEvent event) {
        logger.info("启动示例企业级应用平台………………");
        ServletContext servletContext = event.getServletContext();
        // initApplication runs before initPlugins; if it throws, initPlugins is skipped.
        try {
            initApplication(servletContext);
            initPlugins(servletContext);
        } catch (RuntimeException exp) {
            // Logs the exception with its stack trace before rethrowing the same object.
            logger.error(exp, exp);
            throw exp;
        }
    }
    /**
     * 初始化额外的插件。
     * @param servletContext
     */
    private void initPlugins(ServletContext servletContext) {
        
    }
    /**
     * 初始化应用全局信息。
     * @param servletContext
     */
    private void initApplication(ServletContext servletContext) {
        // 初始化全局信息
        LeafCache.setAppContext(servletContext);
        // Must follow setAppContext, because SessionUtil stores the counter through
        // LeafCache.getAppContext().
        SessionUtil.initLoginCounter();
        JexcelUtil.registerToStringConverter(new DateConverter());
    }
}
