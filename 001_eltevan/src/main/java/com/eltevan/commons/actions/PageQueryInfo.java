/*
 * Holds the state of one paged query and turns it into one line of text that a page can carry, and
 * back again. serial2text writes the type tag and then calls writeFields. deserialFromText reads
 * the tag to pick PageQueryInfo or QueryInfo and feeds each name=value pair to readField;
 * subclasses override both methods for their own names and hand the rest back here. Text values
 * and array items are URL-encoded as UTF-8, so ';', '=', ',' and ':' inside a value cannot break
 * the splitting. Malformed text ends in LeafException.
 */
package com.eltevan.commons.actions;

import com.eltevan.apps.query.QueryInfo;
import com.eltevan.commons.GlobalNames;
import com.eltevan.commons.IPublished;
import com.eltevan.leaf.exception.LeafException;
import com.eltevan.leaf.util.StringHelper;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;


/**
 * <p>Title: 分页查询信息</p>
 * <p>
 * 记录一次分页查询的状态：总记录数、总页数、每页记录数、当前页(从0开始)、翻页动作、
 * 表格回调类型及表格的列等。页面通过serial2text()得到的文本把它带回服务器，
 * deserialFromText(String)再还原出同样的对象(包括子类QueryInfo)。
 * </p>
 * <p>
 * 文本格式：以";"分隔的"名称=值"，值按UTF-8做URL编码；字符串数组写成"个数:元素,元素"，
 * 元素各自URL编码，null元素写"~"；值为null的项不写。第一项t=page|query表明类型。例如：
 * t=query;rowCount=25;pageCount=3;pageSize=10;curPageNo=0;resetQueryDataFlag=false;
 * retriveAllDataFlag=false;columnsKeyFields=2:u.userid,u.username;hqlKey=12345
 * </p>
 */
public class PageQueryInfo implements IPublished, Serializable {

	private static final long serialVersionUID = 4113295043012337401L;

	/** 文本中的类型标记 */
	private static final String TYPE_PAGE = "page";

	/**
	 * Type tags stay unencoded in the text, so they must contain none of the separator characters.
	 */
	private static final String TYPE_QUERY = "query";

	/**
	 * Charset for URL-encoding and decoding; every Java platform must support UTF-8.
	 */
	private static final String ENCODING = "UTF-8";

	// 总记录数，小于0表示尚未统计
	private int rowCount = -1;

	// 总页数，小于0表示尚未计算
	private int pageCount = -1;

	// 每页记录数
	private int pageSize = GlobalNames.PAGE_SIZE;

	// 当前页，从0开始
	private int curPageNo = 0;

	// 是否重新统计总记录数
	private boolean resetQueryDataFlag = false;

	// 是否取出全部数据(不分页)
	private boolean retriveAllDataFlag = false;

	// 翻页动作：first/next/previous/last/order/expExcel/expExcelAll
	private String pageQueryAction;

	// 回调类型：isCallBack(表格) 或 isCallBackReq(下拉框)
	private String callBackKinds;

	// 表格各列的字段
	private String[] columnsKeyFields;

	// 表格各列的标题
	private String[] columnsKeyText;

	// 使用代码表的列
	private String[] codeName;

	// 上述各列对应的代码表类型
	private String[] codeData;

	public int getRowCount() {
		return rowCount;
	}

	public void setRowCount(int rowCount) {
		this.rowCount = rowCount;
	}

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getCurPageNo() {
		return curPageNo;
	}

	public void setCurPageNo(int curPageNo) {
		this.curPageNo = curPageNo;
	}

	public boolean isResetQueryDataFlag() {
		return resetQueryDataFlag;
	}

	public void setResetQueryDataFlag(boolean resetQueryDataFlag) {
		this.resetQueryDataFlag = resetQueryDataFlag;
	}

	public boolean isRetriveAllDataFlag() {
		return retriveAllDataFlag;
	}

	public void setRetriveAllDataFlag(boolean retriveAllDataFlag) {
		this.retriveAllDataFlag = retriveAllDataFlag;
	}

	public String getPageQueryAction() {
		return pageQueryAction;
	}

	public void setPageQueryAction(String pageQueryAction) {
		this.pageQueryAction = pageQueryAction;
	}

	public String getCallBackKinds() {
		return callBackKinds;
	}

	public void setCallBackKinds(String callBackKinds) {
		this.callBackKinds = callBackKinds;
	}

	public String[] getColumnsKeyFields() {
		return columnsKeyFields;
	}

	public void setColumnsKeyFields(String[] columnsKeyFields) {
		this.columnsKeyFields = columnsKeyFields;
	}

	public String[] getColumnsKeyText() {
		return columnsKeyText;
	}

