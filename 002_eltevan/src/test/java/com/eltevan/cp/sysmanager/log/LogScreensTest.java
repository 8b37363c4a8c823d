/*
 * Drives the system log, logon history and business log screens through a browser harness logged
 * on as admin. Each test makes log rows: by logging a user on and off, by adding duplicate code
 * values, or by saving BizLog entities directly. It then lists them with a filter, checks the
 * cells, exports them as text, deletes one row through the grid callback and removes the rest with
 * delAll. Helpers read hidden fields such as stringData and queryinfo from the last page body, so
 * a query has to be posted just before each delete or delAll. Counts are checked with HQL in a new
 * session.
 */
package com.eltevan.cp.sysmanager.log;

import static com.eltevan.WebHarness.field;
import static org.junit.Assert.*;

import com.eltevan.WebHarness.Browser;
import com.eltevan.commons.GlobalNames;
import com.eltevan.cp.security.SecurityUtil;
import com.eltevan.cp.sysmanager.entity.BizLog;
import com.eltevan.cp.sysmanager.entity.SysUser;
import com.eltevan.leaf.Platform;
import com.eltevan.leaf.persistence.HibernateHelper;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;

/** The system log, logon history and business log screens: list, filter, export, delete, delete-all */
public class LogScreensTest {

	@After
	public void closeSession() {
		// The persistence calls made by a test open a Hibernate session, and it is closed here so
		// the next test starts with its own session.
		HibernateHelper.closeSession();
	}

	/** The cells of the listed rows, a row's cells joined by "|" */
	private static List rows(String body) {
		List rows = new ArrayList();
		Matcher m = Pattern.compile("<tr>\\s*((<td>[^<]*</td>\\s*)+)<td>").matcher(body);
		while (m.find())
			rows.add(m.group(1).replaceAll("\\s*<td>([^<]*)</td>\\s*", "$1|"));
		return rows;
	}

	private static String export(Browser b, String action) throws Exception {
		// The export reuses the filter of the page last shown: its stringData is URL-encoded into
		// the GET, and the answer must be plain text decoded with the platform's default encoding.
		b.get(action + "?method=export&stringData=" + URLEncoder.encode(field(b.body, "stringData"), "UTF-8"));
		assertTrue(b.contentType.startsWith("text/plain"));
		return new String(b.bytes, GlobalNames.DEFAULT_ENCODING);
	}

	/** Deletes the listed row of the given index through the grid callback */
	private static String delete(Browser b, String action, int row) throws Exception {
		// The matcher is advanced row+1 times, so group(1) is the row_id of the 0-based row'th
		// listed row; a list that is too short fails the assertion instead of throwing.
		Matcher id = Pattern.compile("name=\"row_id\" value=\"([^\"]*)\"").matcher(b.body);
		for (int i = 0; i <= row; i++)
			assertTrue(id.find());
		// Posts what the grid posts: a commonQuery callback with the page's queryinfo, naming the
		// delete action as actionUri and id as the callback column.
		return b.post(action + "?method=commonQuery", new String[] { "isCallBack", "true", "queryinfo", field(b.body, "queryinfo"),
				"gridAction", "delete", "actionUri", action + "?method=delete", "columnsFromCallBack", "id", "row_id", id.group(1) }).body;
	}

	/** The number of rows, read in a new session */
	private static void assertCount(int expected, String hql) throws Exception {
		// Closing first makes the HQL read what the web requests stored, not objects held in this
		// test's session cache.
		HibernateHelper.closeSession();
		assertEquals(hql, expected, Platform.getPersistence().query(hql).size());
	}

