/*
 * Runs paged queries kept in the session and shows their pages. pageQuery, returnQuery,
 * turnToPage, sortByColumn and exportCurPageData all go through runPage, which corrects the page
 * number and size, counts rows when asked and fetches one page through an IDataProcessor callback;
 * exportAllData fetches every row directly. showPage puts the PageInfo in the request under
 * queryMark and saves it through PageQueryHelper, and turnToPage and sortByColumn also render it
 * as an HTML fragment. Column choice (columns), value lookup (getFieldValue) and formatting are
 * shared by the fragment and the Excel export, so a change to them shows in both.
 */
package com.eltevan.leaf.pagequery;

import com.eltevan.apps.query.QueryInfo;
import com.eltevan.commons.GlobalNames;
import com.eltevan.commons.IPublished;
import com.eltevan.leaf.exception.LeafException;
import com.eltevan.leaf.pagequery.internal.PageQueryHelper;
import com.eltevan.leaf.util.ExcelUtil;
import com.eltevan.leaf.util.StringHelper;
import com.eltevan.leaf.util.hql.HqlUtil;

import java.beans.PropertyDescriptor;
import java.io.IOException;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.DynaBean;
import org.apache.commons.beanutils.DynaProperty;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.struts.util.ResponseUtils;

/**
 * <p>Title: 分页查询(smart查询)工具</p>
 * <p>
 * 查询对象(IPageQuery)放在session中，键为queryName(BizDispatchAction用查询的hashCode)。
 * 每显示一页，PageInfo放在以queryMark命名的request属性中(默认GlobalNames.SMARTTABLE_QUERY_MARK)，
 * 并在session中记下这一页(不含数据)，翻页、返回、排序、导出时以它为起点(见PageQueryHelper)。
 * </p>
 * <p>
 * turnToPage和sortByColumn把这一页写到响应中，是一段HTML(XHTML，可以当XML解析)，
 * 页面用它替换原来的表格：
 * </p>
 * <pre>
 * &lt;div class="smartTable" id="[queryMark]" data-query-name="..." data-query-mark="..."
 *      data-cur-page-no="1" data-page-size="10" data-row-count="25" data-page-count="3"
 *      data-sort-field="" data-sort-order=""&gt;
 * &lt;div class="message"&gt;提示信息(request属性GlobalNames.EXCEPTION_KEY，没有时不写)&lt;/div&gt;
 * &lt;table class="tableList"&gt;
 * &lt;tr&gt;&lt;th data-field="字段"&gt;标题&lt;/th&gt;...&lt;/tr&gt;
 * &lt;tr&gt;&lt;td&gt;值&lt;/td&gt;...&lt;/tr&gt;
 * &lt;/table&gt;
 * &lt;/div&gt;
 * </pre>
 * <p>
 * 列由headNames("字段:标题,字段:标题")决定；没有时用查询的选择列表(标题为各项的简单名称)，
 * 再没有时用第一行的属性。exportCurPageData和exportAllData按同样的列把当前页或全部数据
 * 写成Excel(.xls)文件直接输出到响应(见ExcelUtil)。
 * </p>
 */
public class PageQueryUtil implements IPublished {

	/**
	 * 执行分页查询，结果页放在以queryMark命名的request属性中
	 * 
	 * @param query 查询对象，应已放在session中，键为其hashCode的字符串
	 * @param queryMark 存放PageInfo的request属性名，为空时用GlobalNames.SMARTTABLE_QUERY_MARK
	 * @param countRows 是否统计总记录数(为false时不统计，总记录数为-1)
	 * @param curPageNo 当前页，从1开始
	 * @param pageSize 每页记录数，不大于0时用GlobalNames.PAGE_SIZE
	 * @param request
	 * @return 这一页
	 */
	public static PageInfo pageQuery(IPageQuery query, String queryMark, boolean countRows,
			int curPageNo, int pageSize, HttpServletRequest request) {
		PageInfo info = new PageInfo();
		// This name must equal the session key under which the caller stored the query, since
		// later page, sort and export requests find the query through it.
		info.queryName = String.valueOf(query.hashCode());
		if (StringUtils.isNotBlank(queryMark))
			info.queryMark = queryMark;
		info.curPageNo = curPageNo;
		// A zero or negative size keeps the PageInfo default; runPage repeats this check for page
		// states that come from elsewhere.
		if (pageSize > 0)
			info.pageSize = pageSize;
		// runPage goes first so that the page number it corrects is the one showPage publishes and
		// saves.
		runPage(query, info, countRows);
		showPage(info, request);
		return info;
	}

