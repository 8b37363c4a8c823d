/*
 * Manages system users through the platform persistence layer: creating, updating and
 * soft-deleting users, changing and resetting passwords, and looking up a user's roles, data
 * permissions, functions, groups, sub-users and region names. Add and update methods turn the
 * DTO's semicolon-separated role and permission codes into SysACT, Sysudp and UserGroup link rows.
 * The add methods save the user first and then these rows. The update methods first delete the
 * user's old links, then write the user, then save the new rows. Read methods build HQL strings
 * with each parameter passed through escapeHql, and user lookups mostly keep only rows with useful
 * = '1', the flag that delete clears.
 */
package com.eltevan.cp.sysmanager.user.bp;

import com.eltevan.commons.GlobalNames;
import com.eltevan.cp.security.SecurityUtil;
import com.eltevan.cp.sysmanager.entity.District;
import com.eltevan.cp.sysmanager.entity.SysACT;
import com.eltevan.cp.sysmanager.entity.SysGroup;
import com.eltevan.cp.sysmanager.entity.SysRole;
import com.eltevan.cp.sysmanager.entity.SysUser;
import com.eltevan.cp.sysmanager.entity.Sysudp;
import com.eltevan.cp.sysmanager.entity.UserGroup;
import com.eltevan.cp.sysmanager.group.bp.GroupBSImp;
import com.eltevan.cp.sysmanager.role.bp.RoleBS;
import com.eltevan.cp.sysmanager.role.bp.RoleBSImp;
import com.eltevan.cp.util.SysManagerUtil;
import com.eltevan.leaf.ActionUtil;
import com.eltevan.leaf.CurrentUser;
import com.eltevan.leaf.IPersistence;
import com.eltevan.leaf.Platform;
import com.eltevan.leaf.exception.BusinessException;
import com.eltevan.leaf.util.BeanHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

import javax.servlet.http.HttpServletRequest;

public class Sicp3UserBSImp implements UserBS {
	/**
	 * Shared persistence handle, set once in the constructor and used by every method that reads
	 * or writes storage.
	 */
	private IPersistence persistence = null;
	/**
	 * Walks the creator tree depth-first from parentUserid, but only through users in sourceList.
	 * Example: A created by P, B by A, C by B, with parentUserid P, gives [A, B, C]. If B is
	 * missing from sourceList, the result stops at [A]. "".endsWith(x) is true only for an empty
	 * x, so this test skips users whose creator is null or empty.
	 */
	private static List collectCreatedUsers(String parentUserid, List sourceList)
	{
		List destList = new ArrayList();
		for(int i=0;i<sourceList.size();i++)
		{
			SysUser user = (SysUser)sourceList.get(i);
			if((user.getCreator() != null) && !("".endsWith(user.getCreator())) && user.getCreator().equals(parentUserid))
			{
				destList.add(user);
				destList.addAll(collectCreatedUsers(user.getUserid(), sourceList));
			}
		}
		return destList;
	}
	
	/**
	 * 转义HQL字符串常量中的单引号
	 */
	private static String escapeHql(String value)
	{
		// Doubles each single quote so the value stays inside a quoted HQL literal, for example
		// O'Neil becomes O''Neil. Null comes back as null, and StringBuffer.append then writes the
		// text null into the query.
		return value == null ? null : value.replace("'", "''");
	}
	
	public Sicp3UserBSImp() {
		super();
		// All storage access in this class goes through this one handle.
		persistence = Platform.getPersistence();
	}

    /**
	 * 根据JSP页面中有关数据，完成新增用户的功能
	 * @param userDTO 包含JSP页面中有关新增用户的数据dto
	 */
	public void add(UserDTO userDTO){
		addTA(userDTO);
	}
	
    /**
	 * 根据JSP页面中有关数据，完成新增用户的功能
	 * @param userDTO 包含JSP页面中有关新增用户的数据dto
	 */
	public void addcr(UserDTO userDTO){
		addcrTA(userDTO);
	}
	
