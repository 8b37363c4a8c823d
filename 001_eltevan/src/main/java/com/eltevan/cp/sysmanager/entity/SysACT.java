/*
 * Holds one row that pairs a user with a role: a surrogate id plus the userid and roleid it links,
 * read and filled through plain getters and setters.
 */
package com.eltevan.cp.sysmanager.entity;

import com.eltevan.commons.IPublished;

import java.io.Serializable;

/**
 * 用户与角色的对应（表 SYSACT）。id 为代理主键，保存时生成。
 */
public class SysACT implements IPublished, Serializable {
	/**
	 * Pins the serialized form's version; changing it makes copies serialized earlier unreadable.
	 */
	private static final long serialVersionUID = 158092847045414605L;

	/** 代理主键（保存时生成） */
	private String id;
	/** 角色编号（SysRole.roleid） */
	private String roleid;
	/** 用户编号（SysUser.userid） */
	private String userid;

	public SysACT() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getRoleid() {
		return roleid;
	}

	public void setRoleid(String roleid) {
		this.roleid = roleid;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}
}
