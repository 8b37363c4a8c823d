/*
 * Supplies the Struts request processor for a module, building it once and sharing it through the
 * servlet context so later requests for that module reuse the same initialized instance.
 */
package com.eltevan.leaf.action;

import com.eltevan.commons.IPublished;

import javax.servlet.ServletException;
import javax.servlet.UnavailableException;

import org.apache.struts.action.ActionServlet;
import org.apache.struts.action.RequestProcessor;
import org.apache.struts.config.ModuleConfig;
import org.apache.struts.util.RequestUtils;

/**
 * Leaf框架的ActionServlet，按模块在servlet上下文中缓存RequestProcessor。
 */
public class LeafActionServlet extends ActionServlet implements IPublished {
    
    private static final long serialVersionUID = 1L;

    /**
     * Synchronized so two concurrent first requests for one module cannot both build and register
     * a processor.
     */
    protected synchronized RequestProcessor getRequestProcessor(ModuleConfig config) throws ServletException {
        // Acquire the requestProcessor for our application
        RequestProcessor processor = null;
        // The key is the fixed prefix followed by the module prefix, so module prefix "/admin"
        // gives "org.apache.struts.action.REQUEST_PROCESSOR/admin".
        String processorName =
            new StringBuffer("org.apache.struts.action.REQUEST_PROCESSOR")
                .append(config.getPrefix())
                .toString();
        Object attr = getServletContext().getAttribute(processorName);
        // An attribute of any other type is ignored and then overwritten with a new processor.
        if (attr instanceof RequestProcessor) {
            processor = (RequestProcessor) attr;
        }
        if (processor == null) {
            try {
                processor = (RequestProcessor) RequestUtils.applicationInstance(config.getControllerConfig().getProcessorClass());
            } catch (Exception e) {
                throw new UnavailableException(new StringBuffer("Cannot initialize RequestProcessor of class ").append(config.getControllerConfig().getProcessorClass()).append(": ").append(e).toString());
            }
            // Initialized before it is stored, so a processor this method places in the context is
            // ready to use.
            processor.init(this, config);
            getServletContext().setAttribute(processorName, processor);
        }
        return processor;
    }

}