	/**
	 * 返回查询页：重新统计并取出上次显示的页(或请求参数指定的页)，放在以queryMark命名的request属性中
	 * 
	 * @param query 查询对象
	 * @param request
	 */
	public static void returnQuery(IPageQuery query, HttpServletRequest request) {
		// The query name comes from the request parameter first, then from a PageInfo already in
		// the request under the queryMark parameter, and last from the query's own hashCode.
		String queryName = request.getParameter("queryName");
		if (StringUtils.isBlank(queryName)) {
			String queryMark = request.getParameter("queryMark");
			if (StringUtils.isNotBlank(queryMark)) {
				Object obj = request.getAttribute(queryMark);
				if (obj instanceof PageInfo)
					queryName = ((PageInfo) obj).queryName;
			}
		}
		if (StringUtils.isBlank(queryName))
			queryName = String.valueOf(query.hashCode());
		// PageQueryHelper rebuilds the saved page state for this name, and rows are always
		// recounted, so a page left earlier returns with current totals.
		PageInfo info = PageQueryHelper.createPageInfo(request, queryName);
		runPage(query, info, true);
		showPage(info, request);
	}

	/**
	 * 翻到pageInfo指定的页，并把这一页以HTML片段写到响应中
	 * 
	 * @param query 查询对象
	 * @param pageInfo 要显示的页(PageQueryHelper.createPageInfo)
	 * @param request
	 * @param response
	 */
	public static void turnToPage(IPageQuery query, PageInfo pageInfo,
			HttpServletRequest request, HttpServletResponse response) {
		// With no page state given, one is rebuilt under the query's hashCode, the default session
		// key.
		if (pageInfo == null)
			pageInfo = PageQueryHelper.createPageInfo(request, String.valueOf(query.hashCode()));
		// 上次统计过总记录数的查询重新统计
		runPage(query, pageInfo, pageInfo.rowCount >= 0);
		showPage(pageInfo, request);
		// Writing comes last, so the fragment carries the page number and totals as runPage
		// corrected them.
		writePage(pageInfo, request, response);
	}

	/**
	 * 按pageInfo.sortField、pageInfo.sortOrder排序，排序后的查询替换session中的查询，
	 * 然后把第一页以HTML片段写到响应中。排序字段或方向无效时不排序，提示信息写在片段中。
	 */
	public static void sortByColumn(ISortedPageQuery query, PageInfo pageInfo,
			HttpServletRequest request, HttpServletResponse response) {
		// This stays the unsorted query when no sort field is given or sorting fails, so pages
		// keep their current order.
		IPageQuery pageQuery = query;
		if (StringUtils.isNotBlank(pageInfo.sortField)) {
			// 总是从最初的查询排序，避免排序链越来越长
			ISortedPageQuery base = query;
			// Example: a query sorted by b, built from one sorted by a, built from Q whose
			// getOrigenalQuery returns Q, walks back to Q, so the new sort replaces the old one
			// instead of stacking on it.
			while (base.getOrigenalQuery() != base
					&& base.getOrigenalQuery() instanceof ISortedPageQuery) {
				base = (ISortedPageQuery) base.getOrigenalQuery();
			}
			try {
				ISortedPageQuery sorted = base.getSortedQuery(pageInfo.sortField, pageInfo.sortOrder);
				// Replacing the session entry under the same name makes later page turns and
				// exports use the sorted order.
				request.getSession().setAttribute(pageInfo.queryName, sorted);
				pageQuery = sorted;
				// A new sort always starts again from page 1.
				pageInfo.curPageNo = 1;
			} catch (LeafException e) {
				// The message goes into the request as a String array, which writePage shows as a
				// message div; clearing the sort fields keeps the fragment from reporting a sort
				// that was not applied.
				request.setAttribute(GlobalNames.EXCEPTION_KEY, new String[] { e.getMessage() });
				pageInfo.sortField = null;
				pageInfo.sortOrder = null;
			}
		}
		turnToPage(pageQuery, pageInfo, request, response);
	}

