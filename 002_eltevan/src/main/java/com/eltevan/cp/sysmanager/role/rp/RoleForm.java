/*
 * Holds a role's fields as Struts form strings: its id, name, description and parent, plus its
 * assigned users and groups with their display names. RoleQueryAction casts the posted form to
 * this type and copies it into a RoleDTO to bind the query parameters.
 */
package com.eltevan.cp.sysmanager.role.rp;

import org.apache.struts.action.ActionForm;

public class RoleForm extends ActionForm{
	private static final long serialVersionUID = 4663288935507638673L;
	
	/**
	 * Every field is a String, so Struts fills them from request parameters of the same names and
	 * the ids are kept as text.
	 */
	private String roleid;
    private String roleName;
	private String roledesc;
	private String parent;
	//角色所拥有的用户
	private String userList;
	  //角色拥有的用户名
	private String  userListNames;
	  //角色拥有组别
	private String groupList;
	 //角色拥有的组别的名称
	private String  groupListNames;
	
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
	public String getParent() {
		return parent;
	}
	public void setParent(String parent) {
		this.parent = parent;
	}
	public String getRoledesc() {
		return roledesc;
	}
	public void setRoledesc(String roledesc) {
		this.roledesc = roledesc;
	}
	public String getRoleid() {
		return roleid;
	}
	public void setRoleid(String roleid) {
		this.roleid = roleid;
	}
	public String getUserList() {
		return userList;
	}
	public void setUserList(String userList) {
		this.userList = userList;
	}
	public String getUserListNames() {
		return userListNames;
	}
	public void setUserListNames(String userListNames) {
		this.userListNames = userListNames;
	}
	public String getRoleName() {
		return roleName;
	}
	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}
	
}
