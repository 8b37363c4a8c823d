/*
 * Serves grid and combobox AJAX callbacks: it splits column lists, turns the gridAction parameters
 * into at most one ActionDTO, and writes the current page of results as escaped XML. Both XML
 * writers share openRoot for the header, paging attributes, error and queryinfo, and valueOf to
 * read a cell from an Object[] row or a bean. readRow builds the acted-on row as a DynaBean named
 * by simplified column keys. Bad input throws BusinessException, and output goes through
 * PageQueryUtil.write.
 */
package com.eltevan.leaf.web.support.ui;

import com.eltevan.commons.IPublished;
import com.eltevan.commons.actions.PageQueryInfo;
import com.eltevan.leaf.exception.BusinessException;
import com.eltevan.leaf.exception.LeafException;
import com.eltevan.leaf.pagequery.PageQueryUtil;
import com.eltevan.leaf.util.CodeListUtil;
import com.eltevan.leaf.util.hql.HqlUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.BasicDynaBean;
import org.apache.commons.beanutils.BasicDynaClass;
import org.apache.commons.beanutils.DynaBean;
import org.apache.commons.beanutils.DynaProperty;
import org.apache.commons.lang.StringUtils;

/**
 * <p>Title: 表格(grid)与下拉框(combobox)的回调</p>
 * <p>
 * 表格和下拉框以AJAX请求分页查询Action的commonQuery，本类读出请求中的表格操作，
 * 并把查询结果写成XML。
 * </p>
 * <b>请求参数</b>(前6项由AbstractPageQueryAction读取)：
 * <ul>
 * <li>isCallBack=true：表格回调；isCallBackReq=true且有dataTextField：下拉框回调
 * (dataValueField为选项的值，缺省同dataTextField；curRowCount为下拉框中已有的行数)。</li>
 * <li>[pageQueryData的值，缺省queryinfo]：上次XML中&lt;queryinfo&gt;的文本(PageQueryInfo.serial2text)，
 * 第一次请求时没有。</li>
 * <li>columnsFromCallBack：表格各列的字段，以","分隔(括号、引号中的","不算)，如"u.userid,u.username"；
 * columnsTextFromCallBack：各列的标题，如"用户号,用户名"。</li>
 * <li>codeName、codeData：使用代码表的列的字段和对应的代码表类型，以","分隔，一一对应。</li>
 * <li>pageQueryAction(first/next/previous/last)或toPage(从1开始)：翻页。</li>
 * <li>gridAction：表格操作，sort、delete、update、addrow或insert；没有时只输出当前页。</li>
 * <li>sortColumn、sortDirection：sort的排序列(表格列的序号，从0开始)和方向("0"升序，"1"降序，缺省"0")。</li>
 * <li>actionUri：delete、update、insert转向的地址(应用内路径，如"/codeListAction.do?method=delete")，
 * 写成"?method=xxx"时为本Action。</li>
 * <li>row_[列的字段]：delete、update、insert、addrow所针对的行各列的值，如"row_u.userid=0001"，
 * 也可以写成row_[简单名称]，如"row_userid"。这些值组成ActionDTO.getActionbean()：
 * 以表格各列的简单名称(去掉别名前缀，"u.userid"为"userid"；重名时用完整字段)为属性、
 * 值为字符串的DynaBean，缺少的列为null。</li>
 * </ul>
 * <b>表格XML</b>(text/xml，UTF-8)：
 * <pre>
 * &lt;?xml version="1.0" encoding="UTF-8"?&gt;
 * &lt;grid handler="回调方法" rowCount="25" pageCount="3" curPageNo="0" pageSize="10"&gt;
 *   &lt;error&gt;错误信息(没有时不写)&lt;/error&gt;
 *   &lt;queryinfo&gt;分页信息文本，下次请求原样带回&lt;/queryinfo&gt;
 *   &lt;columns&gt;&lt;column index="0" key="u.userid" text="用户号"/&gt;...&lt;/columns&gt;
 *   &lt;codelist column="u.sex" type="SEX"&gt;&lt;code value="1"&gt;男&lt;/code&gt;...&lt;/codelist&gt;
 *   &lt;rows&gt;&lt;row index="0"&gt;&lt;cell&gt;0001&lt;/cell&gt;&lt;cell&gt;张三&lt;/cell&gt;&lt;/row&gt;...&lt;/rows&gt;
 * &lt;/grid&gt;
 * </pre>
 * curPageNo从0开始；单元格按columns的顺序，值的文本格式同PageQueryUtil.formatValue。
 * <br>
 * <b>下拉框XML</b>：
 * <pre>
 * &lt;?xml version="1.0" encoding="UTF-8"?&gt;
 * &lt;combobox handler="" rowCount="25" pageCount="3" curPageNo="0" pageSize="10"&gt;
 *   &lt;error&gt;...&lt;/error&gt;
 *   &lt;queryinfo&gt;...&lt;/queryinfo&gt;
 *   &lt;option value="0001"&gt;张三&lt;/option&gt;...
 * &lt;/combobox&gt;
 * </pre>
 */
