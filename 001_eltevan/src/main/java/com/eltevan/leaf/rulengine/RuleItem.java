package com.eltevan.leaf.rulengine;

import com.eltevan.commons.IPublished;

/**
 * 计算规则定义。
 */
public class RuleItem extends BaseRuleItem implements IPublished {}
