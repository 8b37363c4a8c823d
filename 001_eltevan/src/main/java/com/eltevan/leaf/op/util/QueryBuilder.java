/*
 * Base for the query builders. It holds the growing query text and an optional entity class, and
 * supplies null-tolerant append methods and the like-wildcard helper the subclasses use.
 * Subclasses add the parameter store and turn both into an HQLInfo through toHQLInfo.
 */
package com.eltevan.leaf.op.util;

import com.eltevan.commons.IPublished;
import com.eltevan.leaf.HQLInfo;

public abstract class QueryBuilder implements IPublished
{
	protected StringBuffer query;
	protected Class entityClass;
	
	public QueryBuilder(StringBuffer query)
	{
		this(query, null);
	}
	
	public QueryBuilder(StringBuffer query, Class entityClass)
	{
		// A supplied buffer is used as is, so appends also change the caller's buffer. A null
		// buffer gets a fresh empty one, which spares every append a null check on query.
		this.query = (query != null ? query : new StringBuffer());
		this.entityClass = entityClass;
	}

	public QueryBuilder(String str)
	{
		this(str, null);
	}
	
	public QueryBuilder()
	{
		this((StringBuffer)null, null);
	}

	public QueryBuilder(String str, Class entityClass)
	{
		this(str != null ? new StringBuffer(str) : new StringBuffer(), entityClass);
	}

	/**
	 * Null text is ignored. The method returns this so calls can be chained.
	 */
	public QueryBuilder append(String str)
	{
		if (str != null)
			query.append(str);
		return this;
	}

	public QueryBuilder append(StringBuffer buffer)
	{
		if (buffer != null)
			query.append(buffer);
		return this;
	}
	
	public abstract HQLInfo toHQLInfo();

	// Adds the SQL "%" wildcard on the side(s) given by the like type
	protected String addLikeChar(String val, LikeType lt)
	{
		// Example: with "abc", LEFT gives "%abc" and RIGHT gives "abc%". LIKE runs both branches
		// and gives "%abc%". NONE or a null type returns the value unchanged.
		if (lt == LikeType.LIKE || lt == LikeType.LEFT)
		{
			val = new StringBuffer("%").append(val).toString();
		}
		if (lt == LikeType.LIKE || lt == LikeType.RIGHT)
		{
			val = new StringBuffer(String.valueOf(val)).append("%").toString();
		}
		return val;
	}

	/**
	 * Each constant is a single instance, so addLikeChar can compare them with ==. The
	 * package-private constructor stops new ones being made outside this package.
	 */
	public static class LikeType extends org.apache.commons.lang.enums.Enum implements IPublished
	{
		private static final long serialVersionUID = 2712250948110651503L;

		public static final LikeType LEFT = new LikeType("left");
		public static final LikeType RIGHT = new LikeType("right");
		public static final LikeType LIKE = new LikeType("like");
		public static final LikeType NONE = new LikeType("none");

		LikeType(String s)
		{
			super(s);
		}
	}
}
