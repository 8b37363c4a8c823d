/*
 * Appends SQL restrictions for one data-permission field to a caller's buffer, based on the
 * current user's cached list of rights. The public term methods differ only in the range of access
 * levels they pass to appendTerm. appendTerm scans the rights and builds an OR group of values. It
 * then chooses between adding nothing, adding a deny-all clause or adding that group.
 */
package com.eltevan.leaf.sicp3.datapopedom.internal;

import com.eltevan.cp.sysmanager.entity.Sysdppdommap;
import com.eltevan.leaf.cp.util.SysUtil;
import com.eltevan.leaf.sicp3.datapopedom.DataPopedom;

import java.util.Iterator;
import java.util.List;

/**
 * 一个数据权限域：由当前用户的数据权限(Sysdppdommap)得出本域字段的查询条件，条件的写法同DataPopedom：
 * 地区aaa020在aaa020flag为"1"时按其级别的前几位(省2位、市4位)like，其他按值相等。条件以" and "开头；columnName为表的别名，
 * 为空时只写字段名。权限的rwflag "0"为只读、"1"为读写(DataPopedom的ReadOnly、RW)，其他为无权。
 * 用户没有权限时不加条件；有权限而没有所要的读写权限时为" and 1!=1"；所要的权限中有一个不限本域时不限。
 */
public class DomainItem implements IDomainItem
{
	final String field;

	DomainItem(String field)
	{
		this.field = field;
	}

	/**
	 * 只读或读写的数据
	 */
	public void getRWTerm(StringBuffer buf, String columnName)
	{
		appendTerm(buf, columnName, READONLY, READWRITE);
	}

	/**
	 * 只读的数据
	 */
	public void getReadonlyTerm(StringBuffer buf, String columnName)
	{
		appendTerm(buf, columnName, READONLY, READONLY);
	}

	/**
	 * 可写的数据
	 */
	public void getWriteTerm(StringBuffer buf, String columnName)
	{
		appendTerm(buf, columnName, READWRITE, READWRITE);
	}

	/**
	 * 只读或读写的数据中值以prefix开头的
	 */
	public void getRWTerm(StringBuffer buf, String columnName, String prefix)
	{
		appendTerm(buf, columnName, READONLY, READWRITE);
		if (prefix != null && prefix.length() > 0)
		{
			// The prefix restriction is appended even when appendTerm added nothing, so for an
			// unrestricted user it applies on its own.
			buf.append(" and ").append(column(columnName)).append(" like '").append(prefix.replace("'", "''")).append("%'");
		}
	}

	private String column(String alias)
	{
		return alias == null || alias.length() == 0 ? field : alias + "." + field;
	}

	private void appendTerm(StringBuffer buf, String alias, int lowest, int highest)
	{
		List rightList = SysUtil.getCacheCurrentUser().getDPRolesRight();
		String column = column(alias);
		StringBuffer term = new StringBuffer();
		int rights = 0;
		int counted = 0;
		boolean unlimited = false;
		for (Iterator it = rightList.iterator(); it.hasNext();)
		{
			Sysdppdommap map = (Sysdppdommap) it.next();
			if (map == null)
			{
				continue;
			}
			// Null entries are skipped before counting, so they affect neither the deny-all test
			// nor the group.
			rights++;
			int level = "1".equals(map.getRwflag()) ? READWRITE : "0".equals(map.getRwflag()) ? READONLY : NOACCESS;
			// A right counts only when its level lies between lowest and highest, inclusive.
			if (level < lowest || level > highest)
			{
				continue;
			}
			counted++;
			String value = "aaa020".equals(field) ? map.getAaa020() : "aae140".equals(field) ? map.getAae140() : map.getAab019();
			if (value == null || value.length() == 0)
			{
				unlimited = true;
			}
			else
			{
				// With alias t and two read-write rights whose aae140 values are 110 and 310, a
				// write term becomes " and (t.aae140 = '110' or t.aae140 = '310')".
				term.append(term.length() == 0 ? " and (" : " or ").append(column);
				if ("aaa020".equals(field) && "1".equals(map.getAaa020flag()))
				{
					term.append(" like '").append(DataPopedom.areaPrefix(value).replace("'", "''")).append("%'");
				}
				else
				{
					term.append(" = '").append(value.replace("'", "''")).append("'");
				}
			}
		}
		// An empty rights list adds nothing. If every right falls outside the level range, every
		// row is denied. One counted right with an empty value lifts the restriction entirely.
		if (rights > 0 && counted == 0)
		{
			buf.append(" and 1!=1");
		}
		else if (!unlimited && term.length() > 0)
		{
			buf.append(term).append(")");
		}
	}
}
