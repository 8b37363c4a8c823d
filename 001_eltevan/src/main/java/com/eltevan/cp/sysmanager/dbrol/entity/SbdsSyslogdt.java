/*
 * Holds one SbdsSyslogdt record keyed by SbdsSyslogdtId, made of opseno, ordnum and colname, with
 * an oldvalue string and a datatype character.
 */
package com.eltevan.cp.sysmanager.dbrol.entity;

import com.eltevan.commons.IPublished;

import java.io.Serializable;

/**数据日志
 */
public class SbdsSyslogdt  implements IPublished,Serializable {

    
	private static final long serialVersionUID = 4194424484704008512L;
	private SbdsSyslogdtId id;
     /**
      * oldvalue is always a String, whatever datatype holds; the class does no conversion between
      * them.
      */
     private String oldvalue;
     /**
      * A Character wrapper, so datatype can be null when unset.
      */
     private Character datatype;

    // Constructors

    /** default constructor */
    public SbdsSyslogdt() {
    }

    /** minimal constructor */
    public SbdsSyslogdt(SbdsSyslogdtId id) {
        // Leaves oldvalue and datatype null.
        this.id = id;
    }
    
    /** full constructor */
    public SbdsSyslogdt(SbdsSyslogdtId id, String oldvalue, Character datatype) {
        this.id = id;
        this.oldvalue = oldvalue;
        this.datatype = datatype;
    }

   
    // Property accessors

    public SbdsSyslogdtId getId() {
        return this.id;
    }
    
    public void setId(SbdsSyslogdtId id) {
        this.id = id;
    }

    public String getOldvalue() {
        return this.oldvalue;
    }
    
    public void setOldvalue(String oldvalue) {
        this.oldvalue = oldvalue;
    }

    public Character getDatatype() {
        return this.datatype;
    }
    
    public void setDatatype(Character datatype) {
        this.datatype = datatype;
    }
   
}
