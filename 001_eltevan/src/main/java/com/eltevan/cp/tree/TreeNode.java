package com.eltevan.cp.tree;

import org.w3c.dom.Node;

/**
 * <em>TreeNode</em> is a Tag class presenting a &lt;TreeNode&gt; tag: a leaf of the tree, which
 * has no children and may carry a link.
 */
public class TreeNode extends BaseNode {
	private static final long serialVersionUID = 3834594316728006706L;

	/** Attribute that holds the URL the leaf opens. */
	static final String LINK = "link";

	/**
	 * Constructor for the TreeNode class.
	 * 
	 * @param newNode the &lt;TreeNode&gt; element.
	 */
	public TreeNode(Node newNode) {
		super(newNode);
	}

	/**
	 * Sets the URL that the leaf opens (attribute "link").
	 * 
	 * @param link the URL, e.g. "/app/user.do".
	 */
	public void addLink(String link) {
		addAttribute(LINK, link);
	}
}
