/*
 * Holds one menu or button function as stored: its entered key, location, title, parent key, type,
 * order and owner. FunctionBSImp moves data between this entity and FunctionDTO with
 * BeanHelper.copyProperties; FunctionDTO declares the same nine properties plus checkType.
 */
package com.eltevan.cp.sysmanager.entity;

import com.eltevan.commons.IPublished;

import java.io.Serializable;

/**
 * 系统功能（表 SYSFUNCTION）。functionid 由用户录入。
 */
public class SysFunction implements IPublished, Serializable {
	private static final long serialVersionUID = 1872082665712176084L;

	/** 功能编号（主键，由用户录入） */
	private String functionid;
	/** 功能地址（URL） */
	private String location;
	/** 功能名称 */
	private String title;
	/** 上级功能编号，根功能为空 */
	private String parent;
	/** 功能类型：'0' 叶子，'1' 节点，'2' 按钮 */
	private String type;
	/** 描述 */
	private String description;
	/** 是否记录业务日志 */
	private String log;
	/** 排序号 */
	private Short orderno;
	/** 所属模块 */
	private String owner;

	public SysFunction() {
	}

	public String getFunctionid() {
		return functionid;
	}

	/**
	 * FunctionBSImp.paste builds a child's key as the parent's key plus a sequence of at least two
	 * digits, so keys also encode the tree path.
	 */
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

	/**
	 * FunctionBSImp.add turns an empty parent into null before saving, so a top-level function is
	 * stored with parent null, not "".
	 */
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

	/**
	 * Null is allowed; FunctionDTO.compareTo sorts a null orderno after every set one.
	 */
	public void setOrderno(Short orderno) {
		this.orderno = orderno;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}
}