	/**
	 * 把pageInfo指定的页导出为Excel文件，写到响应中
	 */
	public static void exportCurPageData(IPageQuery query, PageInfo pageInfo,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Rows are recounted only if the saved page had counted them, and the rows exported are
		// the ones fetched here, not those shown earlier.
		runPage(query, pageInfo, pageInfo.rowCount >= 0);
		export(pageInfo.data, pageInfo.headNames, query.getQueryFields(), response);
	}

	/**
	 * 把查询的全部数据导出为Excel文件，写到响应中
	 */
	public static void exportAllData(IPageQuery query, PageInfo pageInfo,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		// The one-element array lets the anonymous callback hand back its list; if fetchAllData
		// never calls it, export gets null and passes ExcelUtil an empty list.
		final List[] holder = new List[1];
		query.fetchAllData(new IDataProcessor() {
			public void processPageData(List data) {
				holder[0] = data;
			}
		});
		export(holder[0], pageInfo.headNames, query.getQueryFields(), response);
	}

	/**
	 * 对各字段求和
	 * 
	 * @param data 数据行：JavaBean、DynaBean、Map或Object[]
	 * @param fields 要求和的字段
	 * @param queryFields 行为Object[]时各列的字段，可以为null(此时字段可以写成列的序号)
	 * @return 与fields一一对应的合计值；fields为空时为null
	 */
	public static double[] getTotals(List data, String[] fields, String[] queryFields) {
		// A null or empty field list gives null, while null data gives an array of zeros, one for
		// each field.
		if (fields == null || fields.length == 0)
			return null;
		double[] totals = new double[fields.length];
		if (data == null)
			return totals;
		for (Iterator iter = data.iterator(); iter.hasNext();) {
			Object row = iter.next();
			for (int i = 0; i < fields.length; i++) {
				// A missing value adds nothing; numbers add directly and other values are parsed
				// from their trimmed text, so " 12.5 " adds 12.5 and "abc" raises LeafException.
				Object value = getFieldValue(row, fields[i], queryFields);
				if (value == null)
					continue;
				if (value instanceof Number) {
					totals[i] += ((Number) value).doubleValue();
				} else {
					try {
						totals[i] += Double.parseDouble(value.toString().trim());
					} catch (NumberFormatException e) {
						throw new LeafException("要统计的列并非数值类型!");
					}
				}
			}
		}
		return totals;
	}

