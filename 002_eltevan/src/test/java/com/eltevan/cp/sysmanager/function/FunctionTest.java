/*
 * Drives the function screens over HTTP as admin and checks each change in three places: the
 * function tree served by /treeServlet, the menu of a new logon, and the query list. Leaf helpers
 * give the form fields of function 0199 under 01, and xls builds an upload workbook with node 0198
 * and button 019801. Tests remove what they add, the button before its node, because a function
 * with children cannot be deleted.
 */
package com.eltevan.cp.sysmanager.function;

import static com.eltevan.WebHarness.field;
import static org.junit.Assert.*;

import com.eltevan.WebHarness.Browser;
import com.eltevan.cp.sysmanager.entity.SysFunction;
import com.eltevan.leaf.Platform;
import com.eltevan.leaf.persistence.HibernateHelper;
import com.eltevan.leaf.util.StringHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.After;
import org.junit.Test;

/** The function screens: list, tree, edit (add, update, delete, copy and paste) and the import from Excel */
public class FunctionTest {

	@After
	public void closeSession() {
		HibernateHelper.closeSession();
	}

	private static Browser admin() throws Exception {
		Browser b = new Browser();
		b.logon("admin", "admin");
		return b;
	}

	/** One level of the function tree, as the tree page loads it */
	private static String tree(Browser b, String key) throws Exception {
		return b.get("/treeServlet?tree=sysf&key=" + key).body;
	}

	/** The menu of a new logon */
	private static String menu() throws Exception {
		// A new Browser per call, so each menu check sees the functions as they are at that
		// moment.
		return admin().get("/menu.jsp").body;
	}

