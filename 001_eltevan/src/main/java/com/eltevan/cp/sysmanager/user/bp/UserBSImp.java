/*
 * Implements the user service over the persistence manager taken from Platform at construction,
 * mostly by building query strings whose values pass through quote first. add and addcr delegate
 * to protected ...TA methods that save a user with an MD5-hashed password and then its link rows.
 * update and updatecr build the entity and link list first; their ...TA methods then delete the
 * old links, update the user and insert the new links in one transaction. delete only marks a user
 * inactive. Reads cover active users (useful = '1'), roles, groups, sub-users found by walking
 * creator links, RATE code options, and the functions a user reaches through role ACLs, where
 * checktype "2" on a parent extends access to its descendants.
 */
package com.eltevan.cp.sysmanager.user.bp;

import com.eltevan.commons.GlobalNames;
import com.eltevan.cp.security.SecurityUtil;
import com.eltevan.cp.sysmanager.entity.District;
import com.eltevan.cp.sysmanager.entity.SysACL;
import com.eltevan.cp.sysmanager.entity.SysACT;
import com.eltevan.cp.sysmanager.entity.SysGroup;
import com.eltevan.cp.sysmanager.entity.SysUser;
import com.eltevan.cp.sysmanager.entity.Sysudp;
import com.eltevan.cp.sysmanager.entity.UserGroup;
import com.eltevan.cp.sysmanager.function.bp.FunctionDTO;
import com.eltevan.cp.sysmanager.group.bp.GroupBSImp;
import com.eltevan.cp.util.SysManagerUtil;
import com.eltevan.leaf.ActionUtil;
import com.eltevan.leaf.CurrentUser;
import com.eltevan.leaf.IPersistence;
import com.eltevan.leaf.Platform;
import com.eltevan.leaf.exception.BusinessException;
import com.eltevan.leaf.util.BeanHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.servlet.http.HttpServletRequest;

public class UserBSImp implements UserBS
{
	/**
	 * Set once in the constructor from Platform and shared by every method below; all reads and
	 * writes go through it.
	 */
	private IPersistence persistence = null; // persistence manager

	public UserBSImp()
	{
		persistence = Platform.getPersistence();
	}

	/**
	 * Doubles each single quote so the value can sit inside a single-quoted literal in the query
	 * strings built below, e.g. O'Neil becomes O''Neil. Null passes through, and
	 * StringBuffer.append then writes it as the text null.
	 */
	private static String quote( String value )
	{
		return value == null ? null : value.replaceAll( "'", "''" );
	}

	public SysUser findByUsername( String username )
	{
		StringBuffer sb = new StringBuffer( 128 );
		// Only rows with useful = '1' are matched; delete sets useful to '0', so deleted users are
		// not found here.
		sb.append( "from SysUser su where su.useful = '1' and su.username = '" )
			.append( quote( username ) )
			.append( "'" );

		List al = persistence.query( sb.toString(), -1 );
		// When several rows share the name the first one returned is used; no match gives null.
		if (al != null && al.size() > 0)
		{
			return (SysUser) al.get( 0 );
		}

		return null;
	}
	
	public SysUser findByKey( String userid )
	{
		String sql = new StringBuffer()
									.append( "from SysUser su where su.useful = '1' and su.userid = '" )
									.append( quote( userid ) ).append( "'" )
									.toString();
		List al = persistence.query( sql, -1 );
		if ( al != null && al.size() > 0 )
		{
			return (SysUser) al.get( 0 );
		}

		return null;
	}

