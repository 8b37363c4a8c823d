/*
 * Builds a menu tree from a flat collection of system functions. buildTree starts a top-level Tree
 * for each function with no parent, records that function in mainMenu, and calls buildSubTree,
 * which uses SysManagerUtil.findChildren to attach each function's children recursively. MENU_NODE
 * children become nested Trees and MENU_LEAF children become linked TreeNodes. getTree returns
 * null until buildTree has run, and repeated calls replace menuTree but keep adding to the same
 * mainMenu list.
 */
package com.eltevan.cp.tree;

import com.eltevan.commons.GlobalNames;
import com.eltevan.cp.util.SysManagerUtil;
import com.eltevan.leaf.sys.ISysfunction;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * <em>CommonTree</em> is responsible for building a Menu-Tree.
 */

public class CommonTree extends AbstractTreeBuilder {
  private final ArrayList mainMenu = new ArrayList();
  private Trees menuTree = null;
  private Collection sysFunctions = null;

  /**
   * Constructor with a collection of system functions.
   * 
   * @param sysFunctions
   */
  public CommonTree(Collection sysFunctions) {
    this.sysFunctions = sysFunctions;
  }

  /**
   * Traverses all menu items, then builds a tree.
   * 
   * @param contextPath
   */
  public void buildTree(String contextPath) {
	  menuTree = new Trees(GlobalNames.MENU_TREE);
    menuTree.setTreeType(GlobalNames.COMMON_TREE);
    try {
      for (Iterator itor = sysFunctions.iterator(); itor.hasNext();) {
        ISysfunction function = (ISysfunction) itor.next();
        if (function.getParent() == null) {
          mainMenu.add(function);
          String currentParentID = function.getFunctionid();
          Tree subTree = menuTree.newTree();
          subTree.addLabel(function.getTitle());
          // The title holds the function ID, which MenuHelper.getSubTree matches to pick out this
          // branch.
          subTree.addTitle(currentParentID);
          buildSubTree(subTree, currentParentID, contextPath);
        }
      }
    } catch (Exception e) {
      // The exception is printed and not rethrown, so a failure leaves a partly built tree and
      // mainMenu.
      e.printStackTrace();
    }
  }

  /**
   * Gets the top-level menu.
   * 
   * @return the top level menu on the tree.
   */
  public Collection getMainMenu() {
    return mainMenu;
  }

  /**
   * Gets the tree.
   * 
   * @return the tree.
   */
  public Object getTree() {
    return menuTree;
  }

  private void buildSubTree(Tree tree, String parentid, String contextPath) {
    // findChildren returns null instead of an empty list when there are no children.
    List childNodes = SysManagerUtil.findChildren(sysFunctions, parentid);
    if (childNodes != null) {
      for (Iterator itor1 = childNodes.iterator(); itor1.hasNext();) {
        ISysfunction nextChild = (ISysfunction) itor1.next();
        String nextParentID = nextChild.getFunctionid();
        String nodeType = nextChild.getType();
        // A child whose type is neither MENU_NODE nor MENU_LEAF is skipped along with its
        // descendants.
        if (GlobalNames.MENU_NODE.equals(nodeType)) {
          Tree subTree = tree.newTree();
          subTree.addLabel(nextChild.getTitle());
          subTree.addTitle(nextParentID);
          buildSubTree(subTree, nextParentID, contextPath);
        }
        if (GlobalNames.MENU_LEAF.equals(nodeType)) {
          TreeNode treeNode = tree.newTreeNode();
          treeNode.addLabel(nextChild.getTitle());
          treeNode.addTitle(nextParentID);
          // The link is the context path followed by the location, e.g. "/app" and "/user/list.do"
          // give "/app/user/list.do".
          treeNode.addLink(new StringBuffer(String.valueOf(contextPath)).append(
              nextChild.getLocation()).toString());
        }
      }
    }
  }
}
