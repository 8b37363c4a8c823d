/*
 * A bean granting one function to one role under a surrogate key, with checktype telling whether
 * the grant covers only that function or also everything beneath it.
 */
package com.eltevan.cp.sysmanager.entity;

import com.eltevan.commons.IPublished;

import java.io.Serializable;

/**
 * 角色的功能授权（表 SYSACL）。id 为代理主键，保存时生成。
 */
public class SysACL implements IPublished, Serializable {
	private static final long serialVersionUID = -2806351219169253942L;

	/** 代理主键（保存时生成） */
	private String id;
	/** 角色编号（SysRole.roleid） */
	private String roleid;
	/** 功能编号（SysFunction.functionid） */
	private String functionid;
	/** 授权方式：'1' 仅本功能，'2' 本功能及全部下级 */
	private String checktype;

	public SysACL() {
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

	public String getFunctionid() {
		return functionid;
	}

	public void setFunctionid(String functionid) {
		this.functionid = functionid;
	}

	public String getChecktype() {
		return checktype;
	}

	/**
	 * Stores the text code "1" or "2" as given, with no check; the tree in FunctionTreeServlet
	 * uses the same values and writes "0" where no type is found.
	 */
	public void setChecktype(String checktype) {
		this.checktype = checktype;
	}
}
