/*
 * Builds XML documents for a lazily expanded region tree from Code rows keyed by aaa102.
 * getRegionListDocument serves a document from regionCache or calls getRegionListDocumentFromDB.
 * That method picks a query from the node key and the user's rights, and splits the rows into
 * children of the next level and deeper rows. Each child gets a src link back to treeServlet when
 * a deeper row names it as parent.
 */
package com.eltevan.commons.xtree;

import com.eltevan.commons.IPublished;
import com.eltevan.cp.sysmanager.entity.Code;
import com.eltevan.cp.sysmanager.entity.Sysdppdommap;
import com.eltevan.cp.util.SysManagerUtil;
import com.eltevan.leaf.CurrentUser;
import com.eltevan.leaf.IPersistence;
import com.eltevan.leaf.Platform;
import com.eltevan.leaf.util.StringHelper;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.FastArrayList;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Logger;
import org.hibernate.util.FastHashMap;

public class RegionFactory implements Serializable, IPublished {

	private static final long serialVersionUID = 1L;

	private static final Logger logger = Logger.getLogger(RegionFactory.class);

	/**
	 * Cache of finished documents keyed by cacheKey; it lives as long as this factory object.
	 */
	private Map regionCache = null;

	private IPersistence persistence = null;

	public RegionFactory() {

		this.regionCache = new FastHashMap();

		this.persistence = Platform.getPersistence();

	}

	/**
	 * Maps a node key to the LIKE pattern for its rows. Level 0 gives "____00", matching codes
	 * ending in 00; level 1 keeps two characters, so "320000" gives "32____"; level 2 keeps four,
	 * so "320100" gives "3201__"; level 3 returns the key itself.
	 */
	String generateKey(String key, int level) {

		StringBuffer s = new StringBuffer();

		switch (level) {

		case 0:

			s.append("____00");

			break;

		case 1:

			s.append(key.substring(0, 2)).append("____");

			break;
		case 2:

			s.append(key.substring(0, 4)).append("__");

			break;
		case 3:

			s.append(key);

			break;
		}
		return s.toString();
	}

	/**
	 * Returns the same exclusion clause on aaa102 whatever the arguments; only the municipality
	 * query appends it.
	 */
	String generateKeyCity(String key, int level) {

		StringBuffer s = new StringBuffer();

		s.append(" and aa10.aaa102 not in ('110000','110100','110200','120000','120100','120200','310000','310100','310200','500000','500100','500200','500300') ");

		return s.toString();

	}

	/**
	 * Turns each data-permission right of the user into a code or LIKE pattern for the non-admin
	 * query to OR together. Under root, a level-3 right "320102" adds "320000" and "320100". A
	 * level-2 right adds itself when its flag is "0", else "320000" and "3201__". Under another
	 * key, only rights sharing the key's first two characters count.
	 */
	List getCodeId(CurrentUser cu, String key) {

		List codeIdList = new ArrayList();

		List code = null;

		code = cu.getDPRolesRight();

		for (int i = 0; i < code.size(); i++) {

			String a020 = ((Sysdppdommap) code.get(i)).getAaa020();

			int level = this.getLevel(a020);

			if ("root".equals(key)) {

				if (level == 3) {

					String a = new StringBuffer(String.valueOf(a020.substring(0, 2))).append("0000").toString();
					String b = new StringBuffer(String.valueOf(a020.substring(0, 4))).append("00").toString();
					codeIdList.add(a);
					codeIdList.add(b);

				}

				else if (level == 2) {

					if ("0".equals(((Sysdppdommap) code.get(i)).getAaa020flag())) {

						codeIdList.add(a020);

					} else {

						String a = new StringBuffer(String.valueOf(a020.substring(0, 2))).append("0000").toString();
						String b = new StringBuffer(String.valueOf(a020.substring(0, 4))).append("__").toString();
						codeIdList.add(a);
						codeIdList.add(b);
					}

				} else if (level == 1) {

					if ("0".equals(((Sysdppdommap) code.get(i)).getAaa020flag())) {

						codeIdList.add(a020);

					} else {

						// A municipality right keeps its first two characters plus __00, so only
						// codes ending in 00 match. Any other right keeps them plus ____, matching
						// every code under that prefix.
						String a = null;
						if (isMunicipality(a020)) {
							a = new StringBuffer(String.valueOf(a020.substring(0, 2))).append("__00").toString();
						} else {
							a = new StringBuffer(String.valueOf(a020.substring(0, 2))).append("____").toString();
						}
						codeIdList.add(a);
					}

				}

			}

			else {

				if (getLevel(key) == 1 && a020.subSequence(0, 2).equals(key.subSequence(0, 2))) {
					if (getLevel(a020) == 1) {
						codeIdList.add(new StringBuffer().append(a020.subSequence(0, 2)).append("____").toString());
					}
					if (getLevel(a020) == 2) {
						codeIdList.add(a020);
					}
					if (getLevel(a020) == 3) {
						codeIdList.add(new StringBuffer().append(a020.subSequence(0, 4)).append("__").toString());
					}
				}
				if (getLevel(key) == 2 && a020.subSequence(0, 2).equals(key.subSequence(0, 2))) {
					if (getLevel(a020) == 1) {
						codeIdList.add(new StringBuffer().append(key.subSequence(0, 4)).append("__").toString());
					}
					if (getLevel(a020) == 3) {
						codeIdList.add(a020);
					}
				}

			}
		}

		return codeIdList;

	}

