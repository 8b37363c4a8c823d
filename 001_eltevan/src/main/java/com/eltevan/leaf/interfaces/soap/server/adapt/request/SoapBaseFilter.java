/*
 * Servlet filter that replaces each incoming request with a SoapRequestWrapper and passes that
 * wrapper down the chain, so later actions can get the SOAP message and its values as parameters.
 * The wrapper reads and parses the body at once. A license check runs at init and before each
 * request, and the response passes through untouched.
 */
package com.eltevan.leaf.interfaces.soap.server.adapt.request;

import com.eltevan.leaf.internal.LeafLicenseAspect;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SoapBaseFilter implements Filter {

    /**
     * Built from getClass, so a subclass such as SoapAdaptFilter logs under its own name.
     */
    private final Log log = LogFactory.getLog(this.getClass());

    public void init(FilterConfig filterConfig) throws ServletException {
        // license check on filter initialisation
        LeafLicenseAspect.ajc$cflowCounter$0.inc();
        try {
            if (!LeafLicenseAspect.ajc$cflowCounter$0.isValid()) {
                LeafLicenseAspect.aspectOf().ajc$before$com_eltevan_leaf_internal_LeafLicenseAspect$2$5ca491bd(filterConfig);
            }
        } finally {
            LeafLicenseAspect.ajc$cflowCounter$0.dec();
        }
    }

    public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain filterChain) throws IOException, ServletException {
        // license check before the request is processed
        LeafLicenseAspect.aspectOf().ajc$before$com_eltevan_leaf_internal_LeafLicenseAspect$3$9bf2b8e1(servletRequest, servletResponse);
        // Assumes HTTP, and any other request type fails this cast with ClassCastException.
        HttpServletRequest httpRequest = (HttpServletRequest) servletRequest;
        // A missing query string is appended as the text null.
        this.log.info("process:" + httpRequest.getServletPath() + httpRequest.getQueryString());
        // A body that cannot be read or parsed raises SoapException here, before the chain runs.
        SoapRequestWrapper wrapper = new SoapRequestWrapper(httpRequest);
        filterChain.doFilter(wrapper, servletResponse);
    }

    public void destroy() {

    }

}
