/*
 * Static entry point for building queries. getHQL and getHQLInfo hand their arguments straight to
 * QueryFactoryDeprecated, while each create method returns a new builder: NamedParamQueryBuilder,
 * ValueBeanQueryBuilder, or PosParamQueryBuilder for strings with '?' placeholders. Every builder
 * kind accepts the query as a String or a StringBuffer, optionally with an entity class. The LIKE
 * constants re-export QueryBuilder.LikeType values so callers can pick a match mode from this
 * class alone.
 */
package com.eltevan.leaf;

import com.eltevan.commons.IPublished;
import com.eltevan.leaf.exception.LeafException;
import com.eltevan.leaf.op.util.NamedParamQueryBuilder;
import com.eltevan.leaf.op.util.PosParamQueryBuilder;
import com.eltevan.leaf.op.util.QueryBuilder;
import com.eltevan.leaf.op.util.ValueBeanQueryBuilder;
import com.eltevan.leaf.op.util.internal.QueryFactoryDeprecated;

import org.hibernate.type.Type;

/**
 * <p>
 * 查询遍历，根据传入的查询条件，结合query例，构造查询对应的HQL statement。
 * </p>
 * 
 */
public class QueryFactory implements IPublished {

    /**
     * static synchronized locks on QueryFactory.class, so only one getHQL or getHQLInfo call runs
     * at a time across both methods; this one throws plain Exception.
     */
    public static synchronized String getHQL(String hql, String[] paramNames,
            Type[] types, Object valueBean) throws Exception {
        return QueryFactoryDeprecated.getHQL(hql, paramNames, types, valueBean);
    }

    /**
     * Returns the HQLInfo type that the IPersistence query and executeSQLQuery overloads accept,
     * and narrows failures to LeafException.
     */
    public static synchronized HQLInfo getHQLInfo(String hql,
            String[] paramNames, Type[] types, Object valueBean)
            throws LeafException {
        return QueryFactoryDeprecated.getHQLInfo(hql, paramNames, types,
                valueBean);
    }

    /**
     * Protected constructor: outside the package only subclasses can construct it, and every
     * member is static.
     */
    protected QueryFactory() {
    }

    /**
     * Description: 根据特定模式的sql、HQL或者带值对象，返回一个可以按照传入值对象中的条件拼装出的查询builder对象。
     * 
     * 
     * @param queryString
     * @return QueryBuilder
     */
    public static NamedParamQueryBuilder createNamedParamQueryBuilder(String queryString) {
        // Unlike getHQL, the builder factories are not synchronized; each call returns a new
        // builder, so no builder state is shared between callers.
        return new NamedParamQueryBuilder(queryString);
    }

    /**
     * Description: 根据特定模式的sql、HQL或者带值对象，返回一个可以按照传入值对象中的条件拼装出的查询builder对象。
     * 
     * 
     * @param hqlSB
     * @return QueryBuilder
     */
    public static NamedParamQueryBuilder createNamedParamQueryBuilder(StringBuffer hqlSB) {
        // Hands the caller's StringBuffer to the builder instead of a String.
        return new NamedParamQueryBuilder(hqlSB);
    }

    /**
     * Description: 根据特定模式的sql、HQL或者带值对象，返回一个可以按照传入值对象中的条件拼装出的查询builder对象。
     * 
     * 
     * @param queryString
     * @param entityClass
     * @return QueryBuilder
     */
    public static NamedParamQueryBuilder createNamedParamQueryBuilder(
            String queryString, Class entityClass) {
        // The entityClass overloads pass the class on to the builder alongside the query text.
        return new NamedParamQueryBuilder(queryString, entityClass);
    }

    /**
     * Description: 根据特定模式的sql、HQL或者带值对象，返回一个可以按照传入值对象中的条件拼装出的查询builder对象。
     * 
     * 
     * @param queryStringSB
     * @param entityClass
     * @return QueryBuilder
     */
    public static NamedParamQueryBuilder createNamedParamQueryBuilder(
            StringBuffer queryStringSB, Class entityClass) {
        return new NamedParamQueryBuilder(queryStringSB, entityClass);
    }

