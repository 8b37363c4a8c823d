/*
 * Copies values between JavaBeans, Maps and DynaBeans by property name, converting each value to
 * the target property's type. It also reads, trims and lists properties, and creates instances by
 * class name. copyProperties first flattens the source into a name-to-value map with readValues.
 * It then walks the target's properties and passes each matched value through convert, which uses
 * format and parse for date types. Reflection failures are rethrown as LeafException naming the
 * property.
 */
package com.eltevan.leaf.util;

import com.eltevan.commons.IPublished;
import com.eltevan.leaf.exception.LeafException;

import java.beans.PropertyDescriptor;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.beanutils.DynaBean;
import org.apache.commons.beanutils.DynaProperty;
import org.apache.commons.beanutils.PropertyUtils;

/**
 * 功能描述: JavaBean工具：在bean、Map、DynaBean之间按属性名复制并转换类型，读取属性。
 * 注意copyProperties的参数顺序是(源, 目标)。
 */
public class BeanHelper implements IPublished {

	/**
	 * Its length, 10, also decides whether text is parsed as a date or a date-time, and marks
	 * where a midnight time is cut off.
	 */
	private static final String DATE_PATTERN = "yyyy-MM-dd";

	private static final String TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

	/**
	 * 把源对象(bean、Map或DynaBean)中与目标(bean或DynaBean)同名的属性复制到目标，按目标属性的类型转换。
	 * DynaBean的属性名不区分大小写(查询结果的列名是小写)。空字符串复制到非字符串属性时为null。
	 */
	public static void copyProperties(Object source, Object target) {
		if (source == null || target == null)
			return;
		Map values = readValues(source);
		if (target instanceof DynaBean) {
			DynaProperty[] props = ((DynaBean) target).getDynaClass().getDynaProperties();
			for (int i = 0; i < props.length; i++) {
				// A DynaBean source was read with lower-cased names, so target names are
				// lower-cased to match; a Map source is matched by exact name.
				Object key = source instanceof DynaBean ? props[i].getName().toLowerCase() : props[i].getName();
				if (values.containsKey(key))
					((DynaBean) target).set(props[i].getName(), convert(values.get(key), props[i].getType(), props[i].getName()));
			}
			return;
		}
		PropertyDescriptor[] pds = PropertyUtils.getPropertyDescriptors(target);
		for (int i = 0; i < pds.length; i++) {
			String name = pds[i].getName();
			// Read-only target properties are skipped without error.
			if (pds[i].getWriteMethod() == null)
				continue;
			Object key = source instanceof DynaBean ? name.toLowerCase() : name;
			if (!values.containsKey(key))
				continue;
			Class type = pds[i].getPropertyType();
			Object value = convert(values.get(key), type, name);
			// A null is not set on a primitive property, which leaves the target's current value
			// in place.
			if (value == null && type.isPrimitive())
				continue;
			try {
				PropertyUtils.setSimpleProperty(target, name, value);
			} catch (Exception e) {
				throw new LeafException(new StringBuffer("复制属性").append(name).append("出错！").toString(), e);
			}
		}
	}

	private static Map readValues(Object source) {
		// A Map source is used directly, so its keys must match target names exactly.
		if (source instanceof Map)
			return (Map) source;
		Map values = new HashMap();
		if (source instanceof DynaBean) {
			DynaBean bean = (DynaBean) source;
			DynaProperty[] props = bean.getDynaClass().getDynaProperties();
			for (int i = 0; i < props.length; i++)
				values.put(props[i].getName().toLowerCase(), bean.get(props[i].getName()));
			return values;
		}
		PropertyDescriptor[] pds = PropertyUtils.getPropertyDescriptors(source);
		for (int i = 0; i < pds.length; i++) {
			if (pds[i].getReadMethod() == null || "class".equals(pds[i].getName()))
				continue;
			values.put(pds[i].getName(), getPropertyValue(source, pds[i].getName()));
		}
		return values;
	}

