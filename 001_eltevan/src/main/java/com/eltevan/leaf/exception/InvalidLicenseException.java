/*
 * A LeafException subtype for a missing or invalid license; it takes a message only.
 */
package com.eltevan.leaf.exception;

/**
 * 功能描述: 许可无效或不存在。
 */
public class InvalidLicenseException extends LeafException {
	private static final long serialVersionUID = 1L;

	public InvalidLicenseException(String message) {
		super(message);
	}
}
