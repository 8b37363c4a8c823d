/*
 * Checks the region tree served by /treeServlet one level at a time, through a logged-on Browser.
 * Each test asks for a level by key. The level helper turns the XML answer into a comma list of
 * node texts and marks with + each node that links to its children. The second test first saves a
 * user whose data popedom maps to one region, so that isShowAll=false narrows the levels.
 */
package com.eltevan.commons.xtree;

import static org.junit.Assert.*;

import com.eltevan.WebHarness.Browser;
import com.eltevan.cp.security.SecurityUtil;
import com.eltevan.cp.sysmanager.entity.SysACT;
import com.eltevan.cp.sysmanager.entity.SysUser;
import com.eltevan.cp.sysmanager.entity.Sysdatapopedom;
import com.eltevan.cp.sysmanager.entity.Sysdppdommap;
import com.eltevan.cp.sysmanager.entity.Sysudp;
import com.eltevan.leaf.IPersistence;
import com.eltevan.leaf.Platform;
import com.eltevan.leaf.persistence.HibernateHelper;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.After;
import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** The region tree that pages load level by level from /treeServlet */
public class TreeServletTest {

	@After
	public void closeSession() {
		// Runs after every test, so the saves in the second test do not stay in a session the next
		// test reuses.
		HibernateHelper.closeSession();
	}

	/** One level of a tree as "text" or "text+" (has children), the XML parsed as a page parses it */
	private static String level(Browser b, String query) throws Exception {
		// The same get fills b.bytes, which this method parses, and b.body, which callers check
		// after level returns for the raw XML of that request.
		b.get("/treeServlet?" + query);
		// Collects every element named tree under the document element, in document order; nested
		// levels are not in one answer, since each level is a separate request.
		NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(b.bytes)).getDocumentElement().getElementsByTagName("tree");
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < nodes.getLength(); i++) {
			Element e = (Element) nodes.item(i);
			// A node with text 四川省 and a src attribute becomes "四川省+". From the second node on a
			// comma goes first, so two nodes give "重庆市+,四川省+", and a level with no nodes gives "".
			sb.append(i > 0 ? "," : "").append(e.getAttribute("text")).append(e.hasAttribute("src") ? "+" : "");
		}
		return sb.toString();
	}

	@Test
	public void regionTreeOfTheSuperUser() throws Exception {
		Browser b = new Browser();
		b.logon("admin", "admin");
		assertEquals("重庆市+,四川省+", level(b, "tree=region&key=root"));
		// Reads the raw XML of the root level: the node's action hands its escaped name and key
		// 510000 to regionnew_setValue, and its src asks for key 510000 of the same tree.
		assertTrue(b.body.contains("action=\"javascript:regionnew_setValue('\\u56DB\\u5DDD\\u7701','510000')\" src='/leaf/treeServlet?key=510000&amp;tree=region'"));
		// 直辖市的下级不含它自己和市辖区
		assertEquals("万州区", level(b, "tree=region&key=500000"));
		// 条件用于本层，并随src带到下级
		assertEquals("四川省+", level(b, "tree=region&key=root&condition=aa10.aaa102+!%3D+'500000'"));
		// The condition travels on src fully URL-encoded (space as +, and !, = and quotes as %xx),
		// with & written as &amp; inside the XML attribute.
		assertTrue(b.body.contains("src='/leaf/treeServlet?key=510000&amp;tree=region&amp;condition=aa10.aaa102+%21%3D+%27500000%27'"));
		// An empty condition acts as none and gives the same level as the plain root request.
		assertEquals("重庆市+,四川省+", level(b, "tree=region&key=root&condition="));
		// The condition also filters below the root, and the str(...) form of a value works there
		// as a quoted value does.
		assertEquals("成都市+", level(b, "tree=region&key=510000&condition=aa10.aaa102+!%3D+str(510300)"));
	}

	@Test
	public void regionTreeOfAUserLimitedByDataPopedom() throws Exception {
		// Builds user cdu in region 510100 with role R1, then a popedom linked to the user by
		// Sysudp and mapped to region 510100 by Sysdppdommap. Ids are read after saveObj, so each
		// row must be saved before the rows that refer to it.
		IPersistence p = Platform.getPersistence();
		SysUser u = new SysUser();
		u.setUsername("cdu");
		u.setPasswd(SecurityUtil.doMD5("cdu"));
		u.setRegionid("510100");
		u.setRate("1");
		p.saveObj(u);
		SysACT act = new SysACT();
		act.setRoleid("R1");
		act.setUserid(u.getUserid());
		p.saveObj(act);
		Sysdatapopedom dp = new Sysdatapopedom();
		dp.setPopedomname("成都市");
		p.saveObj(dp);
		Sysudp udp = new Sysudp();
		udp.setPopedomid(dp.getPopedomid());
		udp.setUserid(u.getUserid());
		p.saveObj(udp);
		Sysdppdommap map = new Sysdppdommap();
		map.setPopedomid(dp.getPopedomid());
		map.setAaa020("510100");
		map.setAaa020flag("1");
		p.saveObj(map);

		Browser b = new Browser();
		b.logon("cdu", "cdu");
		// Only 四川省 is left at the root, and it keeps its + because an allowed region lies below
		// it.
		assertEquals("四川省+", level(b, "tree=region&key=root&isShowAll=false"));
		// Below 510000 only the mapped 成都市 shows, with no children to open.
		assertEquals("成都市", level(b, "tree=region&key=510000&isShowAll=false"));
		// 条件去掉成都市后，四川省下没有可打开的区域
		assertEquals("四川省", level(b, "tree=region&key=root&isShowAll=false&condition=aa10.aaa102+!%3D+str(510100)"));
		// isShowAll缺省为true：不受数据权限限制
		assertEquals("重庆市+,四川省+", level(b, "tree=region&key=root"));
	}
}
