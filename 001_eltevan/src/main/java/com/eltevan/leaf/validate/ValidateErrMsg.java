/*
 * Lets an imported row object take its validation error text.
 */
package com.eltevan.leaf.validate;

import com.eltevan.commons.IPublished;

/**
 * 功能描述: 导入的实体类实现它，以记下本行数据的校验错误。
 */
public interface ValidateErrMsg extends IPublished {
	void setErrMsg(String errMsg);
}
