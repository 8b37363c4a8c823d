/*
 * Reads and saves the two digest record kinds, info rows and data rows, through the platform
 * persistence layer. Lookups build an HQL query filtered by an optional numeric opseno. Saves
 * create one entity object per DTO, fill it with BeanHelper and hand it to persistence. List
 * overloads convert to arrays and delegate to the array overloads, and saveBizDigestAllTA wraps an
 * info-map save and a data save in one transaction.
 */
package com.eltevan.cp.sysmanager.bizdigest.bp;

import com.eltevan.TransactionAspect;
import com.eltevan.commons.IPublished;
import com.eltevan.cp.sysmanager.bizdigest.entity.BizDigestdata;
import com.eltevan.cp.sysmanager.bizdigest.entity.BizDigestinfo;
import com.eltevan.leaf.IPersistence;
import com.eltevan.leaf.Platform;
import com.eltevan.leaf.dbrol.bizDigest.BizDigestDataParameters;
import com.eltevan.leaf.dbrol.bizDigest.BizDigestInfoParameters;
import com.eltevan.leaf.exception.BusinessException;
import com.eltevan.leaf.persistence.PlatformTransactionManager;
import com.eltevan.leaf.util.BeanHelper;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class BizDigestBPO implements IPublished {
	
	/**
	 * Refetched from Platform at the start of each save method, so it holds whatever instance the
	 * last save call obtained.
	 */
	private IPersistence persistence;
	
	public static List getBizDigestInfo(String opseno)  throws BusinessException {		
		String hql = null;
		// A null opseno returns every visible info row; otherwise the value is parsed as a long,
		// so "42" yields info.opseno='42' and non-numeric text throws NumberFormatException.
		if (opseno == null) {
			hql = "from BizDigestinfo info where 1=1 and info.visible='1'";
		}
		else {
			hql = new StringBuffer("from BizDigestinfo info where info.visible='1' and info.opseno='").append(Long.parseLong(opseno)).append("'").toString();
		}
		
		return Platform.getPersistence().retrieveObjs(hql);
		
	}
	
	public List getBizDigestData(String opseno)  throws BusinessException {
		String hql = null;
		if (opseno == null) {
			hql = "from BizDigestdata d where 1=1";
		}
		else {
			hql = new StringBuffer("from BizDigestdata d where d.opseno=").append(Long.parseLong(opseno)).toString();
		}
		
		return Platform.getPersistence().retrieveObjs(hql);
	}
	
	public void saveBizDigestAll(List bizDigestInfoList,List bizDigestDataList) throws BusinessException {
		// Info rows are saved before data rows, and no transaction is opened here, unlike
		// saveBizDigestAllTA.
		saveBizDigestInfo(bizDigestInfoList);
		saveBizDigestData(bizDigestDataList);
	}
	
	public void saveBizDigestAllTA(BizDigestInfoParameters bizDigestInfoParameters, BizDigestDataParameters bizDigestDataParameters) throws BusinessException {
		PlatformTransactionManager.TransManager tx = new PlatformTransactionManager.TransManager();
		
		try {
			tx.begin();
			saveBizDigestInfoMap(bizDigestInfoParameters.getBizDigestInfos());
			saveBizDigestData(bizDigestDataParameters.getBizDigestData());
			tx.commit();
		} catch (RuntimeException e) {
			// Any RuntimeException or Error rolls back both saves and is rethrown unchanged, so
			// callers still see the original failure.
			tx.rollback();
			TransactionAspect.logger.error("\u6570\u636e\u5e93\u64cd\u4f5c\u51fa\u9519\uff0c\u4e8b\u52a1\u5df2\u7ecf\u56de\u6eda\uff1a"+e.getMessage());
			throw e;
		} catch (Error e) {
			tx.rollback();
	        throw e;
		}
	}
	
	public void saveBizDigestData(BizDigestDataDTO[] bizDigestDatas) throws BusinessException {
		
		this.persistence = Platform.getPersistence();
		// Null or empty input saves nothing, though persistence has already been fetched before
		// this check.
		if( bizDigestDatas ==null || bizDigestDatas.length<1)
			return ;
		
		BizDigestdata[] bds =new BizDigestdata[bizDigestDatas.length];
		for(int i=0;i<bizDigestDatas.length;i++){
			bds[i] = new BizDigestdata();
			BeanHelper.copyProperties(bizDigestDatas[i], bds[i]);
		}
		// All entities go to persistence in a single saveObjs call.
		persistence.saveObjs(bds);
	
	}
	public void saveBizDigestData(List bizDigestDataDTOs) throws BusinessException {
		if( bizDigestDataDTOs ==null || bizDigestDataDTOs.size()<1)
			return ;
		BizDigestDataDTO[] dtos  = (BizDigestDataDTO[]) bizDigestDataDTOs.toArray(new BizDigestDataDTO[bizDigestDataDTOs.size()]);
		saveBizDigestData(dtos);
	}
	
	public void saveBizDigestInfo(BizDigestInfoDTO[] bizDigestInfoDTOs) throws BusinessException {
		this.persistence = Platform.getPersistence();
		if( bizDigestInfoDTOs ==null || bizDigestInfoDTOs.length<1)
			return ;
		
		BizDigestinfo[] bds =new BizDigestinfo[bizDigestInfoDTOs.length];
		for(int i=0;i<bizDigestInfoDTOs.length;i++){
			bds[i] = new BizDigestinfo();
			BeanHelper.copyProperties(bizDigestInfoDTOs[i], bds[i]);
		}
		persistence.saveObjs(bds);
	}
	public void saveBizDigestInfo(List bizDigestInfoDTOs) throws BusinessException {
		if( bizDigestInfoDTOs ==null || bizDigestInfoDTOs.size()<1)
			return ;
		BizDigestInfoDTO[] dtos  = (BizDigestInfoDTO[]) bizDigestInfoDTOs.toArray(new BizDigestInfoDTO[bizDigestInfoDTOs.size()]);
		saveBizDigestInfo(dtos);
	}
	
	private void saveBizDigestInfoMap(Map bizDigestInfoMap) throws BusinessException {
		
		this.persistence = Platform.getPersistence();
		
	
		BizDigestInfoDTO dto ;
		BizDigestinfo entity;
		// The map must not be null and its values must be BizDigestInfoDTO; each entry is saved
		// with its own saveObj call, in key-set order.
		Set<String> keys = bizDigestInfoMap.keySet();
	
		for(String key:keys){
			dto = (BizDigestInfoDTO)bizDigestInfoMap.get(key);
			entity = new BizDigestinfo();
			BeanHelper.copyProperties(dto, entity);
			persistence.saveObj(entity);
		}
		
	}
}
