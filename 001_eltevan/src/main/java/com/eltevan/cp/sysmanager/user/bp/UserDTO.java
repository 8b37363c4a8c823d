/*
 * Holds one user's account, organisation and role data as a bean of private fields, each read and
 * written only through its own getter and setter with no checks or conversion. Every field starts
 * as null, so a caller gets back exactly the last value it set, or null. Roles and groups are each
 * kept as one string beside a matching Names string rather than as collections. The class is
 * Serializable, so an instance can be written out and read back whole.
 */
package com.eltevan.cp.sysmanager.user.bp;

import com.eltevan.commons.IPublished;

import java.io.Serializable;

public class UserDTO implements Serializable, IPublished{

	/**
	 * Fixed serial version so instances written by one build can still be read by another;
	 * changing it makes previously serialized objects fail to deserialize with an
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 2984441339742144898L;
	private String userid;
    private String username;
    /**
     * The current and new password are separate fields, so one instance can carry both values side
     * by side.
     */
    private String passwd;
    private String newpasswd;
    private String operatorname;
    private String dept;
    private String description;
    /**
     * Held as a String, not a boolean, so any text stored is kept as given and nothing here limits
     * it to two values.
     */
    private String isleader;
    /**
     * Each list is stored as one string; this class neither splits nor validates it, so its format
     * is set entirely by the code that fills it.
     */
    private String roleList;
    private String roleDPPDList;
    private String roleListNames;
    private String groupList;
    private String groupListNames;
    private String org;
    private String groupid;
    private String name;
    /**
     * Like isleader, kept as free text rather than a boolean.
     */
    private String useful;
    /**
     * The only non-String field, and a wrapper type, so it stays null until set instead of
     * defaulting to zero.
     */
    private Long id;
    private String empid;
    private String creator;
    private String regionid;
    private String regionname;
    //奖励比例
    private String rate;
    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getRegionname() {
        return regionname;
    }

    public void setRegionname(String regionname) {
        this.regionname = regionname;
    }

    public String getRegionid() {
        return regionid;
    }

    public void setRegionid(String regionid) {
        this.regionid = regionid;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getEmpid() {
        return empid;
    }

    public void setEmpid(String empid) {
        this.empid = empid;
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

    public String getGroupid() {
        return groupid;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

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

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getIsleader() {
        return isleader;
    }

    public void setIsleader(String isleader) {
        this.isleader = isleader;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getOrg() {
        return org;
    }

    public void setOrg(String org) {
        this.org = org;
    }

    public String getPasswd() {
        return passwd;
    }

    public void setPasswd(String passwd) {
        this.passwd = passwd;
    }

    public String getRoleDPPDList() {
        return roleDPPDList;
    }

    public void setRoleDPPDList(String roleDPPDList) {
        this.roleDPPDList = roleDPPDList;
    }

    public String getRoleList() {
        return roleList;
    }

    public void setRoleList(String roleList) {
        this.roleList = roleList;
    }

    public String getRoleListNames() {
        return roleListNames;
    }

    public void setRoleListNames(String roleListNames) {
        this.roleListNames = roleListNames;
    }

    public String getUseful() {
        return useful;
    }

    public void setUseful(String useful) {
        this.useful = useful;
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

}
