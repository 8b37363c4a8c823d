/*
 * Struts form for one AA10 code, with the same four property names as CodeListDTO, so a copy by
 * property name matches every field; Struts fills them from request parameters of those names.
 */
package com.eltevan.cp.sysmanager.codelist.rp;

import com.eltevan.commons.IPublished;

import org.apache.struts.action.ActionForm;

/**
 * 功能描述: 代码表(AA10)的一条代码：代码类别、类别名称、代码值、代码名称。
 */
public class CodeListForm extends ActionForm implements IPublished {
	/**
	 * ActionForm is serializable, so this fixed value applies here too.
	 */
	private static final long serialVersionUID = 1L;

	/** 代码类别 */
	private String aaa100;

	/** 代码类别名称 */
	private String aaa101;

	/** 代码值 */
	private String aaa102;

	/** 代码名称 */
	private String aaa103;

	public String getAaa100() {
		return aaa100;
	}

	public void setAaa100(String aaa100) {
		this.aaa100 = aaa100;
	}

	public String getAaa101() {
		return aaa101;
	}

	public void setAaa101(String aaa101) {
		this.aaa101 = aaa101;
	}

	public String getAaa102() {
		return aaa102;
	}

	public void setAaa102(String aaa102) {
		this.aaa102 = aaa102;
	}

	public String getAaa103() {
		return aaa103;
	}

	public void setAaa103(String aaa103) {
		this.aaa103 = aaa103;
	}
}
