package com.eltevan.leaf.dbrol.bizDigest;

import com.eltevan.commons.IPublished;

import java.io.Serializable;

/**
 * @para
 * 记录单据的Rol的设置参数
 */

public class BizDigestDataBean implements IPublished, Serializable{
	private static final long serialVersionUID = 1L;
	private String name;
	private String value;
	/**
	 * @para name  当前记录单据目标对象字段名;
	 * @para value 当前记录单据目标对象字段值;
	 */
	public BizDigestDataBean(String name,String value){
		// Name and value are kept as given. A null value reaches the JSON built by
		// BizDigestDataParameters as the quoted text "null".
		this.name = name;
		this.value = value;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the value
	 */
	public String getValue() {
		return value;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @param value the value to set
	 */
	public void setValue(String value) {
		this.value = value;
	}



}
