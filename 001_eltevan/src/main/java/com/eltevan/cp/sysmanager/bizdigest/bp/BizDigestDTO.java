/*
 * Serializable carrier of a single opseno held as a string, unlike the data and info DTOs, which
 * keep it as a long.
 */
package com.eltevan.cp.sysmanager.bizdigest.bp;

import com.eltevan.commons.IPublished;

import java.io.Serializable;

public class BizDigestDTO implements Serializable, IPublished {

	private static final long serialVersionUID = 5406049030917969454L;
	private String opseno;
	public String getOpseno() {
		return opseno;
	}
	public void setOpseno(String opseno) {
		this.opseno = opseno;
	}
	
}