	public List getAllSubUsers(String userId,String groupid)
	{
		List allUsers = null;
		// "".endsWith(groupid) is true only for an empty groupid, so this branch runs for any
		// non-empty group id and limits the candidates to members of that group through UserGroup.
		if (groupid != null && !"".endsWith(groupid)) {
			String sql = new StringBuffer().append("from SysUser a where a.useful='1' and a.userid in (select b.userid from UserGroup b where b.groupid='").append(quote(groupid)).append("' and b.userid=a.userid)").toString();
			allUsers = persistence.retrieveObjs(sql);
		} else {
			// Without a group, every active user is a candidate for the creator walk.
			String sql = "from SysUser a where a.useful='1'";
			allUsers = persistence.retrieveObjs(sql);
		}
		return collectSubUsers(userId, allUsers);
	}
	
	public List getAllSubUsersBycreator(String userId,String groupid)
	{
		List allUsers = null;
		// Besides the optional group filter, candidates are limited to users whose creator is
		// userId, so deeper descendants are never loaded and the walk in collectSubUsers returns
		// those direct creations.
		if ((groupid != null) && (!("".endsWith(groupid)))) {
			String sql = new StringBuffer().append("from SysUser a where a.useful='1' and a.userid in (select b.userid from UserGroup b where b.groupid='").append(quote(groupid)).append("' and b.userid=a.userid) and a.creator='").append(quote(userId)).append("'").toString();
			allUsers = persistence.retrieveObjs(sql);
		} else {
			String sql = new StringBuffer().append("from SysUser a where a.useful='1' and a.creator='").append(quote(userId)).append("'").toString();
			allUsers = persistence.retrieveObjs(sql);
		}
		return collectSubUsers(userId, allUsers);
	}
	
	/**
	 * Depth-first walk over creator links in allUsers: each user whose creator equals userId is
	 * added, followed at once by the users it created, recursively. Example: A created B and B
	 * created C, so collectSubUsers(A) returns [B, C]. The whole list is rescanned at each level.
	 */
	private static List collectSubUsers(String userId, List allUsers)
	{
		List subs = new ArrayList();
		for (int i = 0; i < allUsers.size(); ++i)
		{
			SysUser user = (SysUser) allUsers.get( i );

			// A null or empty creator cannot match any userId; skipping it first also keeps equals
			// from being called on null.
			if (user.getCreator() == null || "".endsWith( user.getCreator() ) )
				continue;

			if (user.getCreator().equals( userId ))
			{
				subs.add( user );
				subs.addAll( collectSubUsers( user.getUserid(), allUsers ) );
			}
		}//for

		return subs;
	}

	public void addcr( UserDTO dto )
	{
		addcrTA( dto );
	}
	
	// runs inside a transaction supplied by TransactionAspect
	protected void addcrTA( UserDTO dto )
	{
		SysUser user = new SysUser();
		BeanHelper.copyProperties( dto, user );
		// The password is stored as its MD5 hash, the same form alterPassword compares against.
		user.setPasswd( SecurityUtil.doMD5( user.getPasswd() ) );
		
		// The user row is saved before the link rows, which take their user id from this entity.
		persistence.saveObj( user );
		
		String roles= dto.getRoleList();
		String userid = user.getUserid();
		String [] temRoles = new String [0];
		if(roles != null)
		{
			// Role ids are separated by semicolons; split drops trailing empty pieces and the
			// check below skips inner ones, so "r1;;r2;" yields two SysACT rows.
			temRoles= roles.split(";");
		}
		List list = new ArrayList();
		for(int i=0;i < temRoles.length;i++)
		{
			if(!"".equals(temRoles[i]))
			{
				SysACT actor = new SysACT();
				actor.setRoleid(temRoles[i]);
				actor.setUserid(userid);
				list.add(actor);
			}
		}
		
		// The user's rate value serves as the group id of the UserGroup link; an empty rate adds
		// no group link.
		if(!"".equals(user.getRate()))
		{
			UserGroup ug = new UserGroup();
			ug.setGroupid( user.getRate() );
			ug.setUserid( userid );
			list.add( ug );
		}//end if
		
		// All link rows are saved in one batch, inside the same transaction as the user row.
		persistence.saveObjs(list.toArray());
	}
	
	public void add( UserDTO dto )
	{		
		addTA( dto );
	}
	
