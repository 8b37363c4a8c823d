/*
 * Business exception that carries only a message, for imported data failing its validation
 * configuration or rules.
 */
package com.eltevan.leaf.validate;

import com.eltevan.leaf.exception.BusinessException;

/**
 * 功能描述: 导入的Excel数据不符合ValidateConfig.xml的配置或校验规则。
 */
public class ValidateException extends BusinessException {
	private static final long serialVersionUID = 1L;

	public ValidateException(String message) {
		super(message);
	}
}
