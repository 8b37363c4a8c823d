/*
 * A custom rule that runs against a given RuleEngine and returns a string.
 */
package com.eltevan.leaf.rulengine;

import com.eltevan.commons.IPublished;

public interface ICustomRule extends IPublished
{
    public String executeRule(RuleEngine ruleEngine);
}
