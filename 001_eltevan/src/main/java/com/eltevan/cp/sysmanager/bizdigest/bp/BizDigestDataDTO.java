/*
 * Serializable carrier for one data row; BizDigestBPO pairs each one with a new BizDigestdata
 * entity and copies its properties across before saving.
 */
package com.eltevan.cp.sysmanager.bizdigest.bp;

import com.eltevan.commons.IPublished;

import java.io.Serializable;

public class BizDigestDataDTO implements Serializable, IPublished{

	private static final long serialVersionUID = 1L;
	
	private String id;
	/**
	 * A primitive long, so an unset opseno reads as 0 rather than null.
	 */
	private long opseno;
	private String fieldvalue;
	private String remark;
	public String getFieldvalue() {
		return fieldvalue;
	}
	public String getId() {
		return id;
	}
	public long getOpseno() {
		return opseno;
	}
	public String getRemark() {
		return remark;
	}
	public void setFieldvalue(String fieldvalue) {
		this.fieldvalue = fieldvalue;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setOpseno(long opseno) {
		this.opseno = opseno;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	
}
