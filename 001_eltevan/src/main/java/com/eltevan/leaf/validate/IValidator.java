package com.eltevan.leaf.validate;

import com.eltevan.commons.IPublished;

/**
 * 功能描述: 导入Excel时单元格的校验规则，由ValidateRule.xml登记。
 */
public interface IValidator extends IPublished {
	/** 每次校验前调用 */
	void init();

	/** 校验值，通过时返回null，否则返回错误信息 */
	String validate(Object value);
}
