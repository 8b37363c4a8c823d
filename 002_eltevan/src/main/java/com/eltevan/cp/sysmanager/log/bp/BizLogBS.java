/*
 * Business-log service contract: delete rows by id, export query results as text, bulk delete by
 * query.
 */
package com.eltevan.cp.sysmanager.log.bp;

import com.eltevan.apps.common.BusinessService;
import com.eltevan.leaf.HQLInfo;

import java.util.List;

public interface BizLogBS extends BusinessService {
    
	public void delete(List dtos);
	
	public String export(HQLInfo hi);
	
	public void delAll(HQLInfo hi);
}
