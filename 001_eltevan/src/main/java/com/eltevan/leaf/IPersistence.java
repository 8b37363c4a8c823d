/*
 * Declares the persistence API that callers get from Platform.getPersistence, which returns a
 * PersistenceImp. It groups session control, raw SQL queries and updates, HQL queries with named
 * or positional parameters, row counts, sequences and UUIDs, database time, object save, update,
 * remove and retrieve, and CLOB access. Parameter values travel as parallel name and value arrays,
 * as value and Hibernate Type arrays, or wrapped in an HQLInfo. DataAccessException must be
 * unchecked, since LogHelper calls saveObj, retrieveObj and updateObj without catching or
 * declaring it.
 */
package com.eltevan.leaf;

import com.eltevan.commons.IPublished;
import com.eltevan.leaf.exception.DataAccessException;
import com.eltevan.leaf.op.IPSProcessor;
import com.eltevan.leaf.op.IRSProcessor;
import com.eltevan.leaf.persistence.IOPTemplate;

import java.io.Serializable;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.List;

import org.hibernate.LockMode;
import org.hibernate.type.Type;

/**
 * <p>
 * 持久化对象API，提供了诸如保存对象、更新对象、删除对象、查询对象等功能的一组对对象持久化操作的基本API定义。
 * </p>
 * 
 */
public interface IPersistence extends IPublished, IOPTemplate {
    /**
     * Like flush, flushAndClear, genUUID, getDBDate, getDBTimestamp, getFreeQuery, refresh and the
     * four-argument executeUpdate, clear declares no DataAccessException, while clearSessionCache
     * does.
     */
    void clear();

    void clearSessionCache() throws DataAccessException;

    /**
     * Description: 按表名、ID字段名，批量删除对象（注意：操作将忽略其他业务逻辑）
     * 
     * 
     * @param ids
     *            要删除的ID
     * @param table
     *            表名
     * @param idName
     *            ID字段名
     */
    void delObjs(String[] ids, String table, String idName)
            throws DataAccessException;

    /**
     * Description: 向后台发送SQL获取结果，请注意，发送的SQL内如果有绑定参数需要分别设置<BR>
     * 
     * 
     * @param hqlInfo
     *            要查询的SQL
     * @return List 返回的查询结果集
     */
    List executeSQLQuery(HQLInfo hqlInfo) throws DataAccessException;

    /**
     * Same HQLInfo query with an entity class handed over as well; the String form below and the
     * IgnoreCase variants follow the same pairing.
     */
    List executeSQLQuery(HQLInfo hqlInfo, Class entityclass)
            throws DataAccessException;

    /**
     * Description: 向后台发送SQL获取结果
     * 
     * 
     * @param SQL
     *            要查询的SQL
     * @return List 返回的查询结果集
     */
    List executeSQLQuery(String SQL) throws DataAccessException;

    List executeSQLQuery(String SQL, Class entityClass)
            throws DataAccessException;

    /**
     * Description: 向后台发送SQL获取单个结果，带参数处理 <BR>
     * 例： select count(code) from table where code = ? <BR>
     * 
     * @param sql
     * @param ipsProcessor
     * @param irsProcessor
     * @return 处理后的查询结果
     */
    Object executeSQLQuery(String sql, IPSProcessor ipsProcessor,
            IRSProcessor irsProcessor) throws DataAccessException;

    /**
     * Returns a single Object instead of a List, as the three-argument form does; here only an
     * IRSProcessor is supplied, with no IPSProcessor for bind parameters.
     */
    Object executeSQLQuery(String SQL, IRSProcessor processor)
            throws DataAccessException;

    /**
     * The IgnoreCase variants mirror the HQLInfo and String-plus-class overloads of
     * executeSQLQuery; there is no String-only ignore-case form.
     */
    List executeSQLQueryIgnoreCase(HQLInfo hqlInfo) throws DataAccessException;

    List executeSQLQueryIgnoreCase(HQLInfo hqlInfo, Class entityClass)
            throws DataAccessException;

    List executeSQLQueryIgnoreCase(String SQL, Class entityClass)
            throws DataAccessException;

    /**
     * Description: 向后台发送SQL更新语句获取结果<BR>
     * 
     * 
     * @param hqlInfo
     *            要更新的SQL
     * @return int 返回更新结果
     */
    int executeSQLUpdate(HQLInfo hqlInfo) throws DataAccessException;

    /**
     * Unlike executeUpdate, every executeSQLUpdate overload returns an int; the IPSProcessor form
     * below takes the same processor type as the three-argument executeSQLQuery.
     */
    int executeSQLUpdate(String SQL) throws DataAccessException;

    int executeSQLUpdate(String sql, IPSProcessor ipsProcessor)
            throws DataAccessException;

    void executeUpdate(HQLInfo hqlInfo) throws DataAccessException;

    void executeUpdate(String queryString) throws DataAccessException;

    /**
     * parameterNames and values are separate arrays, so names and values have to be listed in the
     * same order.
     */
    void executeUpdateWithNamedPara(String queryString,
            String[] parameterNames, Object[] values) throws DataAccessException;

    /**
     * Positional form: each value comes with a Hibernate Type at the same position in types; the
     * last method in this interface combines names, values and types.
     */
    void executeUpdateWithPositionPara(String queryString, Object[] values,
            Type[] types) throws DataAccessException;

    void flush();
    
    void flushAndClear();

    String genUUID();

    /**
     * Description: 根据传入的HQL，返回查询出的结果数
     * 
     * 
     */
    Integer getCount(String SQL) throws DataAccessException;