	// runs inside a transaction supplied by TransactionAspect
	protected void addTA( UserDTO dto )
	{
		SysUser user = new SysUser();
		BeanHelper.copyProperties( dto, user );
		user.setPasswd( SecurityUtil.doMD5( user.getPasswd() ) );
		
		persistence.saveObj( user );
		
		String roles= dto.getRoleList();
		// Unlike addcr, each id in roleDPPDList becomes a Sysudp row, and the group comes from the
		// DTO's groupid rather than the rate.
		String DPPDRoles= dto.getRoleDPPDList();
		String userid = user.getUserid();
		String [] temRoles = new String [0];
		String [] temDPPDRoles = new String [0];
		if(roles != null)
		{
			temRoles= roles.split(";");
		}
		if(DPPDRoles != null)
		{
			temDPPDRoles = DPPDRoles.split(";");
		}
		List list = new ArrayList();
		for(int i=0;i < temRoles.length;i++)
		{
			if(!"".equals(temRoles[i]))
			{
				SysACT actor = new SysACT();
				actor.setRoleid(temRoles[i]);
				actor.setUserid(userid);
				list.add(actor);
			}
		}
		
		for(int i=0;i < temDPPDRoles.length;i++)
		{
			if(!"".equals(temDPPDRoles[i]))
			{
				Sysudp udp = new Sysudp();
				udp.setPopedomid(temDPPDRoles[i]);
				udp.setUserid(userid);
				list.add(udp);
			}
		}
		
		if(!"".equals(dto.getGroupid()))
		{
			UserGroup ug = new UserGroup();
			ug.setGroupid( dto.getGroupid() );
			ug.setUserid( userid );
			list.add( ug );
		}//end if
		
		persistence.saveObjs(list.toArray());
	}

	/**
	 * 修改密码
	 * @param dto
	 */
	public void alterPassword( UserDTO dto )
	{
		// The user is looked up by username among active users only, so a deleted account gets the
		// not-found error.
		SysUser su = findByUsername( dto.getUsername() );
		if ( su == null )
		{
			throw new BusinessException( new StringBuffer( "用户'" )
										.append( dto.getUsername() )
										.append( "'不存在!" )
										.toString() );
		}
		
		// Here dto.getPasswd() carries the old password; its MD5 hash must equal the stored one
		// before the hash of dto.getNewpasswd() is written.
		if ( !su.getPasswd().equals( SecurityUtil.doMD5( dto.getPasswd() ) ) )
		{
			throw new BusinessException( new StringBuffer( "用户'" )
										.append( su.getUsername() )
										.append( "'的旧密码不正确！" )
										.toString() );
		}
		
		su.setPasswd( SecurityUtil.doMD5( dto.getNewpasswd() ) );
		
		persistence.updateObj( su );
	}
	
	public void passwdReset( String userid )
	{
		SysUser su = findByKey( userid );
		if ( su == null )
		{
			throw new BusinessException( new StringBuffer( "用户'" )
										.append( userid )
										.append( "'不存在!" )
										.toString() );
		}
		// The password becomes the MD5 hash of GlobalNames.RESET_PASSWD, the same value for every
		// reset user.
		su.setPasswd( SecurityUtil.doMD5( GlobalNames.RESET_PASSWD ) );
			
		persistence.updateObj( su );
	}
	