	@Test
	public void logonHistory() throws Exception {
		SysUser clerk = new SysUser();
		clerk.setUsername("logclerk");
		// Stored as an MD5 digest because logon compares against that form, and the plain name is
		// then used as the password.
		clerk.setPasswd(SecurityUtil.doMD5("logclerk"));
		clerk.setOperatorname("日志测试");
		Platform.getPersistence().saveObj(clerk);
		Browser c = new Browser();
		c.logon("logclerk", "logclerk").get(GlobalNames.LOGOFF_ACTION);
		// The pause keeps the two logon times of the user apart, so the newer-before-older check
		// on the times can hold.
		Thread.sleep(1000);
		c.logon("logclerk", "logclerk").get(GlobalNames.LOGOFF_ACTION);

		Browser b = new Browser();
		b.logon("admin", "admin");
		// The list shows newest first, so row 0 is the second logon.
		List rows = rows(b.post("/logonHistoryAction.do?method=query", new String[] { "userid", "logclerk" }).body);
		assertEquals(rows.toString(), 2, rows.size());
		String[] newer = ((String) rows.get(0)).split("\\|"), older = ((String) rows.get(1)).split("\\|");
		assertEquals("logclerk", newer[0]);
		// The times are compared as strings. The newer row's cell 2 is later than the older one's,
		// and in each row cell 3 is not earlier than cell 2.
		assertTrue(newer[2].compareTo(older[2]) > 0 && newer[3].compareTo(newer[2]) >= 0 && older[3].compareTo(older[2]) >= 0);

		String text = export(b, "/logonHistoryAction.do");
		// The export has one line per listed row: 2 here.
		assertEquals(2, text.split("\n").length);
		assertTrue(text, text.contains(", logclerk, null, 127.0.0.1, " + newer[2] + ", " + newer[3] + "\n"));

		// Lists again, because delete reads the row ids and queryinfo from the current body.
		b.post("/logonHistoryAction.do?method=query", new String[] { "userid", "logclerk" });
		assertTrue(delete(b, "/logonHistoryAction.do", 1).contains("<error>删除日志成功！</error>"));
		assertEquals(1, rows(b.post("/logonHistoryAction.do?method=query", new String[] { "userid", "logclerk" }).body).size());
		// delete-all takes the listed filter: the admin's logons stay
		int admins = Platform.getPersistence().query("from LogonHistory h where h.userid = 'admin'").size();
		// Only this user's rows go, because stringData carries the logclerk filter of the page
		// just listed.
		b.post("/logonHistoryAction.do?method=delAll", new String[] { "stringData", field(b.body, "stringData") });
		assertTrue(b.body.contains("<td>admin</td>"));
		assertCount(0, "from LogonHistory h where h.userid = 'logclerk'");
		assertCount(admins, "from LogonHistory h where h.userid = 'admin'");
	}

	private static void addCode(Browser b, String value) throws Exception {
		b.post("/codeListQueryAction.do?method=query", new String[] { "aaa100", "AAB019" });
		b.post("/codeListQueryAction.do?method=commonQuery", new String[] { "isCallBack", "true", "queryinfo", field(b.body, "queryinfo"),
				"gridAction", "insert", "actionUri", "/codeListAction.do?method=add", "columnsFromCallBack", "aaa100,aaa101,aaa102,aaa103",
				"row_aaa100", "AAB019", "row_aaa101", "单位类型", "row_aaa102", value, "row_aaa103", "重复" });
	}

