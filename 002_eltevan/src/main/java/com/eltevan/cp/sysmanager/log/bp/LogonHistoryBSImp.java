/*
 * Deletes and exports logon-history rows through the platform persistence layer obtained in the
 * constructor. Both delete overloads build an HQL delete string from ids. export formats each
 * LogonHistory row of a prepared query as one text line, and delAll runs a statement the caller
 * has already built.
 */
package com.eltevan.cp.sysmanager.log.bp;

import com.eltevan.cp.sysmanager.entity.LogonHistory;
import com.eltevan.leaf.HQLInfo;
import com.eltevan.leaf.IPersistence;
import com.eltevan.leaf.Platform;

import java.util.Iterator;
import java.util.List;

public class LogonHistoryBSImp implements LogonHistoryBS {
    
	private IPersistence persistence = null;
	public LogonHistoryBSImp(){
		persistence = Platform.getPersistence();
	}

	
	public void delete(List dtos) {
		StringBuffer hqlBf = new StringBuffer(256);
		// Each id joins as an OR term after the always-false start, so an empty list matches
		// nothing. A null id is appended as the text null.
		hqlBf.append(" delete LogonHistory where (1 != 1) ");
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

	public void delete(LogonHistory dto) {
		// This builds the same statement shape as the list form but with a single id term, and dto
		// must be non-null.
		persistence.executeUpdate(
				new StringBuffer(" delete LogonHistory where (1 != 1) or (id=\'")
					.append(dto.getId() == null ? null : dto.getId().replace("'", "''"))
			   		.append("\')").toString());
	}

	public String export(HQLInfo hi) {
		List list = persistence.query(hi);
		StringBuffer sb = new StringBuffer();
		if( list != null){
			Iterator it = list.iterator();
			while( it.hasNext()){
				LogonHistory slog = (LogonHistory)it.next();
				sb.append(slog.getId());
				sb.append(", ");
				sb.append(slog.getUserid());
				sb.append(", ");
				// The stored password is never written out: a present value becomes six asterisks
				// and a null one prints as null.
				sb.append(slog.getPasswd() == null ? null : "******");
				sb.append(", ");
				sb.append(slog.getIp());
				sb.append(", ");
				sb.append(slog.getLogontime());
				sb.append(", ");
				sb.append(slog.getLogofftime());
				sb.append("\n");
			}
		}
		return sb.toString();
	}


	/**
	 * Removes the LogonHistory rows that the delete statement in hi selects.
	 */
	public void delAll(HQLInfo hi) {
		persistence.executeUpdate(hi);
	}
}
