/*
 * Decodes SOAP XML into a SoapMessage with a SAX parser, using a fresh SaxHandler for each
 * document. The handler tracks whether it is inside soap:Header or soap:Body and copies the
 * attributes of para and result elements into the header or body data map. It gathers row elements
 * of paralist and resultset into lists of maps, stored under the list's name attribute, and
 * records faultcode and faultstring from a soap:Fault. Only qualified names are matched, ignoring
 * case, so the envelope must use the literal "soap" prefix.
 */
package com.eltevan.leaf.interfaces.soap.internal.encoding;

import com.eltevan.leaf.interfaces.soap.SoapMessage;
import com.eltevan.leaf.interfaces.soap.SoapMessage.SoapBody;
import com.eltevan.leaf.interfaces.soap.SoapMessage.SoapHeader;

import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.log4j.Logger;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Soap消息解码解析<br>
 * 使用SAX解析。
 * <p/>
 * 
 */
class SoapParser {
    private static final Logger logger = Logger.getLogger(SoapParser.class);

    /**
     * 根据输入流解析Soap消息
     */
    static SoapMessage parseStream(InputStream in) {
        InputSource source = new InputSource(in);
        return new SaxHandler().parse(source);

    }

    /**
     * 根据soapXml字符串解析Soap数据
     *
     * @param soapXml xml文档
     * @return Soap消息
     */
    static SoapMessage parseXml(String soapXml) {
        // Trimming removes leading whitespace, which is not allowed before an XML declaration. A
        // null argument fails here with NullPointerException.
        soapXml = soapXml.trim();
        // Input without a declaration, such as text starting with "<soap:Envelope", gets a GBK
        // declaration prepended.
        if (!soapXml.startsWith("<?xml ")) {
            StringBuffer sb = new StringBuffer();
            sb.append("<?xml version=\"1.0\" encoding=\"gbk\"?>\n");
            sb.append(soapXml);
            soapXml = sb.toString();
        }
        logger.debug(new StringBuffer().append("Begin to parse soap xml :\n").append(soapXml).toString());

        return new SaxHandler().parse(new InputSource(new StringReader(soapXml)));
    }

    /**
     * The handler keeps per-document state in its fields, so each parse builds a new one and none
     * is reused.
     */
    private static class SaxHandler extends DefaultHandler {

        private final SoapHeader header = new SoapHeader();
        /**
         * headerParams and bodyParams are the data maps of header and body themselves, so every
         * put fills the message parts directly.
         */
        private final Map headerParams = header.getDataMap();

        private final SoapBody body = new SoapBody();
        private final Map bodyParams = body.getDataMap();

        /**
         * The header and body are attached to message only after the whole document has parsed.
         */
        private final SoapMessage message = new SoapMessage();

        // 当前解析位置, 1-Header 2-Body -1-其他
        private int state = -1;
        // 当前节点是否属于数组节点
        private boolean inList;
        // 数组节点名称
        private String listName;
        // 当前数组
        private List currentList;
        // 当前元素名称
        private String currentElement;
        // 是否是错误响应
        private boolean inFault;

        SaxHandler() {
        }

        /**
         * Qualified attribute names become keys, and a name repeated on a later element overwrites
         * the earlier value. For example, two para elements that both carry id keep the second id.
         */
        private void copyAttributes(Attributes attributes, Map map) {
            for (int i = 0; i < attributes.getLength(); i++) {
                map.put(attributes.getQName(i), attributes.getValue(i));
            }
        }

        /**
         * Text is kept only inside a fault, and only for the element last opened there. All other
         * text content, in the header or the body, is ignored.
         */
        public void characters(char[] ch, int start, int length) throws SAXException {
            // faultcode/faultstring
            if (inFault) {
                if ("faultcode".equalsIgnoreCase(currentElement)) {
                    body.setFaultCode(new String(ch, start, length));
                } else if ("faultstring".equalsIgnoreCase(currentElement)) {
                    body.setFaultString(new String(ch, start, length));
                }
            }
            return;
        }

        public void endElement(String uri, String localName, String qName) throws SAXException {
            if (state == 2) {
                if ("paralist".equalsIgnoreCase(qName) || "resultset".equalsIgnoreCase(qName)) {
                    // The list is stored under the name read at its start, or under a null key if
                    // that element had no name attribute.
                    bodyParams.put(listName, currentList);
                    inList = false;
                    listName = null;
                    currentList = null;
                } else if (inFault) {
                    // Any closing tag inside a fault clears currentElement, so text after the
                    // faultcode end tag is not taken as the fault code.
                    currentElement = null;
                    if ("soap:Fault".equalsIgnoreCase(qName)) {
                        inFault = false;
                    }
                }
            }

            // This is checked in every state, so leaving either section returns to state -1, where
            // only the next soap:Header or soap:Body start is recognised.
            if ("soap:Header".equalsIgnoreCase(qName) || "soap:Body".equalsIgnoreCase(qName)) {
                state = -1;
            }
        }

        private SoapMessage parse(InputSource source) {
            SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser parser = null;
            try {
                // 禁止解析外部实体
                spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                parser = spf.newSAXParser();
                parser.parse(source, this);
                message.setHeader(header);
                message.setBody(body);
                return message;
            } catch (Exception e) {
                // The cause's message is appended to a fixed prefix, and the cause itself is
                // chained.
                throw new SoapEncodingException(new StringBuffer().append("解析Soap xml失败：").append(e.getMessage()).toString(), e);
            }
        }

        public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
            // State -1 only watches for a section start. State 1 reads header para and result
            // elements at any depth. State 2 handles body data and faults.
            switch (state) {
                // 解析Header
                case 1:
                    if ("para".equalsIgnoreCase(qName) || "result".equalsIgnoreCase(qName)) {
                        copyAttributes(atts, headerParams);
                    }
                    break;
                // 解析Body
                case 2:
                    if (inFault) {
                        if ("error".equalsIgnoreCase(qName)) {
                            // An error element's msg attribute becomes the fault string. A later
                            // faultstring element's text replaces it.
                            body.setFaultString(atts.getValue("msg"));
                        } else {
                            currentElement = qName;
                        }
                    } else {
                        if ("para".equalsIgnoreCase(qName) || "result".equalsIgnoreCase(qName)) {
                            copyAttributes(atts, bodyParams);
                        } else if ("paralist".equalsIgnoreCase(qName) || "resultset".equalsIgnoreCase(qName)) {
                            inList = true;
                            listName = atts.getValue("name");
                            currentList = new ArrayList();
                        } else if ("row".equalsIgnoreCase(qName)) {
                            // A row that is not inside a paralist or resultset is dropped.
                            if (inList) {
                                Map row = new HashMap();
                                copyAttributes(atts, row);
                                currentList.add(row);
                            }
                        } else if ("soap:Fault".equalsIgnoreCase(qName)) {
                            // While inFault is set, body data elements are not read until
                            // soap:Fault closes.
                            inFault = true;
                            body.setFaultFlag(true);
                        }
                    }
                    break;
                default:
                    if ("soap:Header".equalsIgnoreCase(qName)) {
                        state = 1;
                    } else if ("soap:Body".equalsIgnoreCase(qName)) {
                        state = 2;
                    }
            }
            return;
        }
    }
}
