package com.eltevan.cp.sysmanager.bizdigest.rp;

import org.apache.struts.action.ActionForm;

/**
 * 摘要对象Form
 */
public class BizDigestForm extends ActionForm {
	/**
	 * 序列化id号
	 */
	private static final long serialVersionUID = -8687951821069170538L;
	/**
	 * BizDigestAction copies this into BizDigestDTO by property name, so the accessor names must
	 * match the DTO.
	 */
	private String opseno;

	/**
	 * @return opseno
	 */
	public String getOpseno() {
		return opseno;
	}

	/**
	 * @param opseno
	 *            the opseno to set
	 */
	public void setOpseno(String opseno) {
		this.opseno = opseno;
	}

}
