/*
 * Serves SOAP actions through static helpers. One reads the parsed message from a request that the
 * SOAP filter wrapped, and the others build reply XML through SoapService and write it to the
 * response.
 */
package com.eltevan.leaf.interfaces.soap.server;

import com.eltevan.commons.IPublished;
import com.eltevan.leaf.interfaces.soap.SoapException;
import com.eltevan.leaf.interfaces.soap.SoapMessage;
import com.eltevan.leaf.interfaces.soap.internal.SoapService;
import com.eltevan.leaf.interfaces.soap.server.adapt.request.SoapRequest;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForward;

/**
 * soap服务调用类
 * 
 * 
 */
public class SoapServer implements IPublished {

    /**
     * 构造信息并输出到响应请求中
     * 
     * @param response
     * @param errField
     * @param value
     * @return ActionForward
     */
    public static ActionForward doResponse(HttpServletResponse response, Object errField, Object value) {
        String xml = SoapService.buildRequestXml(errField, value);
        SoapService.writeResponse(response, xml);
        // Returns null because the reply is already written, so an action that returns this value
        // leaves Struts nothing to forward to.
        return null;
    }

    /**
     * 构造信息并输出到响应中
     * 
     * @param response
     * @param msg
     * @return ActionForward
     * @see com.eltevan.leaf.interfaces.soap.SoapMessage
     */
    public static ActionForward doResponse(HttpServletResponse response, SoapMessage msg) {
        // Serializes the given message as a whole, unlike the overload above, which builds XML
        // from an error field and a value.
        String xml = SoapService.toRequestXml(msg);
        SoapService.writeResponse(response, xml);
        return null;
    }

    /**
     * 获取请求中的SoapMessage
     * 
     * @param request
     * @return SoapMessage
     * @see com.eltevan.leaf.interfaces.soap.SoapMessage
     */
    public static SoapMessage getSoapMessage(HttpServletRequest request) {
        // Only requests implementing SoapRequest carry a parsed message, so a request that a later
        // filter wraps again fails this check too.
        if (!(request instanceof SoapRequest)) {
            throw new SoapException("非Soap请求不能获取SoapMessage请求对象！");
        }
        return ((SoapRequest) request).getSoapMessage();
    }

}