	public void setColumnsKeyText(String[] columnsKeyText) {
		this.columnsKeyText = columnsKeyText;
	}

	public String[] getCodeName() {
		return codeName;
	}

	public void setCodeName(String[] codeName) {
		this.codeName = codeName;
	}

	public String[] getCodeData() {
		return codeData;
	}

	public void setCodeData(String[] codeData) {
		this.codeData = codeData;
	}

	/**
	 * 字段在结果行(Object[])中的位置：先按表格列的字段查找(忽略大小写)，
	 * 再按去掉别名前缀后的名称查找(如"userid"对应"u.userid")。
	 * 
	 * @param fieldName 字段名
	 * @return 位置，从0开始；找不到时为-1
	 */
	public int getFieldIndex(String fieldName) {
		// A null name returns -1 at once.
		if (fieldName == null)
			return -1;
		// First pass compares against the column keys as they are given.
		int index = StringHelper.getIndex(columnsKeyFields, fieldName);
		// Second pass runs only after a miss. It takes the part of each trimmed key after its last
		// '.' and compares it with the trimmed name, ignoring case. Key " u.UserId " matches name
		// "userid", and a key with no '.' is compared whole. The first match wins.
		if (index < 0 && columnsKeyFields != null) {
			for (int i = 0; i < columnsKeyFields.length; i++) {
				String key = columnsKeyFields[i];
				if (key != null && key.trim().substring(key.trim().lastIndexOf('.') + 1)
						.equalsIgnoreCase(fieldName.trim())) {
					index = i;
					break;
				}
			}
		}
		return index;
	}

	/**
	 * 转换成可放在页面上的文本，deserialFromText可以还原
	 * 
	 * @return 文本
	 */
	public String serial2text() {
		StringBuffer sb = new StringBuffer();
		// The tag decides which class deserialFromText builds; QueryInfo and any subclass of it
		// write "query".
		sb.append("t=").append(this instanceof QueryInfo ? TYPE_QUERY : TYPE_PAGE);
		// A virtual call, so a subclass's writeFields adds its own fields after these.
		writeFields(sb);
		return sb.toString();
	}

	/**
	 * 由serial2text()得到的文本还原分页查询信息
	 * 
	 * @param text 文本
	 * @return PageQueryInfo，文本由QueryInfo产生时为QueryInfo
	 * @throws LeafException 文本为空或格式不对
	 */
	public static PageQueryInfo deserialFromText(String text) {
		// Null or blank text cannot be parsed and is rejected before splitting.
		if (text == null || text.trim().length() == 0)
			throw new LeafException("分页信息为空!");
		// Splitting on ';' is sound because encoded values never contain ';' and ints are digits
		// and sign only; split drops trailing empty pieces.
		String[] pairs = text.trim().split(";");
		PageQueryInfo info = null;
		// The first pair must be exactly "t=query" or "t=page"; anything else, including a missing
		// tag, is a format error.
		if (pairs[0].equals("t=" + TYPE_QUERY)) {
			info = new QueryInfo();
		} else if (pairs[0].equals("t=" + TYPE_PAGE)) {
			info = new PageQueryInfo();
		} else {
			throw new LeafException("分页信息格式不正确!");
		}
		try {
			// Pair 0 is the tag, so the fields start at index 1.
			for (int i = 1; i < pairs.length; i++) {
				int eq = pairs[i].indexOf('=');
				// eq <= 0 rejects a pair with no '=' or with an empty name; an empty value is
				// passed on.
				if (eq <= 0)
					throw new LeafException("分页信息格式不正确!");
				// Splits at the first '=' only; encoded values contain no '='.
				info.readField(pairs[i].substring(0, eq), pairs[i].substring(eq + 1));
			}
		} catch (NumberFormatException e) {
			// Number parse failures from readField, including the element count in decodeArray,
			// become LeafException here; a LeafException passes through unchanged.
			throw new LeafException("分页信息格式不正确!", e);
		}
		return info;
	}

	/**
	 * 把各字段写成";名称=值"，子类先调用本方法再写自己的字段
	 */
	protected void writeFields(StringBuffer sb) {
		// Ints are always written, even -1 for "not yet counted". Booleans become "true" or
		// "false". Null strings and arrays are skipped, so on reading those fields keep their
		// defaults.
		appendInt(sb, "rowCount", rowCount);
		appendInt(sb, "pageCount", pageCount);
		appendInt(sb, "pageSize", pageSize);
		appendInt(sb, "curPageNo", curPageNo);
		appendText(sb, "resetQueryDataFlag", String.valueOf(resetQueryDataFlag));
		appendText(sb, "retriveAllDataFlag", String.valueOf(retriveAllDataFlag));
		appendText(sb, "pageQueryAction", pageQueryAction);
		appendText(sb, "callBackKinds", callBackKinds);
		appendArray(sb, "columnsKeyFields", columnsKeyFields);
		appendArray(sb, "columnsKeyText", columnsKeyText);
		appendArray(sb, "codeName", codeName);
		appendArray(sb, "codeData", codeData);
	}

