/*
 * Turns the current user's cached data rights into SQL filter text and into an access level. Each
 * right supplies an area code with a widening flag, a function type, a handling type and a
 * read/write flag. getDataPopedomSQL wraps a full query and filters its t.* columns, getDPWhereHQL
 * builds a fragment for caller-named columns, and getRWFlag scores one concrete combination of
 * codes. In both builders the first right that writes opens the condition with " and (" and later
 * rights join with " or (". Area widening in the builders and in rwFlagOf goes through levelOf,
 * and through areaPrefix in the builders. When rights exist but none writes a condition, "and
 * 1!=1" is added so no row is returned.
 */
package com.eltevan.leaf.sicp3.datapopedom;

import com.eltevan.commons.IPublished;
import com.eltevan.cp.sysmanager.entity.Sysdppdommap;
import com.eltevan.leaf.CurrentUser;
import com.eltevan.leaf.cp.util.SysUtil;

import java.util.Iterator;
import java.util.List;

public class DataPopedom implements IPublished
{
	//数据权限域（地区）字段名
	public static final String DEFAULT_AREA_FIELD_NAME = "aaa020";
	//数据权限域（经办类型）字段名
	public static final String DEFAULT_EMPTYPE_FIELD_NAME = "aab019code";
	//数据权限域（功能类型）字段名
	public static final String DEFAULT_INSURE_ETYPE_FIELD_NAME = "aae140";

	//只读标志
	public static final int ReadOnly = 0;
	//读写标志
	public static final int RW = 1;
	//无权限标志
	public static final int NOPopedom = 2;

