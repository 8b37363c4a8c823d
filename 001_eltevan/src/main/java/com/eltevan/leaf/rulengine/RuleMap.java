/*
 * Holds rule definitions by string key together with a separate map of attributes. RuleEngine.run
 * walks getRules() and looks each rule up again by key, so the ordering of this map is the
 * execution order.
 */
package com.eltevan.leaf.rulengine;

import com.eltevan.commons.IPublished;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class RuleMap implements IPublished {
	private static final long serialVersionUID = 728337679421311128L;

	protected Map attributes = new HashMap();
	/**
	 * A TreeMap keeps keys sorted, so rule "010" runs before "020" however the rules were added.
	 */
	protected Map rules = new TreeMap();

	public Object getAttribute(final Object key) {
		return attributes.get(key);
	}

	public RuleItem getRule(final String key) {
		return (RuleItem) rules.get(key);
	}

	public Map getRules() {
		return rules;
	}

	public RuleItem putRule(final String key, final RuleItem value) {
		return (RuleItem) rules.put(key, value);
	}

	public Object setAttribute(final Object key, final Object value) {
		return attributes.put(key, value);
	}
}
