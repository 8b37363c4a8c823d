/*
 * Collects read/write filter fragments from the data domains in DomainRegistry into one buffer.
 * getRWTerm asks every domain returned by getDomains, in array order, to append its term for the
 * given table alias. The private helpers do the same for chosen domain flags, skip any flag with
 * no registered domain, and can pass each domain an extra value.
 */
package com.eltevan.leaf.sicp3.datapopedom;

import com.eltevan.commons.IPublished;
import com.eltevan.leaf.sicp3.datapopedom.internal.DomainRegistry;
import com.eltevan.leaf.sicp3.datapopedom.internal.IDomainItem;

public class PopedomUtil implements IPublished
{
	/**
	 * These levels count up from no access to read-write, unlike DataPopedom, where 0 is
	 * read-only, 1 read-write and 2 none.
	 */
	public static final int NOACCESS = 0;
	public static final int READONLY = 1;
	public static final int READWRITE = 2;

	/**
	 * 返回带有数据权限的WHERE查询条件语句段。
	 *
	 * @return java.lang.String SQL片段
	 */
	public static String getRWTerm(String alias)
	{
		StringBuffer sb = new StringBuffer();
		appendAllRWTerms(sb, alias);
		return sb.toString();
	}

	private static void appendAllRWTerms(StringBuffer sb, String alias)
	{
		IDomainItem[] domains = DomainRegistry.getDomains();
		for (int i = 0; i < domains.length; i++)
		{
			// Each domain appends to the shared buffer itself, so the text joining terms comes
			// from the domains.
			domains[i].getRWTerm(sb, alias);
		}
	}

	private static void appendRWTerm(StringBuffer sb, String alias,
			String domainFlag)
	{
		IDomainItem domain = DomainRegistry.getDomain(domainFlag);
		if (domain != null)
		{
			domain.getRWTerm(sb, alias);
		}
	}

	private static void appendRWTermExtra(StringBuffer sb, String alias,
			String domainFlag, String domainExtraValue)
	{
		IDomainItem domain = DomainRegistry.getDomain(domainFlag);
		if (domain != null)
		{
			domain.getRWTerm(sb, alias, domainExtraValue);
		}
	}

	private static void appendRWTerms(StringBuffer sb, String alias,
			String domains[])
	{
		if (domains != null)
		{
			for (int i = 0; i < domains.length; i++)
			{
				appendRWTerm(sb, alias, domains[i]);
			}
		}
	}

	private static void appendRWTermsExtra(StringBuffer query, String alias,
			String domains[], String domainExtraValues[])
	{
		if (domains != null)
		{
			for (int i = 0; i < domains.length; i++)
			{
				// domainExtraValues is read at the same index as domains, so it needs at least as
				// many entries or the loop throws ArrayIndexOutOfBoundsException.
				appendRWTermExtra(query, alias, domains[i],
						domainExtraValues[i]);
			}
		}
	}
}
