/*
 * Builds an HQLInfo from a query template and a value object, a Map or a bean. For each named
 * parameter, a null or blank value drops the whole "and ... :name" condition from the text; any
 * other value is kept with its name and type in parallel lists. String values are trimmed, wrapped
 * in % for like conditions, and converted through a NullableType when one is given. getHQL then
 * writes the kept values into the text as literals.
 */
package com.eltevan.leaf.op.util.internal;

import com.eltevan.commons.IPublished;
import com.eltevan.leaf.HQLInfo;
import com.eltevan.leaf.exception.LeafException;
import com.eltevan.leaf.util.BeanHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.hibernate.type.NullableType;
import org.hibernate.type.Type;

/**
 * 功能描述: 按值对象拼装查询：语句中每个条件写成" and 表达式 :参数名"，参数值取值对象的同名属性；
 * 值为空的条件从语句中去掉，like条件的值两边加%，字符串值按参数类型转换。
 */
public class QueryFactoryDeprecated implements IPublished {

	private static final Pattern AND = Pattern.compile("(?i)\\band\\b");

	public static HQLInfo getHQLInfo(String hql, String[] paramNames, Type[] types, Object valueBean) {
		String query = hql;
		List names = new ArrayList();
		List values = new ArrayList();
		List keptTypes = new ArrayList();
		for (int i = 0; paramNames != null && i < paramNames.length; i++) {
			String name = paramNames[i];
			// The \b stops ":user" from matching inside ":userid"; only the first occurrence is
			// located, and a parameter that is not in the current text raises LeafException,
			// including one whose condition was already removed.
			Matcher param = Pattern.compile(":" + name + "\\b").matcher(query);
			if (!param.find())
				throw new LeafException(new StringBuffer("查询语句中没有参数").append(name).toString());
			Object value = valueBean instanceof Map ? ((Map) valueBean).get(name) : BeanHelper.getPropertyValue(valueBean, name);
			// Blank strings count as absent: a value of "   " removes its condition exactly as
			// null does.
			if (value == null || value instanceof String && StringUtils.isBlank((String) value)) {
				// Example: for "from U u where 1=1 and u.name like :name" with an empty name, the
				// text from the last "and" to the end of ":name" is cut, leaving "from U u where
				// 1=1 ".
				query = removeCondition(query, param.start(), param.end(), name);
				continue;
			}
			// Types are indexed by the parameter's position in paramNames, not by its position
			// among the kept parameters, so types must be at least as long as paramNames.
			Type type = types == null ? null : types[i];
			if (value instanceof String) {
				String text = ((String) value).trim();
				// A value that already contains % is left as typed, so "ab%" stays a prefix
				// search; otherwise "ab" becomes "%ab%".
				if (isLike(query, param.start()) && text.indexOf('%') < 0)
					text = "%" + text + "%";
				value = type instanceof NullableType ? ((NullableType) type).fromStringValue(text) : text;
			}
			names.add(name);
			values.add(value);
			keptTypes.add(type);
		}
		// The arrays hold only the kept parameters, in paramNames order; the entity class is left
		// null.
		return new HQLInfo(query, (String[]) names.toArray(new String[names.size()]), values.toArray(),
				(Type[]) keptTypes.toArray(new Type[keptTypes.size()]), null);
	}

	/** 语句中的参数替换为值的字面量 */
	public static String getHQL(String hql, String[] paramNames, Type[] types, Object valueBean) throws Exception {
		HQLInfo info = getHQLInfo(hql, paramNames, types, valueBean);
		String query = info.getHql();
		for (int i = 0; i < info.getParaNames().length; i++) {
			Object value = info.getParaValues()[i];
			// Numbers go in bare; any other value goes in single quotes with embedded quotes
			// doubled, so O'Neil becomes 'O''Neil'.
			String literal = value instanceof Number ? value.toString()
					: new StringBuffer("'").append(StringUtils.replace(value.toString(), "'", "''")).append("'").toString();
			// quoteReplacement keeps any $ or \ in the literal as plain text instead of reading
			// them as group references.
			query = query.replaceAll(":" + info.getParaNames()[i] + "\\b", Matcher.quoteReplacement(literal));
		}
		return query;
	}

	private static boolean isLike(String query, int paramStart) {
		// Only the text right before the parameter is checked, case-insensitively, so "LIKE :n"
		// counts but "like lower(:n)" does not.
		return query.substring(0, paramStart).trim().toLowerCase().endsWith("like");
	}

	/** 去掉参数所在的条件：从它前面最近的and到参数 */
	private static String removeCondition(String query, int paramStart, int paramEnd, String name) {
		// The search covers only the text before the parameter and keeps the last match, the "and"
		// nearest to it; whole-word matching means "band" is not taken.
		Matcher and = AND.matcher(query.substring(0, paramStart));
		int start = -1;
		while (and.find())
			start = and.start();
		// A condition with no "and" before it, such as the first one after "where", cannot be
		// removed and raises LeafException.
		if (start < 0)
			throw new LeafException(new StringBuffer("查询条件").append(name).append("前没有and").toString());
		return new StringBuffer(query.substring(0, start)).append(query.substring(paramEnd)).toString();
	}
}
