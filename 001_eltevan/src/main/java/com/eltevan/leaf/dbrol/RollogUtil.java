/*
 * Turns a JSON value into a RolLogDTO holding aac001 and aab001, and saves a user log record
 * stamped with the current operation sequence number, the cached user's name and the current date.
 */
package com.eltevan.leaf.dbrol;

import com.eltevan.commons.IPublished;
import com.eltevan.cp.sysmanager.dbrol.bp.RolLogDTO;
import com.eltevan.cp.sysmanager.dbrol.entity.SbdsUserlog;
import com.eltevan.leaf.IPersistence;
import com.eltevan.leaf.Platform;
import com.eltevan.leaf.cp.util.SysUtil;
import com.eltevan.leaf.exception.BusinessException;
import com.eltevan.leaf.util.DateUtil;

import net.sf.json.JSONObject;

public class RollogUtil implements IPublished {
	
	/**
	 * Fetched once when the class loads and shared by every call.
	 */
	private static IPersistence persistence = Platform.getPersistence();
    
	public static RolLogDTO convertRolLogArray(Object strInstanceOr){
		RolLogDTO rolLogDTO = new RolLogDTO();
		JSONObject jsonObj  = JSONObject.fromObject( strInstanceOr );
		// Each value is read at the same index as its key, through toJSONArray(names); a missing
		// key leaves that field unset, and a non-string value fails the cast.
		for ( int i = 0; i < jsonObj.names().length(); i++ ){
		   if("aac001".equals(jsonObj.names().get(i))){
			   rolLogDTO.setAac001((String)jsonObj.toJSONArray(jsonObj.names()).get(i));
		   }
		   if("aab001".equals(jsonObj.names().get(i))){
			   rolLogDTO.setAab001((String)jsonObj.toJSONArray(jsonObj.names()).get(i));
		   }
		}
		return rolLogDTO;
	}
	
	public static void saveRolLog(String aac001,String aab001,int aae002,String functionid) throws BusinessException {
		SbdsUserlog log = new SbdsUserlog();
		log.setFunctionid(functionid);
		log.setAae002(aae002);
		log.setOpseno(DbRollUtil.getOpseno());
		log.setEae024("0");
		// Needs SysUtil.setCacheCurrentUser to have run on this thread with a user that has a
		// SysUser, or this line throws NullPointerException.
		log.setAae011(SysUtil.getCacheCurrentUser().getUser().getUsername());
		log.setAae036(DateUtil.getDate());
		log.setAab001(aab001);
		log.setAac001(aac001);
		persistence.saveObj(log);
	}	
}