public class MockGridUtil implements IPublished {

	/** 表格操作 */
	private static final String[] ACTIONS = { "sort", "delete", "update", "addrow", "insert" };

	/** 行数据参数的前缀 */
	private static final String ROW_PREFIX = "row_";

	/**
	 * 把以","分隔的列(括号、引号中的","不算)拆成数组
	 * 
	 * @param columns 列
	 * @return 各列(去掉首尾空白)；参数为null时为null，为空白时为空数组
	 */
	public static String[] getColumnsFromCallBack(String columns) {
		// Null and blank stay distinct: readRow takes null as "parameter absent" and falls back to
		// an empty array.
		if (columns == null)
			return null;
		if (columns.trim().length() == 0)
			return new String[0];
		// Commas inside brackets or quotes do not split, so "u.a,concat(u.b,u.c)" gives two items,
		// not three.
		List list = HqlUtil.splitTopLevel(columns, ',');
		// Trimmed in place so " u.userid" matches field names exactly.
		for (int i = 0; i < list.size(); i++)
			list.set(i, ((String) list.get(i)).trim());
		return (String[]) list.toArray(new String[list.size()]);
	}

	/**
	 * 读出请求中的表格操作
	 * 
	 * @param request
	 * @param response
	 * @param info 分页信息(其中的表格列决定行数据的属性)
	 * @return ActionDTO的List；没有操作时为空
	 * @throws BusinessException 操作、排序列或转向地址不合法
	 */
	public static List handleActionsByLeaf(HttpServletRequest request,
			HttpServletResponse response, PageQueryInfo info) {
		// The list holds at most one action: empty when gridAction is blank, otherwise the single
		// parsed action.
		List actions = new ArrayList();
		String name = request.getParameter("gridAction");
		if (StringUtils.isBlank(name))
			return actions;
		// Trimming comes before the check, so " sort " is accepted while "Sort" is not.
		name = name.trim();
		boolean known = false;
		for (int i = 0; i < ACTIONS.length; i++) {
			if (ACTIONS[i].equals(name))
				known = true;
		}
		// Unknown names throw instead of being ignored.
		if (!known)
			throw new BusinessException("不支持的表格操作：" + name);

		ActionDTO dto = new ActionDTO();
		dto.setActionname(name);
		if ("sort".equals(name)) {
			String sortColumn = StringUtils.trimToEmpty(request.getParameter("sortColumn"));
			// One to four digits only: "12" passes, while "-1", "" or "12345" throw; the index is
			// not compared with the real column count here.
			if (!sortColumn.matches("\\d{1,4}"))
				throw new BusinessException("排序列不正确!");
			dto.setSortColumn(sortColumn);
			String direction = StringUtils.trimToEmpty(request.getParameter("sortDirection"));
			// Anything but exactly "1" becomes "0", so a missing or odd direction sorts ascending.
			dto.setSortDirection("1".equals(direction) ? "1" : "0");
		} else {
			// addrow needs only the row values; delete, update and insert also need a target URI,
			// and checkActionUri throws when it is blank.
			if (!"addrow".equals(name))
				dto.setActionuri(checkActionUri(request, request.getParameter("actionUri")));
			dto.setActionbean(readRow(request, info));
		}
		actions.add(dto);
		return actions;
	}

