/*
 * Turns a menu tree held as DOM into a WebFX xtree script. The root becomes a WebFXTree, each Tree
 * child element a folder item, and each TreeNode child a leaf item carrying its link; other
 * elements and text are skipped. appendChildren walks the elements depth-first, numbers variables
 * tree_1, tree_2 and so on through a shared counter so every name is unique, and adds each item to
 * its parent's variable. Every label and link passes through escape before going into a quoted
 * string.
 */
package com.eltevan.commons.xtree;

import com.eltevan.commons.GlobalNames;
import com.eltevan.commons.IPublished;
import com.eltevan.cp.tree.Trees;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 功能描述: 把菜单树(Trees的DOM)转换为WebFX xtree的脚本，由TreeMenuTag输出在
 * BaseTreeTagUtil.outputHead和ouputTail之间。
 * <p>
 * 树的当前结点是根：&lt;Tree label&gt;为目录(WebFXTreeItem，无动作)，&lt;TreeNode label link&gt;为
 * 叶子(WebFXTreeItem，动作为link)。例如根为"Admin"、下有目录"Users"和其中一个叶子时输出(文字中的
 * 非ASCII字符写成\\uXXXX)：
 * 
 * <pre>
 * var tree = new WebFXTree("Admin");
 * var tree_1 = new WebFXTreeItem("Users");
 * tree.add(tree_1);
 * var tree_2 = new WebFXTreeItem("User list", "/app/userAction.do");
 * tree_1.add(tree_2);
 * document.write(tree);
 * </pre>
 */
public class Tree2XML implements IPublished {

	/** 根结点的脚本变量名，子结点为tree_1、tree_2…(按文档顺序) */
	private static final String ROOT_VAR = "tree";

	public Tree2XML() {
	}

	/**
	 * 生成树的脚本。
	 * 
	 * @param trees 菜单树，其当前结点(getNode)为根
	 * @return 脚本；树为空时为""
	 */
	public String toXml(Trees trees) {
		// A null tree or node gives an empty script rather than an error.
		if (trees == null || trees.getNode() == null)
			return "";
		Node root = trees.getNode();
		// A whole Document is replaced by its root element so both forms are handled alike.
		if (root instanceof Document)
			root = ((Document) root).getDocumentElement();
		// Any other kind of node, such as text, gives an empty script.
		if (!(root instanceof Element))
			return "";
		Element rootElement = (Element) root;
		StringBuffer buf = new StringBuffer(1024);
		// 根：Tree/Trees的label，整棵树(Trees根元素没有label)时用缺省标题
		String label = rootElement.hasAttribute("label") ? rootElement.getAttribute("label")
						: GlobalNames.DEFAULT_PAGE_TITLE;
		buf.append("var ").append(ROOT_VAR).append(" = new WebFXTree(\"").append(escape(label)).append("\"");
		// The root gets a link only when it is itself a TreeNode.
		if (isLeaf(rootElement) && rootElement.hasAttribute("link"))
			buf.append(", \"").append(escape(rootElement.getAttribute("link"))).append("\"");
		buf.append(");\n");
		// The counter lives in a one-element array so recursive calls share and advance the same
		// number; starting it at 0 makes the first item tree_1.
		appendChildren(buf, ROOT_VAR, rootElement, new int[] { 0 });
		// Written last, after every item has been added to the tree.
		buf.append("document.write(").append(ROOT_VAR).append(");\n");
		return buf.toString();
	}

	/**
	 * 输出元素下所有Tree和TreeNode子元素，并加入父结点变量。
	 * 
	 * @param count count[0]为已经生成的子结点变量个数
	 */
	private void appendChildren(StringBuffer buf, String parentVar, Element parent, int[] count) {
		NodeList children = parent.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if (!(child instanceof Element))
				continue;
			Element element = (Element) child;
			boolean folder = "Tree".equals(element.getTagName());
			// Elements other than Tree and TreeNode are skipped, together with everything under
			// them.
			if (!folder && !isLeaf(element))
				continue;
			// Pre-increment, so the numbers run 1, 2, 3 in document order across all depths.
			String var = ROOT_VAR + "_" + (++count[0]);
			buf.append("var ").append(var).append(" = new WebFXTreeItem(\"").append(
							escape(element.getAttribute("label"))).append("\"");
			// 叶子的动作为link；目录没有动作
			if (!folder && element.hasAttribute("link"))
				buf.append(", \"").append(escape(element.getAttribute("link"))).append("\"");
			buf.append(");\n");
			// Added right after it is declared and before its children are written, so each parent
			// variable exists before its children are added to it.
			buf.append(parentVar).append(".add(").append(var).append(");\n");
			// Only folders recurse; elements inside a TreeNode are never output.
			if (folder)
				appendChildren(buf, var, element, count);
		}
	}

	private static boolean isLeaf(Element element) {
		return "TreeNode".equals(element.getTagName());
	}

	/**
	 * 转义为JavaScript双引号字符串的内容：引号、反斜杠和控制字符用转义序列，&lt; &gt; &amp;和非ASCII字符
	 * 用\\uXXXX(这样"&lt;/script&gt;"不会结束脚本块，输出也与页面字符集无关)。
	 */
	static String escape(String s) {
		// A null label or link becomes an empty string.
		if (s == null)
			return "";
		StringBuffer buf = new StringBuffer(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '"':
				buf.append("\\\"");
				break;
			case '\'':
				buf.append("\\'");
				break;
			case '\\':
				buf.append("\\\\");
				break;
			case '\n':
				buf.append("\\n");
				break;
			case '\r':
				buf.append("\\r");
				break;
			case '\t':
				buf.append("\\t");
				break;
			default:
				if (c < 0x20 || c > 0x7e || c == '<' || c == '>' || c == '&') {
					String hex = Integer.toHexString(c);
					buf.append("\\u");
					for (int j = hex.length(); j < 4; j++)
						buf.append('0');
					buf.append(hex);
				} else
					buf.append(c);
			}
		}
		return buf.toString();
	}
}
