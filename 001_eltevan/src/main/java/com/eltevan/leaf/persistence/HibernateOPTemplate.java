/*
 * Gives IOPTemplate operations over a Hibernate Session. Every operation asks getCurSession()
 * afresh, which uses HibernateHelper's no-argument methods when dsname is null and the named data
 * source otherwise, so opening and closing sessions is left to HibernateHelper. Query methods
 * create a Query, bind values through the setQueryParams overloads (positional or named, with or
 * without Types) and page with setResultBounds. Count methods wrap the statement with getCountSql,
 * and hqlQueryCount first turns HQL into SQL via the query plan cache. A static block reads
 * jdbc.batch_size once, when the class loads.
 */
package com.eltevan.leaf.persistence;

import com.eltevan.commons.IPublished;
import com.eltevan.leaf.HQLInfo;
import com.eltevan.leaf.exception.DataAccessException;
import com.eltevan.leaf.op.JDBCUtil;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.engine.SessionFactoryImplementor;
import org.hibernate.engine.query.HQLQueryPlan;
import org.hibernate.hql.ParameterTranslations;
import org.hibernate.hql.QueryTranslator;
import org.hibernate.id.UUIDHexGenerator;
import org.hibernate.type.Type;

public class HibernateOPTemplate implements IPublished, IOPTemplate {

    /**
     * Data source name; null selects the no-argument HibernateHelper methods in getCurSession()
     * and getSessionFactoryImplementor().
     */
    protected String dsname;
    /**
     * Empty map passed as the enabled-filters argument when fetching an HQL query plan, so plans
     * are built with no filters; it is shared by all instances and must stay empty.
     */
    static final Map NULLMAP = new HashMap();

    /**
     * Chains to the no-arg constructor, then fixes the data source used by every session lookup of
     * this instance.
     */
    public HibernateOPTemplate(final String dsname) {
        this();
        this.dsname = dsname;
    }

    /**
     * Needed by hqlQueryCount to reach the query plan cache of the right data source.
     */
    protected SessionFactoryImplementor getSessionFactoryImplementor() {
        if (dsname == null) {
            return HibernateHelper.getSessionFactoryImplementor();
        } else {
            return HibernateHelper.getSessionFactoryImplementor(dsname);
        }
    }

    /**
     * Counts the rows of a native SQL query by wrapping it with getCountSql and returning the
     * single scalar. The binding is chosen by which arrays are present: without names it binds by
     * position, typed if paraTypes is given; with names it binds by name. Nothing is bound when
     * paraValues is null or empty.
     */
    public Number sqlQueryCount(final String sql,
                                             final String[] paraNames, final Object[] paraValues,
                                             final Type[] paraTypes) {
        final String countSql = getCountSql(sql);
        final SQLQuery query = getCurSession().createSQLQuery(countSql);
        if ((paraValues != null) && (paraValues.length > 0)) {
            if (paraNames == null) {
                if (paraTypes != null) {
                    setQueryParams(paraValues, paraTypes, query);
                } else {
                    setQueryParams(paraValues, query);
                }
            } else {
                if (paraTypes != null) {
                    setQueryParams(paraNames, paraValues, paraTypes, query);
                } else {
                    setQueryParams(paraNames, paraValues, query);
                }
            }
        }
        return (Number) query.uniqueResult();
    }

