/*
 * A bean for one code-table entry, with a category, a value and their names. Identity rests on the
 * category aaa100 and the value aaa102 together, so equals and hashCode use only those two.
 */
package com.eltevan.cp.sysmanager.entity;

import com.eltevan.commons.IPublished;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * 代码表（表 AA10）。主键为代码类别 aaa100 与代码值 aaa102（嵌入式组合主键，
 * 故 equals 与 hashCode 只比较这两个属性，Hibernate 要求组合主键类覆盖二者）。
 */
public class Code implements IPublished, Serializable {
	private static final long serialVersionUID = 3694891758723939577L;

	/** 代码类别（大写，主键之一） */
	private String aaa100;
	/** 代码类别名称 */
	private String aaa101;
	/** 代码值（主键之一） */
	private String aaa102;
	/** 代码名称 */
	private String aaa103;

	public Code() {
	}

	public String getAaa100() {
		return aaa100;
	}

	public void setAaa100(String aaa100) {
		this.aaa100 = aaa100;
	}

	public String getAaa101() {
		return aaa101;
	}

	public void setAaa101(String aaa101) {
		this.aaa101 = aaa101;
	}

	public String getAaa102() {
		return aaa102;
	}

	public void setAaa102(String aaa102) {
		this.aaa102 = aaa102;
	}

	public String getAaa103() {
		return aaa103;
	}

	public void setAaa103(String aaa103) {
		this.aaa103 = aaa103;
	}

	public boolean equals(Object obj) {
		// A null or any non-Code object is never equal.
		if (!(obj instanceof Code)) {
			return false;
		}
		Code castOther = (Code) obj;
		// Two nulls count as equal here; aaa101 and aaa103 are ignored, so entries that differ
		// only in their names are equal.
		return new EqualsBuilder().append(this.getAaa100(), castOther.getAaa100())
				.append(this.getAaa102(), castOther.getAaa102()).isEquals();
	}

	/**
	 * Built from the same two fields as equals, so equal objects hash alike; change both methods
	 * together if the key changes.
	 */
	public int hashCode() {
		return new HashCodeBuilder().append(this.getAaa100()).append(this.getAaa102()).toHashCode();
	}
}