	/**
	 * 取数据行中一个字段的值(表格、Excel导出和本类共用)。
	 * <ul>
	 * <li>Object[]：字段在fields中的位置(忽略大小写，也可以是各项的简单名称，如"userid"对应"u.userid"
	 * 或"u.name as uname"对应"uname")，或者直接写序号；</li>
	 * <li>Map、DynaBean：依次按字段、简单名称、小写的简单名称取值；</li>
	 * <li>JavaBean：按属性(可以是"a.b"的嵌套属性)取值，没有时按简单名称；</li>
	 * <li>其他对象(单列查询的结果)：就是值本身。</li>
	 * </ul>
	 * 取不到时为null。
	 */
	public static Object getFieldValue(Object row, String field, String[] fields) {
		if (row == null || field == null)
			return null;
		// Trimming lets a header entry written as " name" still match.
		field = field.trim();
		if (row instanceof Object[]) {
			Object[] values = (Object[]) row;
			int index = fieldIndex(fields, field);
			// A position beyond the row, such as index 5 in a 3-column row, gives null instead of
			// an exception.
			return index >= 0 && index < values.length ? values[index] : null;
		}
		String simple = HqlUtil.rudeName(field);
		try {
			if (row instanceof Map) {
				Map map = (Map) row;
				// containsKey is used instead of a null check, so a key that is present with a
				// null value ends the search rather than falling through to the simple name.
				if (map.containsKey(field))
					return map.get(field);
				if (map.containsKey(simple))
					return map.get(simple);
				return map.get(simple.toLowerCase());
			}
			if (row instanceof DynaBean) {
				DynaBean bean = (DynaBean) row;
				String[] names = { field, simple, simple.toLowerCase() };
				for (int i = 0; i < names.length; i++) {
					// DynaBean.get rejects unknown names, so each candidate is checked against the
					// DynaClass before it is read.
					if (bean.getDynaClass().getDynaProperty(names[i]) != null)
						return bean.get(names[i]);
				}
				return null;
			}
			// A single-column result such as a String or Number is the value for any field asked;
			// this check comes before the bean lookup, so its own getters are never read.
			if (isScalar(row))
				return row;
			// PropertyUtils accepts nested paths such as "dept.name"; any exception while reading,
			// including one thrown by a getter, ends in null.
			if (PropertyUtils.isReadable(row, field))
				return PropertyUtils.getProperty(row, field);
			if (PropertyUtils.isReadable(row, simple))
				return PropertyUtils.getProperty(row, simple);
		} catch (Exception e) {
			return null;
		}
		return null;
	}

