/*
 * Runs a set of calculation rules one after another, turning each into a string result that is
 * stored under the rule's key so later rules can refer to it as [key]. calculate picks the work by
 * the rule's calctype: a literal value, text-based arithmetic, a custom ICustomRule class, a field
 * read from the params bean, an SQL query or stored procedure through IRuleDao, or a comparison of
 * the form x>y:a:b. Arithmetic works by rewriting the text repeatedly. Parentheses go first, then
 * one * or / at a time, then + and -, and each step replaces one binary operation with its double
 * result. executeRule also files each result into the params, results or tempdata map by the
 * rule's return type. It sets the current rule before calculating, so custom classes can read it
 * through the getters.
 */
package com.eltevan.leaf.rulengine;

import com.eltevan.commons.IPublished;
import com.eltevan.leaf.exception.BusinessException;
import com.eltevan.leaf.exception.LeafException;
import com.eltevan.leaf.util.BeanHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class RuleEngine implements IPublished {
	// 计算规则缓存
	private final RuleMap rules;
	// 当前执行的项目代码
	private Object currentRuleKey;
	// 当前执行的项目
	private RuleItem currentRule;
	// 输入参数
	private final Object params;
	// 计算结果
	private final RuleResults results;
	// dao
	private final IRuleDao dao;

	private static final Logger logger = Logger.getLogger(RuleEngine.class);

	/**
	 * 处理括号
	 */
	private static String evaluateParenthesized(String rulevalue) {
		// Takes the last "(" and the first ")" after it, which is the rightmost innermost group.
		// For "2*(3+4)", i=2, pos=3 and end=6, giving body "2*", value "3+4" and tail "", so the
		// result is "2*7.0" with the parentheses gone.
		int i = rulevalue.lastIndexOf("(");
		int pos = rulevalue.substring(i + 1, rulevalue.length()).indexOf(")");
		logger.trace("i=" + i + "pos=" + pos);
		// 右括号在整个表达式中的位置
		int end = i + pos + 1;
		String body = rulevalue.substring(0, i);
		String tail = rulevalue.substring(end + 1, rulevalue.length());
		String value = rulevalue.substring(i + 1, end);
		// Reduces the group one binary operation at a time until no operator remains except a
		// leading minus.
		while (value.indexOf("*") > 0 || value.indexOf("/") > 0 || value.indexOf("+") > 0 || value.indexOf("-", 1) > 0)
			value = evaluateArithmeticStep(value);
		return body + value + tail;
	}

	/**
	 * 评价规则条件表达式
	 */
	private static String evaluateCondition(final RuleItem item, final RuleResults results) {
		String returnstr = "";
		String compare1 = "";
		String compare2 = "";
		String value1 = "";
		String value2 = "";
		String value3 = "";
		String value4 = "";
		// The rule reads left OP right:then:else after [name] substitution. Only the first of >, <
		// or = found, tested in that order and not at position 0, is used. For "65>60:1:0"
		// value1=65 and value2=60, so "1" is returned; a text with none of the three yields "".
		String rulevalue = substituteParams(item.getRulevalue(), results, null);
		if (rulevalue.indexOf(">") > 0) {
			int i = rulevalue.indexOf(">");
			value1 = rulevalue.substring(0, i);
			compare1 = rulevalue.substring(i + 1, rulevalue.length());
			int i2 = compare1.indexOf(":");
			value2 = compare1.substring(0, i2);
			compare2 = compare1.substring(i2 + 1, compare1.length());
			int i3 = compare2.indexOf(":");
			value3 = compare2.substring(0, i3);
			value4 = compare2.substring(i3 + 1, compare2.length());
			// Both sides are parsed as doubles, so a non-numeric side throws
			// NumberFormatException, which executeRule may wrap with the rule's error message.
			if (new Double(value1).doubleValue() > new Double(value2).doubleValue())
				returnstr = value3;
			else
				returnstr = value4;
		} else if (rulevalue.indexOf("<") > 0) {
			int i = rulevalue.indexOf("<");
			value1 = rulevalue.substring(0, i);
			compare1 = rulevalue.substring(i + 1, rulevalue.length());
			int i2 = compare1.indexOf(":");
			value2 = compare1.substring(0, i2);
			compare2 = compare1.substring(i2 + 1, compare1.length());
			int i3 = compare2.indexOf(":");
			value3 = compare2.substring(0, i3);
			value4 = compare2.substring(i3 + 1, compare2.length());
			if (new Double(value1).doubleValue() < new Double(value2).doubleValue())
				returnstr = value3;
			else
				returnstr = value4;
		} else if (rulevalue.indexOf("=") > 0) {
			int i = rulevalue.indexOf("=");
			value1 = rulevalue.substring(0, i);
			compare1 = rulevalue.substring(i + 1, rulevalue.length());
			int i2 = compare1.indexOf(":");
			value2 = compare1.substring(0, i2);
			compare2 = compare1.substring(i2 + 1, compare1.length());
			int i3 = compare2.indexOf(":");
			value3 = compare2.substring(0, i3);
			value4 = compare2.substring(i3 + 1, compare2.length());
			if (new Double(value1).doubleValue() == new Double(value2).doubleValue())
				returnstr = value3;
			else
				returnstr = value4;
		}
		return returnstr;
	}

	/**
	 * 原始数值
	 */
	private static String rawValue(final RuleItem item, final RuleResults results) {
		// Returned verbatim; unlike the arithmetic, condition and SQL types, no [name]
		// substitution happens here.
		return item.getRulevalue();
	}

	/**
	 * 四则运算
	 */
	private static String evaluateArithmetic(final RuleItem item, final RuleResults results) {
		String rulevalue = substituteParams(item.getRulevalue(), results, null);
		// Parentheses are resolved first so the rest is a flat expression, and the next loop
		// applies evaluateArithmeticStep until a single, possibly negative, number is left.
		while (rulevalue.indexOf("(") > 0 || rulevalue.indexOf(")") > 0)
			rulevalue = evaluateParenthesized(rulevalue);
		while (rulevalue.indexOf("*") > 0 || rulevalue.indexOf("/") > 0 || rulevalue.indexOf("+") > 0
				|| rulevalue.indexOf("-", 1) > 0)
			rulevalue = evaluateArithmeticStep(rulevalue);
		return rulevalue;
	}

	/**
	 * 一步四则运算
	 */
	private static String evaluateArithmeticStep(String rulevalue) {
		String returnvalue = "";
		int start1 = 0;
		int end1 = rulevalue.length();
		int i1 = rulevalue.indexOf("*");
		int i2 = rulevalue.indexOf("/");
		int i3 = rulevalue.indexOf("+");
		int i4 = rulevalue.indexOf("-", 1); // 首位的-是负数的符号
		// * and / are handled before + and -, and within each pair the leftmost operator goes
		// first. This gives normal precedence with left-to-right order: "2+3*4" becomes "2+12.0"
		// and then "14.0".
		if (i1 > 0 || i2 > 0) {
			if ((i1 > 0 && i2 > 0 && i1 < i2) || (i1 > 0 && i2 == -1)) {
				String value1 = rulevalue.substring(start1, i1);
				String value2 = rulevalue.substring(i1 + 1, end1);
				logger.trace("乘法：" + value1 + ":" + value2);
				String value3 = "";
				String value4 = "";
				// The left operand is the text after the last + or - in value1, and everything
				// before it (value4) is carried through unchanged.
				int i5 = value1.lastIndexOf("+");
				int i6 = value1.lastIndexOf("-");
				int i7 = Math.max(i5, i6);
				if (i7 > 0) {
					value3 = value1.substring(i7 + 1, value1.length());
					value4 = value1.substring(start1, i7 + 1);
				} else {
					value3 = value1.substring(start1, value1.length());
					value4 = "";
				}
				// The right operand ends at the first following operator, skipping a leading minus
				// that belongs to the operand; value6 keeps the rest for later steps.
				int i8 = value2.indexOf("+");
				int i9 = value2.indexOf("-", 1); // 首位的-是右边运算数的符号
				int i10 = value2.indexOf("*");
				int i11 = value2.indexOf("/");
				if (i8 == -1) {
					i8 = noMatchIndex;
				}
				if (i9 == -1) {
					i9 = noMatchIndex;
				}
				if (i10 == -1) {
					i10 = noMatchIndex;
				}
				if (i11 == -1) {
					i11 = noMatchIndex;
				}
				int i12 = Math.min(Math.min(i8, i9), Math.min(i10, i11));
				String value5;
				String value6;
				// When no operator follows, every index is noMatchIndex, so the whole remainder
				// becomes the right operand.
				if (i12 > 0 && i12 != noMatchIndex) {
					value5 = value2.substring(start1, i12);
					value6 = value2.substring(i12, value2.length());
				} else {
					value5 = value2.substring(start1, value2.length());
					value6 = "";
				}
				returnvalue = value4 + computeBinary(value3 + "*" + value5) + value6;
			} else if ((i2 > 0 && i1 > 0 && i2 < i1) || (i2 > 0 && i1 == -1)) {
				String value1 = rulevalue.substring(start1, i2);
				String value2 = rulevalue.substring(i2 + 1, end1);
				logger.trace("除法：" + value1 + ":" + value2);

				String value3 = "";
				String value4 = "";
				int i5 = value1.lastIndexOf("+");
				int i6 = value1.lastIndexOf("-");
				int i7 = Math.max(i5, i6);
				if (i7 > 0) {
					value3 = value1.substring(i7 + 1, value1.length());
					value4 = value1.substring(start1, i7 + 1);
				} else {
					value3 = value1.substring(start1, value1.length());
					value4 = "";
				}
				int i8 = value2.indexOf("+");
				int i9 = value2.indexOf("-", 1); // 首位的-是右边运算数的符号
				int i10 = value2.indexOf("*");
				int i11 = value2.indexOf("/");
				if (i8 == -1) {
					i8 = noMatchIndex;
				}
				if (i9 == -1) {
					i9 = noMatchIndex;
				}
				if (i10 == -1) {
					i10 = noMatchIndex;
				}
				if (i11 == -1) {
					i11 = noMatchIndex;
				}
				int i12 = Math.min(Math.min(i8, i9), Math.min(i10, i11));
				String value5;
				String value6;
				if (i12 > 0 && i12 != noMatchIndex) {
					value5 = value2.substring(start1, i12);
					value6 = value2.substring(i12, value2.length());
				} else {
					value5 = value2.substring(start1, value2.length());
					value6 = "";
				}
				returnvalue = value4 + computeBinary(value3 + "/" + value5) + value6;
			}
		} else if ((i3 > 0 && i4 > 0 && i3 < i4) || (i3 > 0 && i4 == -1)) {
			// No * or / is left at this point, so the left operand is everything before the
			// operator. For "5-2+1" the - at index 1 comes first: "5-2" becomes "3.0", "+1" is
			// kept, and the next step gives "4.0".
			String value1 = rulevalue.substring(start1, i3);
			String value2 = rulevalue.substring(i3 + 1, end1);
			logger.trace("加法：" + value1 + ":" + value2);
			String value3 = value1;
			String value4 = "";
			int i5 = value2.indexOf("+");
			int i6 = value2.indexOf("-", 1); // 首位的-是右边运算数的符号
			if (i5 == -1) {
				i5 = noMatchIndex;
			}
			if (i6 == -1) {
				i6 = noMatchIndex;
			}
			int i7 = Math.min(i5, i6);
			String value5;
			String value6;
			if (i7 > 0 && i7 != noMatchIndex) {
				value5 = value2.substring(start1, i7);
				value6 = value2.substring(i7, value2.length());
			} else {
				value5 = value2.substring(start1, value2.length());
				value6 = "";
			}
			returnvalue = value4 + computeBinary(value3 + "+" + value5) + value6;
		} else if ((i4 > 0 && i3 > 0 && i4 < i3) || (i4 > 0 && i3 == -1)) {
			String value1 = rulevalue.substring(start1, i4);
			String value2 = rulevalue.substring(i4 + 1, end1);
			logger.trace("减法：" + value1 + ":" + value2);
			String value3 = value1;
			String value4 = "";
			int i5 = value2.indexOf("+");
			int i6 = value2.indexOf("-", 1); // 首位的-是右边运算数的符号
			if (i5 == -1) {
				i5 = noMatchIndex;
			}
			if (i6 == -1) {
				i6 = noMatchIndex;
			}
			int i7 = Math.min(i5, i6);
			String value5;
			String value6;
			if (i7 > 0 && i7 != noMatchIndex) {
				value5 = value2.substring(start1, i7);
				value6 = value2.substring(i7, value2.length());
			} else {
				value5 = value2.substring(start1, value2.length());
				value6 = "";
			}
			returnvalue = value4 + computeBinary(value3 + "-" + value5) + value6;
		}
		return returnvalue;
	}

	/**
	 * 根据命名参数替换；binds不为null时参数写成?(引号中的写成' || ? || ')，值按顺序放入binds(引号外的数值为BigDecimal)
	 */
	private static String substituteParams(final String rulevalue, final RuleResults parmvalues, final List binds) {
		String oldstr = rulevalue;
		String newstr = "";
		String tempstr = "";
		String i1str = "";
		// Each pass replaces the first [name] with the value stored under that rule key in
		// RuleResults and rescans from the start, so a name resolves only to a rule that has
		// already run. Without binds, a key that is not found is spliced in as the text "null".
		while (oldstr.indexOf("[") >= 0) {
			int i1 = oldstr.indexOf("[");
			if (i1 >= 0) {
				tempstr = oldstr.substring(0, i1);
			} else {
				tempstr = "";
			}
			int i2 = oldstr.indexOf("]");
			if (i2 < (oldstr.length() - 1)) {
				i1str = oldstr.substring(i2 + 1, oldstr.length());
			} else {
				i1str = "";
			}
			oldstr = oldstr.substring(i1 + 1, i2);
			newstr = parmvalues.getValue(oldstr);
			logger.trace("替换参数" + oldstr + "为" + newstr);
			if (binds != null) {
				// An even count of single quotes before the placeholder means it sits outside a
				// string literal. For "a=[k1] and b='P[k2]'" with k1=12 and k2=ab, k1 becomes ?
				// bound as BigDecimal 12. k2 becomes ' || ? || ' bound as the string ab, so the
				// literal reads 'P' || ? || ''.
				boolean bare = StringUtils.countMatches(tempstr, "'") % 2 == 0;
				binds.add(bare && newstr != null && newstr.matches("-?\\d+(\\.\\d+)?") ? (Object) new BigDecimal(newstr) : newstr); // 引号外的数值按数值绑定
				newstr = bare ? "?" : "' || ? || '";
			}
			oldstr = tempstr + newstr + i1str;
		}
		return oldstr;
	}

	/**
	 * 处理sql
	 */
	private static String querySql(final RuleItem item, final RuleResults results, final IRuleDao dao) {
		// A null dao can only come from the three-argument constructor.
		if (dao == null)
			throw new LeafException("未指定数据库查询处理器，无法进行数据库查询！");
		String rulevalue = item.getRulevalue();
		logger.trace("原始sql语句：" + rulevalue);
		List binds = new ArrayList();
		// Parameters reach the DAO as binds in placeholder order instead of being spliced into the
		// SQL text.
		rulevalue = substituteParams(rulevalue, results, binds);
		logger.trace("处理后的sql语句：" + rulevalue);
		return dao.executeSQL(rulevalue, binds);
	}

	/**
	 * 处理表达式
	 */
	private static String computeBinary(String rulevalue) {
		logger.trace(rulevalue);
		String returnstr = "";
		String newstr = "";
		String newstr2 = "";
		int start1 = 0;
		// Expects the single binary operation built by evaluateArithmeticStep. + is tested first,
		// and a - past position 0 counts only when no * or / is present, because in "3*-2" the
		// minus belongs to the right operand.
		if (rulevalue.indexOf("+") > 0) {
			int i1 = rulevalue.indexOf("+");
			newstr = rulevalue.substring(start1, i1);
			newstr2 = rulevalue.substring(i1 + 1, rulevalue.length());
			logger.trace("temp1temp1temp1" + newstr);
			logger.trace("temp2temp2temp2" + newstr2);
			double temp1 = new Double(newstr).doubleValue();
			double temp2 = new Double(newstr2).doubleValue();
			returnstr = new Double(temp1 + temp2).toString();
		} else if (rulevalue.indexOf("-", 1) > 0 && rulevalue.indexOf("*") < 0 && rulevalue.indexOf("/") < 0) { // *、/后的-是负数的符号
			int i1 = rulevalue.indexOf("-", 1);
			newstr = rulevalue.substring(start1, i1);
			newstr2 = rulevalue.substring(i1 + 1, rulevalue.length());
			double temp1 = new Double(newstr).doubleValue();
			double temp2 = new Double(newstr2).doubleValue();
			returnstr = new Double(temp1 - temp2).toString();
		} else if (rulevalue.indexOf("*") > 0) {
			int i1 = rulevalue.indexOf("*");
			newstr = rulevalue.substring(start1, i1);
			newstr2 = rulevalue.substring(i1 + 1, rulevalue.length());
			double temp1 = new Double(newstr).doubleValue();
			double temp2 = new Double(newstr2).doubleValue();
			returnstr = new Double(temp1 * temp2).toString();
		} else if (rulevalue.indexOf("/") > 0) {
			int i1 = rulevalue.indexOf("/");
			newstr = rulevalue.substring(start1, i1);
			newstr2 = rulevalue.substring(i1 + 1, rulevalue.length());
			double temp1 = new Double(newstr).doubleValue();
			double temp2 = new Double(newstr2).doubleValue();
			// A zero divisor yields "0" instead of Infinity or NaN.
			if (temp2 > 0 || temp2 < 0)
				returnstr = new Double(temp1 / temp2).toString();
			else
				returnstr = "0";
		}
		// Double.toString的指数形式(如1.0E-4)写成普通小数，后续运算按+-*/拆分时不会断开
		return returnstr.indexOf("E") < 0 ? returnstr : new BigDecimal(returnstr).toPlainString();
	}

	/**
	 * 取bean中的值
	 */
	private static String valueFromBean(final RuleItem item, final RuleResults results, final Object bean) {
		// bean is the engine's params object, so without params the rule yields null; the rule
		// value is the field name handed to BeanHelper.
		if (bean == null)
			return null;
		return BeanHelper.getValueByField(bean, item.getRulevalue());
	}

	// 无匹配项目缺省序号
	private static int noMatchIndex = 10000;

	/**
	 * RuleEngine 构造子注解。
	 */
	public RuleEngine(final RuleMap rules, final Object params) {
		// Supplies a DefaultRuleDao so SQL and procedure rules work without an explicit DAO.
		this(rules, params, new DefaultRuleDao());
	}

	public RuleEngine(final RuleMap rules, final Object params, final IRuleDao dao) {
		this.rules = rules;
		this.params = params;
		this.dao = dao;
		// Each engine starts with empty results, so [name] references see only rules run by this
		// engine.
		this.results = new RuleResults();
	}

	/**
	 * 按规则运算
	 */
	private String calculate(final Object key, final RuleItem item, final Object bean, final IRuleDao dao) {
		// A key with no rule gives null, and an unrecognised calctype leaves the result as "".
		if (item == null)
			return null;
		// 规则计算结果
		String result = "";
		// 运算类型
		String calctype = item.getCalctype();
		StringBuffer logInfo = new StringBuffer("key=").append(key).append("；name=").append(item.getRulename())
				.append("；type=").append(calctype);
		if (logger.isDebugEnabled()) {
			logger.debug(new StringBuffer("开始规则计算：").append(item).toString());
		}
		if (calctype.equalsIgnoreCase("001")) {// 001：原始数值
			result = rawValue(item, results);

		} else if (calctype.equalsIgnoreCase("002")) {// 002：四则运算
			result = evaluateArithmetic(item, results);

		} else if (calctype.equalsIgnoreCase("003")) {// 003：调用自定义类
			result = invokeCustomRule(item, results);

		} else if (calctype.equalsIgnoreCase("004")) {// 004：取属性值
			result = valueFromBean(item, results, bean);
		} else if (calctype.equalsIgnoreCase("005")) {
			// 005 runs a query and 007 a stored procedure, both with bound parameters; 006 is the
			// x>y:a:b comparison.
			result = querySql(item, results, dao);
		} else if (calctype.equalsIgnoreCase("006")) {
			result = evaluateCondition(item, results);
		} else if (calctype.equalsIgnoreCase("007")) {
			result = callProcedure(item, results, dao);
		}
		if (logger.isDebugEnabled()) {
			logger.debug(new StringBuffer("规则计算结果为：").append(result).append("；").append(logInfo).toString());
		}
		return result;
	}

	/**
	 * 调用存储过程
	 */
	private String callProcedure(final RuleItem item, final RuleResults results, final IRuleDao dao) {
		if (dao == null)
			throw new LeafException("未指定数据库查询处理器，无法进行数据库查询！");
		String rulevalue = item.getRulevalue();
		logger.trace("原始sql语句：" + rulevalue);
		List binds = new ArrayList();
		rulevalue = substituteParams(rulevalue, results, binds);
		logger.trace("处理后的sql语句：" + rulevalue);
		return dao.executeProcedure(rulevalue, binds);
	}

	/**
	 * 执行规则
	 */
	protected void executeRule(final String key) {
		// 返回值
		String result = "";

		// Key and rule are stored before calculating so a custom rule class, which receives this
		// engine, can see which rule it is running.
		this.currentRuleKey = key;
		final RuleItem currentRule = this.rules.getRule(this.currentRuleKey.toString());
		this.currentRule = currentRule;

		// 计算并排错
		try {
			result = calculate(key, currentRule, this.params, this.dao);
		} catch (final RuntimeException e) {
			// With a non-blank error message, the failure is rethrown as BusinessException whose
			// text is that message followed by the original one; otherwise the original exception
			// propagates. In both cases run stops and later rules are not executed.
			final String msg = currentRule.getErrMsg();
			if (StringUtils.isNotBlank(msg)) {
				throw new BusinessException(new StringBuffer(msg).append(e.getMessage()).toString(), e);
			} else {
				throw e;
			}
		}

		// 存储计算结果
		final String returntype = currentRule.getReturntype();
		// 是否更新用于计算后续公式的参数
		if ("1".equals(returntype)) {
			// Type 1 files the result in params under paramname, type 2 in results under
			// resultname, and type 3 in tempdata under rulename; a blank name only logs an error.
			// The addValue call after these branches records the result under its key whatever the
			// type, and that is what later [key] references read.
			final String paramName = currentRule.getParamname();
			if (StringUtils.isNotBlank(paramName)) {
				this.results.addParam(paramName, result);
			} else {
				logger.error("返回重要出参时参数名称为空，返回值被忽略！");
			}
		}
		// 是否更新返回数据列表
		if ("2".equals(returntype)) {

			final String resultname = currentRule.getResultname();
			if (StringUtils.isNotBlank(resultname)) {
				this.results.addResult(resultname, result);
			} else {
				logger.error("返回待遇列表时待遇项目代码为空，返回值被忽略！");
			}
		}
		// 是否更新计算过程参数
		if ("3".equals(returntype)) {

			final String rulename = currentRule.getRulename();
			if (StringUtils.isNotBlank(rulename)) {
				this.results.addTempdata(rulename, result);
			} else {
				logger.error("返回计算过程数据时运算要素名称为空，返回值被忽略！");
			}
		}
		// 更新主要公式值
		results.addValue(key, result);
	}

	public RuleItem getCurrentRule() {
		return currentRule;
	}

	public Object getCurrentRulekey() {
		return currentRuleKey;
	}

	public Object getParams() {
		return params;
	}

	/**
	 * Returns the engine's own RuleResults, which fills up as rules run.
	 */
	public RuleResults getResults() {
		return results;
	}

	public RuleMap getRules() {
		return rules;
	}

	/**
	 * 调用自定义类
	 */
	private String invokeCustomRule(final RuleItem item, final RuleResults results) {
		final String rulevalue = item.getRulevalue();

		// 加载类
		Class<?> cls;

		// 获取实现类
		try {
			// The class is loaded through RuleEngine's own class loader and must implement
			// ICustomRule. A fresh instance is made on every evaluation through the no-argument
			// constructor and is passed this engine.
			cls = RuleEngine.class.getClassLoader().loadClass(rulevalue);
		} catch (final ClassNotFoundException e) {
			throw new LeafException(new StringBuffer("规则指定的计算类不存在:").append(rulevalue).toString());
		}

		if (ICustomRule.class.isAssignableFrom(cls)) {
			ICustomRule instance = null;
			try {
				instance = (ICustomRule) cls.newInstance();
			} catch (final Exception e) {
				throw new LeafException(new StringBuffer("创建类").append(rulevalue).append("的实例失败！").toString(), e);
			}
			return instance.executeRule(this);
		} else {
			throw new LeafException(new StringBuffer("规则指定的计算类").append(rulevalue).append("没有实现ICustomRule接口!").toString());
		}

	}

	public void run() {
		if (this.rules == null)
			return;
		// Rules run in the iteration order of RuleMap's map, which is ascending key order for the
		// TreeMap it creates, so a rule can reference only rules whose keys sort before its own.
		for (final Object key : rules.getRules().keySet()) {
			executeRule(key.toString());
		}
	}

}
