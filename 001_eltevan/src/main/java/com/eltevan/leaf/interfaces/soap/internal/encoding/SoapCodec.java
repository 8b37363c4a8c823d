/*
 * Connects SoapService to the package-private SoapParser and SoapWriter. Parsing goes straight to
 * the parser. Both XML builders go through encode, which passes true for a request and false for a
 * response.
 */
package com.eltevan.leaf.interfaces.soap.internal.encoding;

import com.eltevan.leaf.interfaces.soap.SoapMessage;

import java.io.InputStream;

/**
 * Soap编码解码器
 * <p/>
 * 
 */
public class SoapCodec {

    public static SoapMessage parseStream(InputStream in) {
        return SoapParser.parseStream(in);
    }

    public static SoapMessage parseXml(String soapXml) {
        return SoapParser.parseXml(soapXml);
    }

    private static String encode(SoapMessage message, boolean isRequest) {
        return SoapWriter.write(message, isRequest);
    }

    public static String toRequestXml(SoapMessage message) {
        return encode(message, true);
    }

    public static String toResponseXml(SoapMessage message) {
        return encode(message, false);
    }
}
