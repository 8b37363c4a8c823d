package com.eltevan.cp.tree;

import com.eltevan.cp.util.SysManagerUtil;
import com.eltevan.leaf.sys.ISysfunction;
import com.eltevan.leaf.util.StringHelper;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * <em>SelectTree</em> builds a tree of system functions for selecting some of them, e.g. the
 * rights of a role: every function of the full list is a node, and the ones that are in the
 * partial list are marked as selected.
 * <p>
 * The tree is an XML string in the format of the other tree builders (a &lt;tree&gt; root with
 * one &lt;tree&gt; element per function, here nested by parent), each element carrying
 * <ul>
 * <li><code>text</code>: the function's title (characters outside ASCII and XML specials are
 * written as character references),</li>
 * <li><code>value</code>: the function ID,</li>
 * <li><code>checked</code>: "true" when the function is in the partial list, else "false",</li>
 * <li><code>checktype</code>: the check type of the selected function, when it has one.</li>
 * </ul>
 * For example:
 * 
 * <pre>
 * &lt;?xml version="1.0" encoding="GBK"?&gt;&lt;tree&gt;&lt;tree text="..." value="F01" checked="true" checktype="1"&gt;
 * &lt;tree text="..." value="F0101" checked="false"/&gt;&lt;/tree&gt;&lt;/tree&gt;
 * </pre>
 */
public class SelectTree extends AbstractTreeBuilder {
	private Collection fList = null;
	private Collection partFList = null;
	private String tree = null;

	/**
	 * Constructor with the functions to show and the ones that are selected.
	 * 
	 * @param fList all the functions to show (ISysfunction).
	 * @param partFList the selected functions (ISysfunction, or function IDs as Strings); may be
	 *            null.
	 */
	public SelectTree(Collection fList, Collection partFList) {
		this.fList = fList;
		this.partFList = partFList;
	}

	/**
	 * Builds the tree: the functions without a parent are the top-level elements, and the
	 * children of each function are nested in its element.
	 * 
	 * @param contextPath not used; the select tree has no links.
	 */
	public void buildTree(String contextPath) {
		StringBuffer sb = new StringBuffer(1024);
		sb.append("<?xml version=\"1.0\" encoding=\"GBK\"?>");
		sb.append("<tree>");
		if (fList != null) {
			for (Iterator itor = fList.iterator(); itor.hasNext();) {
				ISysfunction function = (ISysfunction) itor.next();
				if (function.getParent() == null)
					appendFunction(sb, function);
			}
		}
		sb.append("</tree>");
		tree = sb.toString();
	}

	/**
	 * Gets the XML of the tree built by buildTree.
	 * 
	 * @return the XML string, or null before buildTree has run.
	 */
	public String getTree() {
		return tree;
	}

	private void appendFunction(StringBuffer sb, ISysfunction function) {
		String functionid = function.getFunctionid();
		sb.append("<tree text=\"").append(StringHelper.ChineseStringToAscii(function.getTitle()))
						.append("\" value=\"").append(StringHelper.ChineseStringToAscii(functionid)).append("\"");
		Object selected = findSelected(functionid);
		sb.append(" checked=\"").append(selected != null).append("\"");
		if (selected instanceof ISysfunction && ((ISysfunction) selected).getCheckType() != null)
			sb.append(" checktype=\"").append(
							StringHelper.ChineseStringToAscii(((ISysfunction) selected).getCheckType())).append("\"");
		List children = SysManagerUtil.findChildren(fList, functionid);
		if (children == null) {
			sb.append("/>");
			return;
		}
		sb.append(">");
		for (Iterator itor = children.iterator(); itor.hasNext();)
			appendFunction(sb, (ISysfunction) itor.next());
		sb.append("</tree>");
	}

	/**
	 * Finds the function with the given ID in the partial list.
	 * 
	 * @return the element of the partial list, or null when it is not there.
	 */
	private Object findSelected(String functionid) {
		if (partFList == null || functionid == null)
			return null;
		for (Iterator itor = partFList.iterator(); itor.hasNext();) {
			Object part = itor.next();
			String partId = part instanceof ISysfunction ? ((ISysfunction) part).getFunctionid() : String
							.valueOf(part);
			if (functionid.equals(partId))
				return part;
		}
		return null;
	}
}
