/*
 * Carries one group's fields between callers and the group service as plain strings. The service
 * moves them to and from SysGroup with BeanHelper.copyProperties, which pairs properties by name,
 * in add and update; add also returns this same object filled from the saved entity. It stores
 * values only, with no checks, defaults or derived fields.
 */
package com.eltevan.cp.sysmanager.group.bp;

import com.eltevan.commons.IPublished;

import java.io.Serializable;

public class GroupDTO implements Serializable, IPublished {
    /**
     * Fixed so serialized copies stay readable while the class changes compatibly.
     */
    private static final long serialVersionUID = (-3891662507634878916L);

    private String address;
    private String chargedept;
    private String description;
    private String districtcode;
    private String frontfordept;
    /**
     * The key that findByKey and delete use, and that children store in their parentid.
     */
    private String groupid;
    private String license;
    private String linkman;
    private String name;
    private String org;
    /**
     * Links this group to its parent; findDirectChildren matches on this value, so it shapes the
     * tree walked by findAllChildrenByGroupid.
     */
    private String parentid;
    // 父结点名称
    private String parentName;
    private String principal;
    private String shortname;
    private String tel;
    private String type;  
    
    public String getAddress() {
        return this.address;
    }
    public String getChargedept() {
        return this.chargedept;
    }
    public String getDescription() {
        return this.description;
    }
    public String getDistrictcode() {
        return this.districtcode;
    }
    public String getFrontfordept() {
        return this.frontfordept;
    }
    public String getGroupid() {
        return this.groupid;
    }
    public String getLicense() {
        return this.license;
    }
    public String getLinkman() {
        return this.linkman;
    }
    public String getName() {
        return this.name;
    }
    public String getOrg() {
        return this.org;
    }
    public String getParentid() {
        return this.parentid;
    }
    public String getParentName() {
        return this.parentName;
    }
    public String getPrincipal() {
        return this.principal;
    }
    public String getShortname() {
        return this.shortname;
    }
    public String getTel() {
        return this.tel;
    }
    public String getType() {
        return this.type;
    }
    public void setAddress(String address) {
        this.address = address;
    }
    public void setChargedept(String chargedept) {
        this.chargedept = chargedept;
    }
    public void setDescription(String description) {
        this.description = description;
    }
    public void setDistrictcode(String districtcode) {
        this.districtcode = districtcode;
    }
    public void setFrontfordept(String frontfordept) {
        this.frontfordept = frontfordept;
    }
    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }
    public void setLicense(String license) {
        this.license = license;
    }
    public void setLinkman(String linkman) {
        this.linkman = linkman;
    }
    public void setName(String name) {
        this.name = name;
    }
    public void setOrg(String org) {
        this.org = org;
    }
    public void setParentid(String parentid) {
        this.parentid = parentid;
    }
    public void setParentName(String parentName) {
        this.parentName = parentName;
    }
    public void setPrincipal(String principal) {
        this.principal = principal;
    }
    public void setShortname(String shortname) {
        this.shortname = shortname;
    }
    public void setTel(String tel) {
        this.tel = tel;
    }
    public void setType(String type) {
        this.type = type;
    }
}
