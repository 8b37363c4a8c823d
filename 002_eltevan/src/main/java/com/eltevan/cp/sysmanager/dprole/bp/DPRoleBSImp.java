/*
 * Implements DPRoleBS against the platform persistence object fetched once in the constructor.
 * Queries and deletes are built as HQL strings with each value quoted through escapeHql. Deleting
 * permissions also deletes their rows in Sysudp and Sysdppdommap. A permission's mapping is read
 * from its first Sysdppdommap row, and saving replaces existing rows by deleting them before
 * inserting.
 */
package com.eltevan.cp.sysmanager.dprole.bp;

import com.eltevan.cp.sysmanager.entity.District;
import com.eltevan.cp.sysmanager.entity.Sysdatapopedom;
import com.eltevan.cp.sysmanager.entity.Sysdppdommap;
import com.eltevan.leaf.IPersistence;
import com.eltevan.leaf.Platform;
import com.eltevan.leaf.util.StringHelper;

import java.util.Iterator;
import java.util.List;

public class DPRoleBSImp implements DPRoleBS{
	private IPersistence persistence = null;
	
	public DPRoleBSImp() {
		persistence = Platform.getPersistence();
	}

	//HQL字符串常量中的单引号转义
	private static String escapeHql(String value){
		// Doubling single quotes keeps a value inside its quoted literal, e.g. O'Neil becomes
		// O''Neil. Null passes through and StringBuffer then appends the text "null".
		return value == null ? null : StringHelper.replace(value, "'", "''");
	}

	public void addPopedom(Sysdatapopedom sr){
		persistence.saveObj(sr);
	}
	
	public void updatePopedom(Sysdatapopedom sr){
		persistence.updateObj(sr);
	}
	
	public void deletePopedom(List list){
		StringBuffer hqlBfRole = new StringBuffer("");
		// (1 != 1) is false, so only the appended "or" clauses can match and an empty list deletes
		// nothing. Ids A and B give: where (1 != 1) or (popedomid = 'A') or (popedomid = 'B').
		hqlBfRole.append(" delete Sysdatapopedom where (1 != 1) ");
		for (Iterator it = list.iterator(); it.hasNext();) {
			String popedomid = (String) it.next();
			hqlBfRole.append(" or (popedomid = '");
			hqlBfRole.append(escapeHql(popedomid)).append("') ");
		}
		String hqlDelUDP = hqlBfRole.toString();//删除用户数据权限映射用的HQL
		String hqlDelMAP = hqlBfRole.toString();//删除数据权限资源映射用的HQL
		// The same where clause is reused for the two related tables by swapping the entity name,
		// so both must have a popedomid property.
		hqlDelUDP = StringHelper.replace(hqlDelUDP,"Sysdatapopedom", "Sysudp");
		hqlDelMAP = StringHelper.replace(hqlDelMAP,"Sysdatapopedom", "Sysdppdommap");
		deleteRelationEntityTA(hqlBfRole,hqlDelUDP,hqlDelMAP);
	}

	//删除保存角色时关联的相对实体对象,数据库更新提交类方法(由TransactionAspect织入事务)
	private void deleteRelationEntityTA(StringBuffer hqlBfRole,String hqlDelUDP,String hqlDelMAP)
   {
    	// The permissions are removed first, then the user mappings, then the resource mappings.
    	persistence.executeUpdate(hqlBfRole.toString());
    	persistence.executeUpdate(hqlDelUDP);
    	persistence.executeUpdate(hqlDelMAP);
   }
	
	public Sysdatapopedom findByPopedomKey(String popedomid){
		return (Sysdatapopedom)persistence.retrieveObj(Sysdatapopedom.class,popedomid);
	}
	
	public List findAllPopedom(){
		return persistence.query("from Sysdatapopedom sr order by sr.popedomid  ",-1);
	}
	
	public List findOwnPopedomByUserid(String userid){
		StringBuffer hqlBf = new StringBuffer(128);
		hqlBf.append("select sr from Sysdatapopedom sr where sr.creator = '");
		hqlBf.append(escapeHql(userid)).append("' order by sr.popedomid ");
		return persistence.query(hqlBf.toString(), -1);
	}

	public DataPopedomDTO findFunctionListByPopedomid(String popedomid){
		StringBuffer hqlBf = new StringBuffer(128);
		StringBuffer buffer=new StringBuffer(128);
		DataPopedomDTO dto = new DataPopedomDTO();
		hqlBf.append("from Sysdppdommap t where t.popedomid = '");
		hqlBf.append(escapeHql(popedomid));
		hqlBf.append("'");
		List list = persistence.query(hqlBf.toString(), -1);
		// Only the first mapping row is used. With no row, an empty DTO with all fields null is
		// returned.
		if(list != null && list.size() > 0){
			Sysdppdommap popedommapping = (Sysdppdommap)list.get(0);
			buffer.append("from District t where t.aaa020='");
			buffer.append(escapeHql(popedommapping.getAaa020()));
			buffer.append("'");
			// The region name aaa021 is set only when a District with the mapping's aaa020 code
			// exists.
			List list1 = persistence.query(buffer.toString(),-1);
			if(list1 != null && list1.size() > 0){
				District aa12=(District)list1.get(0);
				dto.setAaa021(aa12.getAaa021());
			}
			dto.setAaa020(popedommapping.getAaa020());
			dto.setAaa020flag(popedommapping.getAaa020flag());
			dto.setAae140(popedommapping.getAae140());
			dto.setAae140flag(popedommapping.getAae140flag());
			dto.setRwflag(popedommapping.getRwflag());
			dto.setAab019(popedommapping.getAab019());
		}
		return dto;
	}


	public void savePepedomMapping(DataPopedomDTO dpdm){ 
		String popedomid = dpdm.getPopedomid();
		Sysdppdommap popedommapping = new Sysdppdommap();
		String rwflag = dpdm.getRwflag();
		String aaa020flag = dpdm.getAaa020flag();
		String aae140flag = dpdm.getAae140flag();
		popedommapping.setAaa020(dpdm.getAaa020());
		// Missing flags default to "0" and a missing rwflag to "1". The aaa020, aae140 and aab019
		// values are copied as given, even when null.
		if(aaa020flag == null){
			popedommapping.setAaa020flag("0");
		}else {
			popedommapping.setAaa020flag(aaa020flag);
		}
		popedommapping.setAae140(dpdm.getAae140());
		if(aae140flag == null){
			popedommapping.setAae140flag("0");
		}else {
			popedommapping.setAae140flag(aae140flag);
		}
		popedommapping.setPopedomid(popedomid);
		if(rwflag==null){
			popedommapping.setRwflag("1");
		}else {
			popedommapping.setRwflag(dpdm.getRwflag());
		}
		popedommapping.setAab019(dpdm.getAab019());
		savePepedomMappingTA(popedomid,popedommapping);
	}
	
	//保存数据范围设置时更新相对实体对象---主要是映射表,数据库更新提交类方法(由TransactionAspect织入事务)
	private void savePepedomMappingTA(String popedomid,Sysdppdommap popedommapping){
		// Deleting first means this path leaves at most one mapping row per popedomid.
		persistence.executeUpdate("delete Sysdppdommap where popedomid='"+escapeHql(popedomid)+"'");
		String aaa020 = popedommapping.getAaa020();
		String aae140 = popedommapping.getAae140();
		// The new row is skipped only when both codes are empty strings. Null counts as non-empty,
		// so aaa020="" with aae140="" only deletes, while null with "" still saves.
		if(!"".equals(aaa020) || !"".equals(aae140)){
			persistence.saveObj(popedommapping);
		}
	}
}