	/**
	 * 由TransactionAspect在事务中执行
	 */
	private void addcrTA(UserDTO userDTO) {
			// The user is saved before its links, so the userid read below is the one that was
			// stored.
			SysUser user = new SysUser();
			BeanHelper.copyProperties(userDTO, user);
			// Only the digest from SecurityUtil.doMD5 is stored; alterPassword compares against
			// this same digest.
			user.setPasswd(SecurityUtil.doMD5(user.getPasswd()));
			persistence.saveObj(user);
			
			String roleList = userDTO.getRoleList();				//角色列表
			String userid = user.getUserid();					//取用户代码
			String[] roles = new String[]{};					//定义角色代码数组
			if(roleList != null)								//如果不是空的，以分号对角色代码进行分割并放入数组
			{
				// Example: "r1;;r2;" splits to ["r1", "", "r2"], because split drops trailing
				// empty strings. The empty middle entry is then skipped below.
				roles = roleList.split(";");
			}
			List list = new ArrayList();
			for(int i=0;i<roles.length;i++)						//循环角色代码数组
			{
				if(!"".equals(roles[i]))						//如果当前角色不为空
				{
					SysACT act = new SysACT();					//设定角色和用户
					act.setRoleid(roles[i]);
					act.setUserid(userid);
					list.add(act);								//将当前角色和用户添加到结果列表
				}
			}
			
			// Here the user's rate is used as the group id, not the DTO's groupid. Only an empty
			// string skips the link; a null rate still creates one.
			if(!"".equals(user.getRate()))						//如果级别不为空
			{
				UserGroup ug = new UserGroup();					//以级别作为群组，设定群组和用户
				ug.setGroupid(user.getRate());
				ug.setUserid(userid);
				list.add(ug);									//将当前群组和用户添加到结果列表
			}
			// Role and group links are saved in a single call after all of them have been built.
			persistence.saveObjs(list.toArray());
	}
	
	/**
	 * 根据JSP页面中有关数据，完成新增用户的功能，由TransactionAspect在事务中执行
	 * @param userDTO 包含JSP页面中有关新增用户的数据dto
	 */
	private void addTA(UserDTO userDTO) {
			SysUser user = new SysUser();						//创建用户
			BeanHelper.copyProperties(userDTO, user);			//复制属性
			user.setPasswd(SecurityUtil.doMD5(user.getPasswd()));
			persistence.saveObj(user);							//保存用户到数据库
			
			String roleList = userDTO.getRoleList();				//角色列表
			// Data-permission codes use the same semicolon format as roles and become Sysudp rows.
			String roleDPPDList = userDTO.getRoleDPPDList();		//数据权限列表
			String userid = user.getUserid();					//取用户代码
			String[] roles = new String[]{};					//定义角色代码数组
			String[] popedoms = new String[]{};					//定义权限代码数组
			if(roleList != null)								//如果不是空的，以分号对角色代码进行分割并放入数组
			{
				roles = roleList.split(";");
			}
			if(roleDPPDList != null)							//同上
			{
				popedoms = roleDPPDList.split(";");
			}
			List list = new ArrayList();
			for(int i=0;i<roles.length;i++)						//循环角色代码数组
			{
				if(!"".equals(roles[i]))						//如果当前角色不为空
				{
					SysACT act = new SysACT();					//设定角色和用户
					act.setRoleid(roles[i]);
					act.setUserid(userid);
					list.add(act);								//将当前角色和用户添加到结果列表
				}
			}
			
			for(int i=0;i<popedoms.length;i++)					//同上
			{
				if(!"".equals(popedoms[i]))
				{
					Sysudp sysudp = new Sysudp();
					sysudp.setPopedomid(popedoms[i]);
					sysudp.setUserid(userid);
					list.add(sysudp);
				}
			}
			
			// Only an empty string skips the group link; a null groupid still adds a UserGroup
			// row.
			if(!"".equals(userDTO.getGroupid()))
			{
				UserGroup ug = new UserGroup();
				ug.setGroupid(userDTO.getGroupid());
				ug.setUserid(userid);
				list.add(ug);
			}
			
			persistence.saveObjs(list.toArray());
	}