    /**
     * Counts HQL results by running SQL: the HQL is translated with the cached plan (no filters),
     * the first translator's SQL is wrapped by getCountSql and run as a native query. Named HQL
     * parameters become JDBC positions in that SQL, so each name is looked up in the translator's
     * ParameterTranslations and its value is bound at every location; e.g. :id used twice yields
     * two locations, both set to the same value.
     */
    public Number hqlQueryCount(final String hql,
                                             final String[] paraNames, final Object[] paraValues,
                                             final Type[] paraTypes) {
        final HQLQueryPlan queryPlan = getSessionFactoryImplementor()
                .getQueryPlanCache().getHQLQueryPlan(hql, false, NULLMAP);
        final QueryTranslator translator = queryPlan.getTranslators()[0];
        final String sql = translator.getSQLString();
        final String countSql = getCountSql(sql);
        final SQLQuery query = getCurSession().createSQLQuery(countSql);
        if ((paraValues != null) && (paraValues.length > 0)) {
            if (paraNames != null) {
                final ParameterTranslations pt = translator
                        .getParameterTranslations();
                final Set names = pt.getNamedParameterNames();
                for (int i = 0; i < paraNames.length; i++) {
                    // Names that the query does not declare are skipped without error, so extra
                    // entries in paraNames are ignored.
                    if (names.contains(paraNames[i])) {
                        final int[] locs = pt
                                .getNamedParameterSqlLocations(paraNames[i]);
                        // Locations are positions in the generated SQL, so the native query is
                        // bound positionally, once per occurrence of the name.
                        for (int j = 0; j < locs.length; j++) {
                            if (paraTypes != null)
                                query.setParameter(locs[j], paraValues[i],
                                        paraTypes[i]);
                            else
                                query.setParameter(locs[j], paraValues[i]);
                        }
                    }
                }
            } else {
                if (paraTypes != null) {
                    setQueryParams(paraValues, paraTypes, query);
                } else {
                    setQueryParams(paraValues, query);
                }
            }
        }
        return (Number) query.uniqueResult();
    }

    protected static final Logger logger = Logger
            .getLogger(HibernateOPTemplate.class);

    public HibernateOPTemplate() {
    }

    /**
     * 执行批量update或delete操作
     *
     * @param hql    用来执行bulk update/delete操作的HQL语句
     * @param values 匹配HQL语句中参数？的参数值
     */
    public int bulkUpdate(String hql, Object[] values) throws DataAccessException {
        // Values are bound by zero-based position; a null array binds nothing. Returns the number
        // of rows affected.
        Query query = getCurSession().createQuery(hql);
        setQueryParams(values, query);
        return query.executeUpdate();
    }

    /**
     * Resolves the session on every call instead of caching it, so each operation uses whichever
     * session HibernateHelper currently holds for this data source.
     */
    public Session getCurSession() {
        Session session = null;
        if (dsname == null) {
            session = HibernateHelper.currentSession();
        } else {
            session = HibernateHelper.currentSession(dsname);
        }
        return session;
    }

    /**
     * 执行批量update或delete操作
     *
     * @param hql    用来执行bulk update/delete操作的HQL语句
     * @param values 匹配HQL语句中参数？的参数值
     * @param types  匹配HQL语句中参数？的参数值的类型
     */
    public int bulkUpdate(String hql, Object[] values,
                          Type[] types) throws DataAccessException {
        Query query = getCurSession().createQuery(hql);
        // Binds each value by position with the Type at the same index.
        query.setParameters(values, types);
        return query.executeUpdate();
    }

    /**
     * 执行批量update或delete操作
     *
     * @param hql        用来执行bulk update/delete操作的HQL语句
     * @param paraNames  匹配HQL语句中的参数名
     * @param paraValues 匹配HQL语句中参数名的参数值
     */
    public int bulkUpdate(String hql, String[] paraNames,
                          Object[] paraValues) throws DataAccessException {
        Query query = getCurSession().createQuery(hql);
        // Throws DataAccessException when the names and values counts differ, before any binding.
        setQueryParams(paraNames, paraValues, query);
        return query.executeUpdate();
    }

    /**
     * 执行批量update或delete操作
     *
     * @param hql        用来执行bulk update/delete操作的HQL语句
     * @param paraNames  匹配HQL语句中的参数名
     * @param paraValues 匹配HQL语句中参数名的参数值
     * @param paraTypes  匹配HQL语句中参数名的参数值的类型
     */
    public int bulkUpdate(String hql, String[] paraNames,
                          Object[] paraValues, Type[] paraTypes) throws DataAccessException {
        Query query = getCurSession()
                .createQuery(hql);
        setQueryParams(paraNames, paraValues, paraTypes, query);
        return query.executeUpdate();
    }

    /**
     * 查询符合条件的记录的总行数
     */
    public int calcHqlQueryResultCount(String hqlQuery, Object[] paraValues) {
        // The count text is parsed as HQL, so what getCountSql returns must still be valid HQL.
        // The first list element is taken as the count and narrowed to int.
        Query query = getCurSession().createQuery(getCountSql(hqlQuery));
        setQueryParams(paraValues, query);
        Number entityCount = (Number) query.list().get(0);
        return entityCount.intValue();
    }