	/**
	 * 输出表格XML
	 * 
	 * @param request
	 * @param response
	 * @param data 当前页的数据
	 * @param info 分页信息
	 * @param javaHandleMethod 回调方法名，写在handler属性中
	 * @param errorText 错误信息
	 * @param serializedInfo 分页信息的文本
	 */
	public static void createGridXml(HttpServletRequest request, HttpServletResponse response,
			List data, PageQueryInfo info, String javaHandleMethod, String errorText,
			String serializedInfo) {
		// An empty PageQueryInfo replaces a missing one so the paging attributes and column arrays
		// can still be read.
		if (info == null)
			info = new PageQueryInfo();
		String[] keys = info.getColumnsKeyFields();
		if (keys == null)
			keys = new String[0];
		String[] texts = info.getColumnsKeyText();
		// Titles are used only when they pair one-to-one with the keys; otherwise the keys double
		// as titles, so every column element has a text.
		if (texts == null || texts.length != keys.length)
			texts = keys;

		StringBuffer sb = new StringBuffer();
		openRoot(sb, "grid", info, javaHandleMethod, errorText, serializedInfo);
		sb.append("<columns>");
		for (int i = 0; i < keys.length; i++) {
			sb.append("<column index=\"").append(i).append("\" key=\"").append(escape(keys[i]))
					.append("\" text=\"").append(escape(texts[i])).append("\"/>");
		}
		sb.append("</columns>\n");
		appendCodeLists(sb, request, info);
		sb.append("<rows>\n");
		if (data != null) {
			// index counts rows within this page from 0, not the absolute row number.
			int index = 0;
			for (Iterator iter = data.iterator(); iter.hasNext();) {
				Object row = iter.next();
				sb.append("<row index=\"").append(index++).append("\">");
				// Cells follow the key order and each row gets one cell per key, even when valueOf
				// returns null for a missing value.
				for (int i = 0; i < keys.length; i++) {
					sb.append("<cell>")
							.append(escape(PageQueryUtil.formatValue(valueOf(row, keys[i], i, info))))
							.append("</cell>");
				}
				sb.append("</row>\n");
			}
		}
		sb.append("</rows>\n</grid>\n");
		PageQueryUtil.write(response, "text/xml;charset=UTF-8", sb.toString(), "输出表格XML失败!");
	}

	/**
	 * 输出表格XML，分页信息的文本由info生成
	 */
	public static void createGridXml(HttpServletRequest request, HttpServletResponse response,
			List data, PageQueryInfo info, String javaHandleMethod, String errorText) {
		if (info == null)
			info = new PageQueryInfo();
		// serial2text is called only after the null check; the queryinfo text comes from info
		// itself, so the client gets back the state it sends with the next request.
		createGridXml(request, response, data, info, javaHandleMethod, errorText, info.serial2text());
	}

