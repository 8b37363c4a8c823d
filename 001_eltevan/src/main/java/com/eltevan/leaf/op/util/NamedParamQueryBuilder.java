/*
 * Collects query text along with values bound by parameter name, then hands both to an HQLInfo.
 * Callers chain the append methods. Each one adds a fragment through the inherited
 * QueryBuilder.append and stores any named value in the shared params map. The conditional
 * variants add nothing when the value is null or blank. toHQLInfo reads the text and the map as
 * they stand when it is called.
 */
package com.eltevan.leaf.op.util;

import com.eltevan.leaf.HQLInfo;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class NamedParamQueryBuilder extends QueryBuilder
{
	/**
	 * Name-to-value bindings. A later put with the same name replaces the earlier value, and null
	 * values are kept.
	 */
	Map params = new HashMap();

	public NamedParamQueryBuilder()
	{
		super();
	}

	public NamedParamQueryBuilder(String str, Class entityClass)
	{
		super(str, entityClass);
	}

	public NamedParamQueryBuilder(String str)
	{
		super(str);
	}

	public NamedParamQueryBuilder(StringBuffer buffer, Class entityClass)
	{
		super(buffer, entityClass);
	}

	public NamedParamQueryBuilder(StringBuffer buffer)
	{
		super(buffer);
	}

	@Override
	public HQLInfo toHQLInfo()
	{
		int paramSize = params.size();
		if (paramSize > 0)
		{
			String[] paramNames = new String[paramSize];
			// Keys and values come from the same unmodified HashMap, so both arrays share one
			// iteration order and index i of paramNames matches index i of paramValues.
			params.keySet().toArray(paramNames);
			Object[] paramValues = params.values().toArray();
			return new HQLInfo(query.toString(), paramNames, paramValues, null, entityClass);
		}
		// With no bindings, only the query text is passed on.
		return new HQLInfo(query.toString());
	}
	
	public NamedParamQueryBuilder appendParam(String name, Object val)
	{
		// A null name adds no binding, but the text appended alongside it stays in the query.
		if (name != null)
			params.put(name, val);
		return this;
	}
	
	public NamedParamQueryBuilder append(String query, String name, Object val)
	{
		append(query);
		appendParam(name, val);
		return this;
	}

	public NamedParamQueryBuilder append(String query, String name, String val, LikeType lt)
	{
		append(query);
		appendParam(name, addLikeChar(val, lt));
		return this;
	}

	/**
	 * A blank value drops the fragment as well as the binding, so the text never names a parameter
	 * that has no value.
	 */
	public NamedParamQueryBuilder appendIfValueNotBlank(String query, String name, String val, LikeType lt)
	{
		if (StringUtils.isNotBlank(val))
		{
			append(query, name, val, lt);
		}
		return this;
	}

	public NamedParamQueryBuilder appendIfValueNotNull(String query, String name, Object val)
	{
		if (val != null)
		{
			append(query, name, val);
		}
		return this;
	}

	public NamedParamQueryBuilder append(StringBuffer query, String name, Object val)
	{
		append(query);
		appendParam(name, val);
		return this;
	}

	public NamedParamQueryBuilder append(StringBuffer query, String name, String val, LikeType lt)
	{
		append(query);
		appendParam(name, addLikeChar(val, lt));
		return this;
	}

	public NamedParamQueryBuilder appendIfValueNotBlank(StringBuffer query, String name, String val, LikeType lt)
	{
		if (StringUtils.isNotBlank(val))
		{
			append(query, name, val, lt);
		}
		return this;
	}

	public NamedParamQueryBuilder appendIfValueNotNull(StringBuffer query, String name, Object val)
	{
		if (val != null)
		{
			append(query, name, val);
		}
		return this;
	}
}
