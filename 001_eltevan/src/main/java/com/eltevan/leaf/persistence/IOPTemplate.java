/*
 * Declares a published Hibernate persistence template covering bulk HQL updates, result counts,
 * paged finds, entity save, update, delete and load, session flush and clear, and helpers that
 * apply parameters and bounds to a Hibernate Query. Most query operations come in four overloads
 * that pair a values array with an optional names array and an optional Hibernate Type array. The
 * current Session is exposed in both its standard and classic form, so a caller can build a Query
 * itself and then finish it with setQueryParams and setResultBounds.
 */
package com.eltevan.leaf.persistence;

import com.eltevan.commons.IPublished;
import com.eltevan.leaf.HQLInfo;
import com.eltevan.leaf.exception.DataAccessException;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.type.Type;

public interface IOPTemplate extends IPublished
{
	public int bulkUpdate( String hql, Object[] values ) throws DataAccessException;

	public int bulkUpdate( String hql, Object[] values, Type[] types ) throws DataAccessException;

	public int bulkUpdate( String hql, String[] names, Object[] values ) throws DataAccessException;

	public int bulkUpdate( String hql, String[] names, Object[] values, Type[] types ) throws DataAccessException;

	/**
	 * Unlike bulkUpdate and find, the count overloads declare no DataAccessException.
	 */
	public int calcHqlQueryResultCount( String hql, Object[] values );

	public int calcHqlQueryResultCount( String hql, Object[] values, Type[] types );

	public int calcHqlQueryResultCount( String hql, String[] names, Object[] values );

	public int calcHqlQueryResultCount( String hql, String[] names, Object[] values, Type[] types );

	public void clear( );

	public void delete( Object entity ) throws DataAccessException;

	public void deleteAll( Collection entities ) throws DataAccessException;

	/**
	 * The firstResult and maxResults pair here is the same pair that setResultBounds applies to a
	 * Query the caller builds.
	 */
	public List find( String hql, Object[] values, int firstResult, int maxResults ) throws DataAccessException;

	public List find( String hql, Object[] values, Type[] types, int firstResult, int maxResults ) throws DataAccessException;

	public List find( String hql, String[] names, Object[] values, int firstResult, int maxResults ) throws DataAccessException;

	public List find( String hql, String[] names, Object[] values, Type[] types, int firstResult, int maxResults ) throws DataAccessException;
	
	public List findByValuebean( String hql, Object valueBean, int firstResult, int maxResults ) throws DataAccessException;

	public void flush( );

	public void flushAndClear( );

	public String genUUID( );

	public Object get( Class entityClass, Serializable id ) throws DataAccessException;

	public Object get( String entityName, Serializable id ) throws DataAccessException;

	public Object load( Class entityClass, Serializable id ) throws DataAccessException;

	public Object load( String entityName, Serializable id ) throws DataAccessException;

	public void refresh( Object entity ) throws DataAccessException;

	public Serializable save( Object entity ) throws DataAccessException;

	public void saveAll( Collection entities ) throws DataAccessException;

	public void update( Object entity ) throws DataAccessException;

	public void updateAll( Collection entities ) throws DataAccessException;

	/**
	 * Returns Number rather than the int of calcHqlQueryResultCount, and sqlQueryCount can also
	 * take an HQLInfo instead of separate arrays.
	 */
	public Number hqlQueryCount( String hql, String[] names, Object[] values, Type[] types );

	public Number sqlQueryCount( String sql, String[] names, Object[] values, Type[] types );

	public Number sqlQueryCount( HQLInfo hqlInfo );

	public Session getCurSession( );

	/**
	 * The four setQueryParams overloads mirror the parameter forms of the query methods, and each
	 * declares different exceptions: this one only HibernateException, the Type variant at the end
	 * none.
	 */
	public void setQueryParams( Object[] values, Query query ) throws HibernateException;

	public void setQueryParams( String[] names, Object[] values, Query query ) throws DataAccessException,HibernateException;

	public void setQueryParams( String[] names, Object[] values, Type[] types, Query query ) throws DataAccessException;  

	public void setResultBounds( int firstResult, int maxResults, Query query );

	/**
	 * Gives the classic Hibernate Session type alongside the standard one from getCurSession.
	 */
	public org.hibernate.classic.Session getCurClassicSession( );
	
	public void setQueryParams(Object[] values, Type[] types, Query query);
}
