/*
 * Registers the tag test pages and the download servlet as functions under 0101 once before the
 * class, so the logged-on admin may open them. Each test then fetches a page and checks fragments
 * of the HTML the tags produced: the page frame, forms, code-list selects, buttons and keyboard
 * shortcuts. assertHas prints the whole body when a fragment is missing.
 */
package com.eltevan.cp.taglib;

import static org.junit.Assert.*;

import com.eltevan.WebHarness.Browser;
import com.eltevan.commons.GlobalNames;
import com.eltevan.cp.sysmanager.entity.SysFunction;
import com.eltevan.leaf.Platform;
import com.eltevan.leaf.persistence.HibernateHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.codec.binary.Base64;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The tags rendered in the test pages of src/test/webapp (shown through /tagPage.do and
 * /tagFields.do of WEB-INF/struts-test.xml), as the logged-on admin sees them
 */
public class TagsTest {

	@BeforeClass
	public static void theTestPagesAreFunctions() {
		// Each location becomes function TAG0, TAG1 or TAG2, a menu button with log "0".
		String[] locations = { "/tagPage.do", "/tagFields.do", "/downloadServlet" };
		for (int i = 0; i < locations.length; i++) {
			SysFunction f = new SysFunction();
			f.setFunctionid("TAG" + i);
			f.setParent("0101");
			f.setType(GlobalNames.MENU_BUTTON);
			f.setOrderno(new Short((short) 90));
			f.setTitle("标签测试页");
			f.setLocation(locations[i]);
			f.setLog("0");
			Platform.getPersistence().saveObj(f);
		}
		// The session is closed so the tests that follow work without the one these saves opened.
		HibernateHelper.closeSession();
	}

	@AfterClass
	public static void closeSession() {
		HibernateHelper.closeSession();
	}

	private static void assertHas(String body, String part) {
		assertTrue(part + " not in\n" + body, body.indexOf(part) >= 0);
	}

	@Test
	public void pageTags() throws Exception {
		Browser b = new Browser();
		b.logon("admin", "admin");
		String s = b.get("/tagPage.do").body;
		assertEquals(200, b.status);
		assertHas(s, "<head><title>标签页</title>");
		assertHas(s, "<link href='/leaf/css/style.css' rel='stylesheet' type='text/css'><script src='/leaf/js/globals.js'></script>"
				+ "<script src='/leaf/js/prototype.js' type='text/javascript'></script><script src='/leaf/js/ieDialogsFix.js'");
		assertHas(s, "fixDialog();");
		assertHas(s, "<script src='/leaf/js/select.js'></script>\n<body leftmargin=\"0\" topmargin=\"0\" onload=\"page_init() \">");
		assertHas(s, "</body>");
		assertHas(s, "<nobr>&nbsp;系统管理 -> 用户管理：   标签页</nobr>");
		assertHas(s, "/leaf/images/out.gif' onclick='closeWindow();'");
		assertHas(s, "<nobr>&nbsp;其他页</nobr>");
		// The page shows today's date in yyyy-MM-dd form.
		assertHas(s, "<label></label> <label>" + new SimpleDateFormat("yyyy-MM-dd").format(new Date())
				+ "</label> <font color='#0000FF'>注意</font>");
		// The page leaves no tempData attribute in the session.
		assertNull(b.sessionAttribute("tempData"));
		// The token is checked only as 32 hex digits.
		assertTrue(s, s.matches("(?s).*<input name='leafToken' type='hidden' value='[0-9a-f]{32}' >.*"));
		assertHas(s, "<iframe src=\"/leaf/downloadServlet?fileid=F1\"></iframe>");
		assertHas(s, "<img src=\"/leaf/downloadServlet?fileid=F2\" alt=\"照片\"><label>没有图片</label>");
		assertHas(s, "value='删除' onclick=\"return delObj('chk')\"/></td>");
		assertHas(s, "</table></form>");
		assertHas(s, "示例科技公司");
		// an uploaded photo is sent; one that is not there fails rather than giving an empty file
		assertEquals("photo", b.get("/downloadServlet?type=photo&name=photo.jpg").body);
		assertEquals(500, b.get("/downloadServlet?type=photo&name=nosuch.jpg").status);
	}

	@Test
	public void queryEditorOfItsOwnFormAndTagsReusedInALoop() throws Exception {
		Browser b = new Browser();
		b.logon("admin", "admin");
		String s = b.get("/tagFields.do").body;
		assertHas(s, "method='post' id='wideForm' onsubmit=\"return checkValue(document.all.wideForm)\">");
		assertHas(s, "onclick='javascript:if (document.all.wideForm.fireEvent(\"onsubmit\")) document.all.wideForm.submit();'");
		// The query editor ends its table with the hidden aaa020 field.
		assertHas(s, "eval(this.form.aaa020))\" readonly='true'/><input type='hidden' name='aaa020' value=''/></td></tr>\n</table>");
		// tags reused in a loop show their own values
		assertHas(s, "<input type = 'hidden' name='row[0].aac003' value=\"A&amp;B\" /><label>A&amp;B</label>");
		assertHas(s, "<input type = 'hidden' name='row[1].aac003' value=\"C&amp;D\" /><label>C&amp;D</label>");
		assertHas(s, "<iframe src=\"/leaf/downloadServlet?fileid=D1\"></iframe><iframe src=\"/leaf/downloadServlet?fileid=D2\"></iframe>");
	}

