/*
 * Gives Struts dispatch actions SOAP helpers by forwarding each call to the static methods of
 * SoapServer, so subclasses can read the parsed request message and write a SOAP reply.
 */
package com.eltevan.leaf.interfaces.soap.server;

import com.eltevan.leaf.BizDispatchAction;
import com.eltevan.leaf.interfaces.soap.SoapMessage;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForward;

public abstract class AbstractSoapAction extends BizDispatchAction {
    protected ActionForward doResponse(HttpServletResponse response, Object errField, Object value) {
        return SoapServer.doResponse(response, errField, value);
    }

    protected ActionForward doResponse(HttpServletResponse response, SoapMessage message) {
        return SoapServer.doResponse(response, message);
    }

    /**
     * Throws SoapException unless the request reaching the action is the wrapper made by the SOAP
     * filter.
     */
    protected SoapMessage getSoapMessage(HttpServletRequest request) {
        return SoapServer.getSoapMessage(request);
    }
}
