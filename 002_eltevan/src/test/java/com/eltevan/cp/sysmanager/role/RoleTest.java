/*
 * Drives the role screens as admin through the browser harness. It follows links found in the
 * pages, posts grid callbacks carrying the page's queryinfo, and checks the XML messages and the
 * relisted pages. Roles, users and their role links are also created directly through persistence.
 * The rights test grants functions to a role, then logs on as a user of that role and checks the
 * session's function list and the menus.
 */
package com.eltevan.cp.sysmanager.role;

import static com.eltevan.WebHarness.field;
import static org.junit.Assert.*;

import com.eltevan.WebHarness.Browser;
import com.eltevan.commons.GlobalNames;
import com.eltevan.cp.security.SecurityUtil;
import com.eltevan.cp.sysmanager.entity.SysACT;
import com.eltevan.cp.sysmanager.entity.SysRole;
import com.eltevan.cp.sysmanager.entity.SysUser;
import com.eltevan.cp.sysmanager.function.bp.FunctionDTO;
import com.eltevan.leaf.Platform;
import com.eltevan.leaf.persistence.HibernateHelper;

import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;

/** The role screens: list, add, edit, delete through the grid callbacks, detail, and the rights tree */
public class RoleTest {

	@After
	public void closeSession() {
		HibernateHelper.closeSession();
	}

	// follows the first link of the page to the given action method, as the browser would
	private static Browser follow(Browser b, String method) throws Exception {
		// Page links carry the /leaf context path, but the harness takes paths without it, so the
		// capture drops it; &amp; is turned back into & before the GET.
		Matcher m = Pattern.compile("href=\"/leaf(/roleAction.do\\?method=" + method + "[^\"]*)\"").matcher(b.body);
		assertTrue(b.body, m.find());
		return b.get(m.group(1).replaceAll("&amp;", "&"));
	}

	private static String grid(Browser b, String page, String action, String uri, String columns, String[] row) throws Exception {
		// The fixed callback fields come first, then the row's name/value pairs, so row must
		// alternate names and values.
		String[] params = { "isCallBack", "true", "queryinfo", field(page, "queryinfo"), "gridAction", action, "actionUri", uri,
				"columnsFromCallBack", columns };
		String[] all = new String[params.length + row.length];
		System.arraycopy(params, 0, all, 0, params.length);
		System.arraycopy(row, 0, all, params.length, row.length);
		// The callback always goes to the query action, even from the add and edit pages;
		// actionUri names the action that does the work.
		return b.post("/roleQueryAction.do?method=commonQuery", all).body;
	}

	private static SysRole role(String name) {
		SysRole r = new SysRole();
		r.setRoleName(name);
		// Saved here so that callers can read the role id after the save.
		Platform.getPersistence().saveObj(r);
		return r;
	}

	private static SysUser userWithRole(String username, String roleid) {
		SysUser u = new SysUser();
		u.setUsername(username);
		u.setPasswd(SecurityUtil.doMD5(username));
		u.setOperatorname("用户" + username);
		// The user is saved before the link so that getUserid() has a value for the SysACT row
		// joining user and role.
		Platform.getPersistence().saveObj(u);
		SysACT act = new SysACT();
		act.setRoleid(roleid);
		act.setUserid(u.getUserid());
		Platform.getPersistence().saveObj(act);
		return u;
	}

	@Test
	public void addEditQueryAndDeleteARole() throws Exception {
		Browser b = new Browser();
		b.logon("admin", "admin");
		// An empty post lists every role, including the seeded system administrator role.
		b.post("/roleQueryAction.do?method=query", new String[0]);
		assertTrue(b.body, b.body.contains("<td>系统管理员</td>"));
		String add = follow(b, "addLink").body;
		String xml = grid(b, add, "insert", "/roleAction.do?method=add", "roleName,roledesc",
				new String[] { "row_roleName", "auditor", "row_roledesc", "审计" });
		assertTrue(xml, xml.contains("<error>添加角色成功！</error>"));
		// back to the list, as the page does after the grid's answer
		Matcher back = Pattern.compile("href=\"/leaf(/roleQueryAction.do\\?method=goBack[^\"]*)\"").matcher(add);
		assertTrue(back.find());
		b.get(back.group(1));
		assertTrue(b.body, b.body.contains("<td>auditor</td><td>审计</td>"));

		// The cell just before the name holds the new role's id.
		Matcher id = Pattern.compile("<td>(\\w+)</td><td>auditor</td><td>审计</td>").matcher(b.body);
		assertTrue(id.find());
		String edit = follow(b, "findByKey&roleid=" + id.group(1)).body;
		assertTrue(edit, edit.contains("value=\"auditor\""));
		xml = grid(b, edit, "update", "/roleAction.do?method=update", "roleid,roleName,roledesc",
				new String[] { "row_roleid", id.group(1), "row_roleName", "auditor", "row_roledesc", "审计员" });
		assertTrue(xml, xml.contains("<error>修改角色成功！</error>"));
		// The partial name "audit" matches the new role but not the administrator role.
		b.post("/roleQueryAction.do?method=query", new String[] { "roleName", "audit" });
		assertTrue(b.body.contains(id.group(1) + "</td><td>auditor</td><td>审计员</td>") && !b.body.contains("系统管理员"));
		b.post("/roleQueryAction.do?method=query", new String[] { "roleid", id.group(1) });
		assertTrue(b.body, b.body.contains("共1条") && b.body.contains("<td>auditor</td>"));

		// Deletes using the queryinfo of the one-row list page just shown.
		xml = grid(b, b.body, "delete", "/roleAction.do?method=delete", "roleid", new String[] { "row_roleid", id.group(1) });
		assertTrue(xml, xml.contains("<error>删除角色成功！</error>"));
		b.post("/roleQueryAction.do?method=query", new String[] { "roleid", id.group(1) });
		assertTrue(b.body.contains("共0条"));
		b.post("/roleQueryAction.do?method=query", new String[] { "roleName", "nobody" });
		assertTrue(b.body.contains("没有符合条件的查询结果"));
	}

