/*
 * Service contract for reading digest info and data rows, building a data query without running
 * it, and saving info and data lists; the save methods take lists of DTOs.
 */
package com.eltevan.cp.sysmanager.bizdigest.bp;

import com.eltevan.apps.common.BusinessService;
import com.eltevan.leaf.HQLInfo;
import com.eltevan.leaf.exception.BusinessException;

import java.util.List;

public interface BizDigestBS extends BusinessService {
	
	public List getBizDigestInfo(String opseno) throws BusinessException; 
	public List getBizDigestData(String opseno) throws BusinessException;
	public HQLInfo getBizDigestDataHql(final String opseno) throws BusinessException;
	public void saveBizDigestAll(List bizDigestInfoList,List bizDigestDataList) throws BusinessException;
	public void saveBizDigestData(List bizDigestDataDTOs) throws BusinessException;
	public void saveBizDigestInfo(List bizDigestInfoDTOs) throws BusinessException;
}
