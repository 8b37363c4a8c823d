/*
 * Startup plugin that loads code tables, groups and users through the persistence layer and
 * publishes them as sorted maps in the application context for lookups by code. A query failure is
 * only logged, and each loop below runs only for a list that was loaded. A later query failing
 * therefore leaves the earlier lists in place, and init still completes.
 */
package com.eltevan.cp.plugin;

import com.eltevan.commons.IPublished;
import com.eltevan.cp.sysmanager.entity.Code;
import com.eltevan.cp.sysmanager.entity.SysGroup;
import com.eltevan.cp.sysmanager.entity.SysUser;
import com.eltevan.leaf.IPersistence;
import com.eltevan.leaf.Platform;
import com.eltevan.leaf.cache.LeafCache;
import com.eltevan.leaf.util.CodeListUtil;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionServlet;
import org.apache.struts.action.PlugIn;
import org.apache.struts.config.ModuleConfig;

/**
 * <p>Description: CodeList加载类 </p>
 */
public class CodeListPlugIn implements IPublished, PlugIn {

	private static Logger logger = org.apache.log4j.Logger.getLogger(
			CodeListPlugIn.class);

	protected Collection resources = null;

	public void destroy() {
		if (logger.isDebugEnabled()) {
			logger.debug("Destroying CodeListPlugin");
		}
	}

	public void init(ActionServlet servlet, ModuleConfig config)
			throws ServletException {

		Collection rs1 = null, rs2 = null, rs3 = null, rs4 = null;
		Map cacheMap = null;
		ServletContext sc = LeafCache.getAppContext(servlet
				.getServletContext());
		try {
           IPersistence ps = Platform.getPersistence();
			// 加载代码表(集合)。
			rs1 = ps.query("from Code as code order by aaa100,code.aaa102",-1);
			// 加载机构编码表(集合)。
			rs2 = ps.query("from SysGroup as sg order by sg.org",-1);
			// 加载用户编码表(集合)。
			rs4 = ps.query("from SysUser as user order by user.userid",-1);
		} catch (Exception e) {
			logger.error("=============## CodeList 加载错误！", e);
		}
		if (rs1 != null) {
			Code code = null;
			for (Iterator it = rs1.iterator(); it.hasNext();) {
				// 将代码表放入应用范围内的一个Map中
				code = (Code) it.next();
				// Code rows are grouped by aaa100: each distinct value becomes a context attribute
				// of that name holding a TreeMap from aaa102 to aaa103. A row (SEX, 1, male) ends
				// up as attribute SEX with 1 mapped to male.
				String key = code.getAaa100();
				if (sc.getAttribute(key) == null) {
					cacheMap = new TreeMap();
					cacheMap.put(code.getAaa102(), code.getAaa103());
					sc.setAttribute(key, cacheMap);
				} else {
					// Later rows with the same aaa100 add to the map already in the context, and a
					// repeated aaa102 overwrites the earlier text.
					Map map = CodeListUtil.getBizCode(sc, key);
					String v = code.getAaa102();
					if (v == null) {
						logger.error(new StringBuffer("代码表的代码值字段不能为空：").append(code).toString());
					}
					map.put(v, code.getAaa103());
				}
			}
		}

		Object[] worktype = null;
		Map vaMap = null;
		if (rs3 != null) {
			vaMap = new TreeMap();
			for (Iterator it = rs3.iterator(); it.hasNext();) {
				// 将工种放入应用范围内的一个Map中
				worktype = (Object[]) it.next();
				Object o = worktype[0]	;
				if(o == null) {
					logger.error(new StringBuffer("工种表的的工种代码值不能为空：").append(worktype).toString());
				}
				vaMap.put(o, worktype[1]);
			}
			sc.setAttribute("ACA111", vaMap);
		}
		
		SysGroup org = null;
		if (rs2 != null) {
			vaMap = new TreeMap();
			for (Iterator it = rs2.iterator(); it.hasNext();) {
				// 将机构放入应用范围内的一个Map中
				org = (SysGroup) it.next();
				String v = org.getOrg();
				if(v == null) {
					logger.error(new StringBuffer("系统机构表的系统机构编码字段不能为空：").append(org).toString());
				}
				// AAE017 maps each group's org code to its description; for a repeated org, the
				// last row read wins.
				vaMap.put(v, org.getDescription());
			}
			sc.setAttribute("AAE017", vaMap);
		}

		SysUser user = null;
		if (rs4 != null) {
			vaMap = new TreeMap();
			for (Iterator it = rs4.iterator(); it.hasNext();) {
				// 将用户放入应用范围内的一个Map中
				user = (SysUser) it.next();
				String v = user.getUsername();
				if(v == null) {
					logger.error(new StringBuffer("用户表中的用户名字段不能为空：").append(user).toString());
				}
				// AAE011 maps user name to operator name. Rows are read in userid order, so for a
				// repeated user name the row with the highest userid wins.
				vaMap.put(v, user.getOperatorname());
			}
			sc.setAttribute("AAE011", vaMap);
		}
	}
}
