/*
 * Named-parameter builder that takes each bound value from a bean instead of from the caller. The
 * parameter name is also the property name read through BeanHelper.getPropertyValue. Each method
 * looks the value up through getParamValue when it is called, then defers to the inherited append
 * or appendParam, so later changes to the bean do not reach values already stored.
 */
package com.eltevan.leaf.op.util;

import com.eltevan.leaf.util.BeanHelper;

import org.apache.commons.lang.StringUtils;

public class ValueBeanQueryBuilder extends NamedParamQueryBuilder
{
	/**
	 * Source of every value looked up by name, set once in the constructor.
	 */
	Object valuebean;
	
	public ValueBeanQueryBuilder(String query, Object valueBean)
	{
		super(query);
		this.valuebean = valueBean;
	}

	public ValueBeanQueryBuilder(String query, Object valueBean, Class entityClass)
	{
		super(query, entityClass);
		this.valuebean = valueBean;
	}

	public ValueBeanQueryBuilder(StringBuffer query, Object valueBean)
	{
		super(query);
		this.valuebean = valueBean;
	}

	public ValueBeanQueryBuilder(StringBuffer query, Object valueBean, Class entityClass)
	{
		super(query, entityClass);
		this.valuebean = valueBean;
	}

	/**
	 * Binds the property value even when it is null. Use appendIfValueNotNull to skip both the
	 * fragment and the binding.
	 */
	public ValueBeanQueryBuilder append(String query, String name)
	{
		append(query);
		appendParam(name, getParamValue(name));
		return this;
	}

	/**
	 * The property is turned into a string first so the inherited like handling can add its
	 * wildcards.
	 */
	public ValueBeanQueryBuilder append(String query, String name, LikeType lt)
	{
		append(query, name, getStringParamValue(name), lt);
		return this;
	}

	/**
	 * Null stays null rather than becoming "null", so the blank checks below treat a missing
	 * property as blank.
	 */
	String getStringParamValue(String name)
	{
		Object val = getParamValue(name);
		if (val != null)
			return val.toString();
		return null;
	}

	public ValueBeanQueryBuilder append(StringBuffer query, String name)
	{
		append(query, name, getParamValue(name));
		return this;
	}

	public ValueBeanQueryBuilder append(StringBuffer query, String name, LikeType lt)
	{
		append(query, name, getStringParamValue(name), lt);
		return this;
	}
	

	/**
	 * Example: a property holding "  " is blank, so neither the fragment nor the binding is added.
	 */
	public ValueBeanQueryBuilder appendIfValueNotBlank(String query, String name, LikeType lt)
	{
		String val = getStringParamValue(name);
		if (StringUtils.isNotBlank(val))
			append(query, name, val, lt);
		return this;
	}

	public ValueBeanQueryBuilder appendIfValueNotBlank(StringBuffer query, String name, LikeType lt)
	{
		String val = getStringParamValue(name);
		if (StringUtils.isNotBlank(val))
			append(query, name, val, lt);
		return this;
	}

	public ValueBeanQueryBuilder appendIfValueNotNull(String query, String name)
	{
		Object val = getParamValue(name);
		if (val != null)
			append(query, name, val);
		return this;
	}

	public ValueBeanQueryBuilder appendIfValueNotNull(StringBuffer query, String name)
	{
		Object val = getParamValue(name);
		if (val != null)
			append(query, name, val);
		return this;
	}

	/**
	 * Overload of the inherited appendParam that reads the value from the bean. As there, a null
	 * name is ignored.
	 */
	public ValueBeanQueryBuilder appendParam(String name)
	{
		if (name != null)
		{
			params.put(name, getParamValue(name));
		}
		return this;
	}

	/**
	 * The single place where the bean is read. BeanHelper decides how the name maps to a property.
	 */
	Object getParamValue(String name)
	{
		return BeanHelper.getPropertyValue(valuebean, name);
	}
}