	/**
	 * 把值转换为显示用的文本：null为""，java.sql.Date为yyyy-MM-dd，java.sql.Time为HH:mm:ss，
	 * 其他日期有时间部分时为yyyy-MM-dd HH:mm:ss、否则为yyyy-MM-dd，BigDecimal不用科学计数法。
	 */
	public static String formatValue(Object value) {
		if (value == null)
			return "";
		// java.sql.Date and java.sql.Time are tested before the general Date case because they are
		// Date subclasses; a Timestamp falls through to that case.
		if (value instanceof java.sql.Date)
			return new SimpleDateFormat("yyyy-MM-dd").format((Date) value);
		if (value instanceof java.sql.Time)
			return new SimpleDateFormat("HH:mm:ss").format((Date) value);
		if (value instanceof Date) {
			Calendar c = Calendar.getInstance();
			c.setTime((Date) value);
			// A value at exactly 00:00:00 local time prints as a date only; 00:00:01 prints with
			// the full time.
			if (c.get(Calendar.HOUR_OF_DAY) == 0 && c.get(Calendar.MINUTE) == 0
					&& c.get(Calendar.SECOND) == 0)
				return new SimpleDateFormat("yyyy-MM-dd").format((Date) value);
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Date) value);
		}
		// toPlainString avoids exponent form, so a BigDecimal of 1E+3 prints as 1000.
		if (value instanceof BigDecimal)
			return ((BigDecimal) value).toPlainString();
		return value.toString();
	}

	/**
	 * 解析列说明"字段:标题,字段:标题"：项以括号、引号之外的","分隔，字段和标题以括号、引号之外的
	 * 第一个":"分隔，没有":"时标题就是字段。
	 * 
	 * @return {字段数组, 标题数组}；说明为空时为null
	 */
	public static String[][] parseHeadNames(String headNames) {
		if (StringUtils.isBlank(headNames))
			return null;
		// Example: "name:Name,amt:Amount" gives the fields {name, amt} and the titles {Name,
		// Amount}, while a lone "code" is both field and title.
		List items = HqlUtil.splitTopLevel(headNames, ',');
		List keys = new ArrayList();
		List texts = new ArrayList();
		for (int i = 0; i < items.size(); i++) {
			String item = ((String) items.get(i)).trim();
			// Empty items left by doubled or trailing commas are skipped.
			if (item.length() == 0)
				continue;
			List parts = HqlUtil.splitTopLevel(item, ':');
			String key = ((String) parts.get(0)).trim();
			// The title is cut from the original item after the first separator, so later colons
			// stay in it: "time:Start: hh" gives the title "Start: hh".
			String text = parts.size() > 1 ? item.substring(((String) parts.get(0)).length() + 1).trim() : key;
			keys.add(key);
			texts.add(text);
		}
		return new String[][] { (String[]) keys.toArray(new String[keys.size()]),
				(String[]) texts.toArray(new String[texts.size()]) };
	}

	// 统计(需要时)并取出info指定的页
	private static void runPage(IPageQuery query, PageInfo info, boolean countRows) {
		// This guards page states rebuilt from the session or request that carry no valid size.
		if (info.pageSize <= 0)
			info.pageSize = GlobalNames.PAGE_SIZE;
		if (countRows) {
			info.rowCount = query.getDataAmount();
			// Ceiling division: 25 rows at 10 per page give (25+9)/10 = 3 pages. 0 rows give 0
			// pages, which sets curPageNo to 0 before the check below raises it back to 1.
			info.pageCount = (info.rowCount + info.pageSize - 1) / info.pageSize;
			if (info.curPageNo > info.pageCount)
				info.curPageNo = info.pageCount;
		} else {
			// Without a count, both totals are -1, and the fragment shows them that way in
			// data-row-count and data-page-count.
			info.rowCount = -1;
			info.pageCount = -1;
		}
		if (info.curPageNo < 1)
			info.curPageNo = 1;
		final List[] holder = new List[1];
		// Fetching is skipped only when rows were counted and none were found.
		if (!countRows || info.rowCount > 0) {
			// The offset is zero-based: page 3 at size 10 starts at row 20.
			query.fetchData((info.curPageNo - 1) * info.pageSize, info.pageSize,
					new IDataProcessor() {
						public void processPageData(List data) {
							holder[0] = data;
						}
					});
		}
		info.data = holder[0] == null ? new ArrayList() : holder[0];
		// The select list is stored with the page so that Object[] rows can be read by field name
		// when the page is displayed.
		info.queryFields = query.getQueryFields();
	}

	// 把这一页放在request中并记在session中
	private static void showPage(PageInfo info, HttpServletRequest request) {
		// The request attribute is named by queryMark, the same value the fragment uses as its
		// element id.
		request.setAttribute(info.queryMark, info);
		PageQueryHelper.savePageInfo(request, info);
	}

	// 以HTML片段输出一页
	private static void writePage(PageInfo info, HttpServletRequest request,
			HttpServletResponse response) {
		// Columns are decided once and used for the header and for every row, so each cell lines
		// up with its heading.
		String[][] columns = columns(info.data, info.headNames, info.queryFields);
		StringBuffer sb = new StringBuffer();
		// Every attribute value and every text goes through filter, which turns null into "" and
		// escapes markup characters using ResponseUtils.filter.
		sb.append("<div class=\"smartTable\" id=\"").append(filter(info.queryMark)).append("\"");
		sb.append(" data-query-name=\"").append(filter(info.queryName)).append("\"");
		sb.append(" data-query-mark=\"").append(filter(info.queryMark)).append("\"");
		sb.append(" data-cur-page-no=\"").append(info.curPageNo).append("\"");
		sb.append(" data-page-size=\"").append(info.pageSize).append("\"");
		sb.append(" data-row-count=\"").append(info.rowCount).append("\"");
		sb.append(" data-page-count=\"").append(info.pageCount).append("\"");
		sb.append(" data-sort-field=\"").append(filter(info.sortField)).append("\"");
		sb.append(" data-sort-order=\"").append(filter(info.sortOrder)).append("\">\n");
		// Messages are removed from the request as they are read, so they appear in one fragment
		// only.
		String[] messages = takeMessages(request);
		for (int i = 0; i < messages.length; i++) {
			sb.append("<div class=\"message\">").append(filter(messages[i])).append("</div>\n");
		}
		sb.append("<table class=\"tableList\">\n<tr>");
		for (int i = 0; i < columns[0].length; i++) {
			sb.append("<th data-field=\"").append(filter(columns[0][i])).append("\">")
					.append(filter(columns[1][i])).append("</th>");
		}
		sb.append("</tr>\n");
		if (info.data != null) {
			for (Iterator iter = info.data.iterator(); iter.hasNext();) {
				Object row = iter.next();
				sb.append("<tr>");
				for (int i = 0; i < columns[0].length; i++) {
					sb.append("<td>")
							.append(filter(formatValue(getFieldValue(row, columns[0][i], info.queryFields))))
							.append("</td>");
				}
				sb.append("</tr>\n");
			}
		}
		sb.append("</table>\n</div>\n");
		// The fragment is always sent as UTF-8 HTML, whatever the response was set to before.
		write(response, "text/html;charset=UTF-8", sb.toString(), "输出分页数据失败!");
	}

	/**
	 * 把文本写到响应中，不缓存(分页片段和MockGridUtil的XML共用)
	 * 
	 * @param error 写不出时LeafException的信息
	 */
	public static void write(HttpServletResponse response, String contentType, String text, String error) {
		try {
			response.setContentType(contentType);
			// Both no-cache headers are set so that repeated page or sort requests are not
			// answered from a cache.
			response.setHeader("Cache-Control", "no-cache");
			response.setHeader("Pragma", "no-cache");
			// getWriter is called after setContentType so that the charset applies to the writer.
			PrintWriter out = response.getWriter();
			out.write(text);
			out.flush();
		} catch (IOException e) {
			// An IOException becomes an unchecked LeafException with the caller's message, keeping
			// the original as its cause.
			throw new LeafException(error, e);
		}
	}

	// 导出Excel：Object[]行按选择列表定位
	private static void export(List rows, String headNames, String[] fields,
			HttpServletResponse response) throws Exception {
		String[][] columns = columns(rows, headNames, fields);
		QueryInfo info = new QueryInfo();
		info.setQueryFields(fields);
		if (fields != null) {
			String[] simples = new String[fields.length];
			for (int i = 0; i < fields.length; i++) {
				// Parallel array of simple names, one for each select item, null where the item
				// itself is null.
				simples[i] = fields[i] == null ? null : HqlUtil.rudeName(fields[i]);
			}
			info.setRudeFields(simples);
		}
		// The keys and titles come from the same columns() result that the HTML table uses.
		info.setColumnsKeyFields(columns[0]);
		info.setColumnsKeyText(columns[1]);
		// A null row list is replaced, so ExcelUtil never receives null.
		ExcelUtil.exportDataAsExcel(response, rows == null ? new ArrayList() : rows, info);
	}

	/**
	 * 决定各列(表格、Excel导出共用)：有列说明时按说明；否则为选择列表各项，标题为简单名称
	 * (HqlUtil.rudeName)；再没有时为第一行的属性，标题同字段。
	 * 
	 * @return {字段数组, 标题数组}
	 */
	public static String[][] columns(List rows, String headNames, String[] fields) {
		String[][] parsed = parseHeadNames(headNames);
		// The column description wins over everything else; the select list is used only when
		// there is no description.
		if (parsed != null)
			return parsed;
		if (fields != null && fields.length > 0) {
			String[] texts = new String[fields.length];
			for (int i = 0; i < fields.length; i++) {
				texts[i] = HqlUtil.rudeName(fields[i]);
			}
			return new String[][] { fields, texts };
		}
		List names = new ArrayList();
		// Only the first row is inspected; later rows of another shape are still read by
		// getFieldValue but may give empty cells.
		Object first = rows == null || rows.isEmpty() ? null : rows.get(0);
		if (first instanceof DynaBean) {
			DynaProperty[] props = ((DynaBean) first).getDynaClass().getDynaProperties();
			for (int i = 0; i < props.length; i++) {
				names.add(props[i].getName());
			}
		} else if (first instanceof Map) {
			for (Iterator iter = ((Map) first).keySet().iterator(); iter.hasNext();) {
				names.add(String.valueOf(iter.next()));
			}
		} else if (first instanceof Object[]) {
			for (int i = 0; i < ((Object[]) first).length; i++) {
				// Object[] rows without a select list get the positional keys "0", "1" and so on,
				// which fieldIndex reads back as column numbers.
				names.add(String.valueOf(i));
			}
		} else if (first != null && isScalar(first)) {
			// A scalar row gets a single column "value"; getFieldValue returns the row itself
			// whatever field it is asked for.
			names.add("value");
		} else if (first != null) {
			// 只取简单类型的属性，避免触发延迟加载的关联
			PropertyDescriptor[] pds = PropertyUtils.getPropertyDescriptors(first);
			for (int i = 0; i < pds.length; i++) {
				// A property needs a getter and a type that isScalarType accepts, so collections
				// and nested beans are left out.
				if (pds[i].getReadMethod() != null && !"class".equals(pds[i].getName())
						&& pds[i].getPropertyType() != null && isScalarType(pds[i].getPropertyType()))
					names.add(pds[i].getName());
			}
		}
		String[] keys = (String[]) names.toArray(new String[names.size()]);
		// The same array serves as both keys and titles.
		return new String[][] { keys, keys };
	}

	// Object[]行中字段的位置：选择列表中的项、项的简单名称，或者序号
	private static int fieldIndex(String[] fields, String field) {
		// Example: with fields {"u.userid", "u.name as uname"}, the field "UNAME" gives 1 through
		// the case-insensitive simple-name pass, and "0" gives 0 through the number pass.
		int index = StringHelper.getIndex(fields, field);
		if (index >= 0)
			return index;
		for (int i = 0; fields != null && i < fields.length; i++) {
			if (fields[i] != null && HqlUtil.rudeName(fields[i]).equalsIgnoreCase(field))
				return i;
		}
		// A digit string that matches no name is taken as a position; a minus sign is not a digit,
		// so "-1" gives -1, and a number too large for int throws NumberFormatException.
		if (field.matches("\\d+"))
			return Integer.parseInt(field);
		return -1;
	}

	// 取出并清除request中的提示信息
	private static String[] takeMessages(HttpServletRequest request) {
		Object obj = request.getAttribute(GlobalNames.EXCEPTION_KEY);
		// The attribute is removed whether or not its type is recognized.
		request.removeAttribute(GlobalNames.EXCEPTION_KEY);
		if (obj instanceof String[])
			return (String[]) obj;
		// Only an exact LeafException or BusinessException shows its own message, not a subclass;
		// any other exception, and any null entry, shows a generic text.
		if (obj instanceof Exception[]) {
			Exception[] exs = (Exception[]) obj;
			String[] messages = new String[exs.length];
			for (int i = 0; i < exs.length; i++) {
				String name = exs[i] == null ? "" : exs[i].getClass().getName();
				if ("com.eltevan.leaf.exception.LeafException".equals(name)
						|| "com.eltevan.leaf.exception.BusinessException".equals(name))
					messages[i] = exs[i].getMessage();
				else
					messages[i] = "业务运行时异常";
			}
			return messages;
		}
		// An attribute of any other type, or none at all, gives no messages.
		return new String[0];
	}

	private static boolean isScalar(Object value) {
		return isScalarType(value.getClass());
	}

	/**
	 * Primitives, String, Number and Date with their subclasses, Boolean and Character count as
	 * scalars; types such as collections do not.
	 */
	private static boolean isScalarType(Class type) {
		return type.isPrimitive() || String.class.equals(type) || Number.class.isAssignableFrom(type)
				|| Date.class.isAssignableFrom(type) || Boolean.class.equals(type)
				|| Character.class.equals(type);
	}

	private static String filter(String value) {
		return value == null ? "" : ResponseUtils.filter(value);
	}
}