	/**
	 * 输出下拉框XML：选项的文字为请求参数dataTextField指定的字段，值为dataValueField指定的字段
	 * (缺省同dataTextField)
	 */
	public static void createComboboxXml(HttpServletRequest request, HttpServletResponse response,
			List data, PageQueryInfo info, String javaHandleMethod, String errorText,
			String serializedInfo) {
		if (info == null)
			info = new PageQueryInfo();
		String textField = StringUtils.trimToEmpty(request.getParameter("dataTextField"));
		String valueField = StringUtils.trimToEmpty(request.getParameter("dataValueField"));
		// A blank dataValueField falls back to the text field, so option values equal their
		// labels.
		if (valueField.length() == 0)
			valueField = textField;

		StringBuffer sb = new StringBuffer();
		openRoot(sb, "combobox", info, javaHandleMethod, errorText, serializedInfo);
		// Without a dataTextField no options are written, only the root, error and queryinfo.
		if (data != null && textField.length() > 0) {
			for (Iterator iter = data.iterator(); iter.hasNext();) {
				Object row = iter.next();
				// Column -1 makes valueOf look the field up by name, or treat an all-digit field
				// as an array index, e.g. "1" reads values[1].
				sb.append("<option value=\"")
						.append(escape(PageQueryUtil.formatValue(valueOf(row, valueField, -1, info))))
						.append("\">")
						.append(escape(PageQueryUtil.formatValue(valueOf(row, textField, -1, info))))
						.append("</option>\n");
			}
		}
		sb.append("</combobox>\n");
		PageQueryUtil.write(response, "text/xml;charset=UTF-8", sb.toString(), "输出表格XML失败!");
	}

	// XML头、根元素、错误信息和分页信息
	private static void openRoot(StringBuffer sb, String root, PageQueryInfo info,
			String javaHandleMethod, String errorText, String serializedInfo) {
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		// Only the handler name is escaped; the paging values from info are appended as they are.
		sb.append("<").append(root).append(" handler=\"").append(escape(javaHandleMethod))
				.append("\" rowCount=\"").append(info.getRowCount())
				.append("\" pageCount=\"").append(info.getPageCount())
				.append("\" curPageNo=\"").append(info.getCurPageNo())
				.append("\" pageSize=\"").append(info.getPageSize()).append("\">\n");
		// The error element is written only for non-blank text, and that text is trimmed.
		if (StringUtils.isNotBlank(errorText))
			sb.append("<error>").append(escape(errorText.trim())).append("</error>\n");
		// queryinfo is always written, and is empty when serializedInfo is null because escape
		// turns null into "".
		sb.append("<queryinfo>").append(escape(serializedInfo)).append("</queryinfo>\n");
	}

	// 使用代码表的列的代码
	private static void appendCodeLists(StringBuffer sb, HttpServletRequest request,
			PageQueryInfo info) {
		String[] columns = info.getCodeName();
		String[] types = info.getCodeData();
		// Both arrays are needed; the loop stops at the shorter one, so extra names or types are
		// ignored.
		if (columns == null || types == null)
			return;
		for (int i = 0; i < columns.length && i < types.length; i++) {
			// Skipping a blank pair does not shift the pairing of later names and types.
			if (StringUtils.isBlank(columns[i]) || StringUtils.isBlank(types[i]))
				continue;
			sb.append("<codelist column=\"").append(escape(columns[i])).append("\" type=\"")
					.append(escape(types[i])).append("\">");
			// Codes are fetched for each type on every call, through the session's servlet
			// context; request.getSession() creates a session when none exists.
			Map codes = CodeListUtil.getBizCode(request.getSession().getServletContext(), types[i]);
			// A type with no codes still gets an empty codelist element, and the code elements
			// follow the map's iteration order.
			if (codes != null) {
				for (Iterator iter = codes.entrySet().iterator(); iter.hasNext();) {
					Map.Entry entry = (Map.Entry) iter.next();
					sb.append("<code value=\"").append(escape(String.valueOf(entry.getKey())))
							.append("\">").append(escape(String.valueOf(entry.getValue())))
							.append("</code>");
				}
			}
			sb.append("</codelist>\n");
		}
	}