	/**
	 * 根据当前所在角色获得一个新的SQL
	 *
	 * @param sql
	 *            完整的SQL语句
	 * @param rwflag
	 *            读写标志
	 * @return String
	 */
	public static String getDataPopedomSQL(String sql, String rwflag)//rwflag=''表示查询不要求读写标志了
	{
		// The rights come from the cached current user, so the result depends on who is logged in
		// and not on any argument but rwflag.
		CurrentUser user = SysUtil.getCacheCurrentUser();
		// The caller's SQL becomes a subquery aliased t, so every condition can name t.aaa020,
		// t.aae140 and t.aab019 whatever tables the inner query uses.
		StringBuffer sb = new StringBuffer("select * from (");
		sb.append(sql).append(") t where 1=1");
		// length marks the end of the buffer before any right is added, and later branches compare
		// against it to learn whether a right has written anything yet.
		int length = sb.length();
		List rightList =  user.getDPRolesRight();
		Sysdppdommap map;
		int i = 0;
		for (Iterator it = rightList.iterator(); it.hasNext();)
		{
			map = (Sysdppdommap) it.next();
			if (map == null)
			{
				continue;
			}

			// i counts only non-null rights, including ones the read/write check later skips, so
			// the first non-null right is i == 1 even if it writes nothing.
			i++;
			String aaa020flag = map.getAaa020flag();
			String aaa020 = map.getAaa020();
			String aae140 = map.getAae140();
			String aab019 = map.getAab019();
			String dbrwflag = map.getRwflag();

			// 处理地区权限
			if ("".equals(rwflag))
			// 忽略读写标志
			{
				// With rwflag empty every right writes, so the first uses appendPopedomTerm and
				// each later one adds an " or (...)" group. For example, a right with aae140 "A",
				// aaa020 "370100" and flag "1", followed by a right with no function type and no
				// area, gives "where 1=1 and (t.aae140 = 'A' and t.aaa020 like '3701%') or (1=1)".
				if (i == 1)
				{
					appendPopedomTerm(
							sb, aaa020flag, aaa020, aae140, aab019);
				}
				else
				{
					if (!"".equals(aae140) && aae140 != null)
					// 有功能类型
					{
						sb.append(" or (");
						sb.append("t.aae140");
						sb.append(" = '").append(aae140).append("'");

						if (!"".equals(aaa020) && aaa020 != null)
						// 有地区
						{
							// With flag "1" the area widens to the digits its level keeps, as
							// getRWFlag reads it, so aaa020 "370100" gives "t.aaa020 like
							// '3701%'"; otherwise the code must match exactly.
							String tempArea = areaPrefix(aaa020);
							if ("1".equals(aaa020flag))
							{
								sb.append(" and ");
								sb.append("t.aaa020");
								sb.append(" like '").append(tempArea).append(
										"%'");
							}
							else
							{
								sb.append(" and ");
								sb.append("t.aaa020");
								sb.append(" = '").append(aaa020).append("'");
							}
						}

						if (!"".equals(aab019) && aab019 != null)
						// 有经办类型
						{
							sb.append(" and ");
							sb.append("t.aab019");
							sb.append(" = '").append(aab019).append("'");
						}
						sb.append(")");
					}
					else
					// 无功能类型
					{
						// Without a function type or an area the right limits no area, as in
						// getRWFlag.
						String tempArea = areaPrefix(aaa020);
						sb.append(" or (");

						if (tempArea == null)
						{
							sb.append("1=1");
						}
						else if ("1".equals(aaa020flag))
						{
							sb.append("t.aaa020");
							sb.append(" like '").append(tempArea).append("%'");
						}
						else
						{
							sb.append("t.aaa020");
							sb.append(" = '").append(aaa020).append("'");
						}

						if (!"".equals(aab019) && aab019 != null)
						// 有经办类型
						{
							sb.append(" and ");
							sb.append("t.aab019");
							sb.append(" = '").append(aab019).append("'");
						}
						sb.append(")");
					}
				}
				// Skips the read/write handling below, which is reached only with a non-empty
				// rwflag.
				continue;
			}

			// 处理读写旗标
			if (i == 1)
			{
				if (rwflag.equals(dbrwflag))
				{
					appendPopedomTerm(sb, aaa020flag, aaa020, aae140, aab019);
				}

				continue;
			}

			if (rwflag.equals(dbrwflag))
			{
				if (!"".equals(aae140) && aae140 != null)
				// 存在功能类型
				{
					if (sb.length() == length)
					{
						sb.append(" and (");
						sb.append("t.aae140");
						sb.append(" = '").append(aae140).append("'");
					}
					else
					{
						sb.append(" or (");
						sb.append("t.aae140");
						sb.append(" = '").append(aae140).append("'");
					}

					if (!"".equals(aaa020) && aaa020 != null)
					{
						String tempArea = areaPrefix(aaa020);
						if ("1".equals(aaa020flag))
						{
							sb.append(" and ");
							sb.append("t.aaa020");
							sb.append(" like '").append(tempArea).append("%'");
						}
						else
						{
							sb.append(" and ");
							sb.append("t.aaa020");
							sb.append(" = '").append(aaa020).append("'");
						}
					}

					if (!"".equals(aab019) && aab019 != null)
					{
						sb.append(" and ");
						sb.append("t.aab019");
						sb.append(" = '").append(aab019).append("'");
					}
					sb.append(")");
				}
				else
				{
					String tempArea = areaPrefix(aaa020);
					if (tempArea == null) // 无地区，不限地区
					{
						// A right with neither function type nor area adds "1=1", so it lets every
						// row through unless a handling type narrows it.
						sb.append(sb.length() == length ? " and (" : " or (").append("1=1");
					}
					else if ("1".equals(aaa020flag))
					{
						if (sb.length() == length)
						{
							sb.append(" and (");
							sb.append("t.aaa020");
							sb.append(" like '").append(tempArea).append("%'");
						}
						else
						{
							sb.append(" or (");
							sb.append("t.aaa020");
							sb.append(" like '").append(tempArea).append("%'");
						}

					}
					else
					{
						if (sb.length() == length)
						{
							sb.append(" and (");
							sb.append("t.aaa020");
							sb.append(" = '").append(aaa020).append("'");
						}
						else
						{
							sb.append(" or (");
							sb.append("t.aaa020");
							sb.append(" = '").append(aaa020).append("'");
						}

					}

					if (!"".equals(aab019) && aab019 != null)
					{
						sb.append(" and ");
						sb.append("t.aab019");
						sb.append(" = '").append(aab019).append("'");
					}
					sb.append(")");
				}
			}
		}
		// Rights existed but none added a condition, because they were all null or none had the
		// requested rwflag, so a condition that is never true is added. An empty right list leaves
		// the query unfiltered.
		if (length == sb.length() && rightList.size() > 0)
		{
			sb.append("and 1!=1");
		}

		return sb.toString();
	}

