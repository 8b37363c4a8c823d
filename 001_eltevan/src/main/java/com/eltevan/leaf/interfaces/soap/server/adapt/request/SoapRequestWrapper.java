/*
 * Wraps an HTTP request whose body is a SOAP envelope. The constructor reads the full body, parses
 * it with SoapCodec, and flattens header data, fault fields, body data and then the original
 * request parameters into one multi-valued map. getParameterNames and getParameterValues serve
 * that map, so downstream code reads SOAP values as ordinary parameters, while getSoapMessage
 * returns the parsed message itself.
 */
package com.eltevan.leaf.interfaces.soap.server.adapt.request;

import com.eltevan.leaf.interfaces.soap.SoapException;
import com.eltevan.leaf.interfaces.soap.SoapMessage;
import com.eltevan.leaf.interfaces.soap.internal.encoding.SoapCodec;

import java.io.BufferedReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

class SoapRequestWrapper extends HttpServletRequestWrapper implements SoapRequest {

    /**
     * Maps each parameter name to an ArrayList of values in insertion order, and entries are
     * removed as getParameterValues reads them.
     */
    private final HashMap paramMap = new HashMap();

    private SoapMessage message;

    public SoapRequestWrapper(HttpServletRequest request) {
        super(request);
        try {
            // The body is consumed here. Each line gets a newline, so a body without a final line
            // break gains one.
            BufferedReader bf = request.getReader();
            String ln = bf.readLine();
            StringBuffer sb = new StringBuffer();
            while (ln != null) {
                sb.append(ln).append("\n");
                ln = bf.readLine();
            }
            message = SoapCodec.parseXml(sb.toString());
            parseMessage(message);
            // 加上原来传递的参数
            Enumeration enu = super.getParameterNames();
            while (enu.hasMoreElements()) {
                String name = (String) enu.nextElement();
                String[] values = super.getParameterValues(name);
                addParamValues(name, values);
            }
        } catch (Exception ex) {
            throw new SoapException(ex);
        }
    }

    private void addParam(Object name, Object param) {
        List value = (List) paramMap.get(name);
        if (value == null) {
            value = new ArrayList();
            paramMap.put(name, value);
        }
        value.add(param);
    }

    private void addParams(Map map) {
        for (Object key : map.keySet()) {
            Object value = map.get(key);
            // A List value is taken as a list of maps whose entries are added directly, dropping
            // the outer key, so items=[{sku:"a"},{sku:"b"}] gives sku=[a, b]. Elements that are
            // not maps throw ClassCastException.
            if (value instanceof List) {
                List<Map> list = (List) value;
                for (Map childMap : list) {
                    for (Object k : childMap.keySet()) {
                        addParam(k, childMap.get(k));
                    }

                }
            } else {
                addParam(key, value);
            }

        }
    }

    private void addParamValues(String name, String[] values) {
        if (values == null) {
            return;
        }
        for (int i = 0; i < values.length; i++) {
            addParam(name, values[i]);
        }
    }

    public boolean isFault() {
        return this.message.getBody().isFaultFlag();
    }

    // 以下为WrapperAPI

    public class ParameterEnumeration implements Enumeration {

        /**
         * Walks a copy of the key set, so it ends whether or not the caller reads each name
         * through getParameterValues, which removes it from the map.
         */
        private final Iterator names;

        public ParameterEnumeration(Set names) {
            this.names = new ArrayList(names).iterator();
        }

        public boolean hasMoreElements() {
            return names.hasNext();
        }

        public Object nextElement() {
            return names.next();
        }

    }

    /**
     * Names come from paramMap only, not from the wrapped request. The other parameter methods of
     * the base wrapper still read the wrapped request.
     */
    public Enumeration getParameterNames() {
        return new ParameterEnumeration(paramMap.keySet());
    }

    public String[] getParameterValues(String name) {
        ArrayList value = (ArrayList) paramMap.get(name);
        if (value == null) {
            return null;
        }
        String[] ret = new String[value.size()];
        for (int i = 0; i < value.size(); i++) {
            // Every stored value must be a String, and any other type throws ClassCastException
            // here.
            ret[i] = (String) value.get(i);
        }
        // Each name can be read once; a name not present or already read gives null.
        paramMap.remove(name);
        return ret;
    }

    public SoapMessage getSoapMessage() {
        return message;
    }

    // 转换soap消息
    private void parseMessage(SoapMessage message) {
        addParams(message.getHeader().getDataMap());

        SoapMessage.SoapBody body = message.getBody();
        // faultFlag is always added as true or false, while faultcode and faultstring appear only
        // when the body has them.
        addParam("faultFlag", String.valueOf(body.isFaultFlag()));
        String faultCode = body.getFaultCode();
        if (faultCode != null) {
            addParam("faultcode", faultCode);
        }
        String faultString = body.getFaultString();
        if (faultString != null) {
            addParam("faultstring", faultString);
        }
        addParams(body.getDataMap());
    }

}
