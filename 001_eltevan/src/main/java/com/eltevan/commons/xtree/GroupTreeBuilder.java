/*
 * Builds the XML for one level of the group tree: buildTree queries the SysGroup rows whose
 * parentid matches the key (or is null for root) and writes one tree element per row. It stores
 * the finished string in treeCache under that key, and evict removes entries from that cache.
 * getTree just delegates to buildTree. For each row, hasChildren checks a second query of all
 * groups to decide whether the element gets a src attribute for a further treeServlet request
 * keyed by that group's id. The condition picks which JavaScript function the node's action calls.
 */
package com.eltevan.commons.xtree;

import com.eltevan.cp.sysmanager.entity.SysGroup;
import com.eltevan.leaf.IPersistence;
import com.eltevan.leaf.Platform;
import com.eltevan.leaf.util.StringHelper;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.FastArrayList;
import org.apache.commons.lang.StringEscapeUtils;
import org.hibernate.util.FastHashMap;

/**
 * 机构树XML构造器，构造结果按主键缓存
 */
public class GroupTreeBuilder implements Serializable {

	/**
	 * <code>serialVersionUID</code>
	 */
	private static final long serialVersionUID = -1345671650084269940L;

	/**
	 * 缓存
	 */
	private Map treeCache = null;
	
	/**
	 * 持久化对象
	 */
	private IPersistence persistence = null;

	/**
	 * 构造方法
	 */
	public GroupTreeBuilder() {
		super();
		treeCache = new FastHashMap();
		persistence = Platform.getPersistence();
	}

	/**
	 * 获取树结构
	 * @param key 树关联的主键
	 * @param conditon 条件
	 * @param servletPath 项目根路径
	 * @return 完整树
	 */
	public String getTree(String key, String conditon, String servletPath) {
		return buildTree(key, conditon, servletPath);
	}

	/**
	 * 执行构造树操作
	 * @param key 树关联的主键
	 * @param conditon 条件
	 * @param servletPath 项目根路径
	 * @return 完整树
	 */
	String buildTree(String key, String conditon, String servletPath) {
		List children = new FastArrayList();
		SysGroup sysGroup = null;
		StringBuffer sb = new StringBuffer(1024);
		if (conditon == null || "".equals(conditon)) {
			// A missing condition is treated as open, so the later branches only ever see a
			// non-empty value.
			conditon = "open";
		}
		// xml文件头信息
		sb.append("<?xml version=\"1.0\" encoding=\"GBK\"?>");
		sb.append("<tree>");
		StringBuffer buf = new StringBuffer(128).append("from SysGroup sg where 1 = 1 ");
		if ("root".equals(key)) {
			children = persistence.query(
					buf.append(" and sg.parentid is null ").append(" order by sg.groupid").toString(), -1);
		} else {
			// 转义单引号，防止HQL注入
			String safeKey = key == null ? null : key.replace("'", "''");
			children = persistence.query(
					buf.append(new StringBuffer(" and sg.parentid='").append(safeKey).append("'").toString()).append(" order by sg.groupid").toString(), -1);
		}
		// All groups are fetched once per call, so hasChildren can answer for every row from
		// memory instead of running a query per row.
		List allGroups = persistence.retrieveObjs("from SysGroup sg");
		// 填充folder
		for (Iterator iter = children.iterator(); iter.hasNext();) {
			sysGroup = (SysGroup) iter.next();
			String groupid = String.valueOf(sysGroup.getGroupid());
			String name = StringHelper.ChineseStringToAscii(sysGroup.getName());
			// The name is escaped for JavaScript before conversion because it ends up inside a
			// quoted argument of the action script.
			String jsName = StringHelper.ChineseStringToAscii(StringEscapeUtils.escapeJavaScript(sysGroup.getName()));// 动作里的名称是脚本字符串
			if ("open".equals(conditon)) {
				sb.append("<tree text=\"").append(name).append("\" action=\"javascript:region_setValue('").append(jsName).append("','").append(groupid).append("')\"");
				if (hasChildren(allGroups, groupid)) {
					// Inside an XML attribute, & must be written as &amp;.
					sb.append(" src='").append(servletPath).append("/treeServlet?key=").append(groupid).append("&amp;tree=").append("group").append("&amp;condition=").append(conditon).append("'");
				}
			} else {
				// Any condition other than open binds the node to editgroup instead and passes the
				// converted condition on to the child request.
				sb.append("<tree text=\"").append(name).append("\" action=\"javascript:editgroup('").append(jsName).append("','").append(groupid).append("')\"");
				if (hasChildren(allGroups, groupid)) {
					sb.append(" src='").append(servletPath).append("/treeServlet?key=").append(groupid).append("&amp;tree=").append("group");
					if (conditon != null && !"".equals(conditon)) {
						sb.append("&amp;condition=").append(StringHelper.ChineseStringToAscii(conditon)).append("'");
					} else {
						sb.append("'");
					}
				}
			}
			sb.append("/>");
		}
		sb.append("</tree>");
		String tree = sb.toString();
		treeCache.put(key, tree);
		return tree;
	}
	
	/**
	 * Returns true as soon as some group's parentid, as text, equals groupid. A null parentid
	 * becomes the text null and matches no real id. The cost is one full scan of all groups for
	 * each row being built.
	 */
	private boolean hasChildren(List allGroups, String groupid) {
		if(allGroups != null && allGroups.size() > 0) {
			SysGroup group = null;
			for(int i=0;i<allGroups.size(); i++) {
				group = (SysGroup)allGroups.get(i);
				if(groupid.equals(String.valueOf(group.getParentid()))) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 清除缓存
	 * @param type 类型
	 * @param value 关键字
	 */
	public void evict(String type, String value) {
		value = value.toUpperCase();
		if (treeCache.containsKey(value)) {
			treeCache.remove(value);
		}
	}

}
