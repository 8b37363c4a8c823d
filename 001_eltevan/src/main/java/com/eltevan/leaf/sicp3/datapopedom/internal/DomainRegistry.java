/*
 * Fixed set of three domain items, one per permission field, looked up by field name.
 */
package com.eltevan.leaf.sicp3.datapopedom.internal;

/**
 * 数据权限域的登记(PopedomUtil使用)：地区aaa020、险种类型aae140、单位类型aab019，
 * 以字段名为域的标志。
 */
public class DomainRegistry
{
	private static final DomainItem[] DOMAINS = { new DomainItem("aaa020"),
			new DomainItem("aae140"), new DomainItem("aab019") };

	/**
	 * 全部数据权限域
	 */
	public static IDomainItem[] getDomains()
	{
		// Returns the shared array itself, not a copy.
		return DOMAINS;
	}

	/**
	 * 标志对应的数据权限域，没有时为null
	 */
	public static IDomainItem getDomain(String domainFlag)
	{
		for (int i = 0; i < DOMAINS.length; i++)
		{
			// A null flag matches nothing, so null is returned.
			if (DOMAINS[i].field.equals(domainFlag))
			{
				return DOMAINS[i];
			}
		}
		return null;
	}
}
