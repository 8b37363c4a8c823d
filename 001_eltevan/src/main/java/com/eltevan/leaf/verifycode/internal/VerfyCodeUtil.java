/*
 * Checks the code a user submitted against the one stored in the session. A missing session or
 * missing stored code counts as valid only when the code is not required. After a match the stored
 * code is removed, so each code is accepted once.
 */
package com.eltevan.leaf.verifycode.internal;

import com.eltevan.commons.GlobalNames;
import com.eltevan.commons.IPublished;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class VerfyCodeUtil implements IPublished {
	/**
	 * 获得前台验证码与后台验证码是否匹配
	 * 
	 * @param request
	 *            请求对象
	 * @param required
	 *            验证码是否必须存在
	 * @return 验证码是否有效
	 */
	public static boolean isVerfyCodeValid(
			HttpServletRequest request,
			final boolean required) {
		boolean result = true;
		// Passing `false` avoids creating a session just to check.
		final HttpSession session = request.getSession(false);
		if (session != null) {
			String backend = (String) session
					.getAttribute(GlobalNames.VERIFY_CODE);
			final String frontend = request
					.getParameter(GlobalNames.VERIFY_CODE);

			if (backend == null) {
				result = !required;
			} else {
				// A missing parameter gives a null `frontend`, which never equals a non-null
				// `backend`, so it fails.
				if (backend.equals(frontend)) {
					// 验证通过后使验证码失效
					session.removeAttribute(GlobalNames.VERIFY_CODE);
				} else {
					result = false;
				}
			}
		} else {
			result = !required;
		}
		return result;
	}

}
