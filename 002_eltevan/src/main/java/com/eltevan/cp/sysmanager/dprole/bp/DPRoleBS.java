/*
 * Service contract for data-permission records (Sysdatapopedom): adding, updating, deleting by id
 * list, and looking them up by key, in full or by creator. It also reads and saves the single
 * region and business-type mapping carried in a DataPopedomDTO.
 */
package com.eltevan.cp.sysmanager.dprole.bp;

import com.eltevan.apps.common.BusinessService;
import com.eltevan.commons.IPublished;
import com.eltevan.cp.sysmanager.entity.Sysdatapopedom;

import java.util.List;

public interface DPRoleBS extends BusinessService, IPublished{

public abstract void addPopedom(Sysdatapopedom sr);

public abstract void updatePopedom(Sysdatapopedom sr);

/**
 * The implementation reads each list element as a popedomid String, not as an entity.
 */
public abstract void deletePopedom(List sr);
	
public abstract Sysdatapopedom findByPopedomKey(String popedomid);

public abstract List findAllPopedom();

public abstract List findOwnPopedomByUserid(String userid);

public abstract DataPopedomDTO findFunctionListByPopedomid(String popedomid);

public abstract void savePepedomMapping(DataPopedomDTO dpdm);
}
