/*
 * Struts form for the user pages: Struts fills its 23 properties from request parameters of the
 * same names, and every getter and setter only returns or stores the value, with no checks,
 * trimming or conversion in this class. Because the form serves both queries and edits, any field
 * may be null depending on which page posted it. reset and validate are not overridden, so nothing
 * is cleared or checked here.
 */
package com.eltevan.cp.sysmanager.user.rp;

import com.eltevan.commons.IPublished;

import org.apache.struts.action.ActionForm;

/**
 * 功能描述: 用户的表单：UserQueryAction的查询条件(username、operatorname、groupid、isleader)，
 * 以及UserAction与UserDTO之间复制的用户属性。
 */
public class UserForm extends ActionForm implements IPublished {
	/**
	 * Fixed, since ActionForm is serializable; it keeps serialized copies readable after a
	 * recompile as long as the fields stay the same.
	 */
	private static final long serialVersionUID = 1L;

	/** 用户编号 */
	private String userid;

	/** 登录名 */
	private String username;

	/** 口令(修改密码时为旧口令) */
	private String passwd;

	/** 新口令 */
	private String newpasswd;

	/** 操作员姓名 */
	private String operatorname;

	/** 部门 */
	private String dept;

	/** 描述 */
	private String description;

	/** 是否领导 */
	private String isleader;

	/** 角色编号，以";"分隔 */
	private String roleList;

	/** 数据权限编号，以";"分隔 */
	private String roleDPPDList;

	/** 角色名称 */
	private String roleListNames;

	/** 机构编号 */
	private String groupList;

	/** 机构名称 */
	private String groupListNames;

	/** 所属机构编码 */
	private String org;

	/** 机构编号 */
	private String groupid;

	/** 机构名称 */
	private String name;

	/** 有效标志 */
	private String useful;

	/** 序号 */
	private Long id;

	/** 职工编号 */
	private String empid;

	/** 创建者的用户编号 */
	private String creator;

	/** 行政区划编码 */
	private String regionid;

	/** 行政区划名称 */
	private String regionname;

	/** 用户级别(代码RATE) */
	private String rate;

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

	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}

	public String getNewpasswd() {
		return newpasswd;
	}

	public void setNewpasswd(String newpasswd) {
		this.newpasswd = newpasswd;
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

	/**
	 * roleList and roleListNames are separate strings, and setting one does not update the other,
	 * so the two stay in step only if whoever sets them sets both.
	 */
	public String getRoleList() {
		return roleList;
	}

	public void setRoleList(String roleList) {
		this.roleList = roleList;
	}

	/**
	 * The list is kept as one string with its separators; no splitting or de-duplication happens
	 * in this class.
	 */
	public String getRoleDPPDList() {
		return roleDPPDList;
	}

	public void setRoleDPPDList(String roleDPPDList) {
		this.roleDPPDList = roleDPPDList;
	}

	public String getRoleListNames() {
		return roleListNames;
	}

	public void setRoleListNames(String roleListNames) {
		this.roleListNames = roleListNames;
	}

	/**
	 * groupList and groupid are separate properties, and a request may set either one without the
	 * other.
	 */
	public String getGroupList() {
		return groupList;
	}

	public void setGroupList(String groupList) {
		this.groupList = groupList;
	}

	public String getGroupListNames() {
		return groupListNames;
	}

	public void setGroupListNames(String groupListNames) {
		this.groupListNames = groupListNames;
	}

	public String getOrg() {
		return org;
	}

	public void setOrg(String org) {
		this.org = org;
	}

	public String getGroupid() {
		return groupid;
	}

	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUseful() {
		return useful;
	}

	public void setUseful(String useful) {
		this.useful = useful;
	}

	/**
	 * id is the only property that is not a String, so Struts has to convert its parameter to a
	 * Long before calling this setter rather than storing the text as sent.
	 */
	public Long getId() {
		return id;
	}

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

	public void setRegionid(String regionid) {
		this.regionid = regionid;
	}

	public String getRegionname() {
		return regionname;
	}

	public void setRegionname(String regionname) {
		this.regionname = regionname;
	}

	/**
	 * Stored as the raw code string; nothing here checks it against the RATE code list.
	 */
	public String getRate() {
		return rate;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}
}