	public void updatecr( UserDTO dto )
	{
		// The delete statement and new link list are prepared outside the transaction and handed
		// to updatecrTA, which applies them together.
		String delSysACTSql = new StringBuffer()
									.append( " delete SysACT where userid = '" )
									.append( quote( dto.getUserid() ) )
									.append( "'" )
									.toString();		
		SysUser su = new SysUser();
		BeanHelper.copyProperties( dto, su );
		System.out.println(new StringBuffer().append("=========").append(su.getUsername()).toString());
	
		// 新增角色和用户的关联
		String roles= dto.getRoleList();
		String userid = dto.getUserid();
		
		String [] temRoles = new String [0];
		if(roles != null)
		{
			temRoles= roles.split(";");
		}
		
		List list = new ArrayList();
		for(int i=0;i < temRoles.length;i++)
		{
			if(!"".equals(temRoles[i]))
			{
				SysACT actor = new SysACT();
				actor.setRoleid(temRoles[i]);
				actor.setUserid(userid);
				list.add(actor);
			}
		}
		
		// As in addcr, the rate is reused as the group id.
		if(!"".equals(su.getRate()))
		{
			UserGroup ug = new UserGroup();
			ug.setGroupid( su.getRate() );
			ug.setUserid( userid );
			list.add( ug );
		}//end if
		updatecrTA( delSysACTSql, su, list );
	}

	// runs inside a transaction supplied by TransactionAspect
	protected void updatecrTA( String delSysACTSql, SysUser su, List list )
	{
		// Old SysACT and UserGroup rows are removed before the new links are saved, so
		// resubmitting the same roles replaces rather than duplicates them; this variant leaves
		// Sysudp rows untouched.
		persistence.executeUpdate( delSysACTSql );
		persistence.executeUpdateWithNamedPara( "delete UserGroup where userid = :userid", new String[] { "userid" }, new Object[] { su.getUserid() } );
		
		// su is a new object filled from the DTO, not one loaded from the store.
		persistence.updateObj( su );
		
		persistence.saveObjs( list.toArray() );
	}
	
	public void update( UserDTO dto )
	{
		String delSysACTSql = new StringBuffer()
									.append( " delete SysACT where userid = '" )
									.append( quote( dto.getUserid() ) )
									.append( "'" )
									.toString();
		// update also clears and rebuilds Sysudp links, which updatecr leaves alone.
		String delSysudpSql = new StringBuffer()
									.append( " delete Sysudp where userid = '" )
									.append( quote( dto.getUserid() ) )
									.append( "'" )
									.toString();
		SysUser su = new SysUser();
		BeanHelper.copyProperties( dto, su );
		System.out.println(new StringBuffer().append("=========").append(su.getUsername()).toString());
	
		// 新增角色和用户的关联
		String roles= dto.getRoleList();
		String DPPDRoles= dto.getRoleDPPDList();
		String userid = dto.getUserid();
		
		String [] temRoles = new String [0];
		String [] temDPPDRoles = new String [0];
		if(roles != null)
		{
			temRoles= roles.split(";");
		}
		
		if(DPPDRoles != null)
		{
			temDPPDRoles = DPPDRoles.split(";");
		}
		List list = new ArrayList();
		for(int i=0;i < temRoles.length;i++)
		{
			if(!"".equals(temRoles[i]))
			{
				SysACT actor = new SysACT();
				actor.setRoleid(temRoles[i]);
				actor.setUserid(userid);
				list.add(actor);
			}
		}
		
		for(int i=0;i < temDPPDRoles.length;i++)
		{
			if(!"".equals(temDPPDRoles[i]))
			{
				Sysudp udp = new Sysudp();
				udp.setPopedomid(temDPPDRoles[i]);
				udp.setUserid(userid);
				list.add(udp);
			}
		}
		
		if(!"".equals(dto.getGroupid()))
		{
			UserGroup ug = new UserGroup();
			ug.setGroupid( dto.getGroupid() );
			ug.setUserid( userid );
			list.add( ug );
		}//end if
		updateTA( delSysACTSql, delSysudpSql, su, list );
	}

	// runs inside a transaction supplied by TransactionAspect
	protected void updateTA( String delSysACTSql, String delSysudpSql, SysUser su, List list )
	{
		// All three link tables are cleared first, then the user is updated and the new links
		// inserted, all in one transaction.
		persistence.executeUpdate( delSysACTSql );
		persistence.executeUpdate( delSysudpSql );
		persistence.executeUpdateWithNamedPara( "delete UserGroup where userid = :userid", new String[] { "userid" }, new Object[] { su.getUserid() } );
		
		persistence.updateObj( su );
		
		persistence.saveObjs( list.toArray() );
	}
	
