/*
 * Exposes the license through nested License objects; without a license, getUnits never returns a
 * value.
 */
package com.eltevan.leaf.license;

import com.eltevan.commons.IPublished;
import com.eltevan.commons.LicenseConstants;
import com.eltevan.leaf.exception.InvalidLicenseException;

/**
 * 功能描述: 平台的使用许可。本系统不带许可文件，没有许可时任何使用许可的操作都被拒绝。
 */
public class LicenseInfo implements IPublished {

	/**
	 * 一项许可：许可的用户数。
	 */
	public static class License implements IPublished {
		/** 许可的用户数(LicenseConstants.limitNone 表示不限，否则为整数)；没有许可，总是抛出InvalidLicenseException */
		public String getUnits() throws InvalidLicenseException {
			// The message is a fixed prefix followed by LicenseConstants.licenseName.
			throw new InvalidLicenseException(new StringBuffer("没有有效的").append(LicenseConstants.licenseName).toString());
		}
	}
}