	/**
	 * Computes each deeper row's parent code: a level-2 code keeps two characters plus 0000, and a
	 * level-3 code such as "320102" keeps four plus 00, giving "320100". pid is declared outside
	 * the loop, so a row of another level adds the previous row's parent, or null if it comes
	 * first.
	 */
	private Collection getParentKeys(List subcodes) {

		Collection parentKeys = new ArrayList();

		Iterator it = subcodes.iterator();

		String pid = null;

		while (it.hasNext()) {

			StringBuffer buf = new StringBuffer();

			Code code = (Code) it.next();

			String a102 = code.getAaa102();

			int plevel = getLevel(a102);

			switch (plevel) {
			case 2:

				pid = buf.append(a102.substring(0, 2)).append("0000").toString();

				break;

			case 3:

				pid = buf.append(a102.substring(0, 4)).append("00").toString();

				break;

			case 4:

				pid = buf.append(a102.substring(0, 6)).toString();

				break;

			}

			parentKeys.add(pid);

		}

		return parentKeys;

	}

	/**
	 * The level comes from the suffix alone: "root" is 0, a code ending in 0000 is 1, one ending
	 * in 00 is 2, and anything else is 3.
	 */
	int getLevel(String key) {

		int level = 0;

		if (key.endsWith("root")) {

			level = 0;

		} else if (key.endsWith("0000")) {

			level = 1;

		} else if (key.endsWith("00")) {

			level = 2;

		} else {

			level = 3;

		}
		return level;
	}

	/**
	 * 获取xml文档树
	 * 
	 * @param key
	 * @param sqlCondition
	 * @param contextPath
	 * @param cu
	 * @return
	 */
	public String getRegionListDocument(String key, String sqlCondition, String contextPath, CurrentUser cu, String maskFunction, String isShowAll) {

		// Lower-casing makes ROOT and root reach the same node, and both the lookup and the
		// database path use the lower-cased key.
		String key2 = key.toLowerCase();

		String cacheKey = cacheKey(key2, sqlCondition, cu, maskFunction, isShowAll);

		if (regionCache.containsKey(cacheKey))

			return (String) regionCache.get(cacheKey);

		else

			return getRegionListDocumentFromDB(key2, sqlCondition, contextPath, cu, maskFunction, isShowAll);

	}

