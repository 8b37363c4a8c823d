/*
 * Runs the LeafLicenseAspect license check around the SOAP filter. Its init repeats the base check
 * rather than calling super.init, and on each request it checks before handing over to
 * SoapBaseFilter, which wraps the request.
 */
package com.eltevan.leaf.interfaces.soap.server.adapt;

import com.eltevan.commons.IPublished;
import com.eltevan.leaf.interfaces.soap.server.adapt.request.SoapBaseFilter;
import com.eltevan.leaf.internal.LeafLicenseAspect;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public class SoapAdaptFilter extends SoapBaseFilter implements IPublished {

    public void destroy() {
    }

    public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain filterChain) throws IOException, ServletException {
        // license check before the request is processed
        LeafLicenseAspect.aspectOf().ajc$before$com_eltevan_leaf_internal_LeafLicenseAspect$3$9bf2b8e1(servletRequest, servletResponse);
        // The base doFilter runs its own license check before it logs, wraps the body and passes
        // the wrapper down the chain.
        super.doFilter(servletRequest, servletResponse, filterChain);
    }

    public void init(FilterConfig filterConfig) throws ServletException {
        // license check on filter initialisation
        LeafLicenseAspect.ajc$cflowCounter$0.inc();
        // The counter raised before this block is lowered in finally, so it returns to its old
        // value even when the check throws.
        try {
            if (!LeafLicenseAspect.ajc$cflowCounter$0.isValid()) {
                LeafLicenseAspect.aspectOf().ajc$before$com_eltevan_leaf_internal_LeafLicenseAspect$2$5ca491bd(filterConfig);
            }
        } finally {
            LeafLicenseAspect.ajc$cflowCounter$0.dec();
        }
    }

}
