/*
 * Holds one organisation record: its generated key, name, parent key and descriptive and contact
 * fields such as address, licence, principal and telephone. Parent keys chain groups into a tree
 * whose roots have no parent. Every property is a nullable String and no setter checks its value,
 * so callers must validate required fields and codes themselves.
 */
package com.eltevan.cp.sysmanager.entity;

import com.eltevan.commons.IPublished;

import java.io.Serializable;

/**
 * 机构（表 SYSGROUP）。groupid 为主键，保存时生成；parentid 为空表示根机构。
 */
public class SysGroup implements IPublished, Serializable {
	/**
	 * Pins the serialized form's version; changing it makes copies serialized earlier unreadable.
	 */
	private static final long serialVersionUID = 7459671235719589202L;

	/** 机构编号（主键，保存时生成） */
	private String groupid;
	/** 机构名称 */
	private String name;
	/** 上级机构编号，根机构为空 */
	private String parentid;
	/** 机构编码 */
	private String org;
	/** 描述 */
	private String description;
	/** 地址 */
	private String address;
	/** 主管部门 */
	private String chargedept;
	/** 行政区划代码 */
	private String districtcode;
	/** 对口部门 */
	private String frontfordept;
	/** 许可证号 */
	private String license;
	/** 联系人 */
	private String linkman;
	/** 负责人 */
	private String principal;
	/** 简称 */
	private String shortname;
	/** 电话 */
	private String tel;
	/** 机构类型 */
	private String type;

	/**
	 * The public no-argument constructor lets persistence and bean-copying code create empty
	 * instances and fill them through the setters.
	 */
	public SysGroup() {
	}

	public String getGroupid() {
		return groupid;
	}

	/**
	 * Stores whatever key is given, including null; a new group keeps a null key until it is
	 * saved.
	 */
	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getParentid() {
		return parentid;
	}

	/**
	 * Stores the value as given, and "" is kept as "", not null; nothing here checks that the
	 * parent exists or that no cycle forms.
	 */
	public void setParentid(String parentid) {
		this.parentid = parentid;
	}

	public String getOrg() {
		return org;
	}

	public void setOrg(String org) {
		this.org = org;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getChargedept() {
		return chargedept;
	}

	public void setChargedept(String chargedept) {
		this.chargedept = chargedept;
	}

	public String getDistrictcode() {
		return districtcode;
	}

	/**
	 * Stored as a plain string with no format check.
	 */
	public void setDistrictcode(String districtcode) {
		this.districtcode = districtcode;
	}

	public String getFrontfordept() {
		return frontfordept;
	}

	public void setFrontfordept(String frontfordept) {
		this.frontfordept = frontfordept;
	}

	public String getLicense() {
		return license;
	}

	public void setLicense(String license) {
		this.license = license;
	}

	public String getLinkman() {
		return linkman;
	}

	public void setLinkman(String linkman) {
		this.linkman = linkman;
	}

	public String getPrincipal() {
		return principal;
	}

	public void setPrincipal(String principal) {
		this.principal = principal;
	}

	public String getShortname() {
		return shortname;
	}

	public void setShortname(String shortname) {
		this.shortname = shortname;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
