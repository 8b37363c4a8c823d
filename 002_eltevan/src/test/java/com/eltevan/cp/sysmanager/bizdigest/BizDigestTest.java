/*
 * Saves a digest for operation number 880001 through BizDigestUtil, then queries it as admin on
 * the digest screen. Each info entry names a field with its label and a visibility flag. Only the
 * visible field's label and value may appear in the table. An unknown number gives an empty list,
 * and an empty number gives the action's error message.
 */
package com.eltevan.cp.sysmanager.bizdigest;

import static org.junit.Assert.*;

import com.eltevan.WebHarness.Browser;
import com.eltevan.leaf.dbrol.bizDigest.BizDigestDataBean;
import com.eltevan.leaf.dbrol.bizDigest.BizDigestDataParameters;
import com.eltevan.leaf.dbrol.bizDigest.BizDigestInfoParameters;
import com.eltevan.leaf.dbrol.bizDigest.BizDigestUtil;
import com.eltevan.leaf.persistence.HibernateHelper;

import org.junit.Test;

/** A digest saved for an operation, shown on the digest screen */
public class BizDigestTest {

	@Test
	public void visibleFieldOfAnOperation() throws Exception {
		Browser b = new Browser();
		BizDigestInfoParameters info = new BizDigestInfoParameters();
		// The last argument is the visibility flag: aac003 (true) is shown and aac002 (false) must
		// not appear, not even its value.
		info.addBizDigestInfo(880001L, "aac003", "姓名", true);
		info.addBizDigestInfo(880001L, "aac002", "身份证号", false);
		BizDigestDataParameters data = new BizDigestDataParameters();
		data.addBizDigestData(880001L, new BizDigestDataBean[] { new BizDigestDataBean("aac003", "张三"),
				new BizDigestDataBean("aac002", "510104199001011234") });
		BizDigestUtil.save(info, data);
		// Closes the session used by save before the screen is queried over HTTP.
		HibernateHelper.closeSession();

		b.logon("admin", "admin");
		b.post("/bizDigestAction.do?method=query", new String[] { "opseno", "880001" });
		assertTrue(b.body, b.body.contains("<th>姓名</th>") && b.body.contains("<td>张三</td>")
				&& !b.body.contains("身份证号") && !b.body.contains("510104199001011234"));
		b.post("/bizDigestAction.do?method=query", new String[] { "opseno", "880002" });
		// 880002 has no digest: the count reads 共0条 and the table has no cells.
		assertTrue(b.body, b.body.contains("共0条") && !b.body.contains("<td>"));
		// no operation number: the action's message on the list page
		assertTrue(b.post("/bizDigestAction.do?method=query", new String[] { "opseno", "" }).body.contains("查询摘要数据错误！"));
	}
}
