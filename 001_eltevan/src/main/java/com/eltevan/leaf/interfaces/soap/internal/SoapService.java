/*
 * Static front end for SOAP exchanges. It builds a SoapMessage from a header object and a body
 * object, turns messages into request or response XML and parses XML back, all by delegating to
 * SoapCodec. On the client side, call posts request XML over HTTP through postSoap and parses the
 * reply. On the server side, writeResponse writes finished XML to a servlet response. Each failure
 * is rethrown as a SoapException, which these methods throw without declaring it.
 */
package com.eltevan.leaf.interfaces.soap.internal;

import com.eltevan.leaf.interfaces.soap.SoapException;
import com.eltevan.leaf.interfaces.soap.SoapMessage;
import com.eltevan.leaf.interfaces.soap.SoapMessage.SoapBody;
import com.eltevan.leaf.interfaces.soap.SoapMessage.SoapHeader;
import com.eltevan.leaf.interfaces.soap.internal.encoding.SoapCodec;

import java.io.InputStream;
import java.io.PrintWriter;

import javax.servlet.ServletResponse;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.StringRequestEntity;
import org.apache.log4j.Logger;

public class SoapService {

    private static final Logger logger = Logger.getLogger(SoapService.class);

    /**
     * A null argument leaves the matching header or body unset, so the message keeps whatever
     * default a new SoapMessage has.
     */
    public static SoapMessage buildMessage(Object system, Object business) {
        SoapMessage soapMessage = new SoapMessage();
        if (system != null) {
            soapMessage.setHeader(SoapHeader.fromObject(system));
        }
        if (business != null) {
            soapMessage.setBody(SoapBody.fromObject(business));
        }
        return soapMessage;
    }

    public static SoapMessage parseStream(InputStream is) {
        return SoapCodec.parseStream(is);
    }

    public static SoapMessage parseXml(String xml) {
        return SoapCodec.parseXml(xml);
    }

    /**
     * Request and response XML differ only in the prefix and tag names SoapWriter picks, for
     * example "in" with para versus "out" with result.
     */
    public static String buildRequestXml(Object system, Object business) {
        SoapMessage soapMessage = buildMessage(system, business);
        return SoapCodec.toRequestXml(soapMessage);
    }

    public static String toRequestXml(SoapMessage soapMessage) {
        return SoapCodec.toRequestXml(soapMessage);
    }

    public static String buildResponseXml(Object system, Object business) {
        SoapMessage soapMessage = buildMessage(system, business);
        return SoapCodec.toResponseXml(soapMessage);
    }

    public static String toResponseXml(SoapMessage soapMessage) {
        return SoapCodec.toResponseXml(soapMessage);
    }

    public static void writeResponse(ServletResponse response, String xml) {
        // The content type is set before getWriter because the servlet API fixes the writer's
        // character set when the writer is obtained. The writer is closed afterwards, so nothing
        // more can be written to this response.
        response.setContentType("text/html;charset=gb2312");
        PrintWriter out;
        try {
            out = response.getWriter();
        } catch (Exception e) {
            throw new SoapException(e);
        }
        out.println(xml);
        out.flush();
        out.close();
    }

    /**
     * This is a blocking round trip. The reply body is parsed whatever the HTTP status, so a
     * soap:Fault reply comes back as a message with its fault flag set instead of an exception.
     * Only transport or parse failures throw.
     */
    public static SoapMessage call(String soapAddress, String requestXml) {
        String responseXml = postSoap(soapAddress, requestXml);
        return parseXml(responseXml);
    }

    public static String postSoap(String soapAddress, String requestXml) {
        try {

            PostMethod soap = new PostMethod(soapAddress);

            // The request body is sent as text/xml and encoded in GBK.
            StringRequestEntity entity = new StringRequestEntity(requestXml, "text/xml", "gbk");

            soap.setRequestEntity(entity);

            // A new client is created for each call, so no connection state is kept between calls.
            HttpClient client = new HttpClient();

            logger.info(new StringBuffer().append("Begin request : ").append(soapAddress).toString());
            if (logger.isDebugEnabled())
                logger.debug(new StringBuffer().append("The request xml is :\n").append(requestXml).toString());
            // The status code is only logged, and the body is read and returned for any status.
            int status_code = client.executeMethod(soap);
            logger.info(new StringBuffer().append("Response status code: ").append(status_code).toString());
            String responseXml = soap.getResponseBodyAsString();
            if (logger.isDebugEnabled())
                logger.debug(new StringBuffer().append("The response xml is :\n").append(responseXml).toString());
            soap.releaseConnection();
            return responseXml;
        } catch (Exception e) {
            throw new SoapException(e);
        }
    }
}
