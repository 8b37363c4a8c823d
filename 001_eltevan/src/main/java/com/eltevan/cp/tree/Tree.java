package com.eltevan.cp.tree;

import org.w3c.dom.Node;

/**
 * <em>Tree</em> is a Tag class presenting a &lt;Tree&gt; tag.
 */
public class Tree extends BaseNode {
	private static final long serialVersionUID = -420444965671321608L;

	/**
	 * Constructor for the Tree class.
	 * 
	 * @param newNode the Node of the Tree.
	 */
	public Tree(Node newNode) {
		super(newNode);
	}

	/**
	 * Formats the given number as an ID part, padded to two digits.
	 * 
	 * @return the formatted ID part.
	 */
	public String getID(int old) {
		// Pads to two digits: 3 gives "03", 12 gives "12". 100 and above keep all their digits, so
		// IDs are no longer of fixed width.
		if (old > 9)
			return new StringBuffer().append(old).toString();
		return new StringBuffer("0").append(old).toString();
	}

	/**
	 * Creates a new Tree.
	 * 
	 * @return a new sub-Tree.
	 */
	public Tree newTree() {
		Tree tree = new Tree(getNode().getOwnerDocument()
										.createElement("Tree"));
		getNode().appendChild(tree.getNode());
		// The child count is read after appendChild, so it includes the new element. Trees and
		// TreeNodes share this count, so the first child of either kind is counted as 1.
		tree.addAttribute("id", new StringBuffer(String
										.valueOf(getID())).append(
							handleID(getNode().getChildNodes().getLength()))
										.toString());
		return tree;
	}

	/**
	 * Creates a new Tree Node.
	 * 
	 * @return a new Tree Node.
	 */
	public TreeNode newTreeNode() {
		TreeNode node = new TreeNode(getNode().getOwnerDocument()
											.createElement("TreeNode"));
		getNode().appendChild(node.getNode());
		node.addAttribute("id", new StringBuffer(String
										.valueOf(getID())).append(
							handleID(getNode().getChildNodes().getLength()))
										.toString());
		return node;
	}
}
