/*
 * Holds one data-permission definition: its generated key, name, description, creator user key and
 * parent permission. User links are in Sysudp and resource ranges in Sysdppdommap, both of which
 * refer to this entity's key.
 */
package com.eltevan.cp.sysmanager.entity;

import com.eltevan.commons.IPublished;

import java.io.Serializable;

/**
 * 数据权限（表 SYSDATAPOPEDOM）。popedomid 为主键，保存时生成。
 */
public class Sysdatapopedom implements IPublished, Serializable {
	private static final long serialVersionUID = 6907145164057095462L;

	/** 数据权限编号（主键，保存时生成） */
	private String popedomid;
	/** 数据权限名称 */
	private String popedomname;
	/** 数据权限描述 */
	private String popedomdesc;
	/** 创建人的用户编号 */
	private String creator;
	/** 上级数据权限 */
	private String parent;

	public Sysdatapopedom() {
	}

	public String getPopedomid() {
		return popedomid;
	}

	public void setPopedomid(String popedomid) {
		this.popedomid = popedomid;
	}

	public String getPopedomname() {
		return popedomname;
	}

	public void setPopedomname(String popedomname) {
		this.popedomname = popedomname;
	}

	public String getPopedomdesc() {
		return popedomdesc;
	}

	public void setPopedomdesc(String popedomdesc) {
		this.popedomdesc = popedomdesc;
	}

	public String getCreator() {
		return creator;
	}

	/**
	 * Takes a SysUser.userid string; no check that the user exists.
	 */
	public void setCreator(String creator) {
		this.creator = creator;
	}

	public String getParent() {
		return parent;
	}

	/**
	 * Stores the parent permission's key as given; null and "" are both accepted.
	 */
	public void setParent(String parent) {
		this.parent = parent;
	}
}