	public void delete( String userid )
	{
		// The row stays with useful = '0', which hides it from the finders here that filter on
		// useful = '1'; its role and group link rows are not removed.
		String delString = new StringBuffer( 256 )
											.append( " update SysUser set useful = '0' where userid = '" )
											.append(quote(userid))
											.append("'").toString();
		persistence.executeUpdate(delString);
	}

	public List findAllRoles()
	{
		return persistence.query( "from SysRole sr order by sr.roleid  ", -1 );
	}
	
	public List findAllDPPDRoles()
	{
		return persistence.query( "from Sysdatapopedom sr order by sr.popedomid  ", -1 );
	}
	
	
	public List findAllGroups() {
		return this.persistence.query("from SysGroup", -1);
	}

	public List findRoleListByUserid( String userid )
	{
		List list = new ArrayList();
		StringBuffer sb = new StringBuffer( 128 );			
		// Roles assigned through SysACT come first, then roles the user created; a role that is
		// both assigned and created appears twice.
		sb.append( "select sr from SysRole sr, SysACT sa " )
		  .append( "where sr.roleid = sa.roleid and sa.userid='" );
		sb.append( quote( userid ) ).append( "'" );
		
		List al = null;
		
		al = persistence.query( sb.toString(), -1 );
		if(al!=null)
		{
			list.addAll(al);
		}
		StringBuffer sb2 = new StringBuffer( );
		sb2.append(" from SysRole sr where  sr.creator ='" ).append( quote( userid ) ).append( "'" );
		al = persistence.retrieveObjs(sb2.toString());
		list.addAll(al);
		return list;
	}
	
	public List findDPPDRoleListByUserid( String userid )
	{
		List list = new ArrayList();
		List al = null;
		StringBuffer sb = new StringBuffer( 128 );			
		// Same two-part result as findRoleListByUserid, for Sysdatapopedom: entries linked through
		// Sysudp, then entries the user created.
		sb.append( "select sr from Sysdatapopedom sr, Sysudp sa " )
			.append( "where sr.popedomid = sa.popedomid and sa.userid='" );
		sb.append( quote( userid ) ).append( "'" );
		
		al = persistence.query( sb.toString(), -1 );
		if(al!=null)
		{
			list.addAll(al);
		}
		StringBuffer sb2 = new StringBuffer( );
		sb2.append(" from Sysdatapopedom sr where  sr.creator ='" ).append( quote( userid ) ).append( "'" );	
		al = persistence.retrieveObjs(sb2.toString());
		list.addAll(al);
		
		return list;
	}

	public List findOwnRolesByUserid( String userid )
	{
		StringBuffer sb = new StringBuffer( 128 );
		// Only roles the user created, ordered by roleid; assigned roles are not included.
		sb.append( "select sr from SysRole sr where sr.creator = '" );
		sb.append( quote( userid ) ).append( "' order by sr.roleid " );
		
		return persistence.query( sb.toString(), -1 );
	}

	public List findRolesByUserid( String userid )
	{
		StringBuffer sb = new StringBuffer( 128 );			
		// Only roles assigned through SysACT, ordered by roleid.
		sb.append( "select sr from SysRole sr,SysACT sa " )
		  .append( "where sr.roleid = sa.roleid and sa.userid = '" );
		sb.append( quote( userid ) ).append( "' order by sr.roleid " );
		
		return persistence.query( sb.toString(), -1 );
	}
	
	public List findUPPDRolesByUserid( String userid )
	{
		StringBuffer sb = new StringBuffer( 128 );			
		sb.append( "select sr from Sysdatapopedom sr,Sysudp sa " )
			.append( "where sr.popedomid = sa.popedomid and sa.userid = '" );
		sb.append( quote( userid ) ).append( "' order by sr.popedomid " );
		
		return persistence.query( sb.toString(), -1 );
	}

