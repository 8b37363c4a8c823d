package com.eltevan.cp.util;

import com.eltevan.commons.GlobalNames;
import com.eltevan.commons.IPublished;
import com.eltevan.cp.sysmanager.entity.SysGroup;
import com.eltevan.cp.sysmanager.function.bp.FunctionDTO;
import com.eltevan.leaf.sys.ISysfunction;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * <em>SysManagerUtil</em> is a common utility class.
 */
public class SysManagerUtil implements IPublished {
	/**
	 * The position of each name is the array index arr2Bean reads from a row. Reordering the names
	 * changes which element fills which field.
	 */
	private static String[] columnNames = { "functionid", "location", "title", "parent", "type", "description", "log",
			"orderno", "checktype"};

	/**
	 * Converts a array to a collection of <em>FunctionDTO</em>.
	 * 
	 * @param list
	 * @return the converted list, or null if the input is null.
	 */
	public static List arr2Bean(List list) {
		if (list == null)
			return null;
		List newList = new ArrayList();
		for (int i = 0; i < list.size(); i++) {
			// Each row must hold its values in columnNames order, with orderno as a Short.
			Object[] temp = (Object[]) list.get(i);
			FunctionDTO aDto = new FunctionDTO();
			aDto.setFunctionid((String) temp[getIndex("functionid")]);
			aDto.setLocation((String) temp[getIndex("location")]);
			aDto.setTitle((String) temp[getIndex("title")]);
			aDto.setParent((String) temp[getIndex("parent")]);
			aDto.setType((String) temp[getIndex("type")]);
			aDto.setDescription((String) temp[getIndex("description")]);
			aDto.setLog((String) temp[getIndex("log")]);
			aDto.setOrderno((Short) temp[getIndex("orderno")]);
			// checktype is read only when the row has exactly nine elements. Rows of eight
			// elements, or more than nine, leave it unset.
			if(getIndex("checktype")==temp.length-1)
				aDto.setCheckType((String) temp[getIndex("checktype")]);
			newList.add(aDto);
		}
		return newList;
	}

	/**
	 * Finds out all the children of the specified ID of the parent in a
	 * collection.
	 * 
	 * @param coll the system functions.
	 * @param id the parent ID.
	 * @return all the children.
	 */
	public static List findAllChildren(Collection coll, String id) {
		// Returns null for a null argument or an unknown ID. Otherwise the list starts with the
		// function itself, followed by its descendants level by level.
		if (id == null || coll == null)
			return null;
		List allFuns = new ArrayList();
		List oneLevelFuns = new ArrayList();
		ISysfunction sys = getSysFunction(coll, id);
		if (sys == null)
			return null;
		allFuns.add(sys);
		oneLevelFuns.addAll(allFuns);
		boolean hasNextLevel = true;
		while (hasNextLevel) {
			List tempNextLevel = new ArrayList();
			for (Iterator itor = oneLevelFuns.iterator(); itor.hasNext();) {
				List list = findChildren(coll, ((ISysfunction) itor.next())
								.getFunctionid());
				if (list != null) {
					// removeAll before addAll keeps each function once and moves a repeated one to
					// the end. Cyclic parent links would keep the loop running forever.
					allFuns.removeAll(list);
					allFuns.addAll(list);
					tempNextLevel.removeAll(list);
					tempNextLevel.addAll(list);
				}
			}
			if (tempNextLevel.iterator().hasNext())
				oneLevelFuns = tempNextLevel;
			else
				hasNextLevel = false;
		}
		return allFuns;
	}

	/**
	 * Finds out the children of the specified ID of the parent in a collection.
	 * 
	 * @param coll the system functions.
	 * @param id the parent ID.
	 * @return the children.
	 */
	public static List findChildren(Collection coll, String id) {
		if (id == null || coll == null)
			return null;
		List list = new ArrayList();
		for (Iterator itor = coll.iterator(); itor.hasNext();) {
			ISysfunction temp = (ISysfunction) itor.next();
			if (id.equals(temp.getParent())) {
				// The filter depends on RIGHT_LEVEL. MENU_BUTTON keeps all children, MENU_LEAF
				// drops button-type children, and any other value keeps none, so the result is
				// null.
				if(GlobalNames.RIGHT_LEVEL.equals(GlobalNames.MENU_BUTTON)) 
					list.add(temp);
				else if(GlobalNames.RIGHT_LEVEL.equals(GlobalNames.MENU_LEAF))
					if(!GlobalNames.MENU_BUTTON.equals(temp.getType()))
				list.add(temp);				
			}
		}
		// No children yields null rather than an empty list, and callers test for null.
		if (list.iterator().hasNext())
			return list;
		return null;
	}

	/**
	 * Finds out all the sub groups of a specified group which is represented by
	 * ID.
	 * 
	 * @param coll
	 * @param groupId
	 * @return the sub groups of the specified group.
	 */
	public static List findSubGroup(Collection coll, String groupId) {
		if (groupId == null || coll == null)
			return null;
		List temp = new ArrayList();
		for (Iterator it = coll.iterator(); it.hasNext();) {
			SysGroup aGroup = (SysGroup) it.next();
			if (groupId.equals(aGroup.getParentid()))
				temp.add(aGroup);
		}
		// No subgroups yields null, which GroupTree uses to tell leaves from branches.
		if (temp.size() > 0)
			return temp;
		return null;
	}

	/**
	 * Finds out checktype of a specified function which is represented by ID.
	 * 
	 * @param coll
	 * @param id
	 * @return the checktype of the specified function.
	 */
	public static String getCheckType(Collection coll, String id) {
		if (coll == null || id == null)
			return null;
		for (Iterator itor = coll.iterator(); itor.hasNext();) {
			ISysfunction tempFun = (ISysfunction) itor.next();
			// The first function with this ID wins. A missing ID and a null check type both give
			// null.
			if (id.equals(tempFun.getFunctionid()))
				return tempFun.getCheckType();
		}
		return null;
	}

	/**
	 * Gets the index of the given column name, or -1 if it is unknown.
	 */
	public static int getIndex(String str) {
		for (int i = 0; i < columnNames.length; i++) {
			String temp = columnNames[i];
			if (temp.equals(str))
				return i;
		}
		// An unknown name gives -1, which fails as an array index in arr2Bean.
		return -1;
	}

	/**
	 * Finds out the system function specified by its function ID.
	 * 
	 * @param coll
	 * @param id
	 * @return the system function with the given function ID.
	 */
	public static ISysfunction getSysFunction(Collection coll, String id) {
		if (id == null || coll == null)
			return null;
		for (Iterator itor = coll.iterator(); itor.hasNext();) {
			ISysfunction temp = (ISysfunction) itor.next();
			if (id.equals(temp.getFunctionid()))
				return temp;
		}
		return null;
	}
	
	/**
	 * check all the string in the array and find if 'userName' is in it
	 * 
	 * @param userName
	 * @return if 'userName' is in the GlobalNames#SUPER_USERS
	 */
	public static boolean isAdmin(String userName) {
		for(int i = 0; i < GlobalNames.SUPER_USERS.length; i++)
			if(GlobalNames.SUPER_USERS[i].equalsIgnoreCase(userName))
				return true;
		return false;
	}

	protected SysManagerUtil() {
		super();
	}
}
