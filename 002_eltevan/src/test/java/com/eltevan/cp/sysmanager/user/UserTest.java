/*
 * Drives the user screens as admin, and as a user admin creates. Helpers list users by name, read
 * the stringData the list links carry and post it back with an add, and replay an edit page's
 * hidden fields on save. Each test adds users with names of its own and checks the answer page,
 * the stored rows, and what a new user's logon puts in the session: function locations, data roles
 * or a refusal. Users created by admin can add users and see their own list.
 */
package com.eltevan.cp.sysmanager.user;

import static com.eltevan.WebHarness.field;
import static org.junit.Assert.*;

import com.eltevan.WebHarness.Browser;
import com.eltevan.commons.GlobalNames;
import com.eltevan.cp.sysmanager.entity.Sysdatapopedom;
import com.eltevan.cp.sysmanager.function.bp.FunctionDTO;
import com.eltevan.leaf.CurrentUser;
import com.eltevan.leaf.Platform;
import com.eltevan.leaf.persistence.HibernateHelper;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;

/** The user screens: add, edit, passwords, grid delete, the "cr" users, the user list by group */
public class UserTest {

	@After
	public void closeSession() {
		// Closes the session that direct persistence queries in a test may open.
		HibernateHelper.closeSession();
	}

	private static Browser logon(String name, String password) throws Exception {
		Browser b = new Browser();
		b.logon(name, password);
		return b;
	}

	private static String find(String body, String regex) {
		Matcher m = Pattern.compile(regex).matcher(body);
		assertTrue(body, m.find());
		// The captured group has &amp; turned back into &, so a captured link can be used as a
		// path.
		return m.group(1).replaceAll("&amp;", "&");
	}

	/** The list of the users named like name (other tests add users too) */
	private static String list(Browser b, String query, String name) throws Exception {
		return b.post("/userQueryAction.do?method=" + query, new String[] { "username", name }).body;
	}

	/** The stringData of the list's links, as they carry it */
	private static String stringData(Browser b, String query, String name) throws Exception {
		// The capture ends at the closing quote or at the next parameter, and it is decoded
		// because the link carries it URL-encoded.
		return URLDecoder.decode(find(list(b, query, name), "stringData=([^\"&]*)\""), "UTF-8");
	}

	/** Adds a user as the add page posts it (the page joins the ticked roles into roleList) */
	private static String add(Browser b, String name, String group, String role) throws Exception {
		// The password is always the name plus "pw" and the empid is "E" plus the name; later
		// tests log on with these. roleList holds one role.
		return b.post("/userAction.do?method=add", new String[] { "stringData", stringData(b, "query", name), "username", name,
				"passwd", name + "pw", "operatorname", "操作员" + name, "empid", "E" + name, "dept", "", "isleader", "0",
				"description", "", "groupid", group, "roleList", role, "roleDPPDList", "DP1" }).body;
	}

	/** A link of the user's row in the list */
	private static String link(Browser b, String name, String method) throws Exception {
		// (?s) lets .*? cross lines, and its laziness picks the first link with the method that
		// follows the user's cell.
		return find(list(b, "query", name), "(?s)<td>" + name + "</td>.*?href=\"/leaf(/userAction.do\\?method=" + method + "&[^\"]*)\"");
	}

	private static String locations(Browser b) {
		StringBuffer sb = new StringBuffer();
		for (Iterator it = ((List) b.sessionAttribute(GlobalNames.FUNCTION_LIST)).iterator(); it.hasNext();)
			sb.append(((FunctionDTO) it.next()).getLocation()).append(' ');
		return sb.toString();
	}

	/** Saves the edit page as it posts: its hidden fields, then the given ones */
	private static Browser save(Browser b, String method, String[] values) throws Exception {
		// The fields are read from b.body, so b must be on the edit page. The given values are
		// posted after the hidden ones.
		String[] hidden = { "stringData", "userid", "username", "passwd", "useful", "creator", "rate", "regionid", "org" };
		List params = new ArrayList();
		for (int i = 0; i < hidden.length; i++) {
			params.add(hidden[i]);
			params.add(field(b.body, hidden[i]));
		}
		for (int i = 0; i < values.length; i++)
			params.add(values[i]);
		return b.post("/userAction.do?method=" + method, (String[]) params.toArray(new String[0]));
	}

