/*
 * Stores one link between a group and a user, plus its own id, as a serializable entity. Equality,
 * hash code and string form all read groupid alone, so two links with the same group but different
 * users or ids compare equal and share a hash bucket.
 */
package com.eltevan.cp.sysmanager.entity;

import com.eltevan.commons.IPublished;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class UserGroup implements IPublished,Serializable {
  private static final long serialVersionUID = (-2976044215726332443L);
  private String id;
  private String groupid;
  private String userid;
  public UserGroup() {
  }

  /**
   * Leaves id null; it is set only through setId.
   */
  public UserGroup(String groupid, String userid) {
    this.groupid = groupid;
    this.userid = userid;
  }
  public boolean equals(Object obj) {
    if (!(obj instanceof UserGroup)) {
      return false;
    }
    UserGroup castOther = (UserGroup) obj;
    return new EqualsBuilder().append(this.getGroupid(),
        castOther.getGroupid()).isEquals();
  }

  /**
   * 机构编号
   */
  public String getGroupid() {
    return groupid;
  }
  public String getId() {
    return id;
  }

  /**
   * 用户编号
   */
  public String getUserid() {
    return userid;
  }
  public int hashCode() {
    return new HashCodeBuilder().append(this.getGroupid()).toHashCode();
  }
  public void setGroupid(String groupid) {
    this.groupid = groupid;
  }
  public void setId(String id) {
    this.id = id;
  }
  public void setUserid(String userid) {
    this.userid = userid;
  }
  /**
   * Prints only groupid, so the user and id stay out of logs built from this.
   */
  public String toString() {
    return new ToStringBuilder(this).append("groupid", this.getGroupid()).
        toString();
  }
}
