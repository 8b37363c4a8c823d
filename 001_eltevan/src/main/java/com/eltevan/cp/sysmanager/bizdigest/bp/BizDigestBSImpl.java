/*
 * Implements the service by delegating to one BizDigestBPO, except getBizDigestDataHql, which only
 * builds a query.
 */
package com.eltevan.cp.sysmanager.bizdigest.bp;

import com.eltevan.leaf.HQLInfo;
import com.eltevan.leaf.exception.BusinessException;

import java.util.List;

public class BizDigestBSImpl implements BizDigestBS {

	/**
	 * Created with the service and shared by all its calls, so every save writes through the same
	 * instance's persistence field.
	 */
	private final BizDigestBPO bpo = new BizDigestBPO();
	
	@Override
	public List getBizDigestData(String opseno) throws BusinessException {
		return bpo.getBizDigestData(opseno);
	}
	
	@Override
	public HQLInfo getBizDigestDataHql(final String opseno) throws BusinessException {
		String hql = null;
		if (opseno != null) {
			// The value is parsed as a long and quoted, so "007" yields d.opseno='7'; non-numeric
			// text throws NumberFormatException.
			hql = new StringBuffer("from BizDigestdata d where d.opseno='").append(Long.parseLong(opseno)).append("'").toString();
		}
		else {
			hql = "from BizDigestdata d where 1=1";
		}
		
		return new HQLInfo(hql);
	}
	

	@Override
	public List getBizDigestInfo(String opseno) throws BusinessException {
		
		// Static call; the info lookup uses no instance state.
		return BizDigestBPO.getBizDigestInfo(opseno);
	}

	@Override
	public void saveBizDigestAll(List bizDigestInfoList, List bizDigestDataList)
			throws BusinessException {
			bpo.saveBizDigestAll(bizDigestInfoList,bizDigestDataList);
	}
	
	@Override
	public void saveBizDigestData(List bizDigestDast)
			throws BusinessException {
			bpo.saveBizDigestData(bizDigestDast);
	}

	@Override
	public void saveBizDigestInfo(List bizDigestInfos)
			throws BusinessException {
			bpo.saveBizDigestInfo(bizDigestInfos);
	}
}
