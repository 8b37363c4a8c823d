/*
 * Offers a one-call entry point that builds a RuleEngine, runs every rule in key order and returns
 * its RuleResults.
 */
package com.eltevan.leaf.rulengine;

import com.eltevan.commons.IPublished;

public class RuleUtil implements IPublished {

	public static RuleResults calcRules(final RuleMap rules, final Object params) {
		// Uses a DefaultRuleDao for SQL and procedure rules.
		return calcRules(rules, params, new DefaultRuleDao());
	}

	public static RuleResults calcRules(final RuleMap rules, final Object params, final IRuleDao dao) {
		final RuleEngine engine = new RuleEngine(rules, params, dao);
		engine.run();
		return engine.getResults();
	}
}
