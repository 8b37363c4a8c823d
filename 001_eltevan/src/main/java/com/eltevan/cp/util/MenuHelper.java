package com.eltevan.cp.util;

import com.eltevan.commons.DOMUtil;
import com.eltevan.commons.GlobalNames;
import com.eltevan.commons.IPublished;
import com.eltevan.commons.xtree.Tree2XML;
import com.eltevan.cp.tree.AbstractTreeBuilder;
import com.eltevan.cp.tree.CommonTree;
import com.eltevan.cp.tree.GroupTree;
import com.eltevan.cp.tree.SelectTree;
import com.eltevan.cp.tree.Trees;
import com.eltevan.leaf.sys.ISysfunction;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * <em>MenuHelper</em> is a common helper on creating the tree.
 */
public class MenuHelper implements IPublished {
	/**
	 * Calculates all the parents of the selected function and stores the
	 * navigation text in the session.
	 * 
	 * @param request the requester.
	 * @param selectedID the ID of the selected function.
	 */
	public static void doNavigation(HttpServletRequest request, String selectedID) {
		// Without FUNCTION_LIST in the session no function is found, and the navigation becomes an
		// empty string.
		List list = (List) request.getSession().getAttribute(GlobalNames.FUNCTION_LIST);
		Stack stack = new Stack();
		// The selected function is pushed first and the root last, so popping later yields root
		// first: root A, child B, selected C gives "A -> B -> C".
		collectAncestors(list, selectedID, stack);
		request.getSession().setAttribute(GlobalNames.NAVIGATION, formatNavigation(stack));
	}
	
	private static void collectAncestors(Collection list, String selectedID, Stack stack) {
		ISysfunction function = SysManagerUtil.getSysFunction(list, selectedID);
		if (function != null) {
			stack.push(function);
			// Parent links must end at a null parent. A cycle would recurse until the stack
			// overflows.
			if (function.getParent() != null)
				collectAncestors(list, function.getParent(), stack);
		}
	}
	
	/**
	 * Calculates all the parents of the selected function.
	 * 
	 * @param request
	 * @param selectedID
	 * @return all the parents of the selected function.
	 */
	public static String getNavigation(HttpServletRequest request, String selectedID) {
		List list = (List) request.getSession().getAttribute(GlobalNames.FUNCTION_LIST);
		Stack stack = new Stack();
		collectAncestors(list, selectedID, stack);
		return formatNavigation(stack);
	}

	/**
	 * Gets a sub-tree with the given root(sub) ID.
	 * 
	 * @param mainTree
	 * @param subMainID the root(sub) ID.
	 * @return the sub-tree.
	 */
	public static String getSubTree(Trees mainTree, String subMainID) {
		// Re-rooting with setNode is done on the copy, not on mainTree.
		Trees aTree = (Trees) mainTree.clone();
		if (subMainID != null && aTree != null) {
			// Only Tree elements are matched, never TreeNode leaves, and the first title equal to
			// subMainID wins. With no match, the whole tree is serialized.
			NodeList list = DOMUtil.getMultiNodes(aTree.getNode(), "Tree");
			for (int i = 0; i < list.getLength(); i++)
				if (DOMUtil.getAttributeValue((Element) list.item(i),
										"title").equals(subMainID)) {
					aTree.setNode(list.item(i));
					break;
				}
		}
		Tree2XML tree2XML = new Tree2XML();
		return tree2XML.toXml(aTree);
	}

	/**
	 * Creates a menu-tree for use in the operator participated page.
	 * 
	 * @param request
	 * @param listAll
	 * @throws Exception
	 */
	public static void makeCommonTree(HttpServletRequest request, Collection listAll) throws Exception {
		// getSession(false) returns null when no session exists, and then the setAttribute calls
		// below throw a NullPointerException.
		HttpSession session = request.getSession(false);
		AbstractTreeBuilder treeBuilder = new CommonTree(listAll);
		treeBuilder.buildTree(request.getContextPath());
		Collection coll = treeBuilder.getMainMenu();
		Trees menuTree = (Trees) treeBuilder.getTree();
		// CommonTree.getMainMenu never returns null, so this iterator is always available.
		Iterator iterator = coll.iterator();
		// only the first top-level menu is rendered
		if (iterator.hasNext()) {
			ISysfunction sysfunction = (ISysfunction) iterator.next();
			String xmlStr = getSubTree(menuTree, sysfunction.getFunctionid());
			session.setAttribute(GlobalNames.MENU_XML, xmlStr);
		}

		session.setAttribute(GlobalNames.MENU_TREE, menuTree);
		session.setAttribute(GlobalNames.MAIN_MENU, coll);
	}

	/**
	 * Creates a group tree for candidate page.
	 * 
	 * @param request
	 * @param listAll
	 * @throws Exception
	 */
	public static void makeGroupTree(HttpServletRequest request, Collection listAll) throws Exception {
		HttpSession session = request.getSession(false);
		AbstractTreeBuilder treeBuilder = new GroupTree(listAll);
		treeBuilder.buildTree(request.getContextPath());
		Trees groupTree = (Trees) treeBuilder.getTree();
		session.setAttribute("groupTree", groupTree);		
	}

	private static String formatNavigation(Stack stack) {
		StringBuffer buff = new StringBuffer();
		ISysfunction sysFunction = null;
		boolean isFirst = true;
		while (!stack.isEmpty()) {
			sysFunction = (ISysfunction) stack.pop();
			// Button functions (type MENU_BUTTON) are left out of the text and get no separator.
			if (GlobalNames.MENU_BUTTON.equals(sysFunction.getType()))
				continue;
			if (!isFirst)
				buff.append(" -> ");
			else
				isFirst = false;
			buff.append(sysFunction.getTitle());
		}
		return buff.toString();
	}

	/**
	 * Creates a select tree and stores its XML in the request.
	 * 
	 * @param request
	 * @param fList
	 * @param partFList
	 * @throws Exception
	 */
	public static void makeSelectTree(HttpServletRequest request, Collection fList, Collection partFList)
							throws Exception {
		AbstractTreeBuilder aTreeBuilder = new SelectTree(fList, partFList);
		aTreeBuilder.buildTree(request.getContextPath());
		// The builder's tree must be a String here, unlike CommonTree and GroupTree, or this cast
		// fails.
		String xmlStr = (String) aTreeBuilder.getTree();
		request.setAttribute(GlobalNames.RIGHT_TREE_XML, xmlStr);
	}

	protected MenuHelper() {
	}
}
