/*
 * Holds one row that grants a data permission to a user: a surrogate id plus the popedomid and
 * userid it links.
 */
package com.eltevan.cp.sysmanager.entity;

import com.eltevan.commons.IPublished;

import java.io.Serializable;

/**
 * 用户与数据权限的对应（表 SYSUDP）。id 为代理主键，保存时生成。
 */
public class Sysudp implements IPublished, Serializable {
	/**
	 * Pins the serialized form's version; changing it makes copies serialized earlier unreadable.
	 */
	private static final long serialVersionUID = 7973436077787560320L;

	/** 代理主键（保存时生成） */
	private String id;
	/** 数据权限编号（Sysdatapopedom.popedomid） */
	private String popedomid;
	/** 用户编号（SysUser.userid） */
	private String userid;

	public Sysudp() {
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

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}
}