	@Test
	public void addedUserIsListedAndLogsOnWithTheRole() throws Exception {
		Browser admin = logon("admin", "admin");
		String page = admin.get("/userAction.do?method=addLink").body;
		// The add page offers role R1, group G1 and data popedom DP1.
		assertTrue(page.contains("value=\"R1\"") && page.contains("value=\"G1\"") && page.contains("value=\"DP1\""));
		page = add(admin, "alice", "G1", "R1");
		assertTrue(page, page.contains("添加用户成功！") && page.contains("<td>alice</td>"));
		Browser alice = logon("alice", "alicepw");
		// R1 grants the node 01 with its descendants
		assertTrue(locations(alice).contains("/userAction.do?method=addLink "));
		// The data popedom posted as roleDPPDList is the user's first data role.
		assertEquals("DP1", ((Sysdatapopedom) ((CurrentUser) alice.sessionAttribute(GlobalNames.CURRENT_USER)).getDPRoles()
				.get(0)).getPopedomid());
	}

	@Test
	public void badNameAndDuplicateAreRefused() throws Exception {
		Browser admin = logon("admin", "admin");
		assertTrue(add(admin, "ann-1", "G1", "R1").contains("用户ID只能有字母、数字和下划线组成！"));
		add(admin, "ann", "G1", "R1");
		assertTrue(add(admin, "ann", "G1", "R1").contains("用户ann已经存在！"));
		// like 'ann%' would also match ann-1, so a count of 1 shows that neither refused add
		// stored a row.
		assertEquals(1, Platform.getPersistence().query("from SysUser su where su.username like 'ann%'").size());
	}

	@Test
	public void editChangesNameGroupAndRole() throws Exception {
		Browser admin = logon("admin", "admin");
		add(admin, "amy", "G1", "R1");
		admin.get(link(admin, "amy", "findByKey"));
		// The edit page preselects the group and role given when the user was added.
		assertTrue(admin.body.contains("value=\"G1\" selected") && admin.body.contains("value=\"R1\" checked"));
		save(admin, "update", new String[] { "operatorname", "艾米", "empid", "Eamy", "dept", "", "isleader", "1",
				"description", "", "groupid", "G2", "roleList", "R2", "roleDPPDList", "" });
		assertTrue(admin.body, admin.body.contains("修改用户成功！") && admin.body.contains("<td>艾米</td>"));
		// After the edit, amy logs on with the functions of R2 instead of R1.
		String functions = locations(logon("amy", "amypw"));
		assertTrue(functions.contains("/sysLogAction.do?method=query") && !functions.contains("/userQueryAction.do"));
		// the old group link is gone
		assertFalse(admin.get("/userListAction.do?method=findByKey&key=G1").body.contains("Eamy"));
		assertTrue(admin.get("/userListAction.do?method=findByKey&key=G2").body.contains("<td>Eamy</td><td>艾米</td><td>分部</td>"));
	}

	@Test
	public void changeAndResetPassword() throws Exception {
		Browser admin = logon("admin", "admin");
		add(admin, "ava", "G1", "R1");
		// A plain GET of the password page shows no error.
		assertFalse(admin.get("/userAction.do?method=alterPassword").body.contains("class=\"error\""));
		admin.post("/userAction.do?method=alterPassword", new String[] { "username", "ava", "passwd", "wrong", "newpasswd", "x" });
		assertTrue(admin.body.contains("用户'ava'的旧密码不正确！"));
		admin.post("/userAction.do?method=alterPassword", new String[] { "username", "ava", "passwd", "avapw", "newpasswd", "new" });
		assertTrue(admin.body.contains("密码修改成功！"));
		assertNotNull(logon("ava", "new").sessionAttribute(GlobalNames.CURRENT_USER));

		admin.get(link(admin, "ava", "passwdReset"));
		// The reset answer shows the new password, GlobalNames.RESET_PASSWD, and the logon below
		// uses it.
		assertTrue(admin.body.contains("的密码是：" + GlobalNames.RESET_PASSWD));
		assertNotNull(logon("ava", GlobalNames.RESET_PASSWD).sessionAttribute(GlobalNames.CURRENT_USER));
	}

