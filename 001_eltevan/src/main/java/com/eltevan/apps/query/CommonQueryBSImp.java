/*
 * Runs HQLInfo queries and counts through the platform persistence object, which the constructor
 * fetches once. It also offers a static helper that rewrites a select statement into a count
 * statement. commonQuery and getCount pass the HQL, parameter names and values straight through,
 * and neither of them calls getCountHQL.
 */
package com.eltevan.apps.query;

import com.eltevan.leaf.HQLInfo;
import com.eltevan.leaf.IPersistence;
import com.eltevan.leaf.Platform;
import com.eltevan.leaf.util.StringHelper;

import java.util.List;

public class CommonQueryBSImp implements CommonQueryBS
{
    private IPersistence persistence = null;

    /**
     * getCountHQL: 把传过来的hql组装成一个用来统计记录数量的hql
     *
     * @param hql
     * @return 用来统计记录数量的hql
     */
    public static String getCountHQL(String hql)
    {
        String firstParam = "*";
        // Whitespace runs collapse to one space first, so the later searches for " order by " and
        // "group by" still match when the source splits them over line breaks or tabs.
        hql = StringHelper.regexReplace("\\s+", " ", hql);
        int fromIndex = hql.toLowerCase().indexOf("from"), distinctIndex = hql.toLowerCase().indexOf("distinct"), selectIndex = hql.toLowerCase().indexOf("select");
        if (-1 != distinctIndex && fromIndex > distinctIndex && distinctIndex > selectIndex)
        {
            // selectIndex + 6 skips the word select, and the first comma-separated column that
            // starts with distinct becomes the count argument. For example, "select distinct a.id,
            // a.name from A a" becomes "select count(distinct a.id) from A a".
            String values = hql.substring(selectIndex + 6, fromIndex);
            String columns[] = values.split(",");
            for (int i = 0; i < columns.length; i++)
            {
                String temp = columns[i].trim();
                if (temp.toLowerCase().startsWith("distinct"))
                {
                    firstParam = temp;
                    break;
                }
            }

        }
        // Everything before from is dropped, and without distinct the argument stays *. For
        // example, "select a from A a where x=1" becomes "select count(*) from A a where x=1".
        StringBuffer countHQL = new StringBuffer("select count(").append(firstParam).append(") ").append(hql.substring(fromIndex));
        // The order by clause (any case) is cut before the wrapping below, so it does not reach
        // the count query.
        int orderBy = countHQL.toString().toLowerCase().lastIndexOf(" order by ");
        if (orderBy != -1)
        {
            countHQL.setLength(orderBy);
        }

        // 判断该查询语句中是否含有group by查询
        if (-1 != hql.toLowerCase().indexOf("group by"))
        {
            // With group by, the count query alone would return one count per group, so it is
            // wrapped as a subquery and the outer count(*) counts the groups.
            countHQL = new StringBuffer("select count(*) from (").append(countHQL.toString()).append(")");
        }
        return countHQL.toString();
    }

    public CommonQueryBSImp()
    {
        super();
        persistence = Platform.getPersistence();
    }

    public List commonQuery(HQLInfo hqlInfo, int page, int pageSize)
    {
        return persistence.query(hqlInfo.getHql(), hqlInfo.getParaNames(), hqlInfo.getParaValues(), page, pageSize);
    }

    @Override
    public int getCount(HQLInfo hqlInfo)
    {
        // The HQL goes to persistence as given; getCountHQL is not applied here.
        return persistence.hqlQueryCount(hqlInfo.getHql(), hqlInfo.getParaNames(), hqlInfo.getParaValues(), null).intValue();
    }

}
