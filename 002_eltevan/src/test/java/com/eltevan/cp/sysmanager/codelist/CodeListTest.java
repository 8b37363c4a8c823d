/*
 * Exercises the code-list screens over HTTP. Paging and sorting go through commonQuery with the
 * queryinfo token the list page carries. Grid callbacks add, update and delete codes, with rights
 * checks, case of the code type, and the Excel export. Each step posts hidden fields taken from
 * the previous page back to the action, so calls follow the order of the pages a user would see.
 * The AAE140 map taken from a context attribute is checked after each change, to see that the
 * cache follows the database.
 */
package com.eltevan.cp.sysmanager.codelist;

import static com.eltevan.WebHarness.field;
import static org.junit.Assert.*;

import com.eltevan.WebHarness;
import com.eltevan.WebHarness.Browser;
import com.eltevan.cp.security.SecurityUtil;
import com.eltevan.cp.sysmanager.entity.Code;
import com.eltevan.cp.sysmanager.entity.SysACL;
import com.eltevan.cp.sysmanager.entity.SysACT;
import com.eltevan.cp.sysmanager.entity.SysRole;
import com.eltevan.cp.sysmanager.entity.SysUser;
import com.eltevan.leaf.Platform;
import com.eltevan.leaf.persistence.HibernateHelper;

import java.io.ByteArrayInputStream;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/** The code-list screens through the paged query engine, the grid callbacks and the Excel export */
public class CodeListTest {

	@BeforeClass
	public static void twelveCodes() throws Exception {
		WebHarness.get();
		// Saved once for the whole class: twelve PAGED codes fill a page of ten and leave two rows
		// for page 2.
		Object[] codes = new Object[12];
		for (int i = 0; i < codes.length; i++) {
			Code c = new Code();
			c.setAaa100("PAGED");
			c.setAaa101("分页");
			// For i = 0..11, aaa102 runs a..l and aaa103 runs 名称100..名称111, so 名称109 is the tenth
			// row and the last one on page 1.
			c.setAaa102(String.valueOf((char) ('a' + i)));
			c.setAaa103("名称" + (100 + i));
			codes[i] = c;
		}
		Platform.getPersistence().saveObjs(codes);
		HibernateHelper.closeSession();
	}

	@After
	public void closeSession() {
		HibernateHelper.closeSession();
	}

	private static Browser list(String type) throws Exception {
		return list(type, "admin");
	}

	/**
	 * Logs on with the user name as the password and posts the code type to query. The returned
	 * Browser holds the first list page in body.
	 */
	private static Browser list(String type, String user) throws Exception {
		Browser b = new Browser();
		b.logon(user, user);
		b.post("/codeListQueryAction.do?method=query", new String[] { "aaa100", type });
		return b;
	}

	@Test
	public void pagingAndSorting() throws Exception {
		Browser b = list("PAGED");
		assertTrue(b.body, b.body.contains("共12条，第1/2页"));
		assertTrue(b.body.contains("名称109") && !b.body.contains("名称110"));
		// The first page's queryinfo is kept in info and reused for the order and toPage requests,
		// so those start from the first query's state.
		String info = field(b.body, "queryinfo");
		b.post("/codeListQueryAction.do?method=commonQuery", new String[] { "queryinfo", info, "pageQueryAction", "next" });
		assertTrue(b.body.contains("第2/2页") && b.body.contains("名称111") && !b.body.contains("名称109"));
		// previous takes the queryinfo of page 2, not info, so it steps back from the page just
		// shown.
		b.post("/codeListQueryAction.do?method=commonQuery", new String[] { "queryinfo", field(b.body, "queryinfo"),
				"pageQueryAction", "previous" });
		assertTrue(b.body.contains("第1/2页") && b.body.contains("名称100"));
		b.post("/codeListQueryAction.do?method=commonQuery", new String[] { "queryinfo", info, "pageQueryAction", "order",
				"orderBy", "code.aaa103", "order", "desc" });
		// Descending by aaa103, page 1 holds 名称111 down to 名称102. 名称101 and 名称100 fall to page 2,
		// so 名称101 must be absent.
		assertTrue(b.body.indexOf("名称111") < b.body.indexOf("名称110") && !b.body.contains("名称101"));
		// a page number that is no number: the code's message, readable
		b.post("/codeListQueryAction.do?method=commonQuery", new String[] { "queryinfo", info, "toPage", "abc" });
		assertTrue(b.body.contains("输入的页码不能解析为数字!"));
	}

