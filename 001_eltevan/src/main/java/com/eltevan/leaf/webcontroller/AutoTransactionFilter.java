/*
 * Runs the rest of the filter chain inside one transaction per request. It begins the transaction,
 * runs the chain, then commits. Any Throwable triggers a rollback and is rethrown, and that
 * includes a failure inside commit itself. init and destroy hold no state.
 */
package com.eltevan.leaf.webcontroller;

import com.eltevan.commons.IPublished;
import com.eltevan.leaf.persistence.PlatformTransactionManager;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 自动建立和提交事务的过滤器。<br>
 * 在一个http请求中，将所有数据库操作的作为一个事务，在请求结束时提交；如果请求抛出异常或Error则回滚。
 * @aspect LeafLicense
 */
public class AutoTransactionFilter implements Filter, IPublished {
    private final static Log log = LogFactory.getLog(AutoTransactionFilter.class);
    /**
     * @see javax.servlet.Filter#destroy()
     */
    public void destroy() {}

    /**
     * @see javax.servlet.Filter#doFilter(javax.servlet.ServletRequest, javax.servlet.ServletResponse, javax.servlet.FilterChain)
     * 
     */
    public void doFilter(ServletRequest request, ServletResponse response,
        FilterChain chain) throws IOException, ServletException {
        //事务开始
        PlatformTransactionManager.TransManager manager = new PlatformTransactionManager.TransManager();
        // A new manager is created on each call, so requests share no transaction object through
        // this filter.
        try {
            manager.begin();
            chain.doFilter(request, response);
            // Commit runs only after the chain returns normally. An exception thrown by commit
            // also lands in the catch and causes a rollback.
            manager.commit();
        } catch (Throwable e) {
            manager.rollback();
            // Only the message is logged, not the stack trace; rethrowing lets the container
            // handle the original error.
            log.error("数据库操作出错，事务已经回滚：" + e.getMessage());//事务回滚
            throw e;
        }
        
    }

    /**
     * @see javax.servlet.Filter#init(javax.servlet.FilterConfig)
     */
    public void init(FilterConfig config) throws ServletException {

    }

}
