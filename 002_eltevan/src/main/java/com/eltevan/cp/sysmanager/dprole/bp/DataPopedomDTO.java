package com.eltevan.cp.sysmanager.dprole.bp;

import com.eltevan.commons.IPublished;

import java.io.Serializable;

/**
 * Carries a data permission's own fields plus one mapping row. findFunctionListByPopedomid fills
 * only the mapping fields and aaa021, and savePepedomMapping reads popedomid and the mapping
 * fields.
 */
public class DataPopedomDTO   implements Serializable, IPublished{
	/**
	 * Keep this value unchanged. A different value makes previously serialized instances
	 * unreadable.
	 */
	private static final long serialVersionUID = 917028568228040645L;

	//数据权限编码
	private String popedomid;
	
	//数据权限名称
	private String popedomname;
	
	//数据权限描述
	private String popedomdesc;
	
	//创建者
	private String creator;
	
	//上级数据权限编码
	private String parent;

	//业务类别的资源码
	private String aae140;
	
	//业务类别资源码控制的标志
	private String aae140flag;
	
	//区划编码
	private String aaa020;
	
	/**
	 * Filled from the District row whose aaa020 matches. savePepedomMapping never writes it back.
	 */
	private String aaa021;
	
	//区划控制的标志
	private String aaa020flag;
	
	//操作权限位图
	private String rwflag;
	
	//医疗机构
	private String aab019;
	/**
	 * @return aab019
	 */
	public String getAab019() {
		return aab019;
	}

	/**
	 * @param aab019 要设置的 aab019
	 */
	public void setAab019(String aab019) {
		this.aab019 = aab019;
	}

	/**
	 * @return Returns the popedomid.
	 */
	public String getPopedomid() {
		return popedomid;
	}
	/**
	 * @param popedomid The popedomid to set.
	 */
	public void setPopedomid(String popedomid) {
		this.popedomid = popedomid;
	}

	/**
	 * @return Returns the popedomname.
	 */
	public String getPopedomname() {
		return popedomname;
	}
	/**
	 * @param popedomname The popedomname to set.
	 */
	public void setPopedomname(String popedomname) {
		this.popedomname = popedomname;
	}
	/**
	 * @return Returns the popedomdesc.
	 */
	public String getPopedomdesc() {
		return popedomdesc;
	}
	/**
	 * @param popedomdesc The popedomdesc to set.
	 */
	public void setPopedomdesc(String popedomdesc) {
		this.popedomdesc = popedomdesc;
	}
	/**
	 * @return Returns the creator.
	 */
	public String getCreator() {
		return creator;
	}
	/**
	 * @param creator The creator to set.
	 */
	public void setCreator(String creator) {
		this.creator = creator;
	}
	/**
	 * @return Returns the parent.
	 */
	public String getParent() {
		return parent;
	}
	/**
	 * @param parent The parent to set.
	 */
	public void setParent(String parent) {
		this.parent = parent;
	}
	/**
	 * @return Returns the aae140.
	 */
	public String getAae140() {
		return aae140;
	}
	/**
	 * @param aae140 The aae140 to set.
	 */
	public void setAae140(String aae140) {
		this.aae140 = aae140;
	}
	/**
	 * @return Returns the aae140flag.
	 */
	public String getAae140flag() {
		// A null value is stored as "0" by savePepedomMapping.
		return aae140flag;
	}
	/**
	 * @param aae140flag The aae140flag to set.
	 */
	public void setAae140flag(String aae140flag) {
		this.aae140flag = aae140flag;
	}
	/**
	 * @return Returns the aaa020.
	 */
	public String getAaa020() {
		return aaa020;
	}
	/**
	 * @param aaa020 The aaa020 to set.
	 */
	public void setAaa020(String aaa020) {
		this.aaa020 = aaa020;
	}
	/**
	 * @return Returns the aaa020flag.
	 */
	public String getAaa020flag() {
		// A null value is stored as "0" by savePepedomMapping.
		return aaa020flag;
	}
	/**
	 * @param aaa020flag The aaa020flag to set.
	 */
	public void setAaa020flag(String aaa020flag) {
		this.aaa020flag = aaa020flag;
	}
	/**
	 * @return Returns the rwflag.
	 */
	public String getRwflag() {
		// A null value is stored as "1" by savePepedomMapping.
		return rwflag;
	}
	/**
	 * @param rwflag The rwflag to set.
	 */
	public void setRwflag(String rwflag) {
		this.rwflag = rwflag;
	}
	
	/**
	 * @return aaa021的返回值
	 */
	public String getAaa021() {
		return aaa021;
	}
	
	/**
	 * @param aaa021 aaa021的赋值参数
	 */
	public void setAaa021(String aaa021) {
		this.aaa021 = aaa021;
	}
	
}