	public List findGroupListByUserid( String userid )
	{
		// Ids that SysManagerUtil.isAdmin accepts, after trimming, get every group.
		if ( SysManagerUtil.isAdmin( userid.trim() ) )
		{
			return persistence.retrieveObjs( "from SysGroup sg order by sg.groupid" );
		}
		
		String sql = new StringBuffer( "select sg from SysGroup sg,UserGroup ug " )
								.append( "where sg.groupid = ug.groupid and ug.userid ='" )
								.append( quote( userid ) )
								.append( "'" )
								.toString();
		
		List list = new ArrayList();
		GroupBSImp groupBS = new GroupBSImp();
		List al = persistence.query( sql, -1 );
		if ( al != null )
		{
			for ( Iterator it = al.iterator(); it.hasNext(); )
			{
				SysGroup group = (SysGroup) it.next();
				List children = groupBS.findAllChildrenByGroupid( group.getGroupid().toString() );
				// Each membership group is replaced by the list findAllChildrenByGroupid returns
				// for it; removeAll then addAll keeps one copy of each equal element, e.g. [g1,
				// g2] merged with [g2, g3] gives [g1, g2, g3].
				if ( children != null )
				{
					// avoid duplicates when groups overlap
					list.removeAll( children );
					list.addAll( children );
				}
			}//for
		}
		
		// An empty result comes back as null rather than an empty list, so callers must check for
		// null.
		if ( list.iterator().hasNext() )
		{
			return list;
		}
		return null;
	}

	public List findAllUsers()
	{
		StringBuffer sb = new StringBuffer( "from SysUser su where su.useful = '1'" );
		// Each id in GlobalNames.SUPER_USERS adds a != condition, so those accounts never appear
		// in the list.
		String[] items = GlobalNames.SUPER_USERS;
		for ( int i=0; i<items.length; i++ )
		{
			sb.append( " and su.userid != '" )
				.append( quote( items[i] ) )
				.append( "'" );
		}
		return persistence.query( sb.toString(), -1 );
	}
	
	 /**
	  * 查询行政区划名称
	  * @param aaa020
	  * @return
	  */
	public String findRegionname(String aaa020){
		// Looks up District by its aaa020 value and returns aaa021 of the first row; no row gives
		// an empty string, not null.
		String sql = new StringBuffer( "from District aa12 where 1 = 1 " )
								.append( "and aa12.aaa020='")
								.append( quote( aaa020 ) )
								.append( "'" )
								.toString();
		List n = persistence.retrieveObjs(sql);
		if(n!=null&&n.size()>0){
			District d = (District)n.get(0);
			return d.getAaa021();
		}else{
			return "";
		}
	}
	/**
	 * 按登录用户的级别生成可选的 RATE 代码
	 * @param request
	 * @param loginuser
	 * @return
	 * @throws Exception
	 */
	public TreeMap getRegionname(HttpServletRequest request,CurrentUser loginuser) throws Exception{
		// The TreeMap keeps keys sorted, so the all-options case lists 0, 1, 2, 3.
		TreeMap selectMap = new TreeMap();
		String rate = loginuser.getUser().getRate();
		if(rate!=null&&!"".endsWith(rate))
		{	
				// With a non-empty rate, "0".endsWith(rate) holds only when rate is "0". Rate "0"
				// offers RATE 1, "1" offers RATE 2, any other non-empty rate offers RATE 3, and a
				// null or empty rate offers all four. Labels come from ActionUtil.getCodeValue for
				// code type RATE.
				if("0".endsWith(rate))
				{
					selectMap.put("1", ActionUtil.getCodeValue(request,"RATE","1"));
				}
				else if("1".endsWith(rate))
				{
					selectMap.put("2", ActionUtil.getCodeValue(request,"RATE","2"));
				}else
					selectMap.put("3", ActionUtil.getCodeValue(request,"RATE","3"));
					
		}else{
			selectMap.put("0", ActionUtil.getCodeValue(request,"RATE","0"));
			selectMap.put("1", ActionUtil.getCodeValue(request,"RATE","1"));
			selectMap.put("2", ActionUtil.getCodeValue(request,"RATE","2"));
			selectMap.put("3", ActionUtil.getCodeValue(request,"RATE","3"));
		}
			return selectMap;
	}
	
