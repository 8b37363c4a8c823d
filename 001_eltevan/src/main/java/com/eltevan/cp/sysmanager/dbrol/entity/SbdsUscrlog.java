/*
 * Holds one SbdsUscrlog record: a SbdsUscrlogId key of opseno, dwname and ord, plus the dwdata
 * string, behind plain accessors.
 */
package com.eltevan.cp.sysmanager.dbrol.entity;

import com.eltevan.commons.IPublished;

import java.io.Serializable;

/**
 * 数据日志.
 */
public class SbdsUscrlog  implements IPublished,Serializable {

	private static final long serialVersionUID = -5087291059885149331L;
	
	private SbdsUscrlogId id;
	/**
	 * A single String with no length or format checks in this class.
	 */
	private String dwdata;

    // Constructors

    /** default constructor */
    public SbdsUscrlog() {
    }

    /** minimal constructor */
    public SbdsUscrlog(SbdsUscrlogId id) {
        // Only the key is set; dwdata stays null until setDwdata.
        this.id = id;
    }
    
    /** full constructor */
    public SbdsUscrlog(SbdsUscrlogId id, String dwdata) {
        this.id = id;
        this.dwdata = dwdata;
    }

   
    // Property accessors

    public SbdsUscrlogId getId() {
        return this.id;
    }
    
    public void setId(SbdsUscrlogId id) {
        this.id = id;
    }

    public String getDwdata() {
        return this.dwdata;
    }
    
    public void setDwdata(String dwdata) {
        this.dwdata = dwdata;
    }
 
}