    /**
     * getCount mirrors the parameter styles above: values with Types here and names with values
     * below, while getSQLCount takes a raw string or an HQLInfo.
     */
    Integer getCount(String SQL, Object[] values, Type[] types)
            throws DataAccessException;

    Integer getCount(String SQL, String[] namedParameters, Object[] values)
            throws DataAccessException;

    Integer getSQLCount(String SQL) throws DataAccessException;

    Integer getSQLCount(HQLInfo hqlInfo) throws DataAccessException;

    Date getDBDate();

    Timestamp getDBTimestamp();

    /**
     * 返回在开始位置和最大结果集都有限制的hql查询
     * 
     * @param hql
     * @param firstPosition
     * @param maxRows
     * @return list
     */
    List getFreeQuery(String hql, int firstPosition, int maxRows);

    /**
     * Named-parameter version of the paged getFreeQuery above, with names and values in matching
     * order.
     */
    List getFreeQuery(String hql, String[] paramNames, Object[] values,
            int firstPosition, int maxRows);

    List getQuery(String queryName, int i) throws DataAccessException;

    List getQuery(String queryName, String[] paramNames, Object[] values, int i)
            throws DataAccessException;

    String getSequence(String sequenceName) throws DataAccessException;

    /**
     * 返回字符型sequence
     * 
     * @returns String 流水号数字的字符串值
     * @param sequenceName
     *            sequence名称，不区分大小写
     * @param n
     *            返回的流水号字符串最小长度
     */
    String getSequence(String sequenceName, int n) throws DataAccessException;

    /**
     * 使用字符型sequence，如果流水号长度不够，用前缀补齐。如果超长可能产生sql错误
     * 
     * @param sequenceName
     *            sequence名称，不区分大小写
     * @param n
     *            返回的流水号字符串最小长度
     * @param s
     *            要补齐的前缀
     */
    String getSequence(String sequenceName, int n, String s)
            throws DataAccessException;

    Long getSequenceL(String sequenceName) throws DataAccessException;

    /**
     * Description: 请慎用此方法，此方法将清空当前session
     * 
     * 
     */
    void newSession() throws DataAccessException;

    /**
     * Description: 根据传入的查询条件查出业务对象集合数据
     * 
     * 
     * @param hqlInfo
     *            查询HQL及其参数
     * @return 返回的查询结果集
     */
    List query(HQLInfo hqlInfo) throws DataAccessException;

    /**
     * The query overloads step from plain HQL to a row limit, then named parameters, then named
     * parameters with paging; the HQLInfo form carries its parameters inside the object.
     */
    List query(String querystring) throws DataAccessException;

    /**
     * 返回在最大结果集有限制的查询
     * 
     * @param querystring
     *            hql
     * @param maxRows
     *            最大结果数
     */
    List query(String querystring, int maxRows) throws DataAccessException;

    List query(String querystring, String[] parameterNames, Object[] values)
            throws DataAccessException;

    /**
     * 返回在开始位置和最大结果集都有限制的查询
     * 
     * @param querystring
     * @param paramNames
     * @param values
     * @param firstPosition
     * @param maxRows
     * @return list
     */
    List query(String querystring, String[] paramNames, Object[] values,
            int firstPosition, int maxRows) throws DataAccessException;

    List queryForUpdate(String queryString, String alias, LockMode mode)
            throws DataAccessException;

    List queryWithSQL(String queryString, Class clazz)
            throws DataAccessException;

    /**
     * readClob and writeClob take the same four addressing arguments (table, column, key column
     * name and key value), and writeClob adds the content string.
     */
    String readClob(String tableName, String fieldName, String uuidFieldName,
            String uuid) throws DataAccessException;

    void refresh(Object object, LockMode lockMode);

    void removeObj(Class entityClass, Serializable id)
            throws DataAccessException;

    void removeObjs(String queryString) throws DataAccessException;

    void removeObjs(String queryString, Object[] values, Type[] types)
            throws DataAccessException;

    /**
     * Passing a List of ids returns a List, while the Serializable overload below returns one
     * Object; LogHelper.doLogoffLog casts that Object and treats null as not found.
     */
    List retrieveObj(Class entityClass, List id) throws DataAccessException;

    Object retrieveObj(Class entityClass, Serializable id)
            throws DataAccessException;

    List retrieveObjs(String queryString) throws DataAccessException;

    List retrieveObjs(String queryString, Object[] values)
            throws DataAccessException;

    List retrieveObjs(String queryString, Object[] values, Type[] types)
            throws DataAccessException;

    List retrieveObjs(String queryString, String[] names, Object[] values)
            throws DataAccessException;

    List retrieveObjs(String queryString, String[] names, Object[] values,
            Type[] types) throws DataAccessException;

    void saveAndUpdateObjs(Object[] objsforsave, Object[] objsforupdate)
            throws DataAccessException;

    /**
     * LogHelper.doLogonLog reads getId() from the object it passed here right after the call, so
     * it expects the save to leave the id set on that object.
     */
    Object saveObj(Object bo) throws DataAccessException;

    void saveObjs(Object[] objs) throws DataAccessException;

    void updateObj(Object bo) throws DataAccessException;

    void updateObjs(Object[] objs) throws DataAccessException;

    void writeClob(String tableName, String fieldName, String uuidFieldName,
            String uuid, String content) throws DataAccessException;

    /**
     * Combines named parameters with Types; unlike the other executeUpdate overloads it declares
     * no DataAccessException.
     */
    void executeUpdate(String queryString, String[] parameterNames,
            Object[] values, Type[] types);

}
