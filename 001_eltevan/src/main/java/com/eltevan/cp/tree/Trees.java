package com.eltevan.cp.tree;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * <em>Trees</em> is a whole tree document: a root &lt;Trees name="..."&gt; element whose
 * children are the top-level &lt;Tree&gt; elements, e.g.
 * 
 * <pre>
 * &lt;Trees name="menuTree" treeType="commonTree"&gt;
 *   &lt;Tree id="01" label="系统管理" title="F01"&gt;
 *     &lt;TreeNode id="0101" label="用户管理" title="F0101" link="/app/user.do"/&gt;
 *   &lt;/Tree&gt;
 * &lt;/Trees&gt;
 * </pre>
 * 
 * It is kept in the session (MENU_TREE, "groupTree"), so it is Serializable. Its node may be
 * moved to one of its &lt;Tree&gt; elements with setNode (MenuHelper.getSubTree does so on a
 * clone) to show only that part.
 */
public class Trees extends Tree implements Cloneable {
	private static final long serialVersionUID = -2382146510975368032L;

	/** Name of the root element. */
	static final String ROOT = "Trees";

	/**
	 * Creates an empty tree document.
	 * 
	 * @param name the name of the tree (attribute "name" of the root), e.g. GlobalNames.MENU_TREE.
	 */
	public Trees(String name) {
		super(createRoot(name));
	}

	private static Element createRoot(String name) {
		Document doc = newDocument();
		Element root = doc.createElement(ROOT);
		if (name != null)
			root.setAttribute("name", name);
		doc.appendChild(root);
		return root;
	}

	/**
	 * Sets the type of the tree, e.g. GlobalNames.COMMON_TREE, as the "treeType" attribute of the
	 * root element.
	 * 
	 * @param treeType the type of the tree.
	 */
	public void setTreeType(String treeType) {
		Node node = getNode();
		Document doc = node instanceof Document ? (Document) node : node.getOwnerDocument();
		if (doc != null && doc.getDocumentElement() != null)
			doc.getDocumentElement().setAttribute("treeType", treeType == null ? "" : treeType);
	}

	/**
	 * Copies the tree together with its document, so that the copy can be re-rooted or changed
	 * without touching this tree (which other requests of the session may read at the same
	 * time). The copy's node is the element at the same place as this tree's node. Copying is
	 * synchronized on this tree, because reading a DOM is not thread-safe either.
	 * 
	 * @return a new Trees.
	 */
	public synchronized Object clone() {
		Trees copy;
		try {
			copy = (Trees) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e.toString());
		}
		Node node = getNode();
		if (node == null)
			return copy;
		Document doc = node instanceof Document ? (Document) node : node.getOwnerDocument();
		Node top = doc == null ? null : doc.getDocumentElement();
		int[] path = top == null || node instanceof Document ? null : pathOf(top, node);
		Document newDoc = newDocument();
		if (node instanceof Document) {
			if (top != null)
				newDoc.appendChild(newDoc.importNode(top, true));
			copy.setNode(newDoc);
		} else if (path != null) {
			Node newTop = newDoc.importNode(top, true);
			newDoc.appendChild(newTop);
			copy.setNode(followPath(newTop, path));
		} else {
			// a node outside its document's tree: copy just that node and its children
			Node newTop = newDoc.importNode(node, true);
			if (newTop instanceof Element)
				newDoc.appendChild(newTop);
			copy.setNode(newTop);
		}
		return copy;
	}
}