	// 行中一列的值：Object[]按info.getFieldIndex定位，找不到时按列的序号
	private static Object valueOf(Object row, String key, int column, PageQueryInfo info) {
		// Object[] rows are read by position; any other row is read by property name through
		// PageQueryUtil.getFieldValue.
		if (row instanceof Object[]) {
			Object[] values = (Object[]) row;
			int index = info.getFieldIndex(key);
			// Fallback order is info's field index, then the grid column position, then an
			// all-digit key parsed as an index. Example: "u.name", unknown to info, at column 2
			// reads values[2]; combobox key "3" with column -1 reads values[3]. A digit string too
			// long for int makes parseInt throw NumberFormatException.
			if (index < 0)
				index = column >= 0 ? column : (key.matches("\\d+") ? Integer.parseInt(key) : -1);
			// An index outside the array gives null instead of an exception.
			return index >= 0 && index < values.length ? values[index] : null;
		}
		return PageQueryUtil.getFieldValue(row, key, null);
	}

	// 转向地址：应用内的路径，只写"?method=xxx"时为本Action
	private static String checkActionUri(HttpServletRequest request, String uri) {
		if (StringUtils.isBlank(uri))
			throw new BusinessException("缺少表格操作的转向地址actionUri!");
		uri = uri.trim();
		// A bare query string is appended to the current servlet path: "?method=delete" under
		// "/codeListAction.do" gives "/codeListAction.do?method=delete"; any other value is
		// returned unchanged.
		return uri.startsWith("?") ? request.getServletPath() + uri : uri;
	}

	// 行数据：以各列简单名称为属性的DynaBean
	private static DynaBean readRow(HttpServletRequest request, PageQueryInfo info) {
		// Column keys come from info first, then from the columnsFromCallBack parameter, and
		// otherwise an empty array gives a bean with no properties.
		String[] keys = info == null ? null : info.getColumnsKeyFields();
		if (keys == null)
			keys = getColumnsFromCallBack(request.getParameter("columnsFromCallBack"));
		if (keys == null)
			keys = new String[0];
		String[] names = new String[keys.length];
		Set used = new HashSet();
		List props = new ArrayList();
		for (int i = 0; i < keys.length; i++) {
			String name = keys[i];
			// Only dotted identifier chains lose their prefix: "u.userid" becomes "userid", while
			// "count(u.id)" or "userid" stay as they are.
			if (name.matches("[\\w$]+(\\.[\\w$]+)+"))
				name = name.substring(name.lastIndexOf('.') + 1);
			// On a clash the full key is used, e.g. "u.id" then "d.id" give "id" and "d.id"; if
			// even the full key is taken, the column is dropped and names[i] stays null.
			if (used.contains(name))
				name = keys[i];
			if (used.contains(name))
				continue;
			used.add(name);
			names[i] = name;
			props.add(new DynaProperty(name, String.class));
		}
		// Every property is typed String, so bean.set takes the raw parameter text.
		BasicDynaClass dynaClass = new BasicDynaClass("gridRow", BasicDynaBean.class,
				(DynaProperty[]) props.toArray(new DynaProperty[props.size()]));
		DynaBean bean;
		try {
			// A failure to create the bean is wrapped in LeafException, unlike the
			// BusinessException thrown for bad input.
			bean = dynaClass.newInstance();
		} catch (Exception e) {
			throw new LeafException("无法生成表格行数据!", e);
		}
		for (int i = 0; i < keys.length; i++) {
			if (names[i] == null)
				continue;
			// The full-key parameter, e.g. row_u.userid, wins over the short row_userid; if
			// neither is sent, the property is set to null.
			String value = request.getParameter(ROW_PREFIX + keys[i]);
			if (value == null)
				value = request.getParameter(ROW_PREFIX + names[i]);
			bean.set(names[i], value);
		}
		return bean;
	}

	// XML转义，去掉XML中不允许的控制字符
	private static String escape(String s) {
		// null becomes empty text, so callers can pass absent values directly.
		if (s == null)
			return "";
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			// All five XML special characters are escaped, so the result fits both element text
			// and double-quoted attributes.
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&apos;");
				break;
			default:
				// Control characters below 0x20 other than tab, newline and carriage return are
				// dropped, as XML 1.0 does not allow them; everything from 0x20 up passes through.
				if (c >= 0x20 || c == '\t' || c == '\n' || c == '\r')
					sb.append(c);
			}
		}
		return sb.toString();
	}
}
