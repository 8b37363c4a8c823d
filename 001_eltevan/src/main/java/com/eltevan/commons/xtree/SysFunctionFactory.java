/*
 * Builds the XML for one level of a lazily expanded function tree from SysFunction rows.
 * getSysfListDocument goes to the database on each call. getSysfListDocumentFromDB lists a
 * parent's children ordered by orderno, marks those that have children of their own, and stores
 * the result in functionCache under the key. update removes an entry by its upper-cased id.
 */
package com.eltevan.commons.xtree;

import com.eltevan.commons.IPublished;
import com.eltevan.cp.sysmanager.entity.SysFunction;
import com.eltevan.leaf.IPersistence;
import com.eltevan.leaf.Platform;
import com.eltevan.leaf.util.StringHelper;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.hibernate.util.FastHashMap;

public class SysFunctionFactory implements IPublished, Serializable {

	private static final long serialVersionUID = -7122526474035217482L;

	private Map functionCache = null;

	private IPersistence persistence = null;

	public SysFunctionFactory() {

		this.functionCache = new FastHashMap();

		this.persistence = Platform.getPersistence();

	}

	/**
	 * @param key
	 * @return
	 * @查询树结点
	 */

	public String getSysfListDocument(String key, String extra, String contextPath) {

		return getSysfListDocumentFromDB(key, extra, contextPath);

	}

	String getSysfListDocumentFromDB(String key, String extra, String contextPath) {

		List items = null;

		StringBuffer buf = new StringBuffer(1024);

		buf.append("<?xml version=\"1.0\" encoding=\"GBK\"?>");

		buf.append("<tree>");

		StringBuffer sb = new StringBuffer(128).append("from SysFunction sf where 1 = 1 ");

		// The key "root" selects top-level functions, whose parent is null. Any other key is taken
		// as a parent functionid, with its quotes doubled.
		if ("root".equals(key)) {
			items = persistence.query(sb.append(" and sf.parent is null ").append(" order by sf.orderno").toString(), -1);
		} else {
			items = persistence.query(sb.append(new StringBuffer(" and sf.parent='").append(String.valueOf(key).replace("'", "''")).append("'").toString()).append(" order by sf.orderno").toString(), -1);
		}

		// All functions are loaded once per call, so hasChildren can test each child without
		// another query.
		List subitems = persistence.retrieveObjs("from SysFunction sf");

		Iterator it = items.iterator();

		SysFunction field = null;

		while (it.hasNext()) {

			field = (SysFunction) it.next();

			String k = field.getFunctionid();

			String label = StringHelper.ChineseStringToAscii(field.getTitle());// 特殊符号转换为Ascii

			// 显示当前结点

			buf.append("<tree text=\"").append(label).append("\" action=\"javascript:editfunction('").append(label).append("','").append(k).append("',").append(field.getOrderno()).append(")\"");

			// Only nodes with children get a src link, through which the tree fetches the next
			// level from treeServlet with tree=sysf.
			if (hasChildren(subitems, k)) {
				buf.append(" src='").append(contextPath).append("/treeServlet?key=").append(k).append("&amp;tree=sysf'");
			}

			buf.append("/>");

		}

		buf.append("</tree>");

		// returned Document

		String xml = buf.toString();

		functionCache.put(key, xml);

		return xml;

	}
	
	private boolean hasChildren(List list, String parentId) {

		// A null or empty list means no child exists. Otherwise the scan stops at the first row
		// whose parent equals parentId.
		if (list == null || list.size() <= 0) {
			return false;
		}
		for (int i = 0; i < list.size(); i++) {
			if (parentId.equals(((SysFunction) list.get(i)).getParent())) {

				return true;

			}
		}
		return false;
	}

	public void update(String itemId, String loginUser) {

		String kd = itemId.toUpperCase();

		if (functionCache.containsKey(kd)) {

			functionCache.remove(kd);

		}

	}


}