	public List findFunctionListByUserid( String userid ) throws BusinessException
	{
		// Concate SQL statement
		StringBuffer	sb 			= new StringBuffer( 128 );
		String sql = null;

		// Every function is loaded in parent, orderno, functionid order and turned into
		// FunctionDTOs by arr2Bean; the result keeps this order.
		sql = "select fun.functionid,fun.location,fun.title,fun.parent,fun.type,fun.description,fun.log,fun.orderno from SysFunction fun order by fun.parent,fun.orderno,fun.functionid";
		List al 					= persistence.query( sql.toString(), -1 );
		
		List list 					= SysManagerUtil.arr2Bean(al);
		
		// Admins get the full list with no ACL check.
		if ( SysManagerUtil.isAdmin( userid.trim() ) ) return list;
	
		// ACL rows are fetched for the roles assigned to the user through SysACT; roles the user
		// only created do not count.
		sb.append( "select sa from SysACL sa where  sa.roleid in" )
			.append( " (select sr.roleid from SysRole sr,SysACT sa" )
			.append( " where sr.roleid = sa.roleid and sa.userid = '" )
			.append( quote( userid ) )
			.append( "')" );	
		
		al = persistence.query( sb.toString(), -1 );
	
		// Indexed by function id so the parent walk below can look up each parent directly.
		Map functionMap = new HashMap();
		if ( list != null )
		{
			for ( Iterator it = list.iterator(); it.hasNext(); )
			{
				FunctionDTO fun = (FunctionDTO) it.next();
				functionMap.put( fun.getFunctionid(), fun );
			}//for
		}
		
		Set permissionset 			= new HashSet();
		Set norightset   			= new HashSet();
		if ( al != null )
		{
			for ( Iterator it1 = al.iterator(); it1.hasNext(); )
			{
				SysACL acl = (SysACL) it1.next();
				String functionid = acl.getFunctionid();

				// Every ACL function id counts as directly permitted; checktype "2" also marks it
				// as covering its descendants.
				permissionset.add(functionid);
				
				String checktype = acl.getChecktype();
				if ( "2".equals(checktype) )
				{
					norightset.add(functionid);
				}
			}//for
		}
		
		List infoList 				= new ArrayList();
		if ( list != null )
		{
			for ( Iterator it3 = list.iterator(); it3.hasNext(); )
			{
				FunctionDTO fun = (FunctionDTO) it3.next();
				// The walk climbs past ancestors without the checktype "2" mark and stops at an
				// unknown or null parent. Example: P has an ACL with checktype 2 and its child C
				// has none, so C is included; with checktype 1 on P, C is left out unless a higher
				// ancestor has 2.
				if ( !permissionset.contains(fun.getFunctionid()) )
				{
					String parent = fun.getParent();
					while ( parent != null )
					{
						FunctionDTO parentFun = (FunctionDTO) functionMap.get( parent );
						if ( parentFun != null )
						{
							if ( !norightset.contains(parentFun.getFunctionid()) )
							{
								parent = parentFun.getParent();
							}
							else
							{
								// 上级功能的权限含下级(checktype为"2")
								infoList.add( fun );
								break;
							}
						}
						else break;
					}//while
					continue;
				}//if
				// Functions with their own ACL row are included whatever their parents' status.
				infoList.add( fun );
			}//for
		}
		
		return infoList;		
	}
}
