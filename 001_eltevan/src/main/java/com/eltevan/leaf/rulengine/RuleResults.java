/*
 * Collects the output of one engine run in four TreeMaps. values records every rule's result by
 * rule key and is the map [name] substitution reads. params, results and tempdata receive only
 * results whose rule's return type selects them.
 */
package com.eltevan.leaf.rulengine;

import com.eltevan.commons.IPublished;

import java.io.Serializable;
import java.util.Map;
import java.util.TreeMap;

/**
 * 计算返回参数。
 */
public class RuleResults implements IPublished, Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * 输出大参数
	 */
	private final Map params;
	/**
	 * 输出待遇计算结果列表
	 */
	private final Map results;
	/**
	 * 输出计算过程数据
	 */
	private final Map tempdata;
	/**
	 * 值map，key为公式代码或项目代码
	 */
	private final TreeMap values;

	/**
	 * RuleResults 构造子注解。
	 */
	public RuleResults() {
		// The private constructor takes the params map, and this one passes a new TreeMap, so
		// every instance gets its own maps.
		this(new TreeMap());
	}

	/**
	 * RuleResults 构造子注解。
	 */
	private RuleResults(final Map params) {
		this.params = params;
		this.results = new TreeMap();
		this.tempdata = new TreeMap();
		values = new TreeMap();
	}

	/**
	 * 获取 参数。
	 * 
	 * @return 输出参数。
	 */
	public Map getParams() {
		// Returns the live map, so changes made by the caller are seen by the engine and by later
		// readers.
		return this.params;
	}

	/**
	 * 获取 计算结果。
	 * 
	 * @return 输出待遇计算结果列表。
	 */
	public Map getResults() {
		return this.results;
	}

	/**
	 * 获取 过程数据。
	 * 
	 * @return 输出计算过程数据。
	 */
	public Map getTempdata() {
		return this.tempdata;
	}

	public Object addParam(final String key, final Object value) {
		return this.params.put(key, value);
	}

	public Object addResult(final String key, final Object value) {
		return this.results.put(key, value);
	}

	public Object addTempdata(final String key, final Object value) {
		return this.tempdata.put(key, value);
	}

	public Object getParam(final String key) {
		return this.params.get(key);
	}

	public Object getResult(final String key) {
		return this.results.get(key);
	}

	public Object getTempdataItem(final String key) {
		return this.tempdata.get(key);
	}

	/**
	 * Stores the result string under the rule key and returns the previous value, or null;
	 * getValue returns null for a key that has not run yet.
	 */
	public String addValue(final String key, final String value) {
		return (String) this.values.put(key, value);
	}

	public String getValue(final String key) {
		return (String) this.values.get(key);
	}

}
