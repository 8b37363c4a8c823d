/*
 * Carries one function's properties together with the role grant mode. Equality and hashing use
 * only functionid, so sets and maps treat two DTOs with the same key as one entry. Sorting puts
 * functions with a lower orderno first, those without an orderno last, and breaks ties by key
 * text.
 */
package com.eltevan.cp.sysmanager.function.bp;

import com.eltevan.commons.IPublished;
import com.eltevan.leaf.sys.ISysfunction;

import java.io.Serializable;

/**
 * 功能描述: 系统功能(菜单、按钮)的数据传输对象，登录后保存在会话的功能列表中。
 * 按功能编号判断相等；按序号、功能编号排序。
 */
public class FunctionDTO implements ISysfunction, IPublished, Serializable, Comparable {
	private static final long serialVersionUID = 1L;

	private String functionid;

	private String location;

	private String title;

	private String parent;

	/** GlobalNames.MENU_LEAF、MENU_NODE、MENU_BUTTON */
	private String type;

	private String description;

	private String log;

	private Short orderno;

	private String owner;

	/** 角色的授权方式：1 只授权本功能，2 授权本功能及其下级功能 */
	private String checkType;

	public String getFunctionid() {
		return functionid;
	}

	public void setFunctionid(String functionid) {
		this.functionid = functionid;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getParent() {
		return parent;
	}

	public void setParent(String parent) {
		this.parent = parent;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getLog() {
		return log;
	}

	public void setLog(String log) {
		this.log = log;
	}

	public Short getOrderno() {
		return orderno;
	}

	public void setOrderno(Short orderno) {
		this.orderno = orderno;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getCheckType() {
		return checkType;
	}

	public void setCheckType(String checkType) {
		// Only "1" and "2" are documented; the setter accepts any string.
		this.checkType = checkType;
	}

	public boolean equals(Object other) {
		// Returns true only when this DTO has a non-null functionid equal to the other's; with a
		// null functionid it returns false for every argument.
		return other instanceof FunctionDTO && functionid != null
				&& functionid.equals(((FunctionDTO) other).getFunctionid());
	}

	public int hashCode() {
		// Matches equals: DTOs with the same functionid share a hash, and a null key hashes to 0.
		return functionid == null ? 0 : functionid.hashCode();
	}

	public int compareTo(Object other) {
		FunctionDTO o = (FunctionDTO) other;
		// A missing orderno counts as 32767, so it sorts after any set value; 2 sorts before 5.
		int a = orderno == null ? Short.MAX_VALUE : orderno.intValue();
		int b = o.getOrderno() == null ? Short.MAX_VALUE : o.getOrderno().intValue();
		if (a != b)
			return a < b ? -1 : 1;
		// String.valueOf makes a null key compare as the text "null"; an argument of another type
		// throws ClassCastException at the cast above.
		return String.valueOf(functionid).compareTo(String.valueOf(o.getFunctionid()));
	}
}