    /**
     * 查询符合条件的记录的总行数
     */
    public int calcHqlQueryResultCount(String hqlQuery, Object[] paraValues,
                                       Type[] paraTypes) {
        Query query = getCurSession().createQuery(getCountSql(hqlQuery));
        query.setParameters(paraValues, paraTypes);
        Number entityCount = (Number) query.list().get(0);
        return entityCount.intValue();
    }

    /**
     * 查询符合条件的记录的总行数
     */
    public int calcHqlQueryResultCount(String hqlQuery, String[] paraNames,
                                       Object[] paraValues) {
        Query query = getCurSession().createQuery(getCountSql(hqlQuery));
        setQueryParams(paraNames, paraValues, query);
        Number entityCount = (Number) query.list().get(0);
        return entityCount.intValue();
    }

    /**
     * 查询符合条件的记录的总行数
     */
    public int calcHqlQueryResultCount(String hqlQuery, String[] paraNames,
                                       Object[] paraValues, Type[] paraTypes) {
        Query query = getCurSession().createQuery(getCountSql(hqlQuery));
        setQueryParams(paraNames, paraValues, paraTypes, query);
        Number entityCount = (Number) query.list().get(0);
        return entityCount.intValue();
    }

    /**
     * @see IOPTemplate#clear()
     */
    public final void clear() {
        getCurSession().clear();
    }

    /**
     * @see IOPTemplate#delete(Object)
     */
    public void delete(Object obj) throws DataAccessException {
        getCurSession().delete(obj);
    }

    /**
     * @see IOPTemplate#deleteAll(Collection)
     */
    public void deleteAll(Collection entities) throws DataAccessException {
        // Each element is deleted through the current session in iteration order; a null
        // collection throws NullPointerException.
        Iterator iter = entities.iterator();
        while (iter.hasNext()) {
            getCurSession().delete(iter.next());
        }
    }

    /**
     * @see IOPTemplate#find(String, Object[], int, int)
     */
    public List find(String hqlQuery, Object[] paraValues, int firstResult, int maxResults) throws DataAccessException {
        // Binds positional values, then applies paging; setResultBounds ignores a negative
        // firstResult and a maxResults of 0 or less, so find(hql, v, -1, 0) returns all rows.
        Query query = getCurSession().createQuery(hqlQuery);
        setQueryParams(paraValues, query);
        setResultBounds(firstResult, maxResults, query);
        return query.list();
    }

    /**
     * @see IOPTemplate#find(String, Object[], Type[], int, int)
     */
    public List find(String hqlQuery, Object[] paraValues,
                     Type[] paraTypes, int firstResult, int maxResults) throws DataAccessException {
        Query query = getCurSession().createQuery(hqlQuery);
        query.setParameters(paraValues, paraTypes);
        setResultBounds(firstResult, maxResults, query);
        return query.list();
    }

    /**
     * @see IOPTemplate#find(String, String[], Object[], int, int)
     */
    public List find(String hqlQuery, String[] paraNames,
                     Object[] paraValues, int firstResult, int maxResults) throws DataAccessException {
        Query query = getCurSession().createQuery(hqlQuery);
        setQueryParams(paraNames, paraValues, query);
        setResultBounds(firstResult, maxResults, query);
        return query.list();
    }

    /**
     * @see IOPTemplate#find(String, String[], Object[], Type[], int, int)
     */
    public List find(String hqlQuery, String[] paraNames,
                     Object[] paraValues, Type[] paraTypes, int firstResult,
                     int maxResults) throws DataAccessException {
        Query query = getCurSession().createQuery(hqlQuery);
        setQueryParams(paraNames, paraValues, paraTypes, query);
        setResultBounds(firstResult, maxResults, query);
        return query.list();
    }

    public List findByValuebean(String hql, Object valuebean, int firstResult, int maxResults) throws DataAccessException {
        // Named parameters are filled from the bean's matching properties via setProperties; a
        // null bean binds nothing.
        Query query = getCurSession().createQuery(hql);
        if (valuebean != null) {
            query.setProperties(valuebean);
        }
        setResultBounds(firstResult, maxResults, query);
        return query.list();
    }

    /**
     * @see IOPTemplate#flush()
     */
    public final void flush() {
        getCurSession().flush();
    }

