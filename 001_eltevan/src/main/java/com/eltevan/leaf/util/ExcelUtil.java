package com.eltevan.leaf.util;

import com.eltevan.apps.query.QueryInfo;
import com.eltevan.commons.IPublished;
import com.eltevan.commons.actions.PageQueryInfo;
import com.eltevan.leaf.pagequery.PageQueryUtil;
import com.eltevan.leaf.util.excel.jexcelapi.JexcelUtil;

import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.struts.action.ActionForward;

/**
 * <p>Title: 分页查询结果导出Excel</p>
 * <p>
 * 把数据行(JavaBean、DynaBean、Map或Object[])写成Excel(.xls，POI HSSF)：第一行为标题，
 * 以后每行一条数据；数值写成数值单元格，登记了转换器的类型(JexcelUtil.registerToStringConverter)
 * 写成转换后的文本，日期等其他值写成文本(格式同PageQueryUtil.formatValue)。
 * </p>
 * <p>
 * 调用方(AbstractPageQueryAction)只传入response，取不到request，所以工作簿不经
 * request属性excelData和/downloadServlet转发，而是像DownloadServlet那样直接写到响应中
 * (application/vnd.ms-excel，文件名data.xls)，返回null表示响应已完成。
 * </p>
 */
public class ExcelUtil implements IPublished {

	/**
	 * 按列说明导出
	 * 
	 * @param response
	 * @param rows 数据行
	 * @param headerMeta 列说明"字段:标题,字段:标题"(没有":"的项字段和标题相同)；
	 *            行为Object[]时字段是列的序号(从0开始)，不是数字时按说明中的顺序取列
	 * @return null，响应已完成
	 * @throws Exception
	 */
	public static ActionForward exportDataAsExcel(HttpServletResponse response, List rows,
			String headerMeta) throws Exception {
		String[][] columns = PageQueryUtil.columns(rows, headerMeta, null);
		String[] keys = columns[0];
		int[] indexes = new int[keys.length];
		for (int i = 0; i < keys.length; i++) {
			indexes[i] = keys[i].matches("\\d+") ? Integer.parseInt(keys[i]) : i;
		}
		HSSFWorkbook wb = createWorkbook(rows, keys, columns[1], indexes);
		write(response, wb);
		return null;
	}

	/**
	 * 按分页信息中表格的列导出：字段为info.getColumnsKeyFields()，标题为info.getColumnsKeyText()
	 * (没有时同字段)；行为Object[]时列的位置由info.getFieldIndex(字段)决定，找不到时按列的顺序。
	 * 没有列时用QueryInfo的选择列表，再没有时用第一行的属性。
	 * 
	 * @param response
	 * @param rows 数据行
	 * @param info 分页信息
	 * @return null，响应已完成
	 * @throws Exception
	 */
	public static ActionForward exportDataAsExcel(HttpServletResponse response, List rows,
			PageQueryInfo info) throws Exception {
		String[] keys = info.getColumnsKeyFields();
		String[] texts = info.getColumnsKeyText();
		if (keys == null) {
			String[][] columns = PageQueryUtil.columns(rows, null,
					info instanceof QueryInfo ? ((QueryInfo) info).getQueryFields() : null);
			keys = columns[0];
			texts = columns[1];
		}
		if (texts == null || texts.length != keys.length)
			texts = keys;
		int[] indexes = new int[keys.length];
		for (int i = 0; i < keys.length; i++) {
			int index = info.getFieldIndex(keys[i]);
			indexes[i] = index >= 0 ? index : i;
		}
		HSSFWorkbook wb = createWorkbook(rows, keys, texts, indexes);
		write(response, wb);
		return null;
	}

	// 生成工作簿
	private static HSSFWorkbook createWorkbook(List rows, String[] keys, String[] texts,
			int[] indexes) {
		HSSFWorkbook wb = new HSSFWorkbook();
		HSSFSheet sheet = wb.createSheet("sheet1");
		HSSFRow head = sheet.createRow(0);
		for (int i = 0; i < texts.length; i++) {
			setCell(head.createCell((short) i), texts[i]);
		}
		int rowIndex = 1;
		if (rows != null) {
			for (Iterator iter = rows.iterator(); iter.hasNext();) {
				Object obj = iter.next();
				HSSFRow row = sheet.createRow(rowIndex++);
				for (int i = 0; i < keys.length; i++) {
					Object value = null;
					if (obj instanceof Object[]) {
						Object[] values = (Object[]) obj;
						value = indexes[i] >= 0 && indexes[i] < values.length ? values[indexes[i]] : null;
					} else {
						value = PageQueryUtil.getFieldValue(obj, keys[i], null);
					}
					setCell(row.createCell((short) i), value);
				}
			}
		}
		return wb;
	}

	private static void setCell(HSSFCell cell, Object value) {
		// 15位以内的整数和其他数值写成数值，更长的整数写成文本以免丢失精度
		if (value instanceof Number && !(value instanceof BigInteger)
				&& !((value instanceof Long || value instanceof BigDecimal)
						&& value.toString().replaceAll("[-.]", "").length() > 15)) {
			cell.setCellValue(((Number) value).doubleValue());
			return;
		}
		cell.setEncoding(HSSFCell.ENCODING_UTF_16);
		String text = JexcelUtil.toString(value);
		cell.setCellValue(text != null ? text : PageQueryUtil.formatValue(value));
	}

	// 直接输出到响应
	private static void write(HttpServletResponse response, HSSFWorkbook wb) throws Exception {
		response.setContentType("application/vnd.ms-excel");
		response.setHeader("Content-Disposition", "attachment; filename=\"data.xls\"");
		response.setHeader("Cache-Control", "cache, must-revalidate");
		OutputStream out = response.getOutputStream();
		wb.write(out);
		out.flush();
	}
}
