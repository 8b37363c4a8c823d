/*
 * Persistent info row for the digest feature, holding an id, numeric opseno, field name, field
 * description, visibility flag and remark. BizDigestBPO fills these from info DTOs, saves them,
 * and reads back only the visible ones, optionally for one opseno.
 */
package com.eltevan.cp.sysmanager.bizdigest.entity;

import com.eltevan.commons.IPublished;

import java.io.Serializable;

public class BizDigestinfo implements Serializable, IPublished {

	private static final long serialVersionUID = 1L;

    // Fields    
     private String id;
     /**
      * Stored as a long; the lookup query compares it against the quoted parsed value.
      */
     private long opseno;
     private String fieldname;
     private String fielddesc;
     /**
      * Lookups compare it to the string '1'; rows holding any other value, or null, are never
      * returned by getBizDigestInfo.
      */
     private String visible;
     private String remark;


    // Constructors

    /** default constructor */
    public BizDigestinfo() {
    }
	  
    /** minimal constructor */
    public BizDigestinfo(String id) {
        // Only the id is set; opseno stays 0 and the string fields stay null until setters run.
        this.id = id;
    }
    
    /** full constructor */
    public BizDigestinfo(String id, long opseno, String fieldname, String fielddesc, String visible, String remark) {
        this.id = id;
        this.opseno = opseno;
        this.fieldname = fieldname;
        this.fielddesc = fielddesc;
        this.visible = visible;
        this.remark = remark;
    }

   
    // Property accessors

    public String getFielddesc() {
        return this.fielddesc;
    }
    
    public void setFielddesc(String fielddesc) {
        this.fielddesc = fielddesc;
    }

    public String getFieldname() {
        return this.fieldname;
    }
    
    public void setFieldname(String fieldname) {
        this.fieldname = fieldname;
    }

    public String getId() {
        return this.id;
    }
    
    public void setId(String id) {
        this.id = id;
    }

    
    public long getOpseno() {
		return opseno;
	}

	public void setOpseno(long opseno) {
		this.opseno = opseno;
	}

	public String getRemark() {
        return this.remark;
    }
    
    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getVisible() {
        return this.visible;
    }
    
    public void setVisible(String visible) {
        this.visible = visible;
    }

}
