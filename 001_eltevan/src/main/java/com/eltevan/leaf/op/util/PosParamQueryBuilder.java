/*
 * Collects query text along with values bound by position, then hands both to an HQLInfo. Values
 * sit in the params list in the order appendParam is reached, so that order must follow the order
 * of the placeholders in the text. The conditional variants skip the fragment and the value
 * together, which keeps the two aligned.
 */
package com.eltevan.leaf.op.util;

import com.eltevan.leaf.HQLInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class PosParamQueryBuilder extends QueryBuilder
{
	/**
	 * Values in call order; index i fills the i-th placeholder of the query text.
	 */
	List params = new ArrayList();

	public PosParamQueryBuilder()
	{
		super();
	}

	public PosParamQueryBuilder(String str, Class entityClass)
	{
		super(str, entityClass);
	}

	public PosParamQueryBuilder(String str)
	{
		super(str);
	}

	public PosParamQueryBuilder(StringBuffer buffer, Class entityClass)
	{
		super(buffer, entityClass);
	}

	public PosParamQueryBuilder(StringBuffer buffer)
	{
		super(buffer);
	}

	@Override
	public HQLInfo toHQLInfo()
	{
		// The list is copied to an array at this moment, so later appends do not reach an HQLInfo
		// already built.
		return new HQLInfo(query.toString(), params.toArray(), null);
	}
	
	/**
	 * Null values are added too, and each call takes the next position.
	 */
	public PosParamQueryBuilder appendParam(Object val)
	{
		params.add(val);
		return this;
	}

	public PosParamQueryBuilder append(String query, Object val)
	{
		append(query);
		appendParam(val);
		return this;
	}

	public PosParamQueryBuilder append(String query, String val, LikeType lt)
	{
		append(query);
		appendParam(addLikeChar(val, lt));
		return this;
	}

	public PosParamQueryBuilder appendIfValueNotBlank(String query, String val, LikeType lt)
	{
		if (StringUtils.isNotBlank(val))
		{
			append(query, val, lt);
		}
		return this;
	}

	/**
	 * Example: append(" and a = ?", 5) followed by appendIfValueNotNull(" and b = ?", null) leaves
	 * only the first fragment and params [5].
	 */
	public PosParamQueryBuilder appendIfValueNotNull(String query, Object val)
	{
		if (val != null)
		{
			append(query, val);
		}
		return this;
	}

	public PosParamQueryBuilder append(StringBuffer query, Object val)
	{
		append(query);
		appendParam(val);
		return this;
	}

	public PosParamQueryBuilder append(StringBuffer query, String val, LikeType lt)
	{
		append(query);
		appendParam(addLikeChar(val, lt));
		return this;
	}

	public PosParamQueryBuilder appendIfValueNotBlank(StringBuffer query, String val, LikeType lt)
	{
		if (StringUtils.isNotBlank(val))
		{
			append(query, val, lt);
		}
		return this;
	}

	public PosParamQueryBuilder appendIfValueNotNull(StringBuffer query, Object val)
	{
		if (val != null)
		{
			append(query, val);
		}
		return this;
	}
}
