/*
 * Validator that accepts null or a real calendar date written as year-month-day with dashes, and
 * otherwise returns an error message.
 */
package com.eltevan.leaf.validate;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 功能描述: 校验规则date：日期写成yyyy-MM-dd(ActionUtil导入时把yyyyMMdd、yyyy/M/d改成这种写法)。空值不校验。
 */
public class DateValidator implements IValidator {
	public void init() {
	}

	public String validate(Object value) {
		if (value == null)
			return null;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		// Non-lenient parsing makes an impossible day, such as a 30th of February, throw instead
		// of rolling over.
		format.setLenient(false);
		try {
			// parse ignores trailing text, so the full pattern check is what rejects it; one-digit
			// month and day are allowed.
			if (value.toString().matches("\\d{4}-\\d{1,2}-\\d{1,2}")) {
				format.parse(value.toString());
				return null;
			}
		} catch (ParseException e) {
			// 没有这一天，如2月30日
		}
		return new StringBuffer("‘").append(value).append("’不是yyyy-MM-dd格式的日期！").toString();
	}
}
