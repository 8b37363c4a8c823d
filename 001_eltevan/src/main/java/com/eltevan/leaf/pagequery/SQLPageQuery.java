/*
 * Runs a parameterised native SQL query held in an HQLInfo, offering paged and full reads, a row
 * count, column totals and a re-sorted copy. Paging wraps the SQL in a rownum filter on a cloned
 * HQLInfo, so the stored text never carries page limits. Database calls go through one
 * IPersistence taken from Platform when the class loads and shared by all instances; failures in
 * fetching and counting are rethrown as DataAccessException. getSortedQuery clones the HQLInfo,
 * rewrites the text of the copy and returns a new query whose originalQuery points back here.
 */
package com.eltevan.leaf.pagequery;

import com.eltevan.commons.GlobalNames;
import com.eltevan.commons.IPublished;
import com.eltevan.leaf.ActionUtil;
import com.eltevan.leaf.HQLInfo;
import com.eltevan.leaf.IPersistence;
import com.eltevan.leaf.Platform;
import com.eltevan.leaf.exception.DataAccessException;
import com.eltevan.leaf.exception.LeafException;
import com.eltevan.leaf.util.StringHelper;
import com.eltevan.leaf.util.TypeCastUtil;

import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.hibernate.Query;

public class SQLPageQuery implements ISortedPageQuery, IPublished {

    private static final long serialVersionUID = 1L;

    protected HQLInfo hqlinfo;

    /**
     * Read once at class load and shared by every instance.
     */
    private static IPersistence persistence = Platform.getPersistence();
    /**
     * Points to this for a query built by the constructor and to the source query for one built by
     * getSortedQuery.
     */
    private IPageQuery originalQuery;

    public SQLPageQuery(HQLInfo hqlinfo) {
        this.hqlinfo = hqlinfo;
        originalQuery = this;
    }

    public void fetchData(int start, int limit, IDataProcessor processor) {
        try {
            // The clone takes the paged text so the shared hqlinfo keeps the plain SQL for
            // counting, totals and later pages.
            HQLInfo qinfo = (HQLInfo) hqlinfo.clone();
            qinfo.setHql(toPagedSql(qinfo.getHql(), start, limit));
            processor.processPageData(persistence.executeSQLQuery(qinfo));
        } catch (Exception e) {
            throw new DataAccessException("数据库访问错误：分页查询时出错！", e);
        }
    }

    public void fetchAllData(IDataProcessor processor) {
        try {
            processor.processPageData(persistence.executeSQLQuery(hqlinfo));
        } catch (Exception e) {
            throw new DataAccessException("数据库访问错误：查询所有数据时出错！", e);
        }
    }

    public int getDataAmount() {
        int result = 0;
        try {
            result = persistence.sqlQueryCount(hqlinfo.getHql(), hqlinfo
		    .getParaNames(), hqlinfo.getParaValues(), hqlinfo
		    .getParaTypes()).intValue();
        } catch (Exception e) {
            throw new DataAccessException("数据库访问错误：获取分页查询总记录数时出错！", e);
        }
        return result;
    }

    // 用rownum包装成分页SQL；start或limit为-1时原样返回
    private String toPagedSql(String sql, int start, int limit) {

        if (-1 == start || limit == -1) {
            return sql;
        }
        // Rows are kept while rownum is at most start+limit, then those numbered above start:
        // start 20 and limit 10 give rows 21 to 30.
        int last = start + limit;
        StringBuffer result = new StringBuffer(
		"SELECT * FROM ( SELECT A.*, rownum r FROM (");
        result.append(sql);
        result.append(" ) A WHERE rownum <=").append(last).append(
		") B WHERE r >").append(start);
        return result.toString();
    }

    public HQLInfo getHQLInfo() {
        return hqlinfo;
    }

    public double[] fetchSum(String[] fields) {
        String oldHQL = hqlinfo.getHql();
        // The select list before the first lowercase "from " is replaced by the sums; the from
        // clause and everything after it is kept.
        int pos = oldHQL.toLowerCase().indexOf("from ");
        StringBuffer newHQL = new StringBuffer("");
        Object[] sumResult = null;
        newHQL.append(" SELECT sum(").append(TypeCastUtil.array2String(fields, "),sum(")).append(") ").append(oldHQL.substring(pos));
        // Built on the current session as a native query, and the parameters are bound with their
        // types, unlike the HQL variant.
        Query query = persistence.getCurSession().createSQLQuery(newHQL.toString());
        persistence.setQueryParams(hqlinfo.getParaNames(), hqlinfo.getParaValues(), hqlinfo.getParaTypes(), query);
        List queryResult = query.list();
        double[] sumResults = new double[fields.length];
        try {
            // No row, several rows or a null row give zeros for every field.
            if (queryResult == null || queryResult.size() != 1
		    || queryResult.get(0) == null) {
		for (int i = 0; i < sumResults.length; i++) {
		    sumResults[i] = 0;
		}
		return sumResults;
	    }
            // Several sums come back as one Object[] row with null entries read as 0; a single sum
            // comes back as a bare scalar.
            if (fields.length != 1) {
                sumResult = (Object[]) queryResult.get(0);
                for (int i = 0; i < sumResult.length; i++) {
                    sumResults[i] = sumResult[i] == null ? 0 : ((Number) sumResult[i]).doubleValue();
                }
            } else { // 对于单字段统计的特殊处理
                sumResults[0] = ((Number) queryResult.get(0)).doubleValue();
            }
            return sumResults;// 将合计结果返回给分页故而
        } catch (ClassCastException e) {
            throw new LeafException("要统计的列并非数值类型!");
        }
    }

