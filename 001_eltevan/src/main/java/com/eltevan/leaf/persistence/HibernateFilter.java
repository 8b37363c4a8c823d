/*
 * Closes the current Hibernate sessions once each request has run down the filter chain: first the
 * default data source's session, then one per name from HibernateHelper.getOtherDSNames(). The
 * same cleanup runs on the normal path and when the chain throws.
 */
package com.eltevan.leaf.persistence;

import com.eltevan.commons.IPublished;

import java.io.IOException;
import java.util.Iterator;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public class HibernateFilter implements Filter, IPublished {
    public void destroy() {
    }

    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
        // 无论请求处理是否出现异常，都关闭默认及其他数据源的当前会话
        try {
            chain.doFilter(request, response);
        } catch (Throwable e) {
            HibernateHelper.closeSession();
            Iterator iterator = HibernateHelper.getOtherDSNames().iterator();
            while (iterator.hasNext()) {
                HibernateHelper.closeSession((String)iterator.next());
            }
            // Rethrown only after cleanup, so the sessions are closed before the error reaches the
            // container.
            throw e;
        }
        HibernateHelper.closeSession();
        Iterator iterator = HibernateHelper.getOtherDSNames().iterator();
        while (iterator.hasNext()) {
            HibernateHelper.closeSession((String)iterator.next());
        }
    }

    public void init(final FilterConfig filtercfg) throws ServletException {
    }
}
