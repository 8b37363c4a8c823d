/*
 * Serializable bean holding the validation settings of one imported column: where it sits (index
 * or header), which entity property it fills, which named rules apply, and code-table, title and
 * code-list details. Only col, colHeader, propertyName and depends have getters; codeName, title,
 * codelist and required are set here and appear only through toString.
 */
package com.eltevan.leaf.validate.internal;

import com.eltevan.commons.IPublished;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * 功能描述: 导入Excel时一列的校验配置(ValidateConfig.xml的conf元素)：列号或列标题、对应的属性、
 * 依赖的校验规则、代码类别、标题、代码列表、是否必填。
 */
public class ValidateConf implements IPublished, Serializable {
	private static final long serialVersionUID = 1L;

	private String col;

	private String colHeader;

	private String propertyName;

	/** 校验规则名(ValidateRule.xml的rule@name) */
	private List depends;

	private String codeName;

	private String title;

	private List codelist;

	/**
	 * A column counts as required unless the configuration sets this to false.
	 */
	private boolean required = true;

	public String getCol() {
		return col;
	}

	public void setCol(String col) {
		this.col = col;
	}

	public String getColHeader() {
		return colHeader;
	}

	public void setColHeader(String colHeader) {
		this.colHeader = colHeader;
	}

	public String getPropertyName() {
		return propertyName;
	}

	public void setPropertyName(String propertyName) {
		this.propertyName = propertyName;
	}

	public List getDepends() {
		return depends;
	}

	public void setDepends(List depends) {
		this.depends = depends;
	}

	public void setCodeName(String codeName) {
		this.codeName = codeName;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setCodelist(List codelist) {
		this.codelist = codelist;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}

	/**
	 * Lists every field, including those without getters, for logging.
	 */
	public String toString() {
		return new ToStringBuilder(this).append("col", col).append("colHeader", colHeader)
				.append("propertyName", propertyName).append("depends", depends).append("codeName", codeName)
				.append("title", title).append("codelist", codelist).append("required", required).toString();
	}
}