	/**
	 * 读入一个字段，子类处理自己的字段，其余交给本方法；不认识的名称忽略
	 * 
	 * @param name 名称
	 * @param value 未解码的值
	 */
	protected void readField(String name, String value) {
		// A name that matches no branch is ignored, so extra names in the text do no harm. For the
		// two flags, any value other than "true" gives false.
		if ("rowCount".equals(name))
			rowCount = Integer.parseInt(value);
		else if ("pageCount".equals(name))
			pageCount = Integer.parseInt(value);
		else if ("pageSize".equals(name))
			pageSize = Integer.parseInt(value);
		else if ("curPageNo".equals(name))
			curPageNo = Integer.parseInt(value);
		else if ("resetQueryDataFlag".equals(name))
			resetQueryDataFlag = "true".equals(decodeText(value));
		else if ("retriveAllDataFlag".equals(name))
			retriveAllDataFlag = "true".equals(decodeText(value));
		else if ("pageQueryAction".equals(name))
			pageQueryAction = decodeText(value);
		else if ("callBackKinds".equals(name))
			callBackKinds = decodeText(value);
		else if ("columnsKeyFields".equals(name))
			columnsKeyFields = decodeArray(value);
		else if ("columnsKeyText".equals(name))
			columnsKeyText = decodeArray(value);
		else if ("codeName".equals(name))
			codeName = decodeArray(value);
		else if ("codeData".equals(name))
			codeData = decodeArray(value);
	}

	/**
	 * Ints need no encoding, since they hold no separator characters.
	 */
	protected static void appendInt(StringBuffer sb, String name, int value) {
		sb.append(";").append(name).append("=").append(value);
	}

	protected static void appendText(StringBuffer sb, String name, String value) {
		// A null value writes nothing at all, so it cannot be confused with an empty string, which
		// writes "name=".
		if (value == null)
			return;
		sb.append(";").append(name).append("=").append(encode(value));
	}

	protected static void appendArray(StringBuffer sb, String name, String[] values) {
		if (values == null)
			return;
		// The count goes before ':' so the reader can tell an empty array "0:" from one null
		// element "1:~" and from one empty string "1:". ["a", null] is written as "2:a,~".
		sb.append(";").append(name).append("=").append(values.length).append(":");
		for (int i = 0; i < values.length; i++) {
			if (i > 0)
				sb.append(",");
			// URLEncoder会把"~"编码为%7E，所以单独的"~"可以表示null
			sb.append(values[i] == null ? "~" : encode(values[i]));
		}
	}

	protected static String decodeText(String value) {
		try {
			// URLDecoder turns '+' back into a space and reads %XX sequences as UTF-8 bytes.
			return URLDecoder.decode(value, ENCODING);
		} catch (UnsupportedEncodingException e) {
			// Only reached if UTF-8 were unsupported; it is rethrown unchecked.
			throw new LeafException(e);
		} catch (IllegalArgumentException e) {
			// Malformed escapes such as a lone '%' or a bad hex digit throw
			// IllegalArgumentException and are reported as a format error.
			throw new LeafException("分页信息格式不正确!", e);
		}
	}

	protected static String[] decodeArray(String value) {
		// An array value must have a ':' after its count.
		int colon = value.indexOf(':');
		if (colon < 0)
			throw new LeafException("分页信息格式不正确!");
		// A count that is not a number throws NumberFormatException, which deserialFromText turns
		// into LeafException.
		int count = Integer.parseInt(value.substring(0, colon));
		String rest = value.substring(colon + 1);
		List list = new ArrayList();
		// With a count of 0 the rest is not split; splitting "" would yield one empty item and be
		// read as one element.
		if (count > 0) {
			// A limit of -1 keeps trailing empty items, so ["a", ""], written as "2:a,", reads
			// back as two items.
			String[] items = rest.split(",", -1);
			for (int i = 0; i < items.length; i++) {
				list.add("~".equals(items[i]) ? null : decodeText(items[i]));
			}
		}
		// A count that differs from the number of items means truncated or extra text and is
		// rejected.
		if (list.size() != count)
			throw new LeafException("分页信息格式不正确!");
		return (String[]) list.toArray(new String[list.size()]);
	}

	/**
	 * Space becomes '+' and every character except letters, digits and . - * _ becomes %XX, '~'
	 * included.
	 */
	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, ENCODING);
		} catch (UnsupportedEncodingException e) {
			throw new LeafException(e);
		}
	}
}
