/*
 * Holds one SbdsSyslog record: a composite SbdsSyslogId key of opseno and ordnum, plus tabname,
 * prseno and opflag, each behind plain getters and setters.
 */
package com.eltevan.cp.sysmanager.dbrol.entity;

import com.eltevan.commons.IPublished;

import java.io.Serializable;

/**
 * 事务信息.
 */
public class SbdsSyslog  implements Serializable,IPublished{

    
	/**
	 * A fixed serialVersionUID keeps earlier serialized copies readable after compatible changes
	 * to the class.
	 */
	private static final long serialVersionUID = -5459622126867062454L;
	
	/**
	 * Two keys compare by value through SbdsSyslogId.equals, which checks opseno and ordnum.
	 */
	private SbdsSyslogId id;
	private String tabname;
	private Long prseno;
	/**
	 * Wrapper types let prseno and opflag stay null when unset, unlike the primitive fields of the
	 * key.
	 */
	private Character opflag;

    // Constructors

    /** default constructor */
    public SbdsSyslog() {
    }

    /** minimal constructor */
    public SbdsSyslog(SbdsSyslogId id) {
        // Leaves tabname, prseno and opflag null.
        this.id = id;
    }
    
    /** full constructor */
    public SbdsSyslog(SbdsSyslogId id, String tabname, Long prseno, Character opflag) {
        this.id = id;
        this.tabname = tabname;
        this.prseno = prseno;
        this.opflag = opflag;
    }

   
    // Property accessors

    public SbdsSyslogId getId() {
        return this.id;
    }
    
    public void setId(SbdsSyslogId id) {
        this.id = id;
    }

    public String getTabname() {
        return this.tabname;
    }
    
    public void setTabname(String tabname) {
        this.tabname = tabname;
    }

    public Long getPrseno() {
        return this.prseno;
    }
    
    public void setPrseno(Long prseno) {
        this.prseno = prseno;
    }

    public Character getOpflag() {
        return this.opflag;
    }
    
    public void setOpflag(Character opflag) {
        this.opflag = opflag;
    }
 
}
