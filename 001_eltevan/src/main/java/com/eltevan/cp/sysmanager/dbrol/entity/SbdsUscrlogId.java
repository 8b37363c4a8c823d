/*
 * Composite key of opseno, dwname and ord with value equality and a matching hash, so keys built
 * from the same values are interchangeable in sets and maps.
 */
package com.eltevan.cp.sysmanager.dbrol.entity;

import com.eltevan.commons.IPublished;

import java.io.Serializable;

/** oid
 */
public class SbdsUscrlogId implements IPublished,Serializable {

    
	private static final long serialVersionUID = -4934568737979845848L;
	
    private long opseno;
    /**
     * dwname may be null; equals treats two null names as equal.
     */
    private String dwname;
    private int ord;

    // Constructors

    /** default constructor */
    public SbdsUscrlogId() {
    }
    
    /** full constructor */
    public SbdsUscrlogId(long opseno, String dwname, int ord) {
        this.opseno = opseno;
        this.dwname = dwname;
        this.ord = ord;
    }
   
    // Property accessors

    public long getOpseno() {
        return this.opseno;
    }
    
    public void setOpseno(long opseno) {
        this.opseno = opseno;
    }

    public String getDwname() {
        return this.dwname;
    }
    
    public void setDwname(String dwname) {
        this.dwname = dwname;
    }

    public int getOrd() {
        return this.ord;
    }
    
    public void setOrd(int ord) {
        this.ord = ord;
    }

   
    public boolean equals(Object other) {
         if ( (this == other ) ) return true;
		 if ( (other == null ) ) return false;
		 if ( !(other instanceof SbdsUscrlogId) ) return false;
		 SbdsUscrlogId castOther = ( SbdsUscrlogId ) other; 
         
		 // Fields are compared in declaration order; dwname matches when both are null or the same
		 // reference, or both are non-null and equal as Strings.
		 return (this.getOpseno()==castOther.getOpseno())
 && ( (this.getDwname()==castOther.getDwname()) || ( this.getDwname()!=null && castOther.getDwname()!=null && this.getDwname().equals(castOther.getDwname()) ) )
 && (this.getOrd()==castOther.getOrd());
   }
   
    public int hashCode() {
         int result = 17;
         
         // With opseno 5, dwname null and ord 2 the steps give 17, 634, 23458, then 867948; the
         // int cast drops the high 32 bits of opseno.
         result = 37 * result + (int) this.getOpseno();
         result = 37 * result + ( getDwname() == null ? 0 : this.getDwname().hashCode() );
         result = 37 * result + this.getOrd();
         return result;
   }


}
