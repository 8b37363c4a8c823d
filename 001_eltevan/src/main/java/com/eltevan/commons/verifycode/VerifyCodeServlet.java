/*
 * Reuses the inherited verify-code servlet unchanged, adding only a serialVersionUID.
 */
package com.eltevan.commons.verifycode;

public class VerifyCodeServlet extends com.eltevan.leaf.verifycode.VerifyCodeServlet {

	private static final long serialVersionUID = -6765991230984034944L;


}