	//根据功能类型、地区、经办类型追加WHERE条件
	private static void appendPopedomTerm(StringBuffer sb, String aaa020flag,
			String aaa020, String aae140, String aab019)
	{
		// Writes one right's group opened with " and (". The function type comes first, then area
		// and handling type. Without a function type the area leads, and without an area either
		// the group starts "(1=1", so it matches all rows unless a handling type narrows it.
		if (!"".equals(aae140) && aae140 != null)
		// 有功能类型
		{
			sb.append(" and (");
			sb.append("t.aae140");
			sb.append(" = '").append(aae140).append("'");

			if (!"".equals(aaa020) && aaa020 != null)
			// 有地区
			{
				String tempArea = areaPrefix(aaa020);
				if ("1".equals(aaa020flag))
				{
					sb.append(" and ");
					sb.append("t.aaa020");
					sb.append(" like '").append(tempArea).append("%'");
				}
				else
				{
					sb.append(" and ");
					sb.append("t.aaa020");
					sb.append(" = '").append(aaa020).append("'");
				}
			}

			if (!"".equals(aab019) && aab019 != null)
			// 有经办类型
			{
				sb.append(" and ");
				sb.append("t.aab019");
				sb.append(" = '").append(aab019).append("'");
			}
			sb.append(")");
		}
		else
		// 无功能类型
		{
			String tempArea = areaPrefix(aaa020);
			if (tempArea == null) // 无地区，不限地区
			{
				sb.append(" and (1=1");
			}
			else if ("1".equals(aaa020flag))
			{
				sb.append(" and (");
				sb.append("t.aaa020");
				sb.append(" like '").append(tempArea).append("%'");
			}
			else
			{
				sb.append(" and (");
				sb.append("t.aaa020");
				sb.append(" = '").append(aaa020).append("'");
			}

			if (!"".equals(aab019) && aab019 != null)
			// 有经办类型
			{
				sb.append(" and ");
				sb.append("t.aab019");
				sb.append(" = '").append(aab019).append("'");
			}
			sb.append(")");
		}
	}

	/**
	 * 获得指定数据权限域类型对方法访问数据是具有的功能
	 *
	 * @param area
	 *            地区
	 * @param insureEType
	 *            功能类型
	 * @param empType
	 *            经办类型
	 * @return int 具有的功能
	 */
	public static int getRWFlag(String area, String insureEType, String empType)
	{
		// Returns the access the current user has for the requested codes. A right granting RW
		// ends the scan. A ReadOnly found earlier survives a later NOPopedom from rwFlagOf and a
		// later right whose function or handling type differs. With no rights the result is
		// NOPopedom.
		CurrentUser user = SysUtil.getCacheCurrentUser();
		
		List rightList =  user.getDPRolesRight();
		int rt = NOPopedom;
		Sysdppdommap map;
		for (Iterator it = rightList.iterator(); it.hasNext();)
		{
			map = (Sysdppdommap) it.next();
			if (map == null)
			{
				continue;
			}

			String aaa020flag = map.getAaa020flag(); // 地区权限旗标
			String aaa020 = map.getAaa020(); // 地区
			String insureE = map.getAae140(); // 功能类型
			String aab019 = map.getAab019(); // 经办类型
			String rwflag = map.getRwflag();

			// A right is skipped when a requested code is set and the right's matching code is
			// non-null and different. A right whose aab019 or aae140 is null therefore matches any
			// requested value.
			if (!"".equals(empType) && empType != null)// 有经办码
			{
				if (aab019 != null && !(empType.equals(aab019)))
				{ // 判断当前经办类型code是否与角色中的经办类型code一致
					continue;
				}
				else
				{
					if (!"".equals(insureEType) && insureEType != null)
					{// 有功能分类码
						if (!(insureE == null || insureEType
								.equals(insureE)))
						{ // 判断当前功能分类code是否与角色中的功能分类code一致
							continue;
						}
						// temp holds the level so far, and a NOPopedom from this right restores
						// it. For matching rights giving ReadOnly, NOPopedom and then RW, rt goes
						// from NOPopedom to ReadOnly, stays ReadOnly when temp is restored, then
						// becomes RW and the loop stops.
						int temp = rt;
						rt = rwFlagOf(area, aaa020flag, aaa020, rwflag);
						if (rt == RW) // 可以读写，退出循环
						{
							break;
						}
						else
						{
							if (temp != NOPopedom) // 上一次有权，就取最好的权限
							{
								if (rt == NOPopedom)
								{
									rt = temp;
								}
							}
						}
					}// 有功能分类码
					else// 无功能分类码
					{
						// Same scoring as the branch above; only the code matching differs between
						// the four branches.
						int temp = rt;
						rt = rwFlagOf(area, aaa020flag, aaa020, rwflag);
						if (rt == RW) // 可以读写，退出循环
						{
							break;
						}
						else
						{
							if (temp != NOPopedom) // 上一次有权，就取最好的权限
							{
								if (rt == NOPopedom)
								{
									rt = temp;
								}
							}
						}
					}
				}
			}
			else
			// 无经办码
			{
				if (!"".equals(insureEType) && insureEType != null)// 有功能分类码
				{
					if (!(insureE == null || insureEType.equals(insureE)))// 比较功能类型与请求功能类型
					{
						continue;
					}
					int temp = rt;
					rt = rwFlagOf(area, aaa020flag, aaa020, rwflag);
					if (rt == RW)
					{
						break;
					}
					else
					{
						if (temp != NOPopedom) // 上一次有权，就取最好的权限
						{
							if (rt == NOPopedom)
							{
								rt = temp;
							}
						}
					}
				}// 有功能分类码
				else// 无功能分类码
				{
					int temp = rt;
					rt = rwFlagOf(area, aaa020flag, aaa020, rwflag);
					if (rt == RW)
					{
						break;
					}
					else
					{
						if (temp != NOPopedom) // 上一次有权，就取最好的权限
						{
							if (rt == NOPopedom)
							{
								rt = temp;
							}
						}
					}
				}
			}

		}

		return rt;
	}