	/** A grid form of the list page: its hidden fields (queryinfo, stringData), the action and the row */
	private static String grid(Browser b, String page, String action, String uri, String[] row) throws Exception {
		// Twelve slots for the six head pairs plus two per row value; a four-value row gives 20
		// entries.
		String[] params = new String[12 + row.length * 2];
		String[] head = { "isCallBack", "true", "queryinfo", field(page, "queryinfo"), "stringData", field(page, "stringData"),
				"gridAction", action, "actionUri", uri, "columnsFromCallBack", "aaa100,aaa101,aaa102,aaa103" };
		System.arraycopy(head, 0, params, 0, head.length);
		for (int i = 0; i < row.length; i++) {
			// Row values are named by index, row_aaa100 to row_aaa103, matching
			// columnsFromCallBack. A three-value row, as for delete, leaves out row_aaa103.
			params[12 + 2 * i] = "row_aaa10" + i;
			params[13 + 2 * i] = row[i];
		}
		// The answer is an XML reply with an error element when the callback ends in its own
		// message. Refusals such as a duplicate instead answer with the list page, so callers
		// check either form.
		return b.post("/codeListQueryAction.do?method=commonQuery", params).body;
	}

	private static int count(String hql) {
		// Closes the session first, so the count does not run in the session used earlier in the
		// test.
		HibernateHelper.closeSession();
		return Platform.getPersistence().query(hql).size();
	}

	@Test
	public void addEditDeleteAndDuplicate() throws Exception {
		Map codes = (Map) WebHarness.get().contextAttribute("AAE140");
		Browser b = list("AAE140");
		String list = b.body;
		// Log rows for function 010702 are counted before the insert, so the check after it sees
		// exactly the one new row.
		int logged = count("from BizLog l where l.funid = '010702'");
		String xml = grid(b, list, "insert", "/codeListAction.do?method=add", new String[] { "AAE140", "险种类型", "9", "特级" });
		assertTrue(xml, xml.contains("<error>添加代码表成功！</error>"));
		assertEquals("特级", codes.get("9"));
		// the callback's function (保存新代码, log='1') logs once; the paging after it does not
		Matcher back = Pattern.compile("(/codeListQueryAction.do\\?method=goBack[^']*)'").matcher(list);
		assertTrue(back.find());
		assertTrue(b.get(back.group(1)).body.contains("<td>特级</td>"));
		assertEquals(logged + 1, count("from BizLog l where l.funid = '010702'"));
		// a refused duplicate and a failed save answer the list page with the message; its forms work
		String page = grid(b, list, "insert", "/codeListAction.do?method=add", new String[] { "AAE140", "险种类型", "9", "重复" });
		assertTrue(page.contains("代码类别为‘AAE140’代码值为‘9的代码已经存在！") && page.contains("<td>特级</td>"));
		assertEquals("特级", codes.get("9"));
		// Four empty values fail to save; the list page comes back with an error div and still
		// shows the earlier code.
		page = grid(b, page, "insert", "/codeListAction.do?method=add", new String[] { "", "", "", "" });
		assertTrue(page, page.contains("<div class=\"error\">") && page.contains("<td>特级</td>"));

		// a user who may list the codes but not add one gets the grid's refusal, nothing is saved
		SysRole viewer = new SysRole();
		viewer.setRoleName("只查代码");
		Platform.getPersistence().saveObj(viewer);
		SysACL acl = new SysACL();
		acl.setRoleid(viewer.getRoleid());
		acl.setFunctionid("0107");
		acl.setChecktype("1");
		SysUser carl = new SysUser();
		carl.setUsername("carl");
		carl.setPasswd(SecurityUtil.doMD5("carl"));
		carl.setOperatorname("只查代码");
		Platform.getPersistence().saveObjs(new Object[] { acl, carl });
		SysACT act = new SysACT();
		act.setRoleid(viewer.getRoleid());
		act.setUserid(carl.getUserid());
		Platform.getPersistence().saveObj(act);
		HibernateHelper.closeSession();
		Browser c = list("AAE140", "carl");
		xml = grid(c, c.body, "insert", "/codeListAction.do?method=add", new String[] { "AAE140", "险种类型", "8", "无权" });
		assertTrue(xml, xml.contains("<error>没有访问权限!</error>"));
		// The refused insert leaves no code 8 of type AAE140 in the database.
		assertEquals(0, count("from Code c where c.aaa100 = 'AAE140' and c.aaa102 = '8'"));

		// edit from the list's link, save, back on the same page of the same query
		Matcher edit = Pattern.compile("href=\"[^\"]*(/codeListAction.do\\?method=findByKey&aaa100=AAE140&aaa102=9[^\"]*)\"")
				.matcher(b.post("/codeListQueryAction.do?method=query", new String[] { "aaa100", "AAE140" }).body);
		assertTrue(edit.find());
		b.get(edit.group(1));
		assertTrue(b.body.contains("value=\"特级\""));
		// The update carries no queryinfo: the edit page's stringData holds the list state, and
		// the answer is the list page with the changed name.
		b.post("/codeListQueryAction.do?method=commonQuery", new String[] { "isCallBack", "true", "gridAction", "update",
				"actionUri", "/codeListAction.do?method=update", "columnsFromCallBack", "aaa100,aaa101,aaa102,aaa103",
				"stringData", field(b.body, "stringData"), "row_aaa100", "AAE140", "row_aaa101", "险种类型", "row_aaa102", "9",
				"row_aaa103", "超级" });
		assertTrue(b.body.contains("修改代码表成功！") && b.body.contains("<td>超级</td>"));
		assertEquals("超级", codes.get("9"));

		// The delete row leaves aaa101 empty and gives three values. The answer is grid XML, and
		// the code is gone from the database.
		xml = grid(b, b.body, "delete", "/codeListAction.do?method=delete", new String[] { "AAE140", "", "9" });
		assertTrue(xml.contains("<grid"));
		assertEquals(0, Platform.getPersistence().query("from Code c where c.aaa100 = 'AAE140' and c.aaa102 = '9'").size());
	}

