/*
 * Declares the user-management service: lookups of active users by id or name, creating and
 * updating users together with their role and group links, password change and reset, deletion,
 * and queries for roles, groups, sub-users, region names and the functions a user may reach.
 * Callers work through this interface; UserBSImp below is the shown implementation.
 */
package com.eltevan.cp.sysmanager.user.bp;

import com.eltevan.apps.common.BusinessService;
import com.eltevan.commons.IPublished;
import com.eltevan.cp.sysmanager.entity.SysUser;
import com.eltevan.leaf.CurrentUser;
import com.eltevan.leaf.exception.BusinessException;

import java.util.List;
import java.util.TreeMap;

import javax.servlet.http.HttpServletRequest;

public interface UserBS extends BusinessService, IPublished
{
	public SysUser findByKey( String userid );
	
	public SysUser findByUsername( String username );
	
	/**
	 * In UserBSImp the cr variants link roles and take the group from the user's rate field, while
	 * add and update also link Sysudp entries from roleDPPDList and take the group from the DTO's
	 * groupid.
	 */
	public void addcr( UserDTO dto );
	
	public void add( UserDTO dto );
	
	public void update( UserDTO dto );
	
	public void updatecr( UserDTO dto );
	
	public void alterPassword( UserDTO dto );
	
	public void passwdReset( String  userid );
	
	public void delete( String  userid );
	
	public List findAllRoles();
	
	public List findAllDPPDRoles();
	
	public List findAllGroups();
	
	public List findRoleListByUserid( String userid ) throws BusinessException;
	
	public List findDPPDRoleListByUserid( String userid );
	
	public List findOwnRolesByUserid( String userid );
	
	public List findRolesByUserid( String userid );
	
	public List findGroupListByUserid( String userid );
	
	public List findUPPDRolesByUserid( String userid );
	
	public List findAllUsers();
	
	public List findFunctionListByUserid( String userid ) throws BusinessException;
	
	public List getAllSubUsers(String userId,String groupid);
	
	public List getAllSubUsersBycreator(String userId,String groupid);
	
	public String findRegionname(String aaa020);
 /**
  * 按登录用户的级别生成可选的 RATE 代码
  * @param request
  * @param loginuser
  * @return
  * @throws Exception
  */
	public TreeMap getRegionname(HttpServletRequest request,CurrentUser loginuser) throws Exception;

}