	/** 把值转换成指定类型，不能转换时抛出LeafException */
	private static Object convert(Object value, Class type, String name) {
		if (value == null || type.isInstance(value))
			return value;
		// A String[] is reduced to its first element, or to null when empty, before any other rule
		// applies.
		if (value instanceof String[])
			value = ((String[]) value).length == 0 ? null : ((String[]) value)[0];
		if (value instanceof java.util.Date && type == String.class)
			return format((java.util.Date) value);
		// String targets accept any value through toString; from here on, blank text means null
		// for every other type.
		if (type == String.class)
			return value.toString();
		String text = value.toString().trim();
		if (text.length() == 0)
			return null;
		try {
			// Integral targets narrow a Number directly, so a Double of 12.7 becomes 12 for an int
			// target, while text must parse exactly.
			if (type == Long.class || type == long.class)
				return value instanceof Number ? new Long(((Number) value).longValue()) : Long.valueOf(text);
			if (type == Integer.class || type == int.class)
				return value instanceof Number ? new Integer(((Number) value).intValue()) : Integer.valueOf(text);
			if (type == Short.class || type == short.class)
				return value instanceof Number ? new Short(((Number) value).shortValue()) : Short.valueOf(text);
			if (type == Double.class || type == double.class)
				return new Double(text);
			if (type == Float.class || type == float.class)
				return new Float(text);
			if (type == BigDecimal.class)
				return new BigDecimal(text);
			// Only 1 or true, in any case, gives true; any other non-blank text gives false.
			if (type == Boolean.class || type == boolean.class)
				return Boolean.valueOf("1".equals(text) || "true".equalsIgnoreCase(text));
			if (type == Character.class || type == char.class)
				return new Character(text.charAt(0));
			// Any Date subclass is built through its constructor that takes a long millisecond
			// time; text is first parsed with the two patterns.
			if (java.util.Date.class.isAssignableFrom(type)) {
				long time = value instanceof java.util.Date ? ((java.util.Date) value).getTime() : parse(text).getTime();
				return type.getConstructor(new Class[] { long.class }).newInstance(new Object[] { new Long(time) });
			}
		} catch (Exception e) {
			throw new LeafException(new StringBuffer("属性").append(name).append("的值").append(text).append("格式不对！").toString(), e);
		}
		// Reached only for target types that none of the branches handle.
		throw new LeafException(new StringBuffer("属性").append(name).append("不能由").append(value.getClass().getName()).append("转换！").toString());
	}

	private static String format(java.util.Date date) {
		String text = new SimpleDateFormat(TIME_PATTERN).format(date);
		// A time of exactly midnight is shown as the date alone, the first 10 characters.
		return text.endsWith(" 00:00:00") ? text.substring(0, DATE_PATTERN.length()) : text;
	}

	private static java.util.Date parse(String text) throws java.text.ParseException {
		// Text longer than 10 characters is read as a date-time and shorter text as a date; a
		// mismatch throws ParseException, which convert wraps.
		return new SimpleDateFormat(text.length() > DATE_PATTERN.length() ? TIME_PATTERN : DATE_PATTERN).parse(text);
	}

	/** 把bean的所有字符串属性去掉首尾空格 */
	public static void trimProperties(Object bean) {
		PropertyDescriptor[] pds = PropertyUtils.getPropertyDescriptors(bean);
		for (int i = 0; i < pds.length; i++) {
			// Only writable String properties are touched, and null values stay null.
			if (pds[i].getPropertyType() != String.class || pds[i].getWriteMethod() == null)
				continue;
			String value = (String) getPropertyValue(bean, pds[i].getName());
			if (value != null) {
				try {
					PropertyUtils.setSimpleProperty(bean, pds[i].getName(), value.trim());
				} catch (Exception e) {
					throw new LeafException(e);
				}
			}
		}
	}

	/** bean的简单属性，格式为"名=值,名=值"，按属性名排序 */
	public static String getProperties(Object bean) {
		StringBuffer sb = new StringBuffer();
		PropertyDescriptor[] pds = PropertyUtils.getPropertyDescriptors(bean);
		for (int i = 0; i < pds.length; i++) {
			Class type = pds[i].getPropertyType();
			// Limits output to primitive, String, Number, Date, Boolean and Character properties,
			// which also drops the class property; a null value prints as nothing after the equals
			// sign.
			if (pds[i].getReadMethod() == null || type == null || !(type.isPrimitive() || type == String.class
					|| Number.class.isAssignableFrom(type) || java.util.Date.class.isAssignableFrom(type)
					|| type == Boolean.class || type == Character.class))
				continue;
			Object value = getPropertyValue(bean, pds[i].getName());
			if (sb.length() > 0)
				sb.append(",");
			sb.append(pds[i].getName()).append("=").append(value == null ? "" : value);
		}
		return sb.toString();
	}

	public static Object getPropertyValue(Object bean, String name) {
		try {
			return PropertyUtils.getSimpleProperty(bean, name);
		} catch (Exception e) {
			throw new LeafException(new StringBuffer("读取属性").append(name).append("出错！").toString(), e);
		}
	}

	/** 属性值的字符串形式，null时为null */
	public static String getValueByField(Object bean, String field) {
		Object value = bean instanceof Map ? ((Map) bean).get(field) : getPropertyValue(bean, field);
		return value == null ? null : value.toString();
	}

	public static Object getClassInstance(String className) {
		try {
			// Loads and initializes the class through the thread's context class loader, then
			// calls its no-argument constructor; any failure becomes a LeafException.
			return Class.forName(className, true, Thread.currentThread().getContextClassLoader()).newInstance();
		} catch (Exception e) {
			throw new LeafException(new StringBuffer("不能创建类").append(className).append("的实例！").toString(), e);
		}
	}
}
