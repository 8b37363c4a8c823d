/*
 * Holds one user log row: opseno, functionid, aae002, the eight prcol values and the rest, set
 * through constructors or setters and read back unchanged. RolLogDTO extends it, and
 * genQueryRolLogSql filters on functionid, aae002, aae011, aae036 and eae024 and sorts on aae036
 * descending.
 */
package com.eltevan.cp.sysmanager.dbrol.entity;

import com.eltevan.commons.IPublished;

import java.io.Serializable;
import java.util.Date;

/**
 * 用户操作日志.
 */
public class SbdsUserlog  implements IPublished,Serializable {

    private static final long serialVersionUID = 399975908371561402L;
    
	// Fields
	private long opseno;
	private String functionid;
	private int aae002;
	private String aac001;
	private String aab001;
	/**
	 * The eight prcol fields are independent strings with no ordering or presence rule in this
	 * class.
	 */
	private String prcol1;
	private String prcol2;
	private String prcol3;
	private String prcol4;
	private String prcol5;
	private String prcol6;
	private String prcol7;
	private String prcol8;
	private String aae011;
	/**
	 * The Date fields aae036 and eae125 store the reference passed in; changing that Date object
	 * later changes what this record returns.
	 */
	private Date aae036;
	private String aab034;
	private String aae013;
	private String eae024;
	private String eae124;
	private Date eae125;
	private String digest;
	private String bizmonth;

	// Constructors
	/** default constructor */
	public SbdsUserlog() {
	}

	/** minimal constructor */
	public SbdsUserlog(long opseno, String functionid, int aae002, String aae011, Date aae036, String aab034, String eae024) {
		// Fills seven fields; aac001, aab001, the prcol values, aae013, eae124, eae125, digest and
		// bizmonth stay null.
		this.opseno = opseno;
		this.functionid = functionid;
		this.aae002 = aae002;
		this.aae011 = aae011;
		this.aae036 = aae036;
		this.aab034 = aab034;
		this.eae024 = eae024;
	}

	/** full constructor */
	public SbdsUserlog(long opseno, String functionid, int aae002, String aac001, String aab001, String prcol1, String prcol2, String prcol3, String prcol4, String prcol5,
			String prcol6, String prcol7, String prcol8, String aae011, Date aae036, String aab034, String aae013, String eae024, String eae124, Date eae125, String digest, String bizmonth) {
		// The full constructor takes 22 arguments, many of them adjacent Strings, so swapped
		// arguments still compile; match each one to its parameter name when calling.
		this.opseno = opseno;
		this.functionid = functionid;
		this.aae002 = aae002;
		this.aac001 = aac001;
		this.aab001 = aab001;
		this.prcol1 = prcol1;
		this.prcol2 = prcol2;
		this.prcol3 = prcol3;
		this.prcol4 = prcol4;
		this.prcol5 = prcol5;
		this.prcol6 = prcol6;
		this.prcol7 = prcol7;
		this.prcol8 = prcol8;
		this.aae011 = aae011;
		this.aae036 = aae036;
		this.aab034 = aab034;
		this.aae013 = aae013;
		this.eae024 = eae024;
		this.eae124 = eae124;
		this.eae125 = eae125;
		this.digest = digest;
		this.bizmonth = bizmonth;
	}

	// Property accessors

	public String getAab001() {
		return this.aab001;
	}

	public String getAab034() {
		return this.aab034;
	}

	public String getAac001() {
		return this.aac001;
	}

	/**
	 * Returns 0 both when aae002 was set to 0 and when it was never set.
	 */
	public int getAae002() {
		return this.aae002;
	}

	public String getAae011() {
		return this.aae011;
	}

	public String getAae013() {
		return this.aae013;
	}

	/**
	 * Returns the stored Date itself, so a caller that mutates it alters this record.
	 */
	public Date getAae036() {
		return this.aae036;
	}

	public String getBizmonth() {
		return this.bizmonth;
	}

	public String getDigest() {
		return this.digest;
	}

	public String getEae024() {
		return this.eae024;
	}

	public String getEae124() {
		return this.eae124;
	}

	public Date getEae125() {
		return this.eae125;
	}

	/**
	 * genQueryRolLogSql compares functionid and aae011 with like, so % or _ inside these values
	 * act as wildcards there.
	 */
	public String getFunctionid() {
		return this.functionid;
	}

	public long getOpseno() {
		return this.opseno;
	}

	public String getPrcol1() {
		return this.prcol1;
	}

	public String getPrcol2() {
		return this.prcol2;
	}

	public String getPrcol3() {
		return this.prcol3;
	}

	public String getPrcol4() {
		return this.prcol4;
	}

	public String getPrcol5() {
		return this.prcol5;
	}

	public String getPrcol6() {
		return this.prcol6;
	}

	public String getPrcol7() {
		return this.prcol7;
	}

	public String getPrcol8() {
		return this.prcol8;
	}

	public void setAab001(String aab001) {
		this.aab001 = aab001;
	}

	public void setAab034(String aab034) {
		this.aab034 = aab034;
	}

	public void setAac001(String aac001) {
		this.aac001 = aac001;
	}

	public void setAae002(int aae002) {
		this.aae002 = aae002;
	}

	public void setAae011(String aae011) {
		this.aae011 = aae011;
	}

	public void setAae013(String aae013) {
		this.aae013 = aae013;
	}

	/**
	 * Keeps the caller's Date reference; pass a copy if the caller will reuse that object.
	 */
	public void setAae036(Date aae036) {
		this.aae036 = aae036;
	}

	public void setBizmonth(String bizmonth) {
		this.bizmonth = bizmonth;
	}

	public void setDigest(String digest) {
		this.digest = digest;
	}

	public void setEae024(String eae024) {
		this.eae024 = eae024;
	}

	public void setEae124(String eae124) {
		this.eae124 = eae124;
	}

	public void setEae125(Date eae125) {
		this.eae125 = eae125;
	}

	public void setFunctionid(String functionid) {
		this.functionid = functionid;
	}

	/**
	 * Accepts any long, including 0 and negatives; no check is made.
	 */
	public void setOpseno(long opseno) {
		this.opseno = opseno;
	}

	public void setPrcol1(String prcol1) {
		this.prcol1 = prcol1;
	}

	public void setPrcol2(String prcol2) {
		this.prcol2 = prcol2;
	}

	public void setPrcol3(String prcol3) {
		this.prcol3 = prcol3;
	}

	public void setPrcol4(String prcol4) {
		this.prcol4 = prcol4;
	}

	public void setPrcol5(String prcol5) {
		this.prcol5 = prcol5;
	}

	public void setPrcol6(String prcol6) {
		this.prcol6 = prcol6;
	}

	public void setPrcol7(String prcol7) {
		this.prcol7 = prcol7;
	}

	/**
	 * Like the other setters, setPrcol8 accepts null and empty strings without checks.
	 */
	public void setPrcol8(String prcol8) {
		this.prcol8 = prcol8;
	}

}
