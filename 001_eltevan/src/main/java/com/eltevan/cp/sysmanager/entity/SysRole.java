/*
 * Holds one function role: its generated key, name, description, the user key of its creator and
 * its parent role. Parent keys chain roles into a hierarchy; the class keeps no links itself and
 * checks no value.
 */
package com.eltevan.cp.sysmanager.entity;

import com.eltevan.commons.IPublished;

import java.io.Serializable;

/**
 * 功能角色（表 SYSROLE）。roleid 为主键，保存时生成。
 */
public class SysRole implements IPublished, Serializable {
	private static final long serialVersionUID = -6983885102923041804L;

	/** 角色编号（主键，保存时生成） */
	private String roleid;
	/** 角色名称 */
	private String roleName;
	/** 角色描述 */
	private String roledesc;
	/** 创建人的用户编号 */
	private String creator;
	/** 上级角色 */
	private String parent;

	public SysRole() {
	}

	public String getRoleid() {
		return roleid;
	}

	public void setRoleid(String roleid) {
		this.roleid = roleid;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getRoledesc() {
		return roledesc;
	}

	public void setRoledesc(String roledesc) {
		this.roledesc = roledesc;
	}

	public String getCreator() {
		return creator;
	}

	/**
	 * Takes a SysUser.userid string; no check that such a user exists.
	 */
	public void setCreator(String creator) {
		this.creator = creator;
	}

	public String getParent() {
		return parent;
	}

	/**
	 * Stores the parent role's key as given; null and "" are both accepted and are not converted
	 * into each other.
	 */
	public void setParent(String parent) {
		this.parent = parent;
	}
}
