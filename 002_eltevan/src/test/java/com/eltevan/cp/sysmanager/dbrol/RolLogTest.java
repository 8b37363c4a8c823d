/*
 * Records one operation on prepared tables, lists it on the roll-back log screen, and rolls it
 * back over HTTP. After rolInitAction prepares the business tables, TransUtil.trans runs
 * DbRollUtil.rollableBiz around an update, a delete and an insert, then saves the roll-back log
 * and returns the operation number. That number is found on the log screen and rolled back through
 * a grid callback, and each change is checked undone. The cached current user set for the
 * recording is cleared after each test, together with the session.
 */
package com.eltevan.cp.sysmanager.dbrol;

import static com.eltevan.WebHarness.field;
import static org.junit.Assert.*;

import com.eltevan.WebHarness.Browser;
import com.eltevan.cp.sysmanager.entity.Code;
import com.eltevan.cp.sysmanager.entity.SysGroup;
import com.eltevan.cp.sysmanager.entity.SysUser;
import com.eltevan.leaf.CurrentUser;
import com.eltevan.leaf.ICommand;
import com.eltevan.leaf.IPersistence;
import com.eltevan.leaf.Platform;
import com.eltevan.leaf.cp.util.SysUtil;
import com.eltevan.leaf.dbrol.DbRollUtil;
import com.eltevan.leaf.dbrol.RollogUtil;
import com.eltevan.leaf.op.TransUtil;
import com.eltevan.leaf.persistence.HibernateHelper;

import org.junit.After;
import org.junit.Test;

/** An operation recorded on the prepared tables, listed on the roll-back log screen and rolled back */
public class RolLogTest {

	private final IPersistence p = Platform.getPersistence();

	@After
	public void closeSession() {
		HibernateHelper.closeSession();
		// Clears the admin user cached for the recording, so it does not stay set for later tests.
		SysUtil.setCacheCurrentUser(null);
	}

	private static Code code(String value, String label) {
		Code c = new Code();
		c.setAaa100("ROLT");
		c.setAaa101("回退");
		c.setAaa102(value);
		c.setAaa103(label);
		return c;
	}

	private String label(String value) {
		HibernateHelper.closeSession();
		// Reads the label in a fresh session; get(0) throws when no ROLT code has that value.
		return (String) p.retrieveObjs("select c.aaa103 from Code c where c.aaa100 = 'ROLT' and c.aaa102 = ?", new Object[] { value }).get(0);
	}

	private static String rol(Browser b, String info, String opseno) throws Exception {
		// Posts an update grid callback whose action is rol, with the operation number both as the
		// row field and as a plain parameter.
		return b.post("/rolLogAction.do?method=commonQuery", new String[] { "isCallBack", "true", "queryinfo", info,
				"gridAction", "update", "actionUri", "/rolLogAction.do?method=rol", "columnsFromCallBack", "opseno",
				"row_opseno", opseno, "opseno", opseno }).body;
	}

	@Test
	public void recordListAndRollBack() throws Exception {
		Browser b = new Browser();
		b.logon("admin", "admin");
		// The business tables must be prepared before an operation on them can be recorded.
		assertTrue(b.post("/rolInitAction.do?method=initBizTables", new String[0]).body.contains("通用回退初始化业务表成功！"));

		p.saveObj(code("1", "甲"));
		SysGroup g = new SysGroup();
		g.setName("回退机构");
		p.saveObj(g);
		final String groupid = g.getGroupid();
		CurrentUser user = new CurrentUser();
		user.setUser((SysUser) p.query("from SysUser u where u.username = 'admin'").get(0));
		// The current user must be cached before the operation runs, since saveRolLog comes inside
		// it.
		SysUtil.setCacheCurrentUser(user);
		// as in a request: one transaction; saveRolLog flushes the changes while they are recorded
		final String opseno = String.valueOf(TransUtil.trans(new ICommand() {
			public Object execute() {
				return DbRollUtil.rollableBiz(new ICommand() {
					public Object execute() {
						Code c = (Code) p.query("from Code c where c.aaa100 = 'ROLT' and c.aaa102 = '1'").get(0);
						c.setAaa103("乙");
						p.updateObj(c);
						p.removeObj(SysGroup.class, groupid);
						p.saveObj(code("2", "丙"));
						// Comes after all three changes, so the log covers the update, the delete
						// and the insert.
						RollogUtil.saveRolLog("P001", "U001", 202401, "ROLTEST");
						// The number is read inside rollableBiz and wrapped in a Long, so trans
						// returns it as its result; String.valueOf then makes the text searched on
						// the screen.
						return new Long(DbRollUtil.getOpseno());
					}
				});
			}
		}));
		// The update is committed before the roll-back is tried.
		assertEquals("乙", label("1"));

		b.post("/rolLogAction.do?method=queryRolLog", new String[] { "functionid", "ROLTEST" });
		assertTrue(b.body, b.body.contains("<td>" + opseno + "</td>") && b.body.contains("未回退"));
		String info = field(b.body, "queryinfo");
		assertTrue(rol(b, info, opseno).contains("<error>业务回退成功！</error>"));
		// Each change is undone: the label is back to 甲, the removed group exists again, and the
		// inserted code 2 is gone.
		assertEquals("甲", label("1"));
		assertNotNull(p.retrieveObj(SysGroup.class, groupid));
		assertEquals(0, p.query("from Code c where c.aaa100 = 'ROLT' and c.aaa102 = '2'").size());
		assertTrue(b.post("/rolLogAction.do?method=queryRolLog", new String[] { "functionid", "ROLTEST" }).body.contains("已回退"));

		// A number with no log entry gives the failure message in the callback's error element.
		assertTrue(rol(b, info, "424242").contains("<error>业务回退失败"));
		// a period that is no number: the action's message on the list page
		assertTrue(b.post("/rolLogAction.do?method=queryRolLog", new String[] { "aae002s", "abc" }).body.contains("查询回退日志错误！"));
	}
}