	/**
	 *修改用户口令
	 */
	public void alterPassword(UserDTO userDTO) {
		// findByUsername only finds active users, so a soft-deleted user is reported as not
		// existing.
		SysUser su = this.findByUsername(userDTO.getUsername());
		if(su == null)
		{
			throw new BusinessException(new StringBuffer().append("用户'").append(userDTO.getUsername()).append("'不存在!").toString());
		}
		// The old password is checked by hashing the supplied value and comparing it to the stored
		// digest, not by decoding anything.
		if(!su.getPasswd().equals(SecurityUtil.doMD5(userDTO.getPasswd())))
		{
			throw new BusinessException(new StringBuffer().append("用户'").append(su.getUsername()).append("'的旧密码不正确！").toString());
		}
		su.setPasswd(SecurityUtil.doMD5(userDTO.getNewpasswd()));
		persistence.updateObj(su);
	}

	/**
	 * 根据JSP页面中有关数据，完成删除用户的功能
	 * @param key 用户数据主键
	 */
	public void delete(String key) {
		StringBuffer sql = new StringBuffer(256);
		// Soft delete: the row stays but useful is set to '0', so finders that filter on useful =
		// '1' no longer return it. Role, permission and group links are left in place.
		sql.append(" update SysUser set useful = '0' where userid = '"); 
		sql.append(escapeHql(key));
		sql.append("'");
		persistence.executeUpdate(sql.toString());
	}
	
	/**
	 * 查找所有的数据权限
	 * @return List 所有的数据权限列表
	 */
	public List findAllDPPDRoles()
	{
		String sql = "from Sysdatapopedom sr order by sr.popedomid  ";
		// -1 is passed as the query's numeric argument by every unfiltered lookup in this class.
		return persistence.query(sql, -1);
	}
	
	/**
	 * 查找所有的群组
	 * @return List 所有的群组列表
	 */
	public List findAllGroups()
	{
		String sql = "from SysGroup";
		return persistence.query(sql, -1);
	}
	
	/**
	 * 查找所有的角色
	 * @return List 所有的角色列表
	 */
	public List findAllRoles()
	{
		String sql = "from SysRole sr order by sr.roleid  ";
		return persistence.query(sql, -1);
	}

	/**
	 * 查找所有的用户
	 * @return List 所有的用户列表
	 */
	public List findAllUsers() {
		// Only active users are listed, and each id in GlobalNames.SUPER_USERS is excluded by one
		// extra and-clause.
		StringBuffer sql = new StringBuffer("from SysUser su where su.useful = '1'");
		for(int i=0;i<GlobalNames.SUPER_USERS.length;i++)
		{
			sql.append(" and su.userid != '").append(GlobalNames.SUPER_USERS[i]).append("'");
		}
		return persistence.query(sql.toString(), -1);
	}
	
	/**
	 * 根据key查找一个指定的用户
	 * @param key 用户数据主键
	 * @return SysUser 一个指定的用户
	 */
	public SysUser findByKey(String key)
	{
		String sql = new StringBuffer("from SysUser su where su.useful = '1' and su.userid = '").append(escapeHql(key)).append("'").toString();
		List list = persistence.query(sql, -1);
		// Returns the first match, or null when the query returns null or no rows.
		if(list != null && list.size() > 0)
		{
			return (SysUser)list.get(0);
		}
		return null;
	}
	
	/**
	 * 根据用户名查找一个指定的用户
	 * @param username 用户名
	 * @return SysUser 一个指定的用户
	 */
	public SysUser findByUsername(String username)
	{
		String sql = new StringBuffer("from SysUser su where su.useful = '1' and su.username = '").append(escapeHql(username)).append("'").toString();
		List list = persistence.query(sql.toString(), -1);
		if(list != null && list.size() > 0)
		{
			return (SysUser)list.get(0);
		}
		return null;
	}

	/**
	 * 根据用户代码查找用户的数据权限列表，包括该用户创建的数据权限
	 * @param userid 用户代码
	 * @return List 用户的数据权限列表
	 */
	@SuppressWarnings("unchecked")
	public List findDPPDRoleListByUserid(String userid) {
		// Returns the permissions assigned through Sysudp, followed by those the user created. A
		// permission that is both assigned and created appears twice.
		List popedomlist = new ArrayList();
		StringBuffer sql = new StringBuffer(128);
		sql.append("select sr from Sysdatapopedom sr, Sysudp sa ");
		sql.append("where sr.popedomid = sa.popedomid and sa.userid='");
		sql.append(escapeHql(userid)).append("'");
		List list = null;
		List popedomsForCreator = null;
		list = persistence.query(sql.toString(),-1);
		if(list!=null)
		{
			popedomlist.addAll(list);
		}
		sql = new StringBuffer();
		sql.append(" from Sysdatapopedom sr where " +
				" sr.creator ='").append(escapeHql(userid)).append("'");
		popedomsForCreator = persistence.retrieveObjs(sql.toString());
		// The result of retrieveObjs is added without a null check, unlike the first query's
		// result.
		popedomlist.addAll(popedomsForCreator);
		return popedomlist;
	}

