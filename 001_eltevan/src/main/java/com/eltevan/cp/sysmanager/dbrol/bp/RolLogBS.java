/*
 * Declares three operations that RolLogBSImp and Sicp3RolLogBSImp implement: bizRol on two
 * strings, genQueryRolLogSql returning an HQLInfo from a RolLogDTO, and initBizTables.
 */
package com.eltevan.cp.sysmanager.dbrol.bp;

import com.eltevan.apps.common.BusinessService;
import com.eltevan.commons.IPublished;
import com.eltevan.leaf.HQLInfo;

public interface RolLogBS extends BusinessService,IPublished{

	void bizRol(String opseno,String prcol);
	
	/**
	 * 生成日志扫描数据源脚本
	 */
	HQLInfo genQueryRolLogSql(RolLogDTO logDTO);
	
	/**
	 * 为所有业务表创建Trigger
	 */
	void initBizTables();
}
