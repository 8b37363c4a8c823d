/*
 * Before the request goes on down the chain, copies the CURRENT_USER session attribute into
 * SysUtil. getSession() creates a session if none exists. When nobody is logged in the attribute
 * is absent, so null is passed to SysUtil. The servlet context is captured in init and kept in a
 * package-visible field.
 */
package com.eltevan.leaf.webcontroller;

import com.eltevan.commons.GlobalNames;
import com.eltevan.commons.IPublished;
import com.eltevan.leaf.CurrentUser;
import com.eltevan.leaf.cp.util.SysUtil;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

/**
 * 把session中的当前用户放入cp.util.SysUtil的缓存，供其它各模块调用<br>
 * 
 * @aspect LeafLicense
 */

public class CacheResourceFilter implements Filter, IPublished {
    // 保存servlet上下文信息
    ServletContext servCtx;

    /*
     * (non-Javadoc)
     * 
     * @see javax.servlet.Filter#destroy()
     */
    public void destroy() {

    }
    /*
     * (non-Javadoc)
     * 
     * @see javax.servlet.Filter#doFilter(javax.servlet.ServletRequest,
     *      javax.servlet.ServletResponse, javax.servlet.FilterChain)
     * 
     */
    public void doFilter(ServletRequest request, ServletResponse response,
            FilterChain chain) throws IOException, ServletException {
        //从session把CurrentUser放到对应的thread
        SysUtil.setCacheCurrentUser((CurrentUser)((HttpServletRequest) request).getSession().getAttribute(GlobalNames.CURRENT_USER));
        //继续其他过滤器
        chain.doFilter(request, response);
    }
    /*
     * (non-Javadoc)
     * 
     * @see javax.servlet.Filter#init(javax.servlet.FilterConfig)
     */
    public void init(FilterConfig config) throws ServletException {
        servCtx = config.getServletContext();
    }
}
