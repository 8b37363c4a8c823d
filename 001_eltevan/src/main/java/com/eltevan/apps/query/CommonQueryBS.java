/*
 * Declares the paged query and row count operations a published business service offers over an
 * HQLInfo; one implementation runs HQL through persistence, the other runs native SQL with rownum
 * paging.
 */
package com.eltevan.apps.query;

import com.eltevan.apps.common.BusinessService;
import com.eltevan.commons.IPublished;
import com.eltevan.leaf.HQLInfo;
import com.eltevan.leaf.exception.BusinessException;

import java.util.List;

public interface CommonQueryBS extends BusinessService, IPublished
{

    /**
     * 返回查询通用的结果集
     *
     * @param hqlInfo
     * @param page
     * @param pageSize
     * @return List
     * @throws BusinessException
     */
    @SuppressWarnings("rawtypes")
    List commonQuery(HQLInfo hqlInfo,int page, int pageSize)throws BusinessException;

    public int getCount(HQLInfo hqlInfo) throws BusinessException;

}
