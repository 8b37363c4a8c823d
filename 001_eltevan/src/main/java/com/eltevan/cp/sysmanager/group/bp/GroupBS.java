/*
 * Declares the group service: add and update from a GroupDTO, delete by id, lookup by key, and
 * lists of all groups, a group's whole subtree and the roles bound to a group.
 */
package com.eltevan.cp.sysmanager.group.bp;

import com.eltevan.apps.common.BusinessService;
import com.eltevan.commons.IPublished;
import com.eltevan.cp.sysmanager.entity.SysGroup;
import com.eltevan.leaf.exception.BusinessException;

import java.util.List;

/**
 * 机构管理业务服务层接口
 */
public interface GroupBS extends BusinessService, IPublished {
  public GroupDTO add(GroupDTO groupDto);
  public void delete(String groupid);
  public List findAllChildrenByGroupid(String groupid) throws BusinessException;
  public List findAllGroups();
  public SysGroup findByKey(String groupid);
  public List findRolesByGroupid(String groupid);
  public void update(GroupDTO groupDto);
}
