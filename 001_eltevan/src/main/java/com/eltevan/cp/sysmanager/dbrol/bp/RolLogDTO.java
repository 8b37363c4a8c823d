/*
 * Extends SbdsUserlog with start and end bounds for aae002 and aae036, so one object carries every
 * named parameter of genQueryRolLogSql.
 */
package com.eltevan.cp.sysmanager.dbrol.bp;

import com.eltevan.commons.IPublished;
import com.eltevan.cp.sysmanager.dbrol.entity.SbdsUserlog;

import java.io.Serializable;

public class RolLogDTO extends SbdsUserlog implements Serializable,IPublished {
	private static final long serialVersionUID = 1L;
	/**
	 * These four String fields share their names with query parameters; the query declares the
	 * aae002 pair as INTEGER and the aae036 pair as DATE.
	 */
	private String aae002s;
	private String aae002e;
	private String aae036s;
	private String aae036e;
	
	public String getAae002e() {
		return aae002e;
	}
	public String getAae002s() {
		return aae002s;
	}
	public String getAae036e() {
		return aae036e;
	}
	public String getAae036s() {
		return aae036s;
	}
	public void setAae002e(String aae002e) {
		this.aae002e = aae002e;
	}
	public void setAae002s(String aae002s) {
		this.aae002s = aae002s;
	}
	public void setAae036e(String aae036e) {
		this.aae036e = aae036e;
	}
	public void setAae036s(String aae036s) {
		this.aae036s = aae036s;
	}

}
