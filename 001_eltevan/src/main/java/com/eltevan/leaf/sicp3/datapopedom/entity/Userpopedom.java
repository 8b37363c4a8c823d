/*
 * Holds one record of six string values tied to a user and has no logic of its own: values go in
 * through a constructor or the setters and come out through the getters, and the object can be
 * carried in serialized form.
 */
package com.eltevan.leaf.sicp3.datapopedom.entity;

import com.eltevan.commons.IPublished;

import java.io.Serializable;

public class Userpopedom implements IPublished, Serializable {
	/**
	 * The fixed serialVersionUID lets earlier serialized instances still load while the field
	 * layout stays compatible; changing it makes that stored data fail to deserialize.
	 */
	private static final long serialVersionUID = -5996999080366042169L;
    private String popedomid;
    private String userid;
    private String pdmdomain;
    private String pdmvalue;
    private String includesubflag;
    private String popedom;

    public Userpopedom() {
    }

    /**
     * Sets only popedomid; the other five fields stay null until a setter fills them.
     */
    public Userpopedom(String popedomid) {
        this.popedomid = popedomid;
    }

    public Userpopedom(String popedomid, String userid, String pdmdomain, String pdmvalue, String includesubflag, String popedom) {
       this.popedomid = popedomid;
       this.userid = userid;
       this.pdmdomain = pdmdomain;
       this.pdmvalue = pdmvalue;
       this.includesubflag = includesubflag;
       this.popedom = popedom;
    } 
    
    
    public String getPopedomid() {
		return popedomid;
	}
	
	public void setPopedomid(String popedomid) {
		this.popedomid = popedomid;
	}
	
	public String getUserid() {
		return userid;
	}
	
	public void setUserid(String userid) {
		this.userid = userid;
	}
	
	public String getPdmdomain() {
		return pdmdomain;
	}
	
	public void setPdmdomain(String pdmdomain) {
		this.pdmdomain = pdmdomain;
	}
	
	public String getPdmvalue() {
		return pdmvalue;
	}
	
	public void setPdmvalue(String pdmvalue) {
		this.pdmvalue = pdmvalue;
	}
	
	public String getIncludesubflag() {
		return includesubflag;
	}
	
	public void setIncludesubflag(String includesubflag) {
		this.includesubflag = includesubflag;
	}
	
	public String getPopedom() {
		return popedom;
	}
	
	public void setPopedom(String popedom) {
		this.popedom = popedom;
	}

}
