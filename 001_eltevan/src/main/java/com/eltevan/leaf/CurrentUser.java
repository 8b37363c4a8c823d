/*
 * Holds the logged-in user's session state: the SysUser and SysGroup objects, region, client IP,
 * logon time and ID, the two data-permission lists and the current function. The id and name
 * getters for the user and group read through the held objects and return null while that object
 * is unset. Every other getter returns the field as its setter last left it.
 */
package com.eltevan.leaf;

import com.eltevan.commons.IPublished;
import com.eltevan.cp.sysmanager.entity.SysGroup;
import com.eltevan.cp.sysmanager.entity.SysUser;
import com.eltevan.leaf.sys.ISysfunction;
import com.eltevan.leaf.sys.IUser;

import java.io.Serializable;
import java.util.List;

/**
 * 功能描述: 登录后保存在会话中的当前用户：用户、所在组、地区、IP、数据权限和当前功能。
 */
public class CurrentUser implements IUser, IPublished, Serializable {
	private static final long serialVersionUID = 1L;

	private SysUser user;

	private SysGroup group;

	private String regionid;

	private String regionname;

	private String ip;

	private String logonTime;

	private String logonID;

	/** 数据权限角色 */
	private List DPRoles;

	/** 数据权限(Sysdppdommap) */
	private List DPRolesRight;

	private ISysfunction curFunction;

	public SysUser getUser() {
		return user;
	}

	public void setUser(SysUser user) {
		this.user = user;
	}

	public SysGroup getGroup() {
		return group;
	}

	public void setGroup(SysGroup group) {
		this.group = group;
	}

	/**
	 * Null until setGroup has been given a group; getOrgName works the same way, and the
	 * user-derived getters below follow the same rule for setUser.
	 */
	public String getGroupid() {
		return group == null ? null : group.getGroupid();
	}

	public String getUserid() {
		return user == null ? null : user.getUserid();
	}

	public String getUsername() {
		return user == null ? null : user.getUsername();
	}

	public String getOperatorname() {
		return user == null ? null : user.getOperatorname();
	}

	public String getOrgName() {
		return group == null ? null : group.getName();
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
	 * Returns the value stored by setIp; because the names differ, bean introspection sees a
	 * read-only remoteIP and a write-only ip rather than one property.
	 */
	public String getRemoteIP() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getLogonTime() {
		return logonTime;
	}

	public void setLogonTime(String logonTime) {
		this.logonTime = logonTime;
	}

	public String getLogonID() {
		return logonID;
	}

	public void setLogonID(String logonID) {
		this.logonID = logonID;
	}

	public List getDPRoles() {
		return DPRoles;
	}

	/**
	 * Keeps the caller's list itself, not a copy, so later changes to it show through getDPRoles;
	 * setDPRolesRight behaves the same way.
	 */
	public void setDPRoles(List roles) {
		DPRoles = roles;
	}

	public List getDPRolesRight() {
		return DPRolesRight;
	}

	public void setDPRolesRight(List rolesRight) {
		DPRolesRight = rolesRight;
	}

	public ISysfunction getCurFunction() {
		return curFunction;
	}

	public void setCurFunction(ISysfunction curFunction) {
		this.curFunction = curFunction;
	}
}
