/*
 * Exception of the SoapException family that SoapParser throws when a SOAP document cannot be
 * parsed; the parser's own exception is kept as its cause.
 */
package com.eltevan.leaf.interfaces.soap.internal.encoding;

import com.eltevan.leaf.interfaces.soap.SoapException;

/**
 * @title Soap编码异常实现类
 * <p/>
 * 
 */
public class SoapEncodingException extends SoapException {

    private static final long serialVersionUID = 447860450368119181L;

    public SoapEncodingException() {

    }

    public SoapEncodingException(String message) {
        super(message);
    }

    public SoapEncodingException(String message, Throwable cause) {
        super(message, cause);
    }

    public SoapEncodingException(Throwable cause) {
        super(cause);
    }
}
