/*
 * Deletes and exports business-log rows through the platform persistence layer, which the
 * constructor fetches once. Deletes by id build an HQL delete string, export formats each BizLog
 * row of a prepared query, and delAll passes a ready statement straight through.
 */
package com.eltevan.cp.sysmanager.log.bp;

import com.eltevan.cp.sysmanager.entity.BizLog;
import com.eltevan.leaf.HQLInfo;
import com.eltevan.leaf.IPersistence;
import com.eltevan.leaf.Platform;

import java.util.Iterator;
import java.util.List;

public class BizLogBSImp implements BizLogBS {
    
	private IPersistence persistence = null;
	public BizLogBSImp(){
		persistence = Platform.getPersistence();
	}

	
	public void delete(List dtos) {
		StringBuffer hqlBf = new StringBuffer(256);
		// The false starting condition lets each id join as an OR term, so an empty list deletes
		// nothing. Ids a and b give where (1 != 1) or (blog.id = 'a') or (blog.id = 'b').
		hqlBf.append(" delete BizLog blog where (1 != 1) ");
		Iterator it = dtos.iterator();
		while(it.hasNext()){
			String id = (String)it.next();
			hqlBf.append(" or (blog.id = '");
			// quotes are doubled so the id stays inside the HQL literal
			hqlBf.append(id == null ? null : id.replace("'", "''"));
			hqlBf.append("') ");
		}
		persistence.executeUpdate(hqlBf.toString());
	}


	public String export(HQLInfo hi) {
		List list = persistence.query(hi);
		// Each row becomes one line of fields joined by comma and space, and a null field prints
		// as null. A null result list gives an empty string.
		StringBuffer sb = new StringBuffer();
		if( list != null){
			Iterator it = list.iterator();
			while( it.hasNext()){
				BizLog blog = (BizLog)it.next();
				sb.append(blog.getId());
				sb.append(", ");
				sb.append(blog.getUserid());
				sb.append(", ");
				sb.append(blog.getMessage());
				sb.append(", ");
				sb.append(blog.getIp());
				sb.append(", ");
				sb.append(blog.getActiontime());
				sb.append(", ");
				sb.append(blog.getFundesc());
				sb.append(", ");
				sb.append(blog.getData());
				sb.append("\n");
			}
		}
		return sb.toString();
	}


	public void delAll(HQLInfo hi) {
		persistence.executeUpdate(hi);
	}
}
