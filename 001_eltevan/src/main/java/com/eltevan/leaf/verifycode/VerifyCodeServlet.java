/*
 * On each GET, creates a new verification image, stores its text in the session, then streams the
 * picture as PNG. Each request overwrites the attribute, so only the text of the most recently
 * served image is kept.
 */
package com.eltevan.leaf.verifycode;

import com.eltevan.commons.GlobalNames;
import com.eltevan.commons.IPublished;
import com.eltevan.leaf.verifycode.internal.VerifyCodeImage;

import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 功能描述: 输出登录用的图形验证码(PNG)，验证码文本保存在会话的GlobalNames.VERIFY_CODE中，由VerfyCodeUtil校验。
 */
public class VerifyCodeServlet extends HttpServlet implements IPublished {
	private static final long serialVersionUID = 1L;

	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException,
			IOException {
		VerifyCodeImage image = new VerifyCodeImage();
		// getSession(true) creates a session when none exists; the text is stored before any bytes
		// are written.
		request.getSession(true).setAttribute(GlobalNames.VERIFY_CODE, image.getCodeText());
		response.setContentType("image/png");
		// No-cache and an expiry in the past make the browser fetch a new image rather than reuse
		// one whose text is no longer in the session.
		response.setHeader("Cache-Control", "no-cache");
		response.setDateHeader("Expires", 0);
		OutputStream out = response.getOutputStream();
		image.writePng(out);
		out.flush();
	}
}