	/**
	 * 根据地区旗标、地区编码、读写旗标获得对数据的权限
	 *
	 *@param requestArea
	 *            请求的地区编码
	 * @param areaflag
	 *            地区旗标
	 * @param area
	 *            地区编码
	 * @param rwflag
	 *            : attention this flag is String!!!
	 *            读写旗标
	 * @return int 数据权限，参见<ul>
	 *         <li>NOPopedom</li>
	 *         <li>ReadOnly</li>
	 *         <li>RW</li>
	 *         </ul>
	 */
	private static int rwFlagOf(String requestArea, String areaflag, String area, String rwflag)
	{
		int rt = NOPopedom;
		// An empty or null requestArea grants the right's rwflag with no area check at all.
		if (!"".equals(requestArea) && requestArea != null)//请求的地区编码不为空
		{

			if ("1".equals(areaflag))// 地区旗标
			{
				if (!"".equals(area) && area != null)
				{// 权限域地区码
					// Widening compares the first level*2 characters. A right area "370100" (level
					// 2) covers the request "370102" (level 3), because both start "3701". The
					// request "370000" is level 1, which is below the right's level, so it gets
					// NOPopedom. A level-0 right compares empty prefixes and so covers every
					// request.
					int level = levelOf(area);
					if (levelOf(requestArea) >= level)
					{
						if (requestArea.substring(0, level * 2).equals(
								area.substring(0, level * 2)))
						// 存在上级权限
						{
							// Integer.parseInt throws NumberFormatException for a null or
							// non-numeric rwflag, and that exception leaves getRWFlag.
							rt = Integer.parseInt(rwflag);
						}
						else
						{
							rt = NOPopedom;
						}
					}
					else
					// 地区等级比权限编码地区等级低
					{
						rt = NOPopedom;
					}
				}
				else
				// 权限域编码无地区权限
				{
					rt = Integer.parseInt(rwflag);
				}
			}
			else
			// 无地区旗标
			{
				// 获取权限域地区码，校验是否一致
				if (!"".equals(area) && area != null)// 权限域地区码存在
				{
					// Without the widening flag only the identical area code grants access.
					if (requestArea.equals(area))
					{
						rt = Integer.parseInt(rwflag);
					}
					else
					{
						rt = NOPopedom;
					}
				}
				else
				// 权限域地区码无
				{
					rt = Integer.parseInt(rwflag);
				}
			}

		}
		else
		{
			rt = Integer.parseInt(rwflag);
		}

		return rt;
	}

	/**
	 * 获得地区的等级
	 *
	 * @param area
	 *            地区编码
	 * @return int {0,1,2,3}
	 */
	private static int levelOf(String area)
	{
		int level;
		// The level comes from the trailing characters: "...root" is 0, "370000" is 1, "370100" is
		// 2 and "370102" is 3. Callers keep level*2 leading characters as the area prefix.
		if (area.endsWith("root"))
		{
			level = 0;
		}
		else
		{
			if (area.endsWith("0000"))
			{
				level = 1;
			}
			else if (area.endsWith("00"))
			{
				level = 2;
			}
			else
			{
				level = 3;
			}
		}
		return level;
	}

	/**
	 * 地区权限扩展时的编码前缀：按地区的等级取前几位(省2位、市4位)，同getRWFlag；没有地区时为null
	 */
	public static String areaPrefix(String area)
	{
		// A level-0 area yields an empty prefix, so a like pattern built from it is '%'.
		return "".equals(area) || area == null ? null : area.substring(0, levelOf(area) * 2);
	}
	
