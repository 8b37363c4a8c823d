/*
 * Bundles a query string with its parameters so that one object can be handed to the code that
 * runs it. Statements count as HQL by default; setType(1) marks them as SQL, which isSql reports,
 * and any other number counts as not SQL. The constructors chain: positional values and types come
 * first, then names and an entity class are added on top, and any part left unset is null.
 */
package com.eltevan.leaf;

import com.eltevan.commons.IPublished;

import java.io.Serializable;

import org.hibernate.type.Type;

/**
 * 功能描述: 一条查询语句(HQL或SQL)及其参数：命名参数(名称、值、类型)或位置参数(值、类型)。
 */
public class HQLInfo implements IPublished, Serializable, Cloneable {
	private static final long serialVersionUID = 1L;

	/** 语句类型：SQL */
	private static final int SQL = 1;

	/** 语句类型：HQL */
	private static final int HQL = 2;

	private String hql;

	private String[] paraNames;

	private Object[] paraValues;

	private Type[] paraTypes;

	private Class entityClass;

	private int type = HQL;

	public HQLInfo(String hql) {
		this.hql = hql;
	}

	/** 位置参数 */
	public HQLInfo(String hql, Object[] paraValues, Type[] paraTypes) {
		this(hql);
		this.paraValues = paraValues;
		this.paraTypes = paraTypes;
	}

	/** 命名参数 */
	public HQLInfo(String hql, String[] paraNames, Object[] paraValues, Type[] paraTypes, Class entityClass) {
		this(hql, paraValues, paraTypes);
		this.paraNames = paraNames;
		this.entityClass = entityClass;
	}

	public String getHql() {
		return hql;
	}

	public void setHql(String hql) {
		this.hql = hql;
	}

	public String[] getParaNames() {
		return paraNames;
	}

	public Object[] getParaValues() {
		return paraValues;
	}

	public Type[] getParaTypes() {
		return paraTypes;
	}

	public Class getEntityClass() {
		return entityClass;
	}

	/** @param type 1：SQL，2：HQL */
	public void setType(int type) {
		this.type = type;
	}

	public boolean isSql() {
		return type == SQL;
	}

	/**
	 * Shallow copy: the clone shares the parameter arrays with this object, so changing an element
	 * in one shows in the other.
	 */
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
