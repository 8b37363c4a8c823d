/*
 * Logon-history service contract: delete by an id list or a single entity, export query results as
 * text, bulk delete by query.
 */
package com.eltevan.cp.sysmanager.log.bp;

import com.eltevan.apps.common.BusinessService;
import com.eltevan.cp.sysmanager.entity.LogonHistory;
import com.eltevan.leaf.HQLInfo;

import java.util.List;

public interface LogonHistoryBS extends BusinessService {
    
	public void delete(List dtos);
	public void delete(LogonHistory dto);
	public String export(HQLInfo hi);
	public void delAll(HQLInfo hi);
}