	/**
	 * 使用默认字段名获得数据权限查询条件(尽量使用这个方法)
	 *
	 * @param rwflag 读写标志
	 * @return String 只读或读写查询SQL
	 */
	public static String getFixedDPWhereHQL(String rwflag)
	{
		return getDPWhereHQL(DEFAULT_AREA_FIELD_NAME, DEFAULT_INSURE_ETYPE_FIELD_NAME, DEFAULT_EMPTYPE_FIELD_NAME, rwflag);
	}
	/**
	 * 获得指定数据权限域类型对方法访问数据是具有的功能
	 *
	 * @param areaCode 地区域编码
	 * @param insureEType 功能类型域编码
	 * @param empTypeCode 经办类型域编码
	 * @param rwflag 读写标志，空串表示不区分读写，0表示只读，1表示读写
	 * @return String 只读或读写查询SQL
	 */
	public static String getDPWhereHQL(String areaCode, String insureEType, String empTypeCode, String rwflag)
	{
		// Unlike getDataPopedomSQL, this fragment uses the column names passed in, starts empty,
		// and is meant to be appended to an existing where clause. The first writing right opens
		// with " and ((", and the outer parenthesis is closed once at the end.
		CurrentUser cacheCurrentUser = SysUtil.getCacheCurrentUser();
		List rightList = cacheCurrentUser.getDPRolesRight();
		StringBuffer sb = new StringBuffer("");
		Sysdppdommap map;
		int idx = 0;
		// 读写标志不合法时视为无权
		if(!"".equals(rwflag) && !"1".equals(rwflag) && !"0".equals(rwflag)){
			// Returned before the rights are read, so this deny text appears even for a user with
			// no rights.
			sb.append("and 1!=1");
			return sb.toString();
		}
		for (Iterator it = rightList.iterator(); it.hasNext();)
		{
			map = (Sysdppdommap) it.next();
			if (map == null)
			{
				continue;
			}

			idx++;

			String aaa020flag = map.getAaa020flag();
			String aaa020 = map.getAaa020();
			String aae140 = map.getAae140();
			String aab019 = map.getAab019();
			String rwflagDB = map.getRwflag();
			// A first right that fails the rwflag check leaves sb empty. Later rights test sb for
			// emptiness to choose " and ((" over " or (".
			if (idx == 1)
			{
				if ("".equals(rwflag))
				{// 忽略读写权限
					appendDPWhereTerm(areaCode, insureEType, empTypeCode, sb, aaa020flag, aaa020, aae140, aab019);
				}
				else
				{// 比较读写权限
					if (rwflag.equals(rwflagDB))
					{
						appendDPWhereTerm(areaCode, insureEType, empTypeCode, sb, aaa020flag, aaa020, aae140, aab019);
					}
					else
					{
						continue;
					}
				}
			}
			else
			{
				if ("".equals(rwflag))
				{// 忽略读写权限
					// With rwflag empty the first right has already written, so later rights only
					// join with " or (".
					if (!"".equals(aae140) && aae140 != null)
					// 存在功能类型
					{
						sb.append(" or ("+insureEType+" = '");
						sb.append(aae140 + "'");
						if (!"".equals(aaa020) && aaa020 != null)
						{
							String tempArea = areaPrefix(aaa020);
							if ("1".equals(aaa020flag))
							{
								sb.append(" and " + areaCode + " like '").append(tempArea + "%'");
							}
							else
							{
								sb.append(" and " + areaCode + " = '")
										.append(aaa020 + "'");
							}
						}

						if (!"".equals(aab019) && aab019 != null)
						{
							sb.append(" and " + empTypeCode + " = '");
							sb.append(aab019 + "'");
						}
						sb.append(")");
					}
					else
					{// 无功能类型
						String tempArea = areaPrefix(aaa020);
						sb.append(" or (");

						if (tempArea == null) // 无地区，不限地区
						{
							sb.append("1=1");
						}
						else if ("1".equals(aaa020flag))
						{
							sb.append(areaCode + " like '").append(
									tempArea + "%'");
						}
						else
						{
							sb.append(areaCode + " = '").append(aaa020 + "'");
						}

						if (!"".equals(aab019) && aab019 != null)
						// 有经办类型
						{
							sb.append(" and " + empTypeCode + " = '");
							sb.append(aab019 + "'");
						}
						sb.append(")");
					}

				}
				else
				{// 比较读写权限
					if (rwflag.equals(rwflagDB))
					{
						if (!"".equals(aae140) && aae140 != null)
						// 存在功能类型
						{
							if ("".equals(sb.toString()))
							{
								sb
										.append(" and (("
												+ insureEType + " = '");
								sb.append(aae140 + "'");
							}
							else
							{
								sb.append(" or ("
										+ insureEType + " = '");
								sb.append(aae140 + "'");
							}

							if (!"".equals(aaa020) && aaa020 != null)
							{
								String tempArea = areaPrefix(aaa020);
								if ("1".equals(aaa020flag))
								{
									sb.append(" and " + areaCode
											+ " like '").append(
											tempArea + "%'");
								}
								else
								{
									sb.append(" and " + areaCode
											+ " = '").append(aaa020 + "'");
								}
							}

							if (!"".equals(aab019) && aab019 != null)
							{
								sb.append(" and " + empTypeCode
										+ " = '");
								sb.append(aab019 + "'");
							}
							sb.append(")");
						}
						else
						{
							String tempArea = areaPrefix(aaa020);
							if (tempArea == null) // 无地区，不限地区
							{
								sb.append("".equals(sb.toString()) ? " and ((" : " or (").append("1=1");
							}
							else if ("1".equals(aaa020flag))
							{
								if ("".equals(sb.toString()))
								{
									sb
											.append(" and (("
													+ areaCode + " like '");
									sb.append(tempArea + "%'");
								}
								else
								{
									sb.append(" or ("
											+ areaCode + " like '");
									sb.append(tempArea + "%'");
								}

							}
							else
							{
								if ("".equals(sb.toString()))
								{
									sb.append(" and (("
											+ areaCode + " = '");
									sb.append(aaa020 + "'");
								}
								else
								{
									sb.append(" or ("
											+ areaCode + " = '");
									sb.append(aaa020 + "'");
								}

							}

							if (!"".equals(aab019) && aab019 != null)
							{
								sb.append(" and " + empTypeCode
										+ " = '");
								sb.append(aab019 + "'");
							}
							sb.append(")");
						}
					}
				}

			}
		}

		// Closes the outer group opened by whichever right wrote first. For example, rights
		// (aae140 "A") and (aaa020 "370100", flag "0") with default columns and an empty rwflag
		// give " and ((aae140 = 'A') or (aaa020 = '370100'))".
		if (idx != 0 && !"".equals(sb.toString()))
		{
			sb.append(")");
		}

		// Non-empty rights that produced no text, because they were all null or all had another
		// rwflag, deny every row. An empty right list returns an empty string.
		if ("".equals(sb.toString()) && rightList.size() > 0)
		{ // 无权
			sb.append("and 1!=1");
		}

		return sb.toString();

	}