    /**
     * @see IOPTemplate#flushAndClear()
     */
    public final void flushAndClear() {
        // Flush must come before clear, or the pending changes held by the session would be
        // discarded without reaching the database.
        getCurSession().flush();
        getCurSession().clear();

    }

    /**
     * @see IOPTemplate#genUUID()
     */
    public String genUUID() {
        // Builds a new UUIDHexGenerator on each call and passes a null session and object; the
        // generated id is returned as its hex string.
        return new UUIDHexGenerator().generate(null, null).toString();
    }

    /**
     * @see IOPTemplate#get(Class, Serializable)
     */
    public Object get(Class clazz, Serializable id) throws DataAccessException {
        // Hibernate's get returns null when no row has this id.
        return getCurSession().get(clazz, id);
    }

    /**
     * @see IOPTemplate#get(String, Serializable)
     */
    public Object get(String entityName, Serializable id) throws DataAccessException {
        return getCurSession().get(entityName, id);
    }

    /**
     * @see IOPTemplate#load(Class, Serializable)
     */
    public Object load(Class clazz, Serializable id) throws DataAccessException {
        // Hibernate's load may return an uninitialized proxy, which fails with
        // ObjectNotFoundException on first access if no row exists.
        return getCurSession().load(clazz, id);
    }

    /**
     * @see IOPTemplate#load(String, Serializable)
     */
    public Object load(String entityName, Serializable id) throws DataAccessException {
        return getCurSession().load(entityName, id);
    }

    /**
     * @see IOPTemplate#refresh(Object)
     */
    public void refresh(Object obj) throws DataAccessException {
        getCurSession().refresh(obj);
    }

    /**
     * @see IOPTemplate#save(Object)
     */
    public Serializable save(Object obj) throws DataAccessException {
        // Returns the identifier that Hibernate assigned or generated for the saved object.
        return getCurSession().save(obj);
    }

    /**
     * @see IOPTemplate#saveAll(Collection)
     */
    public void saveAll(Collection entities) throws DataAccessException {
        // Saves each element in the same current session; a null collection throws
        // NullPointerException.
        Iterator iter = entities.iterator();
        while (iter.hasNext()) {
            getCurSession().save(iter.next());
        }
    }

    /**
     * 为HQL语句设置查询参数
     *
     * @param paraValues 查询参数值
     * @param query      要设置参数值的Query对象
     */
    public void setQueryParams(Object[] paraValues, Query query) throws HibernateException {
        // Binds in array order by zero-based position, letting Hibernate infer each value's type;
        // a null or empty array binds nothing.
        if (paraValues != null) {
            for (int i = 0; i < paraValues.length; i++) {
                query.setParameter(i, paraValues[i]);
            }
        }
    }

    /**
     * 为HQL语句设置查询参数
     *
     * @param paraNames  要设置参数值的参数名
     * @param paraValues 查询参数值
     * @param query      要设置参数值的Query对象
     */
    public void setQueryParams(String[] paraNames, Object[] paraValues,
                               Query query) throws DataAccessException, HibernateException {
        // A null or empty values array binds nothing, even when names are given. Otherwise names
        // and values must have the same count, a null names array counting as 0; e.g. 2 names and
        // 3 values throws DataAccessException before anything is bound.
        if ((paraValues != null) && (paraValues.length > 0)) {
            int namesLength = (paraNames == null) ? 0 : paraNames.length;
            if (namesLength != paraValues.length) {
                throw new DataAccessException(
                        new StringBuffer("为HQL语句指定的参数名称个数")
                                .append(namesLength).append("与参数值个数")
                                .append(paraValues.length).append("不匹配！")
                                .toString());
            }
            for (int i = 0; i < paraValues.length; i++) {
                query.setParameter(paraNames[i], paraValues[i]);
            }
        }
    }

