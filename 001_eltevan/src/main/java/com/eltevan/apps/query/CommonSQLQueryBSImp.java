/*
 * Runs an HQLInfo statement as native SQL through the platform persistence object, wrapping it in
 * rownum paging when a page is requested, and counts rows through the persistence layer. Both
 * methods rethrow any failure as DataAccessException.
 */
package com.eltevan.apps.query;

import com.eltevan.leaf.HQLInfo;
import com.eltevan.leaf.IPersistence;
import com.eltevan.leaf.Platform;
import com.eltevan.leaf.exception.DataAccessException;

import java.util.List;

import org.apache.log4j.Logger;

public class CommonSQLQueryBSImp implements CommonQueryBS {
	Logger logger = Logger.getLogger(getClass());
	private IPersistence persistence = null;

	public CommonSQLQueryBSImp() {
		super();
		persistence = Platform.getPersistence();
	}

	/**
	 * 
	 * @see com.eltevan.apps.query.CommonQueryBS#commonQuery(com.eltevan.leaf.HQLInfo,
	 *      int, int)
	 */

	@Override
  public List commonQuery(HQLInfo hqlInfo, int pageIndex, int pageSize) {
		try {
			// Only the clone is rewritten, so the caller's HQLInfo keeps its original unpaged
			// statement.
			HQLInfo copyHqlInfo = (HQLInfo) hqlInfo.clone();
			if (-1 != pageIndex && pageSize != -1) {
				// pageIndex is zero-based and is turned into a one-based start row. For example,
				// page 2 of size 10 gives start 21, and rows 21 to 30 are kept.
				copyHqlInfo.setHql(getPageSearchSql(copyHqlInfo.getHql(),
						pageIndex * pageSize + 1, pageSize));
			}

			return persistence.executeSQLQuery(copyHqlInfo);
		}
		catch (Exception e) {
			throw new DataAccessException("数据库访问错误：分页查询时出错！", e);
		}
	}

	/**
	 * 
	 * @see com.eltevan.apps.query.CommonQueryBS#getCount(com.eltevan.leaf.HQLInfo)
	 */

	@Override
  public int getCount(HQLInfo hqlInfo) {
		int result = 0;
		try {
			result = persistence.sqlQueryCount(hqlInfo).intValue();
		}
		catch (Exception e) {
			throw new DataAccessException("数据库访问错误：获取分页查询总记录数时出错！", e);
		}
		return result;
	}

	public String getPageSearchSql(String sql, int pageIndex, int pageSize) {
		if (-1 != pageIndex && pageSize != -1) {
			// The inner query caps rownum below start+size and the outer filter keeps r from start
			// on, because rownum cannot be filtered from below at the same query level.
			int endIndex = pageIndex + pageSize;
			StringBuffer buff = new StringBuffer(
					"SELECT * FROM ( SELECT A.*, rownum r FROM (");
			buff.append(sql).append(" ) A WHERE rownum < ").append(endIndex)
					.append(") B WHERE r >=").append(pageIndex);
			logger.info(buff.toString());
			return buff.toString();
		}
		else {
			return sql;
		}

	}

}