	/** The userid of the user's row in the list */
	private static String userid(String list, String name) {
		// Cutting the list at the user's cell makes the next row_userid field the one from that
		// user's row.
		return field(list.substring(list.indexOf("<td>" + name + "</td>")), "row_userid");
	}

	private static String delete(Browser b, String userid) throws Exception {
		// A fresh list supplies the queryinfo that the grid callback needs.
		String info = field(b.get("/userQueryAction.do?method=query").body, "queryinfo");
		return b.post("/userQueryAction.do?method=commonQuery", new String[] { "isCallBack", "true", "queryinfo", info,
				"gridAction", "delete", "actionUri", "/userAction.do?method=delete", "columnsFromCallBack", "userid",
				"row_userid", userid }).body;
	}

	@Test
	public void deleteThroughTheGrid() throws Exception {
		Browser admin = logon("admin", "admin");
		String abby = userid(add(admin, "abby", "G1", "R1"), "abby");
		assertTrue(delete(admin, abby).contains("<error>删除用户成功！</error>"));
		assertFalse(admin.get("/userQueryAction.do?method=query").body.contains("<td>abby</td>"));
		assertTrue(logon("abby", "abbypw").body.contains("用户名或密码不对！"));
		// Deleting the logged-on admin is refused.
		assertTrue(delete(admin, "admin").contains("不能删除当前已登录用户"));
	}

	@Test
	public void crUserWithALowerRate() throws Exception {
		Browser admin = logon("admin", "admin");
		// the super user's rate is 0: only rate 1 is offered
		String page = admin.get("/userAction.do?method=addLinkcr").body;
		assertTrue(page.contains("<option value=\"1\">市级</option>") && !page.contains("省级"));
		// The operator name holds a quote and a < so the list's escaping can be checked below.
		admin.post("/userAction.do?method=addcr", new String[] { "stringData", stringData(admin, "querycr", "cara"), "username",
				"cara", "passwd", "c", "operatorname", "卡\"拉<", "rate", "1", "regionid", "510100", "roleList", "R2" });
		// listed by querycr
		assertTrue(admin.body.contains("<h3>下级用户管理</h3>") && admin.body.contains("添加用户成功！"));
		// The rate and region are shown as names from code lists rather than as the posted codes.
		assertTrue(admin.body.matches("(?s).*<td>卡&quot;拉&lt;</td>\\s*<td>市级</td>\\s*<td>成都市</td>.*"));
	}

	/** A manager's sub-users stay his when the super user edits them; no one deletes himself */
	@Test
	public void subUsersStayWithTheirCreator() throws Exception {
		Browser admin = logon("admin", "admin");
		// The page answering the add lists boss, and is used later to read his userid.
		String list = add(admin, "boss", "G1", "R1");
		Browser boss = logon("boss", "bosspw");
		assertTrue(add(boss, "sub", "G1", "R1").contains("<td>sub</td>"));
		admin.get(link(admin, "sub", "findByKey"));
		// The admin saves with only a few fields besides the hidden ones; the sub-user must still
		// appear in boss's list.
		save(admin, "update", new String[] { "operatorname", "下级", "groupid", "G1", "roleList", "R1" });
		assertTrue(boss.get("/userQueryAction.do?method=query").body.contains("<td>下级</td>"));
		// boss cannot delete his own row while logged on.
		assertTrue(delete(boss, userid(list, "boss")).contains("不能删除当前已登录用户"));
	}
}