    public ISortedPageQuery getSortedQuery(String fieldName, String orderSign) {

        String oldHQL = hqlinfo.getHql();
        if (orderSign == null) {
            orderSign = "";
        }
        // An invalid sign throws before any text is changed, even when no field is given.
        orderSign = checkOrderSign(orderSign);
        String newHQL = StringHelper.dealOrderBy(oldHQL);

        if (fieldName != null) {
            checkFieldName(fieldName);
            // Inside a union only the part after the first dot is kept, so "t.amount" becomes
            // "amount".
            if (-1 != newHQL.toLowerCase().indexOf(GlobalNames.UNION)) {
                String[] temp = fieldName.split("[.]");
                if (temp.length > 1) {
                    fieldName = temp[1];
                }
            }
            // The last existing ORDER_BY is replaced; a union without one is wrapped in "select *
            // from(" so the order covers all combined rows; otherwise the clause is appended.
            if (newHQL.indexOf(GlobalNames.ORDER_BY) > -1) {
                newHQL = new StringBuffer(newHQL.substring(0, newHQL
				.lastIndexOf(GlobalNames.ORDER_BY))).append(
				GlobalNames.ORDER_BY).append(" ").append(fieldName).append(
				" ").append(orderSign).toString();

            } else if (-1 != newHQL.toLowerCase().indexOf(GlobalNames.UNION)) {
                newHQL = new StringBuffer("select * from(").append(newHQL)
				.append(" )").append(GlobalNames.ORDER_BY).append(" ")
				.append(fieldName).append(" ").append(orderSign).toString();

            } else {
                newHQL = new StringBuffer(newHQL).append(" ").append(
				GlobalNames.ORDER_BY).append(" ").append(fieldName).append(
				" ").append(orderSign).toString();
            }
        }

        HQLInfo newHqlinfo = null;
        try {
            // The copy carries the same parameters while this query's text stays as it was.
            newHqlinfo = (HQLInfo) hqlinfo.clone();
        } catch (CloneNotSupportedException e) {
            throw new LeafException("无法复制HQLInof对象", e);
        }
        newHqlinfo.setHql(newHQL);
        SQLPageQuery pageQuery = new SQLPageQuery(newHqlinfo);
        pageQuery.originalQuery = this;
        return pageQuery;
    }

    /**
     * Allows empty, asc or desc, any case, and returns the trimmed value.
     */
    private static String checkOrderSign(String orderSign) {
        String sign = orderSign.trim();
        if (sign.length() == 0 || "asc".equalsIgnoreCase(sign)
                || "desc".equalsIgnoreCase(sign)) {
            return sign;
        }
        throw new LeafException("排序方式无效！");
    }

    /**
     * Restricting the name to letters, digits, '_', '$' and '.' keeps spaces and punctuation out
     * of the ORDER BY text: "u.name" passes and "name desc" throws.
     */
    private static void checkFieldName(String fieldName) {
        boolean valid = fieldName.length() > 0;
        for (int i = 0; valid && i < fieldName.length(); i++) {
            char c = fieldName.charAt(i);
            valid = Character.isLetterOrDigit(c) || c == '_' || c == '$'
                    || c == '.';
        }
        if (!valid) {
            throw new LeafException("排序字段无效！");
        }
    }

    // 本方法将该PageQuery的原型返回。
    public IPageQuery getOrigenalQuery() {
        return originalQuery;
    }

    public String[] getQueryFields() {
        // Fields are derived by ActionUtil from the stored SQL text, without a page wrapper.
        return ActionUtil.getQueryFields(hqlinfo.getHql());
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof SQLPageQuery))
            return false;
        SQLPageQuery castedObj = (SQLPageQuery) obj;
        // Object's equals is appended, so only the same instance compares equal.
        return new EqualsBuilder().appendSuper(super.equals(obj)).append(
		this.hqlinfo, castedObj.hqlinfo).isEquals();
    }

    public int hashCode() {
        int seed1 = -571773143;
        int seed2 = -1225897555;
        // Object's identity hash is combined with hqlinfo's hash.
        return new HashCodeBuilder(seed1, seed2).appendSuper(super.hashCode())
		.append(this.hqlinfo).toHashCode();
    }

}
