/*
 * Holds one resource range of a data permission: the owning permission key plus region, insurance
 * type and unit type values, each with its own flag, and a read/write flag. Several rows can share
 * one popedomid, so one permission can cover several ranges; all values are plain strings that no
 * setter checks.
 */
package com.eltevan.cp.sysmanager.entity;

import com.eltevan.commons.IPublished;

import java.io.Serializable;

/**
 * 数据权限的资源范围（表 SYSDPPDOMMAP）。id 为代理主键，保存时生成。
 */
public class Sysdppdommap implements IPublished, Serializable {
	/**
	 * Pins the serialized form's version; changing it makes copies serialized earlier unreadable.
	 */
	private static final long serialVersionUID = 776448854689784673L;

	/** 代理主键（保存时生成） */
	private String id;
	/** 数据权限编号（Sysdatapopedom.popedomid） */
	private String popedomid;
	/** 行政区划代码（District.aaa020） */
	private String aaa020;
	/** 地区权限旗标：'0' 仅本地区 */
	private String aaa020flag;
	/** 险种（功能类型） */
	private String aae140;
	/** 险种权限旗标 */
	private String aae140flag;
	/** 读写标志，默认 '1' */
	private String rwflag;
	/** 单位类型（经办类型） */
	private String aab019;

	public Sysdppdommap() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPopedomid() {
		return popedomid;
	}

	public void setPopedomid(String popedomid) {
		this.popedomid = popedomid;
	}

	public String getAaa020() {
		return aaa020;
	}

	public void setAaa020(String aaa020) {
		this.aaa020 = aaa020;
	}

	public String getAaa020flag() {
		return aaa020flag;
	}

	/**
	 * '0' is the only documented value; any other string is stored unchanged.
	 */
	public void setAaa020flag(String aaa020flag) {
		this.aaa020flag = aaa020flag;
	}

	public String getAae140() {
		return aae140;
	}

	public void setAae140(String aae140) {
		this.aae140 = aae140;
	}

	public String getAae140flag() {
		return aae140flag;
	}

	public void setAae140flag(String aae140flag) {
		this.aae140flag = aae140flag;
	}

	public String getRwflag() {
		return rwflag;
	}

	/**
	 * The class sets no initial value, so rwflag stays null until a caller sets it.
	 */
	public void setRwflag(String rwflag) {
		this.rwflag = rwflag;
	}

	public String getAab019() {
		return aab019;
	}

	public void setAab019(String aab019) {
		this.aab019 = aab019;
	}
}
