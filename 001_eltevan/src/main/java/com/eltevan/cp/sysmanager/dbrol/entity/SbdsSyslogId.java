/*
 * Composite key of opseno and ordnum with value equality, so two separately built keys holding the
 * same numbers are equal and hash alike.
 */
package com.eltevan.cp.sysmanager.dbrol.entity;

import com.eltevan.commons.IPublished;

import java.io.Serializable;

/** oid
 */
public class SbdsSyslogId  implements IPublished,Serializable {

    
	private static final long serialVersionUID = -8459384160363262709L;
	/**
	 * Primitive fields default to 0 under the no-arg constructor, so an unset key equals one built
	 * with (0, 0).
	 */
	private long opseno;
     private int ordnum;

    // Constructors

    /** default constructor */
    public SbdsSyslogId() {
    }
    
    /** full constructor */
    public SbdsSyslogId(long opseno, int ordnum) {
        this.opseno = opseno;
        this.ordnum = ordnum;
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

   
    public boolean equals(Object other) {
         if ( (this == other ) ) return true;
		 if ( (other == null ) ) return false;
		 if ( !(other instanceof SbdsSyslogId) ) return false;
		 SbdsSyslogId castOther = ( SbdsSyslogId ) other; 
         
		 return (this.getOpseno()==castOther.getOpseno())
 && (this.getOrdnum()==castOther.getOrdnum());
   }
   
    public int hashCode() {
         int result = 17;
         
         // The cast keeps only the low 32 bits of opseno, so 4294967301 hashes like 5; with opseno
         // 5 and ordnum 2 the result is 37*(37*17+5)+2 = 23460.
         result = 37 * result + (int) this.getOpseno();
         result = 37 * result + this.getOrdnum();
         return result;
   }


}
