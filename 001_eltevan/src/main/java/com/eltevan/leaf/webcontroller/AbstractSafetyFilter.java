/*
 * Base for the request-checking servlet filters; subclasses supply doFilter and call these
 * helpers. init reads two init parameters: a flag that defaults to true, and a comma-separated
 * ignore list that it splits into prefix, suffix and exact arrays. isUrlShouldIgnore tests a URL
 * against those arrays. isFreeRequests tests a string against a global list. doError logs a
 * message and stores it in the session. destroy resets every field, so init must run again before
 * the helpers give results.
 */
package com.eltevan.leaf.webcontroller;

import com.eltevan.commons.GlobalNames;
import com.eltevan.commons.IPublished;
import com.eltevan.leaf.LogHelper;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.Filter;
import javax.servlet.FilterConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

/**
 * 安全过滤器的抽象基类，封装所有过滤器的共有行为和属性。
 * @aspect LeafLicense
 */
public abstract class AbstractSafetyFilter implements Filter, IPublished {
    protected final static Logger logger = Logger.getLogger(AbstractSafetyFilter.class);
    protected static LogHelper sysLog = LogHelper.getLogger(AbstractSafetyFilter.class);

    protected ServletContext servCtx;

    /**
     * True unless the init parameter is exactly "false", ignoring case, so a missing parameter
     * leaves it true.
     */
    protected boolean logonVerfycodeRequired;

    /**
     * All three stay null when no ignoreUrlPattens parameter is given; isUrlShouldIgnore treats
     * null as having no patterns.
     */
    private String[] prefixIgnoreUrls;
    private String[] suffixIgnoreUrls;
    private String[] exactIgnoreUrls;

    public AbstractSafetyFilter() {
        super();
    }
    /**
     * @see javax.servlet.Filter#destroy()
     */
    public void destroy() {
        servCtx = null;
        logonVerfycodeRequired = false;
        prefixIgnoreUrls = null;
        suffixIgnoreUrls = null;
        exactIgnoreUrls = null;
    }
    // 处理错误信息。
    protected void doError(HttpServletRequest request, String errorMessage) {
        logger.error(errorMessage);
        // The message is stored as a one-element array under EXCEPTION_KEY; getSession() creates a
        // session if the request has none.
        request.getSession().setAttribute(GlobalNames.EXCEPTION_KEY, new String[] { errorMessage });
    }
    public void init(FilterConfig config) throws ServletException {
        checkLicense();
        servCtx = config.getServletContext();
        logonVerfycodeRequired = ! "false".equalsIgnoreCase(config.getInitParameter(
            "logonVerfycodeRequired"));
        String ignoreUrls = config.getInitParameter("ignoreUrlPattens");
        if (ignoreUrls != null) {
            // Entries are not trimmed, so "/a, /b" yields " /b" with a leading space. split drops
            // trailing empty entries, but an inner empty entry, as in "a,,b", becomes an exact
            // pattern "".
            String[] urlArray = ignoreUrls.split(",");
            List exactList = new ArrayList(), prefixList = new ArrayList(), suffixList = new ArrayList();
            for (int i = 0; i < urlArray.length; i++) {
                if (urlArray[i].endsWith("*")) {
                    prefixList.add(urlArray[i].substring(0, urlArray[i].length() - 1));
                } else if (urlArray[i].startsWith("*")) {
                    suffixList.add(urlArray[i].substring(1));
                } else {
                    exactList.add(urlArray[i]);
                }
            }
            prefixIgnoreUrls = new String[prefixList.size()];
            prefixList.toArray(prefixIgnoreUrls);
            suffixIgnoreUrls = new String[suffixList.size()];
            suffixList.toArray(suffixIgnoreUrls);
            exactIgnoreUrls = new String[exactList.size()];
            exactList.toArray(exactIgnoreUrls);
        }
    }

    // 指定一个请求是否为免校验的请求。
    protected boolean isFreeRequests(String request) {
        // Matching is exact and case-sensitive; when the global list is null, nothing is free.
        if (GlobalNames.FREE_REQUESTS != null) {
            for (int i = 0; i < GlobalNames.FREE_REQUESTS.length; i++) {
                if (request.equals(GlobalNames.FREE_REQUESTS[i])) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * Checks prefixes, then suffixes, then exact entries, and returns true on the first hit; all
     * comparisons are case-sensitive.
     */
    protected boolean isUrlShouldIgnore(String url) {
        if (prefixIgnoreUrls != null) {
            for (int i = 0; i < prefixIgnoreUrls.length; i++) {
                if (url.startsWith(prefixIgnoreUrls[i]))
                    return true;
            }
        }
        if (suffixIgnoreUrls != null) {
            for (int i = 0; i < suffixIgnoreUrls.length; i++) {
                if (url.endsWith(suffixIgnoreUrls[i]))
                    return true;
            }
        }
        if (exactIgnoreUrls != null) {
            for (int i = 0; i < exactIgnoreUrls.length; i++) {
                if (url.equals(exactIgnoreUrls[i]))
                    return true;
            }
        }
        return false;
    }

    private void checkLicense() {}
}
