/*
 * Holds one system user: the generated key, login name, password digest, personal and organisation
 * fields, a validity flag, a creator key, a region code and a level. Values pass through the
 * setters unchanged, so encoding and code ranges are kept by the callers.
 */
package com.eltevan.cp.sysmanager.entity;

import com.eltevan.commons.IPublished;

import java.io.Serializable;

/**
 * 系统用户（表 SYSUSER）。userid 为主键，保存时生成；useful 为 '1' 表示有效、'0' 表示已删除。
 */
public class SysUser implements IPublished, Serializable {
	/**
	 * Pins the serialized form's version; changing it makes copies serialized earlier unreadable.
	 */
	private static final long serialVersionUID = -7553507098585928485L;

	/** 用户编号（主键，保存时生成） */
	private String userid;
	/** 登录名 */
	private String username;
	/** 口令（MD5 十六进制串） */
	private String passwd;
	/** 操作员姓名 */
	private String operatorname;
	/** 部门 */
	private String dept;
	/** 描述 */
	private String description;
	/** 是否领导 */
	private String isleader;
	/** 所属机构编码 */
	private String org;
	/** 有效标志：'1' 有效，'0' 已删除 */
	private String useful;
	/** 人员序号（不是主键） */
	private Long id;
	/** 职员编号 */
	private String empid;
	/** 创建人的用户编号（SysUser.userid） */
	private String creator;
	/** 行政区划代码（District.aaa020） */
	private String regionid;
	/** 级别（代码类别 RATE：0-3） */
	private String rate;

	public SysUser() {
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPasswd() {
		return passwd;
	}

	/**
	 * Stores the value as given without hashing, so callers must pass the already computed MD5 hex
	 * string.
	 */
	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}

	public String getOperatorname() {
		return operatorname;
	}

	public void setOperatorname(String operatorname) {
		this.operatorname = operatorname;
	}

	public String getDept() {
		return dept;
	}

	public void setDept(String dept) {
		this.dept = dept;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getIsleader() {
		return isleader;
	}

	public void setIsleader(String isleader) {
		this.isleader = isleader;
	}

	public String getOrg() {
		return org;
	}

	public void setOrg(String org) {
		this.org = org;
	}

	public String getUseful() {
		return useful;
	}

	/**
	 * The setter accepts any string; only '1' and '0' carry a meaning, so callers must keep to
	 * those two values.
	 */
	public void setUseful(String useful) {
		this.useful = useful;
	}

	public Long getId() {
		return id;
	}

	/**
	 * A nullable Long next to the String key userid; lookups by primary key must use userid, not
	 * this number.
	 */
	public void setId(Long id) {
		this.id = id;
	}

	public String getEmpid() {
		return empid;
	}

	public void setEmpid(String empid) {
		this.empid = empid;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public String getRegionid() {
		return regionid;
	}

	/**
	 * Takes a District.aaa020 code; no check that the code exists.
	 */
	public void setRegionid(String regionid) {
		this.regionid = regionid;
	}

	public String getRate() {
		return rate;
	}

	/**
	 * Stores the level as a string from '0' to '3'; values outside that range are not rejected
	 * here.
	 */
	public void setRate(String rate) {
		this.rate = rate;
	}
}