	private static void appendDPWhereTerm(String areaCode, String insureEType, String empTypeCode, StringBuffer sb, String areaflag, String area, String insureE, String empType)
	{
		// Leaves the outer parenthesis from " and ((" open so later " or (" groups fall inside it;
		// getDPWhereHQL adds the closing one.
		if (!"".equals(insureE) && insureE != null)
		// 有功能类型
		{
			sb.append(" and ((" + insureEType + " = '");
			sb.append(insureE + "'");

			if (!"".equals(area) && area != null)
			// 有地区
			{
				String tempArea = areaPrefix(area);
				if ("1".equals(areaflag))//地区扩展权限
				{
					sb.append(" and " + areaCode + " like '").append(
							tempArea + "%'");
				}
				else
				{
					sb.append(" and " + areaCode + " = '")
							.append(area + "'");
				}
			}

			if (!"".equals(empType) && empType != null)
			//有经办类型
			{
				sb.append( " and " + empTypeCode + " = '");
				sb.append(empType + "'");
			}
			sb.append(")");
		}
		else
		// 无功能类型
		{
			// Without a function type or an area the right limits no area, as in getRWFlag.
			String tempArea = areaPrefix(area);
			sb.append(" and ((");

			if (tempArea == null)
			{
				sb.append("1=1");
			}
			else if ("1".equals(areaflag))
			{
				sb.append(areaCode+" like '").append(tempArea + "%'");
			}
			else
			{
				sb.append(areaCode + " = '").append(area + "'");
			}

			if (!"".equals(empType) && empType != null)
			// 有经办类型
			{
				sb.append(" and " + empTypeCode + " = '");
				sb.append(empType + "'");
			}
			sb.append(")");
		}
	}
	
}
