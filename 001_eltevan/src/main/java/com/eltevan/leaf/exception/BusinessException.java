/*
 * Unchecked exception for business-rule failures, so callers need no throws clause; the four
 * constructors only pass the message and cause to RuntimeException.
 */
package com.eltevan.leaf.exception;

import com.eltevan.commons.IPublished;

/**
 * 业务异常
 */
public class BusinessException extends RuntimeException implements IPublished {
	private static final long serialVersionUID = 1L;

	public BusinessException() {
		super();
	}

	public BusinessException(String message) {
		super(message);
	}

	public BusinessException(Throwable cause) {
		super(cause);
	}

	public BusinessException(String message, Throwable cause) {
		super(message, cause);
	}
}