	@Test
	public void systemLog() throws Exception {
		Browser b = new Browser();
		b.logon("admin", "admin");
		// Both values of code category AAB019 are expected to exist already. Each add therefore
		// fails, and the failure message becomes a system log row.
		addCode(b, "10");
		addCode(b, "30");
		// The fragment "‘30的" matches only the message of the second add, while "AAB019" below
		// matches both.
		List rows = rows(b.post("/sysLogAction.do?method=query", new String[] { "message", "‘30的" }).body);
		assertEquals(1, rows.size());
		assertTrue(rows.get(0).toString(), rows.get(0).toString().matches(
				"admin\\|127.0.0.1\\|java.lang.Exception: 代码类别为‘AAB019’代码值为‘30的代码已经存在！\\|[-\\d: ]{19}\\|"));
		assertEquals(2, rows(b.post("/sysLogAction.do?method=query", new String[] { "message", "AAB019" }).body).size());
		String text = export(b, "/sysLogAction.do");
		assertTrue(text.split("\n").length == 2 && text.contains("‘10的代码已经存在！") && text.contains("‘30的代码已经存在！"));

		b.post("/sysLogAction.do?method=query", new String[] { "message", "‘10的" });
		// Removes only the row for value 10, because delAll takes the "‘10的" filter just posted;
		// one AAB019 row must remain.
		b.post("/sysLogAction.do?method=delAll", new String[] { "stringData", field(b.body, "stringData") });
		assertTrue(b.body.contains("删除日志成功！"));
		assertCount(1, "from SystemLog l where l.message like '%AAB019%'");
		b.post("/sysLogAction.do?method=query", new String[] { "message", "AAB019" });
		// Row 0 of the AAB019 list is the single remaining row.
		assertTrue(delete(b, "/sysLogAction.do", 0).contains("<error>删除日志成功！</error>"));
		assertCount(0, "from SystemLog l where l.message like '%AAB019%'");
	}

	@Test
	public void businessLog() throws Exception {
		Browser b = new Browser();
		b.logon("admin", "admin");
		// the code-list query (function 0107) is flagged for the business log
		b.post("/codeListQueryAction.do?method=query", new String[] { "aaa100", "AAE140" });
		// The row logged by the query above shows the query form's fields as name=value pairs,
		// empty ones included.
		b.post("/bizLogAction.do?method=query", new String[] { "userid", "admin" });
		assertTrue(b.body, Pattern.compile("<td>admin</td><td>127.0.0.1</td><td>代码维护</td><td>业务日志</td><td>aaa100=AAE140,aaa101=,aaa102=,aaa103=</td>"
				+ "\\s*<td>[-\\d: ]{19}</td><td>\\d+</td>").matcher(b.body).find());

		for (int i = 0; i < 2; i++) {
			BizLog log = new BizLog();
			log.setUserid("bizclerk");
			log.setMessage("业务日志");
			// The start times are day 1 and day 2, so n=1 is newer and must be listed in row 0.
			log.setStarttime("2020-01-0" + (i + 1) + " 10:00:00");
			log.setData("n=" + i);
			Platform.getPersistence().saveObj(log);
		}
		List rows = rows(b.post("/bizLogAction.do?method=query", new String[] { "userid", "bizclerk" }).body);
		assertTrue(rows.size() == 2 && rows.get(0).toString().contains("|n=1|"));
		String text = export(b, "/bizLogAction.do");
		// The export writes "null" for the fields these entities never set.
		assertTrue(text.split("\n").length == 2 && text.contains(", bizclerk, 业务日志, null, null, null, n=1\n"));
		b.post("/bizLogAction.do?method=query", new String[] { "userid", "bizclerk" });
		// Deletes row 0, the n=1 entry, so one bizclerk row is left.
		assertTrue(delete(b, "/bizLogAction.do", 0).contains("<error>删除日志成功！</error>"));
		assertCount(1, "from BizLog l where l.userid = 'bizclerk'");

		// The admin's rows are counted before delAll, so the check after it shows that none of
		// them were removed by the bizclerk filter.
		int admins = Platform.getPersistence().query("from BizLog l where l.userid = 'admin'").size();
		b.post("/bizLogAction.do?method=query", new String[] { "userid", "bizclerk" });
		b.post("/bizLogAction.do?method=delAll", new String[] { "stringData", field(b.body, "stringData") });
		assertTrue(b.body.contains("删除日志成功！") && b.body.contains("<td>admin</td>"));
		assertCount(0, "from BizLog l where l.userid = 'bizclerk'");
		assertCount(admins, "from BizLog l where l.userid = 'admin'");
	}
}
