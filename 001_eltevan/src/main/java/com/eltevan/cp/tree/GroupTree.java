package com.eltevan.cp.tree;

import com.eltevan.commons.GlobalNames;
import com.eltevan.cp.sysmanager.entity.SysGroup;
import com.eltevan.cp.util.SysManagerUtil;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * <em>GroupTree</em> is responsible for building a Groups on the tree.
 */

public class GroupTree extends AbstractTreeBuilder {
	private Trees groupTree = null;
	private Collection groups = null;
	/**
	 * Constructor with a collection of all groups.
	 * 
	 * @param groups
	 */
	public GroupTree(Collection groups) {
		this.groups = groups;
	}
	/**
	 * Traverses all the groups in the system and builds a tree.
	 * 
	 * @param contextPath
	 */
	public void buildTree(String contextPath) {
		groupTree = new Trees("groupTree");
		groupTree.setTreeType(GlobalNames.COMMON_TREE);
		try {
			for (Iterator iter1 = groups.iterator(); iter1.hasNext();) {
				SysGroup parent = (SysGroup) iter1.next();
				// Groups with a null parent ID are roots. They always become a Tree, even when
				// they have no subgroups.
				if (parent.getParentid() == null) {
					String parentID = parent.getGroupid();
					Tree subTree = groupTree.newTree();
					subTree.addLabel(parent.getName());
					subTree.addTitle(new StringBuffer(String.valueOf(parentID)).toString());
					buildSubTree(subTree, parentID);
				}
			}
		} catch (Exception ex) {
			// An exception ends the build and is only printed, leaving a partly built tree.
			ex.printStackTrace();
		}
	}
	/**
	 * No matter what type the menu is, it returns null.
	 * 
	 * @return null.
	 */
	public Collection getMainMenu() {
		return null;
	}
	/**
	 * Gets the Group-Tree.
	 * 
	 * @return the Group-Tree.
	 */
	public Object getTree() {
		return groupTree;
	}
	/**
	 * Adds the sub groups of the given group below the tree.
	 * 
	 * @param tree
	 * @param parentid
	 */
	private void buildSubTree(Tree tree, String parentid) {
		List childNodes = SysManagerUtil.findSubGroup(groups, parentid);
		if (childNodes != null) {
			for (Iterator iter1 = childNodes.iterator(); iter1.hasNext();) {
				SysGroup child = (SysGroup) iter1.next();
				String currentParentID = child.getGroupid();
				// A child with subgroups becomes a branch and is searched again below; one without
				// them becomes a TreeNode leaf. This makes two findSubGroup scans for each branch.
				if (SysManagerUtil.findSubGroup(groups, currentParentID) != null) {
					Tree subTree = tree.newTree();
					subTree.addLabel(child.getName());
					subTree.addTitle(new StringBuffer(String.valueOf(currentParentID)).toString());
					buildSubTree(subTree, currentParentID);
				} else {
					TreeNode treeNode = tree.newTreeNode();
					treeNode.addLabel(child.getName());
					// String.valueOf turns a null group ID into the text "null".
					treeNode.addTitle(new StringBuffer(String.valueOf(currentParentID)).toString());
				}
			}
		}
	}
}