	/**
	 * 根据用户代码查找用户的功能列表
	 * @param userid 用户代码
	 * @return List 用户的功能列表
	 */
	@SuppressWarnings("unchecked")
	public List findFunctionListByUserid(String userid) {
		List rolelist = new ArrayList();
		List list = null;
		List funlist = new ArrayList();
		List fun = null;
		// userid must not be null because it is trimmed here. Admins get every function row, which
		// arr2Bean turns into beans; other users get the union of their roles' functions.
		if(!SysManagerUtil.isAdmin(userid.trim()))
		{
			RoleBS rbs = new RoleBSImp();
			list = this.findRolesByUserid(userid);
			if(list!=null)
			{
				rolelist.addAll(list);
			}
			for(SysRole sf:(List<SysRole>)rolelist)
			{
				fun = rbs.findFunctionListByRoleid(sf.getRoleid().toString());
				if(fun!=null)
				{
					// Removing and then re-adding each role's functions keeps one copy of each
					// equal function, at its latest position.
					funlist.removeAll(fun);
					funlist.addAll(fun);
				}
			}
		}
		else
		{
			String sql = new StringBuffer()
			.append("select fun.functionid,fun.location,fun.title,fun.parent,fun.type,fun.description,fun.log,fun.orderno from SysFunction fun ")
			.append("order by fun.parent,fun.orderno,fun.functionid")
			.toString();
			funlist = SysManagerUtil.arr2Bean(persistence.query(sql, -1));
		}
		// Sorting relies on the elements' natural ordering, so both branches must yield mutually
		// comparable beans.
		Collections.sort(funlist);
		return funlist;
	}
	
	/**
	 * 根据用户代码查找用户的群组列表
	 * @param userid 用户代码
	 * @return List 用户的群组列表
	 */
	@SuppressWarnings("unchecked")
	public List findGroupListByUserid(String userid)
	{
		// Admins get every group ordered by id. Other users get the children, as returned by
		// GroupBSImp, of each group they are linked to.
		if(SysManagerUtil.isAdmin(userid.trim()))
		{
			return persistence.retrieveObjs("from SysGroup sg order by sg.groupid");
		}
		
		String sql = new StringBuffer("select sg from SysGroup sg,UserGroup ug ")
		.append("where sg.groupid = ug.groupid and ug.userid ='")
		.append(escapeHql(userid)).append("'").toString();
		
		List groups = null;
		List childGroups = null;
		List allgroups = new ArrayList();
		GroupBSImp gbs = new GroupBSImp();
		groups = persistence.query(sql, -1);
		if(groups != null)
		{
			for(SysGroup g:(List<SysGroup>)groups)
			{
				childGroups = gbs.findAllChildrenByGroupid(g.getGroupid().toString());
				if(childGroups != null)
				{
					// Same remove-then-add deduplication as for functions, so groups shared
					// between branches appear once.
					allgroups.removeAll(childGroups);
					allgroups.addAll(childGroups);
				}
			}
		}
		// An empty result becomes null rather than an empty list, so callers must check for null.
		if(allgroups.iterator().hasNext())
		{
			return allgroups;
		}
		else
		{
			return null;
		}
	}
	
	/**
	 *查询自身创建的用户角色
	 *@param userid
	 *@return List 所有的用户角色列表
	 */
	public List findOwnRolesByUserid(String userid) {
		StringBuffer sql = new StringBuffer(128);
		sql.append("select sr from SysRole sr where sr.creator = '");
		sql.append(escapeHql(userid)).append("' order by sr.roleid ");
		return persistence.query(sql.toString(), -1);
	}
	
