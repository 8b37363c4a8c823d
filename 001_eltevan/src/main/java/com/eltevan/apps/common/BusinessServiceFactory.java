/*
 * Looks up or creates service objects through the ServiceCache stored as a servlet context
 * attribute under GlobalNames.SERVICE_CACHE_NAME. Static overloads take an explicit context or
 * fall back to LeafCache.getAppContext(), while an instance keeps one context and resolves
 * services by name. The cache attribute is fetched on every call rather than held, so each lookup
 * sees whatever cache is stored at that moment.
 */
package com.eltevan.apps.common;

import com.eltevan.commons.GlobalNames;
import com.eltevan.commons.IPublished;
import com.eltevan.commons.ServiceCache;
import com.eltevan.commons.ServiceFactory;
import com.eltevan.leaf.cache.LeafCache;
import com.eltevan.leaf.exception.LeafException;

import javax.servlet.ServletContext;

import org.apache.log4j.Logger;

/**
 * 获取或创建业务服务实例，服务之间的协作也可以通过此类实现。
 *
 */
public class BusinessServiceFactory implements ServiceFactory, IPublished
{
    protected static final Logger log = Logger.getLogger(BusinessServiceFactory.class);

    /**
     * 从servlet context中的ServiceCache获取Service实例。
     *
     * @param servletContext
     * @param serviceReferreceClass
     * @return
     * @throws LeafException
     */
    public static Object getService(ServletContext servletContext, Class serviceReferreceClass) throws LeafException
    {
        // If the attribute is absent, the cast yields null and the getService call throws
        // NullPointerException.
        return ((ServiceCache) servletContext.getAttribute(GlobalNames.SERVICE_CACHE_NAME))
            .getService(serviceReferreceClass);
    }

    public static Object getService(ServletContext servletContext, String serviceReferenceName) throws LeafException
    {
        return ((ServiceCache) servletContext.getAttribute(GlobalNames.SERVICE_CACHE_NAME)).getService(serviceReferenceName);
    }

    public static Object getService(Class serviceReferreceClass)
    {
        // Uses the application context held by LeafCache, so that context must already be set when
        // this overload is called.
        return getService(LeafCache.getAppContext(), serviceReferreceClass);
    }

    /**
     * 创建新的服务实例。
     *
     * @param servletContext
     * @param serviceReferreceClass
     * @return
     */
    public static Object createService(ServletContext servletContext, Class serviceReferreceClass)
    {
        // Delegates to the cache's createService instead of getService, which is the only
        // difference from the lookup overloads.
        return ((ServiceCache) servletContext.getAttribute(GlobalNames.SERVICE_CACHE_NAME))
            .createService(serviceReferreceClass);
    }

    public static Object createService(Class serviceReferreceClass)
    {
        return createService(LeafCache.getAppContext(), serviceReferreceClass);
    }

    private final ServletContext servletContext;

    public BusinessServiceFactory(ServletContext servletContext)
    {
        super();
        this.servletContext = servletContext;
    }

    public Object getService(String serviceReferenceName)
    {
        return ((ServiceCache) servletContext.getAttribute(GlobalNames.SERVICE_CACHE_NAME))
            .getService(serviceReferenceName);
    }
}
