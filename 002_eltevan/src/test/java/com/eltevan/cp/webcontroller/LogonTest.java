/*
 * Drives the web application through WebHarness's Browser to check logon, the verify code, session
 * renewal, menus, function rights, error symbols and logoff. Each test opens its own Browser and
 * logs on, most often as admin. It then checks the response body, the URL the browser ended on,
 * session attributes, and LogonHistory rows read back through Platform's persistence. The
 * Hibernate session is closed after every test, so reads and saves do not carry over into the next
 * one.
 */
package com.eltevan.cp.webcontroller;

import static org.junit.Assert.*;

import com.eltevan.WebHarness;
import com.eltevan.WebHarness.Browser;
import com.eltevan.commons.GlobalNames;
import com.eltevan.cp.security.SecurityUtil;
import com.eltevan.cp.sysmanager.entity.LogonHistory;
import com.eltevan.cp.sysmanager.entity.SysUser;
import com.eltevan.leaf.CurrentUser;
import com.eltevan.leaf.Platform;
import com.eltevan.leaf.exception.SymbolException;
import com.eltevan.leaf.persistence.HibernateHelper;

import org.junit.After;
import org.junit.Test;

/** Logon with the verify code, the menu, rights and logoff, through Sicp3SafetyFilter */
public class LogonTest {

	@After
	public void closeSession() {
		HibernateHelper.closeSession();
	}

	@Test
	public void logonShowsTheMenuAndWritesTheLogonHistory() throws Exception {
		Browser b = new Browser();
		assertTrue(b.get("/logon.jsp").body.contains("/verifyCode"));
		b.logon("admin", "admin");
		assertEquals(200, b.status);
		assertTrue(b.body, b.body.contains("系统管理") && b.body.contains("日志管理") && b.body.contains("menu.do?menuName=02"));
		assertTrue(b.get("/menu.jsp").body.contains("/userQueryAction.do?method=query"));
		// The CurrentUser held in the session carries the logon ID, which is the key of the
		// LogonHistory row written at logon.
		String logonID = ((CurrentUser) b.sessionAttribute(GlobalNames.CURRENT_USER)).getLogonID();
		LogonHistory h = (LogonHistory) Platform.getPersistence().retrieveObj(LogonHistory.class, logonID);
		assertEquals("admin", h.getUserid());
		assertNotNull(h.getLogontime());
	}

	/** The session that the browser had before logon (its verify code's) is not the logged-on one */
	@Test
	public void logonTakesANewSession() throws Exception {
		Browser b = new Browser();
		b.verifyCode();
		// Browser keeps its session id in a private field, read by reflection so the id before and
		// after logon can be compared.
		java.lang.reflect.Field id = Browser.class.getDeclaredField("sessionId");
		id.setAccessible(true);
		String before = (String) id.get(b);
		b.logon("admin", "admin");
		assertNotNull(b.sessionAttribute(GlobalNames.CURRENT_USER));
		assertFalse(before.equals(id.get(b)));
		// Asking the harness about the old session id shows that the user was put only into the
		// new session.
		assertNull(WebHarness.get().sessionAttribute(before, GlobalNames.CURRENT_USER));
	}

	@Test
	public void wrongPasswordOrVerifyCodeIsRefused() throws Exception {
		Browser b = new Browser();
		b.logon("admin", "wrong");
		assertTrue(b.url.endsWith(GlobalNames.LOGON_DIALOG_PAGE));
		assertTrue(b.body.contains("用户名或密码不对！"));
		// A verify code is fetched again, and the right MD5-hashed password is posted with an
		// empty verify code, so the refusal can only come from the verify code check.
		b.verifyCode();
		b.post(GlobalNames.LOGON_ACTION, new String[] { GlobalNames.USERNAME, "admin", GlobalNames.PASSWD,
				SecurityUtil.doMD5("admin"), GlobalNames.VERIFY_CODE, "" });
		assertTrue(b.body.contains("验证码错误！"));
		assertNull(b.sessionAttribute(GlobalNames.CURRENT_USER));
	}

	@Test
	public void menuSwitchAndCleanSession() throws Exception {
		Browser b = new Browser();
		b.logon("admin", "admin");
		// Switching to menu 02 replaces the shown menu: the logon history query appears and the
		// user query of menu 01 is gone.
		b.get(GlobalNames.MENU_ACTION + "?" + GlobalNames.MENU_NAME + "=02");
		assertTrue(b.body.contains("/logonHistoryAction.do?method=query"));
		assertFalse(b.body.contains("/userQueryAction.do"));
		assertNotNull(b.sessionAttribute(GlobalNames.MENU_TREE));
		// The name parameter lists session attributes separated by commas; removing MENU_TREE and
		// NAVIGATION must leave CURRENT_USER in place.
		b.get(GlobalNames.CLEAN_SESSION_ACTION + "?name=" + GlobalNames.MENU_TREE + "," + GlobalNames.NAVIGATION);
		assertNull(b.sessionAttribute(GlobalNames.MENU_TREE));
		assertNotNull(b.sessionAttribute(GlobalNames.CURRENT_USER));
	}

	@Test
	public void aFunctionTheUserLacksIsRefused() throws Exception {
		// bob is given no function in this test, so menu 01 is missing and a direct call is sent
		// to MAIN_PAGE with the refusal message followed by the refused path.
		SysUser bob = new SysUser();
		bob.setUsername("bob");
		bob.setPasswd(SecurityUtil.doMD5("bob"));
		bob.setOperatorname("无权限用户");
		Platform.getPersistence().saveObj(bob);
		Browser b = new Browser();
		b.logon("bob", "bob");
		assertFalse(b.body.contains("menu.do?menuName=01"));
		b.get("/userQueryAction.do?method=query");
		assertTrue(b.url.endsWith(GlobalNames.MAIN_PAGE));
		assertTrue(b.body.contains("没有访问权限！/userQueryAction.do?method=query"));
	}

	@Test
	public void anErrorCodeNotInTheTableShowsItsSymbol() throws Exception {
		// The harness is brought up before the exception is built; ORA-00001 has no entry of its
		// own, so its message is the code itself.
		WebHarness.get();
		assertEquals("ORA-00001", new SymbolException("ORA-00001", new Object[] { "SYS_USER" }).getMessage());
	}

	@Test
	public void logoffEndsTheSessionAndRecordsTheTime() throws Exception {
		Browser b = new Browser();
		b.logon("admin", "admin");
		String logonID = ((CurrentUser) b.sessionAttribute(GlobalNames.CURRENT_USER)).getLogonID();
		b.get(GlobalNames.LOGOFF_ACTION);
		assertTrue(b.url.endsWith(GlobalNames.RELOGON_PAGE));
		assertNull(b.sessionAttribute(GlobalNames.CURRENT_USER));
		LogonHistory h = (LogonHistory) Platform.getPersistence().retrieveObj(LogonHistory.class, logonID);
		// Logoff writes the logoff time into the same LogonHistory row that logon created.
		assertNotNull(h.getLogofftime());
		// the old session is gone: a screen now asks for a new logon
		b.get("/menu.do?menuName=01");
		assertTrue(b.url.endsWith(GlobalNames.RELOGON_PAGE));
		assertTrue(b.body.contains("没有登录或超时，请重新登录！"));
	}
}
