/*
 * Persistent data row for the digest feature: an id, the numeric opseno it belongs to, a field
 * value and a remark. BizDigestBPO builds these from data DTOs, saves them and reads them back by
 * opseno.
 */
package com.eltevan.cp.sysmanager.bizdigest.entity;

import com.eltevan.commons.IPublished;

import java.io.Serializable;

public class BizDigestdata implements Serializable, IPublished {

	private static final long serialVersionUID = 1L;

    // Fields    
     private String id;
     /**
      * Lookups match this column against the caller's value parsed as a long; a null opseno on the
      * lookup side means no filter.
      */
     private long opseno;
     private String fieldvalue;
     private String remark;


    // Constructors

    /** default constructor */
    public BizDigestdata() {
    	
    }

	/** minimal constructor */
    public BizDigestdata(String id, long opseno) {
        // fieldvalue and remark stay null when only id and opseno are given.
        this.id = id;
        this.opseno = opseno;
    }
    
    /** full constructor */
    public BizDigestdata(String id, long opseno, String fieldvalue, String remark) {
        this.id = id;
        this.opseno = opseno;
        this.fieldvalue = fieldvalue;
        this.remark = remark;
    }

   
    // Property accessors

    
    public String getFieldvalue() {
        return this.fieldvalue;
    }
    
    public void setFieldvalue(String fieldvalue) {
        this.fieldvalue = fieldvalue;
    }

    public String getId() {
        return this.id;
    }
    
    public void setId(String id) {
        this.id = id;
    }

    public long getOpseno() {
        return this.opseno;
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





 

}