	@Test
	public void queryPageTags() throws Exception {
		Browser b = new Browser();
		b.logon("admin", "admin");
		// The posted values fill the form bean that the tags read. NEXT_WIZARD carries "/prev.do"
		// in Base64, and it appears below as the previous button.
		String s = b.post("/tagFields.do", new String[] { "rate", "2", "aac003", "张三", "level", "3", "company", "A&B",
				GlobalNames.NEXT_WIZARD, new String(Base64.encodeBase64("/prev.do".getBytes())) }).body;
		// the query editor: the form of the action's form bean, the fields with the form's values
		assertHas(s, "<form name ='tagTestForm' action='/leaf/tagFields.do' method='post' id='queryForm'");
		assertHas(s, "<input name='aac003' maxlength='20' value='张三' required='false' label='姓名'");
		assertHas(s, "<script src='/leaf/js/quickSelectBase.js'></script><select style='font-size:12px' name='rate' id='ratequickselect'");
		assertHas(s, "<option value='' > 请选择</option><option value='0' >省级</option><option value='1' >市级</option>"
				+ "<option value='2' selected>区县级</option><option value='3' >基层</option></select>");
		assertHas(s, "<input type='hidden' value=\"张三\" name='aac003'/>");
		assertHas(s, "UI_shortcutKEY_OBJ.addShortcutkey2body('82','resetForm(queryForm)');");
		// A split into 2 parts means the quick-select script is included once, though several
		// selects use it.
		assertEquals(2, s.split("quickSelectBase.js").length);

		// the code lists: selected by key, by the EL key, by the form's value
		String[] selects = s.split("<select ");
		// Seven parts mean six select elements; parts 1 to 6 follow them in page order.
		assertEquals(7, selects.length);
		assertHas(selects[2], "JSObjName='QuickSelect'");
		// Option 2 is selected from the rate the form received.
		assertHas(selects[2], "onchange=\"changed()\" ><option value='0' >省级</option><option value='1' >市级</option><option value='2' selected>");
		assertHas(selects[3], "<option value='1' selected>");
		assertHas(selects[4], "<option value='3' selected>");
		assertHas(selects[4], "<td><font color='#FF0000'>*</font>级别</td><td colspan=\"3\"> ");
		// Option 0 is selected by the tag's own key.
		assertHas(selects[5], "required='true'  ><option value='0' selected>");
		assertHas(selects[5], "</select></td>\n<td>级别</td><td colspan=\"1\"> ");
		assertHas(selects[6], "<option value='2' selected>");

		assertHas(s, "<input type=\"text\" name=\"aac003\" maxlength=\"20\" value=\"A&amp;B\">");
		assertHas(s, "<td><font color='#FF0000'>*</font>姓名</td><td nowrap colspan=\"1\"><table><tr><td nowrap><input type=\"text\" "
				+ "name=\"aac003\" label=\"姓名\"  required=\"true\" disable=\"false\" value=\"张三\" class=\"text\" style=\"width:85%\">"
				+ "<button class='colorTextButton'  onclick=pick() >...</button>");
		assertHas(s, "<textarea name='users' cols='40' rows='4' readonly='true' ids='' groupids=''></textarea>\n<button class='buttonGray'  "
				+ "onclick=TagaddUser('users') >添加...</button><button class='buttonGray' onclick=TagclearUser('users') >清除...</button>");

		// the buttons: from a map; from a list, by right, after the wizard's previous and next
		assertHas(s, "<a href='#' onclick='save()' >");
		assertHas(s, "<nobr>保存</nobr></td><td class='colorButtonShortcut'>S</td>");
		assertHas(s, "UI_shortcutKEY_OBJ.addShortcutkey2body('83','save()');");
		assertHas(s, "<a href='#' onclick='location.href=\"/prev.do\"' >");
		assertHas(s, "<a href='#' onclick='nextWizard()' >");
		assertHas(s, "<a href='#' onclick='add()' >");
		// The list button whose script is verify() is not rendered.
		assertFalse(s.contains("verify()"));
		assertHas(s, "UI_shortcutKEY_OBJ.addShortcutkey2body('79','go()');\n</script><input type=\"button\" name=\"go\" value=\"确定[O]\" onclick=\"go()\">");
		// The quotes around the argument are escaped in the script.
		assertHas(s, "UI_shortcutKEY_OBJ.addShortcutkey2body('70','find(\\'张三\\')');");

		// the choice list of the query rows
		assertHas(s, "全部添加");
		// The choice list shows the query row with its group, id and name.
		assertHas(s, "isChoice=false groupid='G1' id='E1' operatorname='张三' ");
	}
}
