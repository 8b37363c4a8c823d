/*
 * Unchecked exception for data-access failures; its three constructors pass the message and cause
 * straight to RuntimeException, with no no-argument form.
 */
package com.eltevan.leaf.exception;

import com.eltevan.commons.IPublished;

/**
 * 数据访问异常
 */
public class DataAccessException extends RuntimeException implements IPublished {
	private static final long serialVersionUID = 1L;

	public DataAccessException(String message) {
		super(message);
	}

	public DataAccessException(Throwable cause) {
		super(cause);
	}

	public DataAccessException(String message, Throwable cause) {
		super(message, cause);
	}
}
