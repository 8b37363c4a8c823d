/*
 * Deletes and exports system-log rows through the platform persistence layer obtained at
 * construction. delAll passes a ready statement straight through.
 */
package com.eltevan.cp.sysmanager.log.bp;

import com.eltevan.cp.sysmanager.entity.SystemLog;
import com.eltevan.leaf.HQLInfo;
import com.eltevan.leaf.IPersistence;
import com.eltevan.leaf.Platform;

import java.util.Iterator;
import java.util.List;

public class SysLogBSImp implements SysLogBS {
    
	private IPersistence persistence = null;
	public SysLogBSImp(){
		persistence = Platform.getPersistence();
	}

	
	public void delete(List dtos) {
		StringBuffer hqlBf = new StringBuffer(256);
		// Each id becomes an OR term after the always-false start, so an empty list deletes
		// nothing.
		hqlBf.append(" delete SystemLog where (1 != 1) ");
		Iterator it = dtos.iterator();
		while(it.hasNext()){
			String id = (String)it.next();
			hqlBf.append(" or (id = '");
			// quotes are doubled so the id stays inside the HQL literal
			hqlBf.append(id == null ? null : id.replace("'", "''"));
			hqlBf.append("') ");
		}
		persistence.executeUpdate(hqlBf.toString());
	}

	/**
	 * Each row is written as one line of id, user id, message and message date, joined by comma
	 * and space. A null result list yields an empty string.
	 */
	public String export(HQLInfo hi) {
		List list = persistence.query(hi);
		StringBuffer sb = new StringBuffer();
		if( list != null){
			Iterator it = list.iterator();
			while( it.hasNext()){
				SystemLog slog = (SystemLog)it.next();
				sb.append(slog.getId());
				sb.append(", ");
				sb.append(slog.getUserid());
				sb.append(", ");
				sb.append(slog.getMessage());
				sb.append(", ");
				sb.append(slog.getMsgdate());
				sb.append("\n");
			}
		}
		return sb.toString();
	}


	public void delAll(HQLInfo hi) {
		persistence.executeUpdate(hi);
	}
}
