/*
 * Base unchecked platform exception; InvalidLicenseException and SymbolException extend it, and
 * sortByColumn in PageQueryUtil catches it by type.
 */
package com.eltevan.leaf.exception;

import com.eltevan.commons.IPublished;

/**
 * 平台异常
 */
public class LeafException extends RuntimeException implements IPublished {
	private static final long serialVersionUID = 1L;

	public LeafException(String message) {
		super(message);
	}

	public LeafException(Throwable cause) {
		super(cause);
	}

	public LeafException(String message, Throwable cause) {
		super(message, cause);
	}
}
