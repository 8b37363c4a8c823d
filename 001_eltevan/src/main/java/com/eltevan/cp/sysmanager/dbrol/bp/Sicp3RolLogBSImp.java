/*
 * Implements RolLogBS with the same query as RolLogBSImp. bizRol reorders its arguments for
 * bizRolTA, which calls DbRollUtil.opRoll. initBizTables reads catalog table names into
 * TableNameRecord beans and calls DbRollUtil.cTabTrigger for each.
 */
package com.eltevan.cp.sysmanager.dbrol.bp;

import com.eltevan.leaf.HQLInfo;
import com.eltevan.leaf.IPersistence;
import com.eltevan.leaf.Platform;
import com.eltevan.leaf.QueryFactory;
import com.eltevan.leaf.dbrol.DbRollUtil;

import java.util.Iterator;
import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.type.Type;

public class Sicp3RolLogBSImp implements RolLogBS {

	/**
	 * 回复数据
	 */
	public void bizRol(String opseno,String prcol) {
        // opseno is parsed first, so a null or non-numeric value throws NumberFormatException and
        // bizRolTA is never entered.
        bizRolTA(prcol, Long.parseLong(opseno));
    }
    /**
     * 执行数据恢复
     * 方法名以TA结尾, 由TransactionAspect织入事务
     */
	private  void bizRolTA(String prcol, long opSeno) {
	     DbRollUtil.opRoll(opSeno, prcol);
	}
	
	/**
	 * 生成日志查询语句
	 */
	public HQLInfo genQueryRolLogSql(RolLogDTO logDTO) {
		StringBuffer sqlBuffer=new StringBuffer();
		// Same HQL, names and types as RolLogBSImp.genQueryRolLogSql; the seven names pair with
		// the seven types by position.
		sqlBuffer.append("from SbdsUserlog log where 1 = 1 ");
		sqlBuffer.append(" and log.functionid like :functionid");
		sqlBuffer.append(" and log.aae002 >= :aae002s and log.aae002<=:aae002e");
		sqlBuffer.append(" and log.aae011 like :aae011");
		sqlBuffer.append(" and log.aae036 >= :aae036s and log.aae036<=:aae036e");
		sqlBuffer.append(" and log.eae024 = :eae024 order by log.aae036 desc");
		String[] fieldNames=new String[]{"functionid","aae002s","aae002e","aae011","aae036s","aae036e","eae024"};
		Type[] types=new Type[]{Hibernate.STRING,Hibernate.INTEGER,Hibernate.INTEGER,Hibernate.STRING,Hibernate.DATE,Hibernate.DATE,Hibernate.STRING};
		return QueryFactory.getHQLInfo(sqlBuffer.toString(), fieldNames,types, logDTO);
	}
	/**
	 * 为所有业务表创建Trigger
	 */	
	public void initBizTables() {
	     IPersistence p = Platform.getPersistence();
	     // Only names matching SBDS_% are skipped here; names containing == are kept, unlike in
	     // RolLogBSImp.
	     List list = p.executeSQLQuery("select table_name from cat where table_type='TABLE' and table_Name not like 'SBDS_%'", TableNameRecord.class);
	     // A null or empty result returns before the loop.
	     if(list == null || list.size() < 1) return;
	     for (Iterator it = list.iterator(); it.hasNext();) {
	         TableNameRecord tab = (TableNameRecord) it.next();
	         DbRollUtil.cTabTrigger(tab.getTableName());
	     }
	}
	
    /**
     * Its bean property is tableName, while the query selects table_name.
     */
    public static class TableNameRecord {

        public TableNameRecord() {
        }

        public String getTableName() {
            return tableName;
        }

        public void setTableName(String tableName) {
            this.tableName = tableName;
        }

        private String tableName;
    }

}