    /**
     * 为HQL语句设置查询参数
     *
     * @param paraNames  要设置参数值的参数名
     * @param paraValues 查询参数值
     * @param paraTypes  查询参数类型
     * @param query      要设置参数值的Query对象
     */
    public void setQueryParams(String[] paraNames, Object[] paraValues,
                               Type[] paraTypes, Query query) throws DataAccessException {
        // Dispatch: no values returns at once; no names falls back to positional binding, typed
        // when paraTypes is non-empty; names plus types bind each name with its type; names
        // without types go to the untyped named overload, which checks the counts.
        int length = (paraValues == null) ? 0 : paraValues.length;
        if ((paraValues == null) || (length <= 0)) {
            return;
        }
        if ((paraNames == null) || (paraNames.length <= 0)) {
            if ((paraTypes != null) && (paraTypes.length > 0)) {
                setQueryParams(paraValues, paraTypes, query);
            } else {
                setQueryParams(paraValues, query);
            }
            return;
        }
        if ((paraTypes != null) && (paraTypes.length > 0)) {
            // paraNames and paraTypes are indexed up to the number of values, so each must be at
            // least as long as paraValues.
            for (int i = 0; i < length; i++) {
                query.setParameter(paraNames[i], paraValues[i], paraTypes[i]);
            }
        } else {
            setQueryParams(paraNames, paraValues, query);
        }
    }

    /**
     * 根据返回结果的开始号和最大结果数设置Query对象从数据库中获取的数据范围
     *
     * @param firstResult 返回结果的开始号（从0开始计数）
     * @param maxResults  所需要的最大结果数
     * @param query       Query对象
     */
    public void setResultBounds(int firstResult, int maxResults, Query query) {
        // firstResult counts from 0; a negative value leaves the query's default start, and
        // maxResults of 0 or less sets no limit. E.g. (20, 10) fetches rows 21 to 30.
        if (firstResult >= 0) {
            query.setFirstResult(firstResult);
        }
        if (maxResults > 0) {
            query.setMaxResults(maxResults);
        }
    }

    public void setQueryParams(Object[] values, Type[] types, Query query) {
        // Both arrays must be non-null, since their lengths are read here. Mismatched lengths
        // throw DataAccessException before anything is bound.
        if (values.length != types.length) {
            throw new DataAccessException("为查询指定的参数个数与参数类型的个数不匹配！");
        }
        for (int i = 0; i < values.length; i++) {
            query.setParameter(i, values[i], types[i]);
        }
    }

    /**
     * @see IOPTemplate#update(Object)
     */
    public void update(Object obj) throws DataAccessException {
        getCurSession().update(obj);
    }

    /**
     * @see IOPTemplate#updateAll(Collection)
     */
    public void updateAll(Collection entities) throws DataAccessException {
        // Reattaches each element through the current session in iteration order; a null
        // collection throws NullPointerException.
        Iterator iter = entities.iterator();
        while (iter.hasNext()) {
            getCurSession().update(iter.next());
        }
    }

    public org.hibernate.classic.Session getCurClassicSession() {
        // A ClassCastException results if the current session does not implement the classic
        // Session interface.
        return (org.hibernate.classic.Session) getCurSession();
    }

    /**
     * 批处理大小，系统启动时从Hibernate配置项jdbc.batch_size读取。
     */
    static int batchSize = -1;

    static {
        // Runs once when the class loads and locks on PersistenceImp.class; the batchSize < 0
        // guard keeps any value already set. A missing or non-numeric jdbc.batch_size makes
        // parseInt throw NumberFormatException (a null value included), rethrown as
        // DataAccessException, so the class then fails to initialize.
        synchronized (PersistenceImp.class) {
            try {
                if (batchSize < 0) {
                    batchSize = Integer.parseInt(HibernateHelper
                            .getConfiguration().getProperty("jdbc.batch_size"));
                }
            } catch (NumberFormatException e) {
                throw new DataAccessException("Hibernate配置项jdbc.batch_size值错误：非法的整数值！", e);
            }
        }
    }

    /**
     * Every count method uses this, so overriding it changes how all of them build their count
     * statement.
     */
    protected String getCountSql(String hqlQuery) {
        return JDBCUtil.getCountSql(hqlQuery);
    }

    /**
     * @see IOPTemplate#sqlQueryCount(HQLInfo)
     */
    public Number sqlQueryCount(HQLInfo hqlInfo) {
        // The hql field is run as native SQL here, not translated as in hqlQueryCount; a null
        // hqlInfo throws NullPointerException.
        return sqlQueryCount(hqlInfo.getHql(), hqlInfo.getParaNames(),
                hqlInfo.getParaValues(), hqlInfo.getParaTypes());
    }
}