	/** A title as the menu's script writes it */
	private static String js(String title) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < title.length(); i++)
			sb.append(String.format("\\u%04x", new Object[] { new Integer(title.charAt(i)) }));
		return sb.toString();
	}

	private static SysFunction find(String functionid) {
		return (SysFunction) Platform.getPersistence().retrieveObj(SysFunction.class, functionid);
	}

	private static String[] leaf(String method, String title) {
		// The same id 0199 is used for add and update, so an update renames the function the add
		// made.
		return new String[] { "method", method, "functionid", "0199", "parent", "01", "title", title, "type", "0",
				"location", "/testFunction.do", "orderno", "99", "log", "0" };
	}

	@Test
	public void addEditFindAndDeleteALeaf() throws Exception {
		Browser b = admin();
		b.get("/functionAction.do?method=findByKey&actiontype=add&functionid=01");
		assertTrue(b.body.contains("新增功能") && b.body.contains("name=\"parent\" value=\"01\""));
		assertTrue(b.post("/functionAction.do", leaf("add", "测试功能")).body.contains("添加权限成功！"));
		// The tree writes the title escaped by ChineseStringToAscii, directly followed by
		// "','0199'" in the node's script call.
		assertTrue(tree(b, "01").contains(StringHelper.ChineseStringToAscii("测试功能") + "','0199'"));
		assertTrue(menu().contains(js("测试功能") + "\", \"/leaf/testFunction.do\""));
		// the session's function list takes the new function: its location passes the safety filter
		assertEquals(404, b.get("/testFunction.do").status);

		assertTrue(b.post("/functionAction.do", leaf("update", "改名功能")).body.contains("修改权限成功！"));
		assertTrue(tree(b, "01").contains(StringHelper.ChineseStringToAscii("改名功能") + "','0199'"));
		String menu = menu();
		assertTrue(menu.contains(js("改名功能")) && !menu.contains(js("测试功能")));
		b.post("/functionQueryAction.do?method=query", new String[] { "title", "改名" });
		// A query on part of the title, 改名, finds the one renamed function.
		assertTrue(b.body.contains("共1条") && b.body.contains("functionid=0199"));

		assertTrue(b.post("/functionAction.do?method=delete", new String[] { "functionid", "0199" }).body.contains("删除权限成功！"));
		assertFalse(tree(b, "01").contains("'0199'"));
		assertFalse(menu().contains("testFunction.do"));
	}

	@Test
	public void refusedChangesAndTheUpdateOfATopFunction() throws Exception {
		Browser b = admin();
		// Each triple holds an id, a parent and the message expected: an id that exists, a parent
		// that does not exist, and a parent whose type is a button.
		String[][] adds = { { "0101", "01", "权限‘0101’已经存在！" }, { "0197", "nothere", "权限‘0197’的父节点不存在，请确认！" },
				{ "0197", "010101", "父节点的类型应该是叶子或者节点，不能是按钮，请确认！" } };
		for (int i = 0; i < adds.length; i++) {
			b.post("/functionAction.do", new String[] { "method", "add", "functionid", adds[i][0], "parent", adds[i][1],
					"title", "拒绝", "type", "0" });
			assertTrue(b.body, b.body.contains(adds[i][2]));
		}
		// None of the refused adds is stored, and 0101 keeps its title.
		assertNull(find("0197"));
		assertEquals("用户管理", find("0101").getTitle());
		b.post("/functionAction.do?method=delete", new String[] { "functionid", "0101" });
		assertTrue(b.body.contains("功能‘0101’含有下级功能，不能删除！"));
		// the page shows the function as it is, so its 保存 keeps it
		assertEquals("用户管理", field(b.body, "title"));
		assertNotNull(find("0101"));

		// a top function has no parent: the edit page sends none, and it stays at the top
		b.get("/functionAction.do?method=findByKey&functionid=03");
		// The top function's edit page has no parent field, and after the update it stays at the
		// root level of the tree.
		assertFalse(b.body.contains("name=\"parent\""));
		b.post("/functionAction.do", new String[] { "method", "update", "functionid", "03", "title", "业务回退", "type", "1",
				"orderno", "3", "log", "0", "description", "业务回退" });
		assertTrue(b.body.contains("修改权限成功！") && !b.body.contains("toUpperCase"));
		assertTrue(tree(b, "root").contains("'03'"));
	}

	@Test
	public void copyAndPasteUnderAnotherNode() throws Exception {
		Browser b = admin();
		assertTrue(b.get("/functionAction.do?method=findByKey&functionid=0104").body.contains("粘贴到本功能下"));
		b.post("/functionAction.do?method=findByKey", new String[] { "actiontype", "paste", "functionid", "0104", "copyID",
				"010101" });
		assertTrue(b.body.contains("已把功能‘010101’粘贴到‘0104’下！"));
		// checked over HTTP: the request's transaction commits only after the answer is sent
		Matcher copy = Pattern.compile(Pattern.quote(StringHelper.ChineseStringToAscii("新增用户") + "','") + "(0104\\d\\d)'")
				.matcher(tree(b, "0104"));
		assertTrue(copy.find());
		b.get("/functionAction.do?method=findByKey&functionid=" + copy.group(1));
		assertTrue(b.body.contains("value=\"/userAction.do?method=addLink\""));
		// Removes the copy so the tree is as before.
		b.post("/functionAction.do?method=delete", new String[] { "functionid", copy.group(1) });
		// the code's message of a failed paste, readable
		b.post("/functionAction.do?method=findByKey", new String[] { "actiontype", "paste", "functionid", "0104", "copyID", "9999" });
		assertTrue(b.body.contains("没有找到要复制的功能‘9999’"));
	}

	/** order: the node's 序号, a numeric cell when it is a Double */
	private static byte[] xls(String type, Object order) throws Exception {
		// Row 0 is the header, row 1 node 0198 with order in column 5, row 2 button 019801 with
		// type in column 3. Upload messages count from 1, so a bad type is reported at 行=3, 列=4.
		Object[][] rows = { { "功能编号", "功能名称", "上级功能", "类型", "功能地址", "序号", "记录日志", "所属模块", "说明" },
				{ "0198", "导入节点", "01", "1", "", order, "0", "导入", "" },
				{ "019801", "导入按钮", "0198", type, "/imported.do?method=x", "1", "0", "", "" } };
		HSSFWorkbook wb = new HSSFWorkbook();
		HSSFSheet sheet = wb.createSheet("functions");
		for (int i = 0; i < rows.length; i++) {
			HSSFRow row = sheet.createRow(i);
			for (int j = 0; j < rows[i].length; j++) {
				// Only Double and String values are passed; any other value would fail the String
				// cast.
				if (rows[i][j] instanceof Double)
					row.createCell((short) j).setCellValue(((Double) rows[i][j]).doubleValue());
				else if (((String) rows[i][j]).length() > 0) {
					HSSFCell cell = row.createCell((short) j);
					// UTF-16 encoding keeps the Chinese titles in the sheet.
					cell.setEncoding(HSSFCell.ENCODING_UTF_16);
					cell.setCellValue((String) rows[i][j]);
				}
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		wb.write(out);
		return out.toByteArray();
	}

	@Test
	public void uploadFromExcel() throws Exception {
		Browser b = admin();
		assertTrue(b.get("/functionUpload.do").body.contains("name=\"uploadfile\""));
		b.postFile("/functionAction.do?method=upload", "uploadfile", "bad.xls", xls("按钮", "98"));
		assertTrue(b.body, b.body.contains("出错位置：行=3, 列=4, 出错原因： ‘按钮’不是代码"));
		// The whole file is refused: the valid node row is not saved either.
		assertNull(find("0198"));
		// a value that the entity's property can't take: the code's message, readable
		b.postFile("/functionAction.do?method=upload", "uploadfile", "bad.xls", xls("2", "abc"));
		assertTrue(b.body.contains("属性orderno的值abc格式不对！"));
		assertNull(find("0198"));

		// the node's 序号 is a numeric cell, the button's a text cell
		b.postFile("/functionAction.do?method=upload", "uploadfile", "functions.xls", xls("2", new Double(98)));
		assertTrue(b.body.contains("上传权限列表数据成功！") && b.body.contains("功能管理"));
		assertEquals(98, find("0198").getOrderno().intValue());
		assertTrue(tree(b, "01").contains("'0198'") && tree(b, "0198").contains("'019801'"));
		b.post("/functionQueryAction.do?method=query", new String[] { "functionid", "0198" });
		assertTrue(b.body.contains("共2条") && b.body.contains("<td>导入按钮</td><td>0198</td>")
				&& b.body.contains("/imported.do?method=x"));
		b.post("/functionAction.do?method=delete", new String[] { "functionid", "019801" });
		b.post("/functionAction.do?method=delete", new String[] { "functionid", "0198" });
	}

	/** Empty rows between the node and the button (one without cells, one not written), and a small number as the node's 说明 */
	@Test
	public void uploadWithEmptyRowAndSmallNumber() throws Exception {
		HSSFWorkbook wb = new HSSFWorkbook(new ByteArrayInputStream(xls("2", "97")));
		HSSFSheet sheet = wb.getSheetAt(0);
		// Puts the number 0.0001 in column 8 (说明) of the node row. shiftRows moves the button row
		// from index 2 to 4, leaving rows 2 and 3 empty.
		sheet.getRow(1).createCell((short) 8).setCellValue(0.0001);
		sheet.shiftRows(2, 2, 2);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		wb.write(out);
		Browser b = admin();
		b.postFile("/functionAction.do?method=upload", "uploadfile", "functions.xls", out.toByteArray());
		assertTrue(b.body, b.body.contains("上传权限列表数据成功！"));
		// The small number is stored as the text 0.0001, in plain notation.
		assertEquals("0.0001", find("0198").getDescription());
		assertNotNull(find("019801"));
		b.post("/functionAction.do?method=delete", new String[] { "functionid", "019801" });
		b.post("/functionAction.do?method=delete", new String[] { "functionid", "0198" });
	}
}