	/**
	 * 根据地区代码查询地区名称
	 * @param key 地区代码
	 * @return 地区名称
	 */
	public String findRegionname(String key) {
		// "1 = 1" lets each following condition start with "and".
		String hql = new StringBuffer()
				.append("from District aa12 where 1 = 1 ")
				.append("and aa12.aaa020='").append(escapeHql(key)).append("'").toString();
		List list = persistence.retrieveObjs(hql);
		if (list != null && list.size() > 0) {
			// Returns aaa021 of the first District whose aaa020 equals the key, or "" when none
			// matches.
			return ((District)list.get(0)).getAaa021();
		} else {
			return "";
		}
	}
	
	/**
	 * 根据用户代码查找用户的角色列表
	 * @param userid 用户代码
	 * @return List 用户的角色列表
	 */
	public List findRoleListByUserid(String userid)
	{
		// Unlike findRolesByUserid, this adds roles the user created to the assigned ones, has no
		// ordering, and can list a role twice.
		List rolelist = new ArrayList();
		
		StringBuffer sql = new StringBuffer(128);
		sql.append("select sr from SysRole sr, SysACT sa ");
		sql.append("where sr.roleid = sa.roleid and sa.userid='");
		sql.append(escapeHql(userid)).append("'");
		
		List list = null;
		List rolesForCreator = null;
		list = persistence.query(sql.toString(),-1);
		if(list!=null)
		{
			rolelist.addAll(list);
		}
		sql = new StringBuffer();
		sql.append(" from SysRole sr where " +
				" sr.creator ='").append(escapeHql(userid)).append("'");
		rolesForCreator = persistence.retrieveObjs(sql.toString());
		rolelist.addAll(rolesForCreator);
		return rolelist;
	}
	
	/**
	 * 根据用户代码查找用户的角色列表
	 * @param userid 用户代码
	 * @return List 用户的角色列表
	 */
	public List findRolesByUserid(String userid)
	{
		// Only roles assigned through SysACT are returned, ordered by roleid; roles the user
		// created are not included.
		StringBuffer sql = new StringBuffer(128);
		sql.append("select sr from SysRole sr,SysACT sa ");
		sql.append("where sr.roleid = sa.roleid and sa.userid = '");
		sql.append(escapeHql(userid)).append("' order by sr.roleid ");
		return persistence.query(sql.toString(), -1);
	}
	
	/**
	 * 根据用户代码查找用户的权限列表
	 * @param userid 用户代码
	 * @return List 用户的权限列表
	 */
	public List findUPPDRolesByUserid(String userid)
	{
		// Only permissions assigned through Sysudp are returned, ordered by popedomid; permissions
		// the user created are not included.
		StringBuffer sql = new StringBuffer(128);
		sql.append("select sr from Sysdatapopedom sr,Sysudp sa ");
		sql.append("where sr.popedomid = sa.popedomid and sa.userid = '");
		sql.append(escapeHql(userid)).append("' order by sr.popedomid ");
		return persistence.query(sql.toString(), -1);
	}
	
	/**
	 * 以用户的creator为主线，获取某群组下的所有用户
	 * @param creator 用户的标识符
	 * @param groupid 群组的标识符
	 * @return List 所有的用户列表
	 */
	public List getAllSubUsers(String creator, String groupid) {
		List sourceList = new ArrayList();
		// With a non-empty groupid, the tree walk only sees active members of that group.
		// Otherwise it sees all active users.
		if((groupid != null) && !("".endsWith(groupid)))
		{
			String hql = new StringBuffer()
				.append("from SysUser a where a.useful='1' and ")
				.append("a.userid in (select b.userid from UserGroup b ")
				.append("where b.groupid='").append(escapeHql(groupid))
				.append("' and b.userid=a.userid)").toString();
			sourceList = this.persistence.retrieveObjs(hql);
		}
		else
		{
			String hql = "from SysUser a where a.useful='1'";
			sourceList = this.persistence.retrieveObjs(hql);
		}
		// Because the walk passes only through source users, a creator chain ends at the first
		// user who is outside the group.
		return collectCreatedUsers(creator,sourceList);
	}
	
