/*
 * Holds imported rows split into passed and failed lists; the getters return the live lists, so
 * callers add rows directly.
 */
package com.eltevan.leaf.validate;

import com.eltevan.commons.IPublished;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述: 校验后的导入数据：通过校验的和有错误的(错误信息记在各自的ValidateErrMsg中)。
 */
public class ValidateData implements IPublished {
	private final List correctData = new ArrayList();

	private final List errData = new ArrayList();

	public List getCorrectData() {
		return correctData;
	}

	public List getErrData() {
		return errData;
	}
}
