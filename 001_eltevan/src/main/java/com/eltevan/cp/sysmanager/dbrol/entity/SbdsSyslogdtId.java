/*
 * Composite key of opseno, ordnum and colname; its first two fields repeat those of SbdsSyslogId
 * and colname adds a column name. equals and hashCode both use all three fields, so equal keys
 * always hash alike in hash-based collections.
 */
package com.eltevan.cp.sysmanager.dbrol.entity;

import com.eltevan.commons.IPublished;

import java.io.Serializable;

/** oid
 */
public class SbdsSyslogdtId  implements IPublished,Serializable {

    
	private static final long serialVersionUID = 5145588627627102180L;
	private long opseno;
    private int ordnum;
    /**
     * colname may be null; equals and hashCode both handle that case.
     */
    private String colname;

    // Constructors

    /** default constructor */
    public SbdsSyslogdtId() {
    }
    
    /** full constructor */
    public SbdsSyslogdtId(long opseno, int ordnum, String colname) {
        this.opseno = opseno;
        this.ordnum = ordnum;
        this.colname = colname;
    }
   
    // Property accessors

    public long getOpseno() {
        return this.opseno;
    }
    
    public void setOpseno(long opseno) {
        this.opseno = opseno;
    }

    public int getOrdnum() {
        return this.ordnum;
    }
    
    public void setOrdnum(int ordnum) {
        this.ordnum = ordnum;
    }

    public String getColname() {
        return this.colname;
    }
    
    public void setColname(String colname) {
        this.colname = colname;
    }

   
    public boolean equals(Object other) {
         if ( (this == other ) ) return true;
		 if ( (other == null ) ) return false;
		 if ( !(other instanceof SbdsSyslogdtId) ) return false;
		 SbdsSyslogdtId castOther = ( SbdsSyslogdtId ) other; 
         
		 // colname matches when both are null or the same reference, or when both are non-null and
		 // String.equals holds; one null and one non-null gives false.
		 return (this.getOpseno()==castOther.getOpseno())
 && (this.getOrdnum()==castOther.getOrdnum())
 && ( (this.getColname()==castOther.getColname()) || ( this.getColname()!=null && castOther.getColname()!=null && this.getColname().equals(castOther.getColname()) ) );
   }
   
    public int hashCode() {
         int result = 17;
         
         result = 37 * result + (int) this.getOpseno();
         result = 37 * result + this.getOrdnum();
         // A null colname adds 0: with opseno 5, ordnum 2 and colname null the result is 37*23460
         // = 868020.
         result = 37 * result + ( getColname() == null ? 0 : this.getColname().hashCode() );
         return result;
   }


}
