/*
 * Tests QueryFactory's query builders, which collect HQL fragments and their parameter values into
 * an HQLInfo. Builders bind by name, by position, or from a value bean's properties, and drop a
 * condition whose value is blank or null. It also tests the count queries that CommonQueryBSImp
 * derives from HQL and native SQL. The last test runs those counts on the database and closes the
 * session afterwards.
 */
package com.eltevan.leaf;

import static org.junit.Assert.*;

import com.eltevan.apps.query.CommonQueryBSImp;
import com.eltevan.leaf.persistence.HibernateHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.hibernate.Hibernate;
import org.hibernate.type.Type;
import org.junit.Test;

/** The query builders of QueryFactory give an HQLInfo */
public class QueryFactoryTest {

	@Test
	public void namedAndPositionalBuilders() {
		// LIKE wraps the label value as %级%. The name value is a single space, so
		// appendIfValueNotBlank drops both its clause and its parameter.
		HQLInfo named = QueryFactory.createNamedParamQueryBuilder("from Code c where 1 = 1")
				.append(" and c.aaa100 = :type", "type", "RATE")
				.appendIfValueNotBlank(" and c.aaa103 like :label", "label", "级", QueryFactory.LIKE)
				.appendIfValueNotBlank(" and c.aaa101 like :name", "name", " ", QueryFactory.LIKE).toHQLInfo();
		assertEquals("from Code c where 1 = 1 and c.aaa100 = :type and c.aaa103 like :label", named.getHql());
		// Names and values are parallel arrays, and the map pairs them so the checks don't depend
		// on their order.
		Map params = new HashMap();
		for (int i = 0; i < named.getParaNames().length; i++)
			params.put(named.getParaNames()[i], named.getParaValues()[i]);
		assertEquals("RATE", params.get("type"));
		assertEquals("%级%", params.get("label"));
		assertFalse(named.isSql());

		// In the positional builder, appendIfValueNotNull with null adds nothing. RIGHT_LIKE
		// appends % only after the value, giving 级%.
		HQLInfo pos = QueryFactory.createPosParamQueryBuilder("from Code c where 1 = 1")
				.append(" and c.aaa100 = ?", "RATE").appendIfValueNotNull(" and c.aaa102 = ?", null)
				.append(" and c.aaa103 like ?", "级", QueryFactory.RIGHT_LIKE).toHQLInfo();
		assertEquals("from Code c where 1 = 1 and c.aaa100 = ? and c.aaa103 like ?", pos.getHql());
		assertEquals(Arrays.asList(new Object[] { "RATE", "级%" }), Arrays.asList(pos.getParaValues()));
	}

	public static class CodeBean {
		private String aaa100 = "RATE";
		private String aaa102 = "";
		private String aaa103 = "一";

		public String getAaa100() { return aaa100; }
		public String getAaa102() { return aaa102; }
		public String getAaa103() { return aaa103; }
	}

	@Test
	public void valueBeanQueryDropsBlankConditions() {
		String hql = "from Code code where (1 = 1) and code.aaa100 = :aaa100 and code.aaa102 = :aaa102 "
				+ "and code.aaa103 like :aaa103 order by code.aaa100";
		HQLInfo info = QueryFactory.getHQLInfo(hql, new String[] { "aaa100", "aaa102", "aaa103" },
				new Type[] { Hibernate.STRING, Hibernate.STRING, Hibernate.STRING }, new CodeBean());
		// aaa102 is empty in the bean, so its clause and parameter are cut from the HQL, leaving
		// two spaces where the clause stood. The like clause on aaa103 gets its value wrapped as
		// %一%.
		assertEquals("from Code code where (1 = 1) and code.aaa100 = :aaa100  and code.aaa103 like :aaa103 order by code.aaa100",
				info.getHql());
		assertEquals(Arrays.asList(new String[] { "aaa100", "aaa103" }), Arrays.asList(info.getParaNames()));
		assertEquals(Arrays.asList(new Object[] { "RATE", "%一%" }), Arrays.asList(info.getParaValues()));

		// Values are read from the bean by parameter name: aaa102 is blank and skipped, and aaa100
		// is read as RATE.
		HQLInfo fromBuilder = QueryFactory.createValueBeanQueryBuilder("from Code code where 1 = 1", new CodeBean())
				.appendIfValueNotBlank(" and code.aaa102 = :aaa102", "aaa102", QueryFactory.NONE_LIKE)
				.append(" and code.aaa100 = :aaa100", "aaa100").toHQLInfo();
		assertEquals("from Code code where 1 = 1 and code.aaa100 = :aaa100", fromBuilder.getHql());
		assertEquals("RATE", fromBuilder.getParaValues()[0]);
	}

	@Test
	public void countQueriesOfCommonQuery() {
		IPersistence p = Platform.getPersistence();
		try {
			// The count derived from a query with a trailing order by must equal the number of
			// rows the query itself lists.
			assertEquals(p.retrieveObjs("from SysFunction f where f.orderno >= 0").size(), ((Number) p.retrieveObjs(
					CommonQueryBSImp.getCountHQL("from SysFunction f where f.orderno >= 0 order by f.orderno")).get(0)).intValue());
			// For a DISTINCT select the count is of distinct values, which is 1 for the single
			// RATE type.
			assertEquals(1, ((Number) p.retrieveObjs(
					CommonQueryBSImp.getCountHQL("SELECT DISTINCT c.aaa100 from Code c where c.aaa100 = 'RATE'")).get(0)).intValue());
			// getCountHQL also turns native SQL with group by and order by into a count, run here
			// as a SQL query on the session. The result must equal the number of distinct groups.
			assertEquals(p.executeSQLQuery("select distinct aaa100 from AA10").size(), ((Number) p.getCurSession().createSQLQuery(
					CommonQueryBSImp.getCountHQL("select aaa100 from AA10 group by aaa100 order by aaa100")).uniqueResult()).intValue());
		} finally {
			// Closed in finally so that a failed assertion doesn't leave the session open.
			HibernateHelper.closeSession();
		}
	}
}
