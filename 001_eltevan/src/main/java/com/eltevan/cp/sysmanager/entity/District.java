/*
 * A bean for one administrative district: its code, which is the key, and its name.
 */
package com.eltevan.cp.sysmanager.entity;

import com.eltevan.commons.IPublished;

import java.io.Serializable;

/**
 * 行政区划（表 AA12）。aaa020 为主键。
 */
public class District implements IPublished, Serializable {
	private static final long serialVersionUID = 2765670983550582840L;

	/** 行政区划代码（主键） */
	private String aaa020;
	/** 行政区划名称 */
	private String aaa021;

	public District() {
	}

	public String getAaa020() {
		return aaa020;
	}

	public void setAaa020(String aaa020) {
		this.aaa020 = aaa020;
	}

	public String getAaa021() {
		return aaa021;
	}

	public void setAaa021(String aaa021) {
		this.aaa021 = aaa021;
	}
}
