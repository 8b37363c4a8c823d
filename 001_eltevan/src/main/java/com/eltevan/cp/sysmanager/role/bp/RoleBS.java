package com.eltevan.cp.sysmanager.role.bp;

import com.eltevan.apps.common.BusinessService;
import com.eltevan.commons.IPublished;
import com.eltevan.cp.sysmanager.entity.SysRole;

import java.util.Collection;
import java.util.List;

/**
 * 角色管理业务接口
 */
public interface RoleBS extends BusinessService, IPublished {
    public void add(SysRole role);
    /**
     * Deletes the roles together with their SysACT and SysACL rows.
     */
    public void delete(List roleids);

	/*
	 * 通过roleid获取SysRole实体
	 */
    public SysRole findByKey(String roleid);

    /**
     * 通过角色编号查询对应的功能信息
     * @param roleid 角色编号
     * @return 功能信息集合
     */
    public List findFunctionListByRoleid(String roleid);

    public List findUsersByRoleid(String roleid);
    /**
     * 功能设置信息保存
     * @param functionIds 待保存的功能编号集合
     * @param checkTypes 对应待保存功能的控制类型
     * @param functionDTOs  当前系统中的所有的功能信息集合
     * @param roleid 角色编号
     */
    public void saveAcl(String roleid,Collection functionIds,Collection checkTypes,Collection functionDTOs);

	/*
	 * 更新SysRole实体表
	 */
    public void update(SysRole role);
}
