package com.eltevan.cp.sysmanager.dbrol.rp;

import org.apache.struts.action.ActionForm;

/**
 * 回退日志查询表单
 */

public class RolLogForm extends ActionForm {
	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 单位名称
	 */
	private String aab001;
	/**
	 * 险种类型
	 */
	private String aab034;
	/**
	 * 人员编号
	 */
	private String aac001;
	/**
	 * 业务日期
	 */
	private String aae002;
	/**
	 * 业务日期起始
	 */
	private String aae002s;
	/**
	 * 业务日期终止
	 */
	private String aae002e;
	/**
	 * 操作员工号
	 */
	private String aae011;
	/**
	 * 记账日期
	 */
	private String aae013;
	/**
	 * 已记账标志
	 */
	private String aae036;
	/**
	 * 已记账标志起始
	 */
	private String aae036s;
	/**
	 * 已记账标志终止
	 */
	private String aae036e;
	/**
	 * 回退原因
	 */
	private String eae024;
	/**
	 * 回退人员
	 */
	private String eae124;
	/**
	 * 回退日期
	 */
	private String eae125;
	/**
	 * 业务标志
	 */
	private String functionid;
	/**
	 * 业务操作流水号
	 */
	private String opseno;
	/**
	 * 修改前的列1
	 */
	private String prcol1;
	/**
	 * 修改前的列2
	 */
	private String prcol2;
	/**
	 * 修改前的列3
	 */
	private String prcol3;
	/**
	 * 修改前的列4
	 */
	private String prcol4;
	/**
	 * 修改前的列5
	 */
	private String prcol5;
	/**
	 * 修改前的列6
	 */
	private String prcol6;
	/**
	 * 修改前的列7
	 */
	private String prcol7;
	/**
	 * 修改前的列8
	 */
	private String prcol8;
	/**
	 * 单位名称
	 */
	public String getAab001(){
		// Every property is kept as the raw request string, with no parsing, trimming or null
		// check. Dates and flags arrive in whatever format the page sends.
		return aab001;
	}
	/**
	 * 单位名称
	 * @param aab001
	 */
	public void setAab001(String aab001){
		this.aab001 = aab001;
	}
	/**
	 * 险种类型
	 */
	public String getAab034(){
		return aab034;
	}
	/**
	 * 险种类型
	 * @param aab034
	 */
	public void setAab034(String aab034){
		this.aab034 = aab034;
	}
	/**
	 * 人员编号
	 */
	public String getAac001(){
		return aac001;
	}
	/**
	 * 人员编号
	 * @param aac001
	 */
	public void setAac001(String aac001){
		this.aac001 = aac001;
	}
	/**
	 * 业务日期
	 */
	public String getAae002(){
		return aae002;
	}
	/**
	 * 业务日期
	 * @param aae002
	 */
	public void setAae002(String aae002){
		this.aae002 = aae002;
	}
	/**
	 * 业务日期起始
	 */
	public String getAae002s(){
		// aae002s and aae002e are the two bounds of a date range. aae002 holds a single value.
		return aae002s;
	}
	/**
	 * 业务日期起始
	 * @param aae002s
	 */
	public void setAae002s(String aae002s){
		this.aae002s = aae002s;
	}
	/**
	 * 业务日期终止
	 */
	public String getAae002e(){
		return aae002e;
	}
	/**
	 * 业务日期终止
	 * @param aae002e
	 */
	public void setAae002e(String aae002e){
		this.aae002e = aae002e;
	}
	/**
	 * 操作员工号
	 */
	public String getAae011(){
		return aae011;
	}
	/**
	 * 操作员工号
	 * @param aae011
	 */
	public void setAae011(String aae011){
		this.aae011 = aae011;
	}
	/**
	 * 记账日期
	 */
	public String getAae013(){
		return aae013;
	}
	/**
	 * 记账日期
	 * @param aae013
	 */
	public void setAae013(String aae013){
		this.aae013 = aae013;
	}
	/**
	 * 已记账标志
	 */
	public String getAae036(){
		return aae036;
	}
	/**
	 * 已记账标志
	 * @param aae036
	 */
	public void setAae036(String aae036){
		this.aae036 = aae036;
	}
	/**
	 * 已记账标志起始
	 */
	public String getAae036s(){
		// aae036s and aae036e are range bounds, paired the same way as aae002s and aae002e.
		return aae036s;
	}
	/**
	 * 已记账标志起始
	 * @param aae036s
	 */
	public void setAae036s(String aae036s){
		this.aae036s = aae036s;
	}
	/**
	 * 已记账标志终止
	 */
	public String getAae036e(){
		return aae036e;
	}
	/**
	 * 已记账标志终止
	 * @param aae036e
	 */
	public void setAae036e(String aae036e){
		this.aae036e = aae036e;
	}
	/**
	 * 回退原因
	 */
	public String getEae024(){
		return eae024;
	}
	/**
	 * 回退原因
	 * @param eae024
	 */
	public void setEae024(String eae024){
		this.eae024 = eae024;
	}
	/**
	 * 回退人员
	 */
	public String getEae124(){
		return eae124;
	}
	/**
	 * 回退人员
	 * @param eae124
	 */
	public void setEae124(String eae124){
		this.eae124 = eae124;
	}
	/**
	 * 回退日期
	 */
	public String getEae125(){
		return eae125;
	}
	/**
	 * 回退日期
	 * @param eae125
	 */
	public void setEae125(String eae125){
		this.eae125 = eae125;
	}
	/**
	 * 业务标志
	 */
	public String getFunctionid(){
		return functionid;
	}
	/**
	 * 业务标志
	 * @param functionid
	 */
	public void setFunctionid(String functionid){
		this.functionid = functionid;
	}
	/**
	 * 业务操作流水号
	 */
	public String getOpseno(){
		// RolLogAction.rol reads opseno straight from the request parameter, not from this
		// property.
		return opseno;
	}
	/**
	 * 业务操作流水号
	 * @param opseno
	 */
	public void setOpseno(String opseno){
		this.opseno = opseno;
	}
	/**
	 * 修改前的列1
	 */
	public String getPrcol1(){
		// prcol1 to prcol8 hold column values from before the change. Each getter returns exactly
		// what its setter stored, including null.
		return prcol1;
	}
	/**
	 * 修改前的列1
	 * @param prcol1
	 */
	public void setPrcol1(String prcol1){
		this.prcol1 = prcol1;
	}
	/**
	 * 修改前的列2
	 */
	public String getPrcol2(){
		return prcol2;
	}
	/**
	 * 修改前的列2
	 * @param prcol2
	 */
	public void setPrcol2(String prcol2){
		this.prcol2 = prcol2;
	}
	/**
	 * 修改前的列3
	 */
	public String getPrcol3(){
		return prcol3;
	}
	/**
	 * 修改前的列3
	 * @param prcol3
	 */
	public void setPrcol3(String prcol3){
		this.prcol3 = prcol3;
	}
	/**
	 * 修改前的列4
	 */
	public String getPrcol4(){
		return prcol4;
	}
	/**
	 * 修改前的列4
	 * @param prcol4
	 */
	public void setPrcol4(String prcol4){
		this.prcol4 = prcol4;
	}
	/**
	 * 修改前的列5
	 */
	public String getPrcol5(){
		return prcol5;
	}
	/**
	 * 修改前的列5
	 * @param prcol5
	 */
	public void setPrcol5(String prcol5){
		this.prcol5 = prcol5;
	}
	/**
	 * 修改前的列6
	 */
	public String getPrcol6(){
		return prcol6;
	}
	/**
	 * 修改前的列6
	 * @param prcol6
	 */
	public void setPrcol6(String prcol6){
		this.prcol6 = prcol6;
	}
	/**
	 * 修改前的列7
	 */
	public String getPrcol7(){
		return prcol7;
	}
	/**
	 * 修改前的列7
	 * @param prcol7
	 */
	public void setPrcol7(String prcol7){
		this.prcol7 = prcol7;
	}
	/**
	 * 修改前的列8
	 */
	public String getPrcol8(){
		return prcol8;
	}
	/**
	 * 修改前的列8
	 * @param prcol8
	 */
	public void setPrcol8(String prcol8){
		this.prcol8 = prcol8;
	}
	
}