	/**
	 * 以用户的creator为主线，获取某群组下属主线为creator的用户
	 * @param creator 用户的标识符
	 * @param groupid 群组的标识符
	 * @return List 所有的用户列表
	 */
	public List getAllSubUsersBycreator(String creator, String groupid) {
		// Unlike getAllSubUsers, the source list is already limited to users whose creator is the
		// given creator.
		List sourceList = null;
		if((groupid != null) && !("".endsWith(groupid)))
		{
			String hql = new StringBuffer()
				.append("from SysUser a where a.useful='1' and ")
				.append("a.userid in (select b.userid from UserGroup b ")
				.append("where b.groupid='").append(escapeHql(groupid))
				.append("' and b.userid=a.userid)")
				.append(" and a.creator='").append(escapeHql(creator)).append("'")
				.toString();
			sourceList = this.persistence.retrieveObjs(hql);
		}
		else
		{
			String hql = "from SysUser a where a.useful='1' and a.creator='"+escapeHql(creator)+"'";
			sourceList = this.persistence.retrieveObjs(hql);
		}
		// None of the source users has a grandchild of creator as its creator, so the recursion
		// adds nothing. The result is the direct creations only.
		return collectCreatedUsers(creator, sourceList);
	}

	/** 区域下拉框 */
	public TreeMap getRegionname(final HttpServletRequest request,
			final CurrentUser currentuser) throws Exception {
		TreeMap treemap = new TreeMap();
		// Example: rate "0" offers only level 1, rate "1" only level 2, and any other non-empty
		// rate only level 3. A null or empty rate offers levels 0 to 3. TreeMap keeps the keys in
		// ascending order.
		String rate = currentuser.getUser().getRate();
		if (rate != null && !"".endsWith(rate)) {
			// "0".endsWith(rate) is true for "0" or an empty rate; an empty rate has already been
			// excluded above.
			if ("0".endsWith(rate)) {
				treemap.put("1", ActionUtil.getCodeValue(request, "RATE", "1"));
			} else if ("1".endsWith(rate)) {
				treemap.put("2", ActionUtil.getCodeValue(request, "RATE", "2"));
			} else {
				treemap.put("3", ActionUtil.getCodeValue(request, "RATE", "3"));
			}
		} else {
			treemap.put("0", ActionUtil.getCodeValue(request, "RATE", "0"));
			treemap.put("1", ActionUtil.getCodeValue(request, "RATE", "1"));
			treemap.put("2", ActionUtil.getCodeValue(request, "RATE", "2"));
			treemap.put("3", ActionUtil.getCodeValue(request, "RATE", "3"));
		}
		return treemap;
	}

	/**
	 * 密码重置,将用户密码改为默认的重置密码
	 */
	public void passwdReset(String userid) {
		// findByKey ignores soft-deleted users, so resetting one throws the not-exists error.
		SysUser su = findByKey(userid);
		if(su==null)
		{
			throw new BusinessException(new StringBuffer().append("用户'").append(userid).append("'不存在!").toString());
		}
		// The shared reset password is stored as its digest, so the user logs in with
		// GlobalNames.RESET_PASSWD.
		su.setPasswd(SecurityUtil.doMD5(GlobalNames.RESET_PASSWD));
		persistence.updateObj(su);
	}

	/**
	 * 根据JSP页面中有关数据，完成修改用户的功能
	 * @param userDTO 包含JSP页面中有关更改用户的数据dto
	 */
	public void update(UserDTO userDTO) {
		// Delete statements are built first but run only in updateROLTA, before the new links are
		// saved.
		String sql1 = new StringBuffer(" delete SysACT where userid = '").append(escapeHql(userDTO.getUserid())).append("'").toString();  //执行角色删除
		String sql2 = new StringBuffer(" delete Sysudp where userid = '").append(escapeHql(userDTO.getUserid())).append("'").toString();  //执行操作权限删除
		
		SysUser user = new SysUser();
		// The user is rebuilt from the DTO rather than loaded from storage, so updateObj writes
		// the values the DTO carries.
		BeanHelper.copyProperties(userDTO, user);
		System.out.println(new StringBuffer("=========").append(user.getUsername()).toString());
		String roleList = userDTO.getRoleList();				//角色列表
		String roleDPPDList = userDTO.getRoleDPPDList();		//数据权限列表
		String userid = userDTO.getUserid();					//取用户代码
		String[] roles = new String[]{};					//定义角色代码数组
		String[] popedoms = new String[]{};					//定义权限代码数组
		if(roleList != null)								//如果不是空的，以分号对角色代码进行分割并放入数组
		{
			roles = roleList.split(";");
		}
		if(roleDPPDList != null)							//同上
		{
			popedoms = roleDPPDList.split(";");
		}
		List list = new ArrayList();
		for(int i=0;i<roles.length;i++)						//循环角色代码数组
		{
			if(!"".equals(roles[i]))						//如果当前角色不为空
			{
				SysACT act = new SysACT();					//设定角色和用户
				act.setRoleid(roles[i]);
				act.setUserid(userid);
				list.add(act);								//将当前角色和用户添加到结果列表
			}
		}
		
		for(int i=0;i<popedoms.length;i++)					//同上
		{
			if(!"".equals(popedoms[i]))
			{
				Sysudp sysudp = new Sysudp();
				sysudp.setPopedomid(popedoms[i]);
				sysudp.setUserid(userid);
				list.add(sysudp);
			}
		}
		
		// As in addTA, a null groupid passes this check; only an empty string skips the group
		// link.
		if(!"".equals(userDTO.getGroupid()))
		{
			UserGroup ug = new UserGroup();
			ug.setGroupid(userDTO.getGroupid());
			ug.setUserid(userid);
			list.add(ug);
		}
		
		updateROLTA(sql1, sql2, user, list);
	}
	