    /**
     * Description: 根据特定模式的sql、HQL或者带值对象，返回一个可以按照传入值对象中的条件拼装出的查询builder对象。
     * 
     * 
     * @param queryString
     * @param valueBean
     * @return ValueBeanQueryBuilder
     */
    public static ValueBeanQueryBuilder createValueBeanQueryBuilder(
            String queryString, Object valueBean) {
        // The value-bean builders take a bean object alongside the query text, with an optional
        // entity class.
        return new ValueBeanQueryBuilder(queryString, valueBean);
    }

    /**
     * Description: 根据特定模式的sql、HQL或者带值对象，返回一个可以按照传入值对象中的条件拼装出的查询builder对象。
     * 
     * 
     * @param queryString
     * @param valueBean
     * @param entityClass
     * @return ValueBeanQueryBuilder
     */
    public static ValueBeanQueryBuilder createValueBeanQueryBuilder(
            String queryString, Object valueBean, Class entityClass) {
        return new ValueBeanQueryBuilder(queryString, valueBean, entityClass);
    }

    /**
     * Description: 根据特定模式的sql、HQL或者带值对象，返回一个可以按照传入值对象中的条件拼装出的查询builder对象。
     * 
     * 
     * @param queryStringSB
     * @param valueBean
     * @return ValueBeanQueryBuilder
     */
    public static ValueBeanQueryBuilder createValueBeanQueryBuilder(
            StringBuffer queryStringSB, Object valueBean) {
        return new ValueBeanQueryBuilder(queryStringSB, valueBean);
    }

    /**
     * Description: 根据特定模式的sql、HQL或者带值对象，返回一个可以按照传入值对象中的条件拼装出的查询builder对象。
     * 
     * 
     * @param queryStringSB
     * @param valueBean
     * @param entityClass
     * @return ValueBeanQueryBuilder
     */
    public static ValueBeanQueryBuilder createValueBeanQueryBuilder(
            StringBuffer queryStringSB, Object valueBean, Class entityClass) {
        return new ValueBeanQueryBuilder(queryStringSB, valueBean, entityClass);
    }

    /**
     * Description: 根据sql、HQL  创建查询构造器。给出的字符串是带有"?"占位符的查询字符串。
     * 
     */
    public static PosParamQueryBuilder createPosParamQueryBuilder(String queryString) {
        // Counterpart of the named builders for '?' placeholder strings; the same four String,
        // StringBuffer and entity-class combinations exist.
        return new PosParamQueryBuilder(queryString);
    }

    /**
     * Description: 根据sql、HQL  创建查询构造器。给出的字符串是带有"?"占位符的查询字符串。
     * 
     */
    public static PosParamQueryBuilder createPosParamQueryBuilder(
            String queryString, Class entityClass) {
        return new PosParamQueryBuilder(queryString, entityClass);
    }

    /**
     * Description: 根据sql、HQL  创建查询构造器。给出的字符串是带有"?"占位符的查询字符串。
     * 
     */
    public static PosParamQueryBuilder createPosParamQueryBuilder(
            StringBuffer hqlSB) {
        return new PosParamQueryBuilder(hqlSB);
    }

    /**
     * Description: 根据sql、HQL  创建查询构造器。给出的字符串是带有"?"占位符的查询字符串。
     * 
     */
    public static PosParamQueryBuilder createPosParamQueryBuilder(
            StringBuffer queryStringSB, Class entityClass) {
        return new PosParamQueryBuilder(queryStringSB, entityClass);
    }

    /**
     * LIKE, LEFT_LIKE, RIGHT_LIKE and NONE_LIKE are the same enum constants as LikeType.LIKE,
     * LEFT, RIGHT and NONE, so they compare equal with ==.
     */
    public static final QueryBuilder.LikeType LIKE = QueryBuilder.LikeType.LIKE;

    public static final QueryBuilder.LikeType LEFT_LIKE = QueryBuilder.LikeType.LEFT;

    public static final QueryBuilder.LikeType RIGHT_LIKE = QueryBuilder.LikeType.RIGHT;

    public static final QueryBuilder.LikeType NONE_LIKE = QueryBuilder.LikeType.NONE;

}
