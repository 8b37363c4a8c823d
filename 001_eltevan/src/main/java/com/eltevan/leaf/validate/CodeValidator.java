/*
 * Validator that accepts null or text made of the digits 0-9 only.
 */
package com.eltevan.leaf.validate;

/**
 * 功能描述: 校验规则checkCode：代码由数字组成(ActionUtil导入带代码的表格时先去掉数值单元格的小数部分)。空值不校验。
 */
public class CodeValidator implements IValidator {
	public void init() {
	}

	public String validate(Object value) {
		// matches covers the whole text, so an empty string or "12.0" fails.
		if (value == null || value.toString().matches("\\d+"))
			return null;
		return new StringBuffer("‘").append(value).append("’不是代码，代码应由数字组成！").toString();
	}
}
