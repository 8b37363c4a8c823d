/*
 * A BusinessException subtype for the SOAP interfaces; its four constructors pass the message and
 * cause straight to the superclass.
 */
package com.eltevan.leaf.interfaces.soap;

import com.eltevan.leaf.exception.BusinessException;

public class SoapException extends BusinessException {
	private static final long serialVersionUID = 4153589270918061066L;

	public SoapException() {
		super();
	}

	public SoapException(String message) {
		super(message);
	}

	public SoapException(String message, Throwable cause) {
		super(message, cause);
	}

	public SoapException(Throwable cause) {
		super(cause);
	}

}
