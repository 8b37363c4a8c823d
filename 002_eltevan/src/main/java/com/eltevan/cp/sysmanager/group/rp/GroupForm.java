/*
 * Struts form for editing an organisation: Struts fills its 16 string properties from request
 * parameters of the same names, and each getter and setter only returns or stores the value, with
 * no checks or conversion. reset and validate are not overridden, so nothing is cleared or checked
 * in this class, and a field missing from the request keeps whatever value it already had.
 */
package com.eltevan.cp.sysmanager.group.rp;

import org.apache.struts.action.ActionForm;

/**
 * 机构编辑页面的表单：SysGroup 的各字段，加上机构树结点的编号 treeid。
 */
public class GroupForm extends ActionForm {
	/**
	 * Fixed, so a serialized form stays compatible after a recompile as long as the fields are
	 * unchanged.
	 */
	private static final long serialVersionUID = 4208315561473208187L;

	/** 机构编号 */
	private String groupid;
	/** 上级机构编号 */
	private String parentid;
	/** 机构名称 */
	private String name;
	/** 简称 */
	private String shortname;
	/** 机构编码 */
	private String org;
	/** 机构类型 */
	private String type;
	/** 行政区划代码 */
	private String districtcode;
	/** 负责人 */
	private String principal;
	/** 联系人 */
	private String linkman;
	/** 电话 */
	private String tel;
	/** 地址 */
	private String address;
	/** 主管部门 */
	private String chargedept;
	/** 对口部门 */
	private String frontfordept;
	/** 许可证号 */
	private String license;
	/** 描述 */
	private String description;
	/** 页面上机构树结点的编号，添加后据此刷新该结点 */
	private String treeid;

	/**
	 * groupid and parentid are both plain strings, so nothing here checks that the parent exists
	 * or differs from the group itself.
	 */
	public String getGroupid() {
		return groupid;
	}

	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}

	public String getParentid() {
		return parentid;
	}

	public void setParentid(String parentid) {
		this.parentid = parentid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getShortname() {
		return shortname;
	}

	public void setShortname(String shortname) {
		this.shortname = shortname;
	}

	public String getOrg() {
		return org;
	}

	public void setOrg(String org) {
		this.org = org;
	}

	/**
	 * type and districtcode are stored as given; nothing here checks them against a code list.
	 */
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDistrictcode() {
		return districtcode;
	}

	public void setDistrictcode(String districtcode) {
		this.districtcode = districtcode;
	}

	public String getPrincipal() {
		return principal;
	}

	public void setPrincipal(String principal) {
		this.principal = principal;
	}

	public String getLinkman() {
		return linkman;
	}

	public void setLinkman(String linkman) {
		this.linkman = linkman;
	}

	/**
	 * The phone, address and other contact fields are free text; no format or length is enforced
	 * at this level.
	 */
	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getTreeid() {
		return treeid;
	}

	public void setTreeid(String treeid) {
		this.treeid = treeid;
	}
}