	/*
	 * 根据从数据库中获取的数据，生成树
	 */
	String getRegionListDocumentFromDB(String key, String sqlCondition, String contextPath, CurrentUser cu, String maskFunction, String isShowAll) {

		// The cache key is built from the raw isShowAll before the default below is applied. This
		// matches the key that getRegionListDocument looked up, so a null flag and "true" are
		// cached apart.
		String cacheKey = cacheKey(key, sqlCondition, cu, maskFunction, isShowAll);

		if (isShowAll == null || "".equals(isShowAll))
		{

			isShowAll = "true";

		}

		// 屏蔽函数是动作脚本里的函数名：只留名字的字符
		maskFunction = maskFunction == null ? null : maskFunction.replaceAll("[^\\w$.]", "");

		Code field = null;

		List list = new FastArrayList();

		List sublist = new FastArrayList();

		List items = null;

		StringBuffer buf = new StringBuffer(1024);// 初始容量

		int level = getLevel(key);

		buf.append("<?xml version=\"1.0\" encoding=\"GBK\"?>");

		buf.append("<tree>");

		try {

			StringBuffer sb = new StringBuffer(128).append("from Code aa10 where ");

			// A municipality key queries every code sharing its first two characters, minus the
			// fixed exclusions, and ignores sqlCondition and the user's rights.
			if (isMunicipality(key)) {

				items = persistence.query(sb.append(" aa10.aaa102 like '").append(key.substring(0, 2).replace("'", "''")).append("____'").append(generateKeyCity(key, level)).append(" order by aa10.aaa102")
						.toString(), -1);

			} else {

				if (sqlCondition != null && !"".equals(sqlCondition)) {
					sb.append(" (").append(sqlCondition).append(") and ");
				}
				// Only a non-admin whose isShowAll is other than "true" is limited to getCodeId. A
				// missing or empty flag became "true" above, so it shows everything.
				if (!SysManagerUtil.isAdmin(cu.getUser().getUsername()) && !"true".equals(isShowAll)) {

					StringBuffer codeIdBuffer = new StringBuffer();

					// getCodeId rebuilds its list from the user's rights on each call here. With
					// codes "320000" and "3201__", the clause becomes (aa10.aaa102 like '320000'
					// or aa10.aaa102 like '3201__').
					for (int i = 0; i < this.getCodeId(cu, key).size(); i++) {
						if (i == 0) {
							// the first code follows the opening "like '" of the query
						} else {
							codeIdBuffer.append(" or aa10.aaa102 like '");
						}
						codeIdBuffer.append(String.valueOf(this.getCodeId(cu, key).get(i)).replace("'", "''")).append("'");
					}
					items = persistence.query(sb.append(" (aa10.aaa102 like '").append(codeIdBuffer.toString()).append(") order by aa10.aaa102").toString(), -1);
				} else {
					items = persistence.query(sb.append(" aa10.aaa102 like '").append(generateKey(key, level).replace("'", "''")).append("' order by aa10.aaa102").toString(), -1);
				}

			}

			Iterator it = items.iterator();

			// Children sit one level below the key, so only rows of that level are shown. Other
			// rows go to sublist and only mark which children can expand; under a municipality,
			// every row is shown instead.
			level++;

			while (it.hasNext()) {

				Code t = (Code) it.next();

				if (isMunicipality(key)) {

					list.add(t);

				} else if (level == (getLevel(t.getAaa102()))) {

					list.add(t);

				} else {

					sublist.add(t);

				}

			}
			Collection parentKeys = getParentKeys(sublist);

			Iterator it2 = list.iterator();

			while (it2.hasNext()) {

				field = (Code) it2.next();

				String k = field.getAaa102();

				String label = StringHelper.ChineseStringToAscii(field.getAaa103());// 特殊符号转换为Ascii

				String jsLabel = StringHelper.ChineseStringToAscii(StringEscapeUtils.escapeJavaScript(field.getAaa103()));// 动作里的名称是脚本字符串

				// 显示当前结点（字段树）

				if (maskFunction == null) {

					buf.append("<tree text=\"").append(label).append("\" action=\"javascript:regionnew_setValue('").append(jsLabel).append("','").append(k).append("')\"");

				} else {

					// For mask "form1.area", the action becomes
					// javascript:form1.area_setValue('label','code').
					buf.append("<tree text=\"").append(label).append("\" action=\"javascript:").append(maskFunction).append("_setValue('").append(jsLabel).append("','").append(k).append("')\"");
				}

				// A child named as parent by a deeper row gets a src URL. The tree fetches that
				// child's children through treeServlet with the same condition and mask.
				if (parentKeys.contains(k)) {

					buf.append(" src='").append(contextPath).append("/treeServlet?key=").append(k).append("&amp;tree=region");

					if (sqlCondition != null && !"".equals(sqlCondition)) {

						buf.append("&amp;condition=").append(URLEncoder.encode(sqlCondition, "UTF-8"));
					}
					if (maskFunction != null && !"".equals(maskFunction)) {
						buf.append("&amp;mask=").append(maskFunction).append("'");
					} else {
						buf.append("'");
					}
				}
				buf.append("/>");

			}
		} catch (Exception e) {
			logger.error("生成区域树失败：" + e.getMessage(), e);
			return buf.append("</tree>").toString();// 出错的树不缓存
		}

		buf.append("</tree>");
		/*** 将取得的数据以xml格式的形式保存到HashMap以作为下次使用之用 **/
		String xml = buf.toString();
		// Later calls with the same key, condition, mask, flag and user read this entry and skip
		// the database.
		regionCache.put(cacheKey, xml);
		return xml;

	}

	/**
	 * 缓存的键：同一结点的树还随条件、屏蔽函数、是否全部显示和用户(数据权限)而不同
	 */
	private String cacheKey(String key, String sqlCondition, CurrentUser cu, String maskFunction, String isShowAll) {

		// Null parts appear as the text null, so key "root" with no condition, mask or flag gives
		// "root|null|null|null|" followed by the username.
		return new StringBuffer(key).append('|').append(sqlCondition).append('|').append(maskFunction).append('|').append(isShowAll).append('|').append(cu == null ? null : cu.getUser().getUsername()).toString();

	}

	private boolean isMunicipality(String key) {

		String key2[] = { "110000", "120000", "310000", "500000" }; // 四个直辖市的编码

		boolean ism = false;

		for (int i = 0; i < key2.length; i++) {

			if (key.endsWith(key2[i])) {

				ism = true;

				break;

			}

		}
		return ism;
	}

}
