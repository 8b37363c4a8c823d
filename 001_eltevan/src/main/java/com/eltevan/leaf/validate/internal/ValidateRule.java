/*
 * Serializable bean for one import rule: its name, the class name of the entity each row becomes,
 * and the map of column settings.
 */
package com.eltevan.leaf.validate.internal;

import com.eltevan.commons.IPublished;

import java.io.Serializable;
import java.util.Map;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * 功能描述: 一个Excel导入规则(ValidateConfig.xml的rule元素)：规则名、每行数据对应的实体类、各列的配置
 * (列号和列标题 -> ValidateConf)。
 */
public class ValidateRule implements IPublished, Serializable {
	private static final long serialVersionUID = 1L;

	private String name;

	private String entityClass;

	/**
	 * Raw Map, so no key or value type is enforced here and callers cast the values themselves.
	 */
	private Map confs;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEntityClass() {
		return entityClass;
	}

	public void setEntityClass(String entityClass) {
		this.entityClass = entityClass;
	}

	public Map getConfs() {
		return confs;
	}

	public void setConfs(Map confs) {
		this.confs = confs;
	}

	public String toString() {
		return new ToStringBuilder(this).append("name", name).append("entityClass", entityClass).append("confs", confs)
				.toString();
	}
}
