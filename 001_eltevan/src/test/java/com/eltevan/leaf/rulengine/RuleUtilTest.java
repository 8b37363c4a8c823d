/*
 * Runs small in-memory RuleMaps through RuleUtil.calcRules, with a SysUser or null as parameters,
 * and reads the RuleResults back by result name with getResult or by rule key with getValue. The
 * cases cover precedence and brackets, a three-part condition, a bean field, SQL and
 * procedure-call rules on seeded SYSUSER rows, a parameter containing a quote and a tiny
 * intermediate value.
 */
package com.eltevan.leaf.rulengine;

import static org.junit.Assert.*;

import com.eltevan.cp.sysmanager.entity.SysUser;
import com.eltevan.leaf.persistence.HibernateHelper;

import org.junit.After;
import org.junit.Test;

/** Rules run in key order; later rules read earlier results as [key] */
public class RuleUtilTest {

	/**
	 * Closes the Hibernate session after each test so that none stays open into the next test.
	 */
	@After
	public void closeSession() {
		HibernateHelper.closeSession();
	}

	private static RuleItem rule(String calctype, String rulevalue, String resultname) {
		RuleItem item = new RuleItem();
		item.setCalctype(calctype);
		item.setRulevalue(rulevalue);
		item.setReturntype("2");
		item.setResultname(resultname);
		return item;
	}

	@Test
	public void arithmeticConditionBeanFieldAndSql() {
		RuleMap rules = new RuleMap();
		rules.putRule("1", rule("001", "5", "base"));
		// With base at 5 the expression is 1-5-3+2*4, which gives 1 once the product is taken
		// first; sign then reads 1 as not below zero and gives the positive branch.
		rules.putRule("2", rule("002", "1-[1]-3+2*4", "sum"));
		rules.putRule("3", rule("006", "[2]<0:负:正", "sign"));
		rules.putRule("4", rule("004", "username", "user"));
		rules.putRule("5", rule("005", "select operatorname from SYSUSER where username = '[4]'", "name"));
		// count(*) finds the one admin row and adds sum 1, giving 2.
		rules.putRule("6", rule("005", "select count(*) + [2] from SYSUSER where username = '[4]'", "plus"));
		SysUser params = new SysUser();
		params.setUsername("admin");

		RuleResults results = RuleUtil.calcRules(rules, params);
		assertEquals("1.0", results.getResult("sum"));
		assertEquals("正", results.getResult("sign"));
		assertEquals("admin", results.getValue("4"));
		assertEquals("系统管理员", results.getResult("name"));
		assertEquals(2.0, Double.parseDouble((String) results.getResult("plus")), 0);

		// putRule on an existing key replaces that rule, and rule 3 reads the new sum: 1-5-3 gives
		// -7.0, so sign takes the negative branch.
		rules.putRule("2", rule("002", "1-[1]-3", "sum"));
		results = RuleUtil.calcRules(rules, params);
		assertEquals("-7.0", results.getResult("sum"));
		assertEquals("负", results.getResult("sign"));
	}

	@Test
	public void negativeOperandInsideAnExpression() {
		RuleMap rules = new RuleMap();
		rules.putRule("1", rule("002", "2*(1-3)+1", "product"));
		rules.putRule("2", rule("002", "6/(1-4)-1", "quotient"));
		rules.putRule("3", rule("002", "1-(2-5)-1", "difference"));
		rules.putRule("4", rule("002", "1+(2-5)-1", "sum"));
		RuleResults results = RuleUtil.calcRules(rules, null);
		assertEquals("-3.0", results.getResult("product"));
		assertEquals("-3.0", results.getResult("quotient"));
		assertEquals("3.0", results.getResult("difference"));
		assertEquals("-3.0", results.getResult("sum"));
	}

	@Test
	public void sqlAndProcedureRulesTakeAValueWithAQuote() {
		RuleMap rules = new RuleMap();
		rules.putRule("1", rule("004", "username", "user"));
		rules.putRule("2", rule("005", "select count(*) from SYSUSER where username = '[1]' or username like '%[1]%'", "count"));
		rules.putRule("3", rule("007", "{? = call UPPER('[1]')}", "upper"));
		SysUser params = new SysUser();
		params.setUsername("o'neil");

		RuleResults results = RuleUtil.calcRules(rules, params);
		assertEquals("0", results.getResult("count"));
		assertEquals("O'NEIL", results.getResult("upper"));
	}

	@Test
	public void smallIntermediateResultFeedsTheNextRule() {
		RuleMap rules = new RuleMap();
		// 1/10000 is 0.0001, and rule 2 must read it back without loss so that 0.0001*10000 gives
		// 1.0.
		rules.putRule("1", rule("002", "1/10000", "a"));
		rules.putRule("2", rule("002", "[1]*10000", "b"));
		assertEquals("1.0", RuleUtil.calcRules(rules, null).getResult("b"));
	}
}