	@Test
	public void lowerCaseTypeMeetsItsCodesAndCache() throws Exception {
		Map codes = (Map) WebHarness.get().contextAttribute("AAE140");
		Browser b = list("AAE140");
		// The lower-case type with the existing value 110 is refused with a message naming AAE140,
		// so the type is matched whatever its case.
		String page = grid(b, b.body, "insert", "/codeListAction.do?method=add", new String[] { "aae140", "险种类型", "110", "重复" });
		assertTrue(page, page.contains("代码类别为‘AAE140’代码值为‘110的代码已经存在！"));
		String xml = grid(b, page, "insert", "/codeListAction.do?method=add", new String[] { "aae140", "险种类型", "7", "小写" });
		assertTrue(xml, xml.contains("<error>添加代码表成功！</error>"));
		// The code added under aae140 shows in the AAE140 cache under key 7, and so does the
		// update after it.
		assertEquals("小写", codes.get("7"));
		page = grid(b, page, "update", "/codeListAction.do?method=update", new String[] { "aae140", "险种类型", "7", "改过" });
		assertTrue(page.contains("修改代码表成功！"));
		assertEquals("改过", codes.get("7"));
		grid(b, page, "delete", "/codeListAction.do?method=delete", new String[] { "AAE140", "", "7" });
		assertEquals(0, count("from Code c where c.aaa100 = 'AAE140' and c.aaa102 = '7'"));
	}

	private static HSSFSheet export(Browser b, String info, String action) throws Exception {
		// headerMeta lists field:title pairs for the columns. The answer's bytes are read as an
		// HSSF workbook and its first sheet is returned.
		b.post("/codeListQueryAction.do?method=commonQuery", new String[] { "queryinfo", info, "pageQueryAction", action,
				"headerMeta", "aaa102:代码值,aaa103:代码名称" });
		return new HSSFWorkbook(new ByteArrayInputStream(b.bytes)).getSheetAt(0);
	}

	@Test
	public void exportAndGoBack() throws Exception {
		Browser b = list("PAGED");
		String info = field(b.body, "queryinfo");
		HSSFSheet page = export(b, info, "expExcel");
		// Column 1 holds the second headerMeta title, and row 1 is the first data row.
		assertEquals("代码名称", page.getRow(0).getCell((short) 1).getStringCellValue());
		assertEquals("名称100", page.getRow(1).getCell((short) 1).getStringCellValue());
		// getLastRowNum counts from zero, so 10 means the header plus the ten rows of the current
		// page. expExcelAll gives 12, one row per code.
		assertEquals(10, page.getLastRowNum());
		assertEquals(12, export(b, info, "expExcelAll").getLastRowNum());

		b.post("/codeListQueryAction.do?method=commonQuery", new String[] { "queryinfo", info, "pageQueryAction", "last" });
		// The last page's links carry stringData. Passing it to goBack must return to that page, 2
		// of 2.
		Matcher edit = Pattern.compile("stringData=([^\"&]*)\"").matcher(b.body);
		assertTrue(edit.find());
		b.get("/codeListAction.do?method=goBack&stringData=" + edit.group(1));
		assertTrue(b.body, b.body.contains("第2/2页") && b.body.contains("名称111"));
	}
}
