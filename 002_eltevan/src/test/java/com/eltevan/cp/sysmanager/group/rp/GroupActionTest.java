/*
 * Checks the group screens that sit beside the group tree: the tree page, and adding, renaming and
 * deleting a child of G1. Every change is checked in the edit page's answer, which must tell the
 * tree to refresh a node. The tree level below G1 is then reloaded through /treeServlet with
 * condition=edit, so that its nodes call editgroup. The root group G1 cannot be deleted while it
 * has a child.
 */
package com.eltevan.cp.sysmanager.group.rp;

import static com.eltevan.WebHarness.field;
import static org.junit.Assert.*;

import com.eltevan.WebHarness.Browser;
import com.eltevan.leaf.persistence.HibernateHelper;

import org.junit.After;
import org.junit.Test;

/** The group screens beside the group tree that /treeServlet loads level by level */
public class GroupActionTest {

	@After
	public void closeSession() {
		HibernateHelper.closeSession();
	}

	/**
	 * The level below G1, loaded again after each change.
	 */
	private static final String G1_LEVEL = "/treeServlet?tree=group&key=G1&condition=edit";

	@Test
	public void addRenameAndDeleteAChildGroup() throws Exception {
		Browser b = new Browser();
		b.logon("admin", "admin");
		b.get("/groupAction.do?method=loadGroupTree");
		assertTrue(b.body.contains("new WebFXLoadTree(\"机构列表\", \"/leaf/treeServlet?tree=group&key=root&condition=edit\")"));
		assertTrue(b.body.contains("function editgroup(name, id)"));
		// Loading the tree page also stores groupTree in the session.
		assertNotNull(b.sessionAttribute("groupTree"));
		assertTrue(b.get("/treeServlet?tree=group&key=root&condition=edit").body
				.contains("<tree text=\"&#24635;&#37096;\" action=\"javascript:editgroup('\\u603B\\u90E8','G1')\""));

		// 添加下级机构：编辑页面以添加方式打开，上级为所选机构
		b.get("/groupAction.do?method=findByKey&actiontype=add&groupid=G1&treeid=webfx-tree-object-1");
		assertTrue(b.body.contains("<input type=\"hidden\" name=\"parentid\" value=\"G1\">") && b.body.contains("value=\"add\""));
		// The name is posted with spaces around it.
		b.post("/groupAction.do", new String[] { "method", "add", "parentid", "G1", "treeid", "webfx-tree-object-1", "groupid", "",
				"name", " 财务部 " });
		assertTrue(b.body.contains("添加机构成功！") && b.body.contains("parent.refreshNode(\"webfx-tree-object-1\", true)"));
		// The new group's id is read from the groupid field of the answer page.
		String id = field(b.body, "groupid");
		// the child's level is loaded with the condition, so its groups call editgroup too
		assertTrue(b.get("/treeServlet?tree=group&key=root&condition=edit").body.contains(" src='/leaf/treeServlet?key=G1&amp;tree=group&amp;condition=edit'"));
		assertTrue(b.get(G1_LEVEL).body.contains("<tree text=\"&#36130;&#21153;&#37096;\" action=\"javascript:editgroup('\\u8D22\\u52A1\\u90E8','" + id + "')\"/>"));

		b.post("/groupAction.do", new String[] { "method", "update", "groupid", id, "parentid", "G1", "treeid", "webfx-tree-object-2",
				"name", "财务处" });
		assertTrue(b.body.contains("修改机构成功！") && b.body.contains("value=\"财务处\"") && b.body.contains("parent.refreshNode(\"webfx-tree-object-2\", false)"));
		assertTrue(b.get(G1_LEVEL).body.contains("&#36130;&#21153;&#22788;"));
		// 名称里的引号在动作的脚本字符串里转义
		b.post("/groupAction.do", new String[] { "method", "update", "groupid", id, "parentid", "G1", "name", "St John's" });
		// The apostrophe appears as &#39; in the text, and as \&#39; inside the script string of
		// the action.
		assertTrue(b.get(G1_LEVEL).body.contains("<tree text=\"St John&#39;s\" action=\"javascript:editgroup('St John\\&#39;s','" + id + "')\"/>"));

		// 根机构的页面不带parentid，修改后仍是根机构；有下级的机构不能删除
		assertFalse(b.get("/groupAction.do?method=findByKey&groupid=G1").body.contains("name=\"parentid\""));
		// Deleting G1 is refused while it has the child, and both levels still list their groups.
		b.post("/groupAction.do", new String[] { "method", "delete", "groupid", "G1", "org", "1", "name", "总部" });
		assertTrue(b.body.contains("机构'G1'含有下级机构不能删除！"));
		assertTrue(b.get(G1_LEVEL).body.contains(id) && b.get("/treeServlet?tree=group&key=root&condition=edit").body.contains("'G1'"));

		b.post("/groupAction.do", new String[] { "method", "delete", "groupid", id, "parentid", "G1", "name", "财务处" });
		assertTrue(b.body.contains("删除机构成功！"));
		// After the child is deleted, the level below G1 no longer lists its id.
		assertFalse(b.get(G1_LEVEL).body.contains(id));
	}
}
