/*
 * Holds one role's data as plain strings: id, name, description, parent and creator, plus group
 * and user lists with their matching display names. It only stores values and parses, checks or
 * defaults nothing, so the format of the list fields is up to the code that fills them.
 */
package com.eltevan.cp.sysmanager.role.bp;

import com.eltevan.commons.IPublished;

import java.io.Serializable;

public class RoleDTO implements Serializable, IPublished {
    /**
     * Fixed so serialized copies stay readable across compatible changes.
     */
    private static final long serialVersionUID = 4151115586589725221L;
    private String creator;
    /**
     * Stored apart from groupListNames; nothing here keeps the two in step, and the same holds for
     * userList and userListNames.
     */
    private String groupList;
    private String groupListNames;
    private String parent;
    private String roledesc;
    private String roleid;
    private String roleName;
    private String userList;
    private String userListNames;
    public String getCreator() {
        return this.creator;
    }
    public String getGroupList() {
        return this.groupList;
    }
    public String getGroupListNames() {
        return this.groupListNames;
    }
    public String getParent() {
        return this.parent;
    }
    public String getRoledesc() {
        return this.roledesc;
    }
    public String getRoleid() {
        return this.roleid;
    }
    public String getRoleName() {
        return this.roleName;
    }
    public String getUserList() {
        return this.userList;
    }
    public String getUserListNames() {
        return this.userListNames;
    }
    public void setCreator(String creator) {
        this.creator = creator;
    }
    public void setGroupList(String groupList) {
        this.groupList = groupList;
    }
    public void setGroupListNames(String groupListNames) {
        this.groupListNames = groupListNames;
    }
    public void setParent(String parent) {
        this.parent = parent;
    }
    public void setRoledesc(String roledesc) {
        this.roledesc = roledesc;
    }
    public void setRoleid(String roleid) {
        this.roleid = roleid;
    }
    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }
    public void setUserList(String userList) {
        this.userList = userList;
    }
    public void setUserListNames(String userListNames) {
        this.userListNames = userListNames;
    }
}