	@Test
	public void rightsOnANodeWithItsSubFunctionsAndOnALeafMakeTheMenu() throws Exception {
		SysRole auditor = role("auditor");
		Browser b = new Browser();
		b.logon("admin", "admin");
		// Each function id is posted with a value. 01 and 02 get "1", which grants those nodes
		// alone. 0104 gets "2", which also brings in all its sub-functions 010401 to 010410. 0201
		// is a leaf.
		b.post("/roleAction.do?method=saveFunctionList", new String[] { "roleid", auditor.getRoleid(), "01", "1", "0104", "2",
				"checkbox_0104", "2", "02", "1", "0201", "1" });
		assertTrue(b.body, b.body.contains("授权成功") && b.body.contains("角色权限：auditor"));
		// In the tree script, a granted node is written with 1 and the ungranted 03 with 0.
		assertTrue(b.body.contains("\"/leaf/functionTreeServlet?roleid=" + auditor.getRoleid() + "&key=01\",null,null,null,null,1,\"01\""));
		assertTrue(b.body.contains("&key=03\",null,null,null,null,0,\"03\""));
		b.get("/functionTreeServlet?roleid=" + auditor.getRoleid() + "&key=01");
		// Sub-function 0101 was not posted, so it shows checkType 0.
		assertTrue(b.body, b.body.contains("id=\"0104\" checkType=\"2\" src=\"/leaf/functionTreeServlet?roleid="
				+ auditor.getRoleid() + "&amp;key=0104\"") && b.body.contains("id=\"0101\" checkType=\"0\""));
		assertTrue(b.get("/functionTreeServlet?roleid=" + auditor.getRoleid() + "&key=0104").body.contains("id=\"010409\" checkType=\"2\"/>"));

		userWithRole("dave", auditor.getRoleid());
		Browser dave = new Browser();
		dave.logon("dave", "dave");
		assertTrue(dave.body.contains("系统管理") && dave.body.contains("日志管理") && !dave.body.contains("业务回退"));
		// A TreeSet sorts the ids, so the comparison does not depend on the order of the session
		// list.
		TreeSet ids = new TreeSet();
		for (Iterator it = ((List) dave.sessionAttribute(GlobalNames.FUNCTION_LIST)).iterator(); it.hasNext();)
			ids.add(((FunctionDTO) it.next()).getFunctionid());
		assertEquals("[01, 0104, 010401, 010402, 010403, 010404, 010405, 010406, 010407, 010408, 010409, 010410, 02, 0201]",
				ids.toString());
		assertTrue(dave.get("/menu.jsp").body.contains("/roleQueryAction.do?method=query"));
		assertFalse(dave.body.contains("/userQueryAction.do"));
		// Menu 02 lists only the granted log screen.
		dave.get("/menu.do?menuName=02");
		assertTrue(dave.body.contains("/sysLogAction.do?method=query") && !dave.body.contains("/logonHistoryAction.do"));
	}

	@Test
	public void theRoleDetailListsItsUsers() throws Exception {
		SysRole clerks = role("clerks");
		userWithRole("erin", clerks.getRoleid());
		Browser b = new Browser();
		b.logon("admin", "admin");
		// The detail page shows the role's name in its form and lists the users linked to the
		// role.
		b.get("/roleAction.do?method=findByKey&roleid=" + clerks.getRoleid());
		assertTrue(b.body, b.body.contains("value=\"clerks\"") && b.body.contains("<td>erin</td><td>用户erin</td>"));
	}
}
