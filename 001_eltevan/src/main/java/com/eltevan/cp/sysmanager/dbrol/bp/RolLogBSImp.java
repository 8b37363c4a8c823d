/*
 * Implements RolLogBS by passing work to DbRollUtil and QueryFactory. bizRol parses the operation
 * number and hands it with prcol to DbRollUtil.opRoll. genQueryRolLogSql builds one fixed HQL
 * string over SbdsUserlog and gives it, with parameter names and types, to QueryFactory.
 * initBizTables reads table names from cat and calls DbRollUtil.cTabTrigger once per name.
 */
package com.eltevan.cp.sysmanager.dbrol.bp;

import com.eltevan.commons.IPublished;
import com.eltevan.leaf.HQLInfo;
import com.eltevan.leaf.IPersistence;
import com.eltevan.leaf.Platform;
import com.eltevan.leaf.QueryFactory;
import com.eltevan.leaf.dbrol.DbRollUtil;

import java.util.Iterator;
import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.type.Type;

public class RolLogBSImp implements RolLogBS {

	/**
	 * 业务数据回退
	 */
	public void bizRol(String opseno,String prcol) {
        // Long.parseLong throws NumberFormatException when opseno is null or not a decimal long,
        // before DbRollUtil is reached.
        DbRollUtil.opRoll(Long.parseLong(opseno), prcol);
	}
	/**
	 * 生成日志查询语句
	 */
	public HQLInfo genQueryRolLogSql(RolLogDTO logDTO) {
		StringBuffer sqlBuffer=new StringBuffer();
		// The 1 = 1 lets every following condition start with and.
		sqlBuffer.append("from SbdsUserlog log where 1 = 1 ");
		sqlBuffer.append(" and log.functionid like :functionid");
		sqlBuffer.append(" and log.aae002 >= :aae002s and log.aae002<=:aae002e");
		sqlBuffer.append(" and log.aae011 like :aae011");
		sqlBuffer.append(" and log.aae036 >= :aae036s and log.aae036<=:aae036e");
		sqlBuffer.append(" and log.eae024 = :eae024 order by log.aae036 desc");
		// Names pair with types by position, so both arrays need the same length and order;
		// aae002s, aae002e, aae036s and aae036e match RolLogDTO properties.
		String[] fieldNames=new String[]{"functionid","aae002s","aae002e","aae011","aae036s","aae036e","eae024"};
		Type[] types=new Type[]{Hibernate.STRING,Hibernate.INTEGER,Hibernate.INTEGER,Hibernate.STRING,Hibernate.DATE,Hibernate.DATE,Hibernate.STRING};
		return QueryFactory.getHQLInfo(sqlBuffer.toString(), fieldNames,types, logDTO);
	}
	/**
	 * 为所有业务表创建Trigger
	 */	
	public void initBizTables() {
	     IPersistence p = Platform.getPersistence();
	     // Skips names matching SBDS_%, where the underscore matches any one character, and names
	     // containing ==.
	     List tabs = p.executeSQLQuery("select table_name from cat where table_type='TABLE' and table_Name not like 'SBDS_%' and table_Name not like '%==%'", TableName.class);
	     if (tabs != null) {
	         for(Iterator it=tabs.iterator();it.hasNext();) {
	             TableName tab = (TableName) it.next();
	             DbRollUtil.cTabTrigger(tab.getTable_name());
	         }
	     }
	}
	/**
	 * Getter and setter are spelled Table_name, so the bean property is table_name, the same as
	 * the selected column.
	 */
	public static class TableName implements IPublished {
	    private String tableName;

	    public String getTable_name() {
	        return tableName;
	    }

	    public void setTable_name(String tableName) {
	        this.tableName = tableName;
	    }

	}
}