	/**
	 * 根据JSP页面中有关数据，完成修改用户的功能
	 * @param userDTO 包含JSP页面中有关更改用户的数据dto
	 */
	public void updatecr(UserDTO userDTO) {
		// Unlike update, this path does not touch Sysudp, so the user's data permissions are kept.
		String sql1 = new StringBuffer(" delete SysACT where userid = '").append(escapeHql(userDTO.getUserid())).append("'").toString();  //执行角色删除
		
		SysUser user = new SysUser();
		BeanHelper.copyProperties(userDTO, user);
		System.out.println(new StringBuffer("=========").append(user.getUsername()).toString());
		String roleList = userDTO.getRoleList();				//角色列表
		String userid = userDTO.getUserid();					//取用户代码
		String[] roles = new String[]{};					//定义角色代码数组
		if(roleList != null)								//如果不是空的，以分号对角色代码进行分割并放入数组
		{
			roles = roleList.split(";");
		}
		List list = new ArrayList();
		for(int i=0;i<roles.length;i++)						//循环角色代码数组
		{
			if(!"".equals(roles[i]))						//如果当前角色不为空
			{
				SysACT act = new SysACT();					//设定角色和用户
				act.setRoleid(roles[i]);
				act.setUserid(userid);
				list.add(act);								//将当前角色和用户添加到结果列表
			}
		}
		
		// The rate is stored as the group id, matching addcrTA.
		if(!"".equals(user.getRate()))
		{
			UserGroup ug = new UserGroup();
			ug.setGroupid(user.getRate());
			ug.setUserid(userid);
			list.add(ug);
		}
		
		updatecrTA(sql1, user, list);
	}
	
	/**
	 * 由TransactionAspect在事务中执行
	 */
	private void updatecrTA(String sql1, SysUser user, List list) {
		    // Old role and group links are deleted before the new ones are saved, so a role or
		    // group that is kept is not saved a second time.
		    persistence.executeUpdate(sql1);												//执行角色删除
			persistence.executeUpdateWithNamedPara("delete UserGroup where userid = :userid", new String[]{"userid"}, new Object[]{user.getUserid()});	//执行群组删除
			persistence.updateObj(user);											//执行用户更新
			persistence.saveObjs(list.toArray());									//执行角色,群组的保存
	}
	
	/**
	 * 由DbRolAspect记录回退日志，并由TransactionAspect在事务中执行
	 */
	private void updateROLTA(String sql1, String sql2, SysUser user, List list) {
		    // Order matters: role, permission and group links are deleted first, then the user is
		    // updated, and only then is the rebuilt list saved.
		    persistence.executeUpdate(sql1);												//执行角色删除
			persistence.executeUpdate(sql2);
			persistence.executeUpdateWithNamedPara("delete UserGroup where userid = :userid", new String[]{"userid"}, new Object[]{user.getUserid()});	//执行群组删除
			persistence.updateObj(user);											//执行用户更新
			persistence.saveObjs(list.toArray());									//执行角色,权限,群组的保存
	}

}
