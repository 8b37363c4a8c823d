/*
 * Writes a SoapMessage as SOAP envelope text by string building. isRequest chooses the prefix and
 * tag names from SoapTags. Header data becomes one para or result element per non-null entry under
 * system. Body data becomes para or result elements, or, for Collection values, a list element
 * with one row per map. A body with its fault flag set is written as a soap:Fault instead, and its
 * data map is ignored. The tags match the ones SoapParser reads, so the output can be parsed back,
 * with every value returned as a string.
 */
package com.eltevan.leaf.interfaces.soap.internal.encoding;

import com.eltevan.leaf.interfaces.soap.SoapMessage;
import com.eltevan.leaf.interfaces.soap.SoapMessage.SoapBody;

import java.util.Collection;
import java.util.Map;

/**
 * Soap数据编码器
 * <p/>
 * 
 */
class SoapWriter implements SoapTags {

    /**
     * For example, isRequest=false gives "out", "result" and "resultset", so header entry code=0
     * is written as <result code="0"/> inside out:system.
     */
    static String write(SoapMessage message, boolean isRequest) {
        String _prefix = inPrefix;
        String _paraTag = para;
        String _paraListTag = paraList;
        if (!isRequest) {
            _prefix = outPrefix;
            _paraTag = result;
            _paraListTag = resultSet;
        }
        StringBuffer sb = new StringBuffer()
                .append("<soap:Envelope  xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" soap:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">\n");
        sb.append("\t<soap:Header>\n");
        sb.append("\t\t<").append(_prefix).append(":system xmlns:").append(_prefix).append("=\"http://www.molss.gov.cn/\">\n");

        Map systemParams = message.getHeader().getDataMap();
        // Entries follow the map's own iteration order. Keys are written unescaped as attribute
        // names, so they must already be valid XML names.
        for (Object key : systemParams.keySet()) {
            Object val = systemParams.get(key);
            // Null values are skipped, so they never appear as the text "null".
            if (val == null)
                continue;
            sb.append("\t\t\t<").append(_paraTag).append(" ").append(key).append("=\"").append(escape(val)).append("\"/>\n");
        }

        sb.append("\t\t</").append(_prefix).append(":system>\n");
        sb.append("\t</soap:Header>\n");
        sb.append("\t<soap:Body>\n");

        SoapBody body = message.getBody();
        Map businessParams = body.getDataMap();

        if (!body.isFaultFlag()) {
            sb.append("\t\t<").append(_prefix).append(":business xmlns:").append(_prefix).append("=\"http://www.molss.gov.cn/\">\n");
            for (Object key : businessParams.keySet()) {
                Object val = businessParams.get(key);
                if (val == null)
                    continue;
                if (val instanceof Collection) {
                    sb.append("\t\t\t<").append(_paraListTag).append(" name=\"").append(escape(key)).append("\">\n");
                    Collection list = (Collection) val;
                    // Each element of a Collection value is cast to Map, and an element that is
                    // not a Map fails with ClassCastException.
                    for (Map row : (Collection<Map>) list) {
                        sb.append("\t\t\t\t<row");
                        for (Object rowKey : row.keySet()) {
                            // Unlike header and parameter entries, null row values are kept, and
                            // escape writes them as the text "null".
                            Object rowV = row.get(rowKey);
                            sb.append(" ").append(rowKey).append("=\"").append(escape(rowV)).append("\"");
                        }
                        sb.append("/>\n");
                    }
                    sb.append("\t\t\t</").append(_paraListTag).append(">\n");
                } else {
                    sb.append("\t\t\t<").append(_paraTag).append(" ").append(key).append("=\"").append(escape(val)).append("\"/>\n");
                }

            }
            sb.append("\t\t</").append(_prefix).append(":business>\n");
        } else {
            // The fault goes directly inside soap:Body with no business element. A missing code or
            // string gives an empty element.
            sb.append("\t<soap:Fault>\n");
            sb.append("\t\t<faultcode>");
            String faultCode = body.getFaultCode();
            if (faultCode != null) {
                sb.append(escape(faultCode));
            }
            sb.append("</faultcode>\n");
            sb.append("\t\t<faultstring>");
            String faultString = body.getFaultString();
            if (faultString != null) {
                sb.append(escape(faultString));
            }
            sb.append("</faultstring>\n");
            sb.append("\t</soap:Fault>\n");
        }

        sb.append("\t</soap:Body>\n");
        sb.append("</soap:Envelope>\n");

        return sb.toString();
    }

    /**
     * Escapes the five XML special characters. For example, a<b&"c" becomes
     * a&lt;b&amp;&quot;c&quot;. A null value becomes "null".
     */
    private static String escape(Object value) {
        String s = String.valueOf(value);
        // The buffer starts at the unescaped length and grows as entities are added.
        StringBuffer out = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&apos;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }

}
