/*
 * Puts a set of data rights into the cached CurrentUser, then checks which areas of the seeded
 * AA12 and District data the DataPopedom and PopedomUtil filters let through. Each right is a
 * Sysdppdommap of area, type and read/write flag. The sql and hql helpers turn a filtered query
 * into the sorted set of area codes it returns, so results compare as plain strings. Flag 0
 * selects read-only rights, 1 read-write ones and an empty flag both; getRWFlag answers ReadOnly,
 * RW or NOPopedom for a single area.
 */
package com.eltevan.leaf.sicp3.datapopedom;

import static org.junit.Assert.*;

import com.eltevan.cp.sysmanager.entity.Sysdppdommap;
import com.eltevan.leaf.CurrentUser;
import com.eltevan.leaf.Platform;
import com.eltevan.leaf.cp.util.SysUtil;
import com.eltevan.leaf.persistence.HibernateHelper;
import com.eltevan.leaf.sicp3.datapopedom.internal.DomainRegistry;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import org.apache.commons.beanutils.DynaBean;
import org.junit.After;
import org.junit.Test;

/** Data-popedom filters of the current user's rights, run on the seeded areas (AA12) */
public class DataPopedomTest {

	/**
	 * Clears the cached current user as well as the session, so the rights set by one test never
	 * reach the next.
	 */
	@After
	public void closeSession() {
		HibernateHelper.closeSession();
		SysUtil.setCacheCurrentUser(null);
	}

	private static Sysdppdommap right(String area, String aae140, String rwflag) {
		Sysdppdommap map = new Sysdppdommap();
		map.setAaa020(area);
		map.setAae140(aae140);
		map.setRwflag(rwflag);
		return map;
	}

	/**
	 * Replaces the cached user with a new one holding only these rights, so a second call drops
	 * the rights of the first.
	 */
	private static void user(Sysdppdommap[] rights) {
		CurrentUser user = new CurrentUser();
		user.setDPRolesRight(Arrays.asList(rights));
		SysUtil.setCacheCurrentUser(user);
	}

	private static String sql(String sql) {
		TreeSet areas = new TreeSet();
		for (Iterator it = Platform.getPersistence().executeSQLQuery(sql).iterator(); it.hasNext();)
			areas.add(((DynaBean) it.next()).get("aaa020"));
		return areas.toString();
	}

	/**
	 * The filter text is appended after where 1=1, so it can add its conditions as they are; area,
	 * type and the third column go in as HQL paths of District.
	 */
	private static String hql(String rwflag) {
		List rows = Platform.getPersistence().query(
				"select d.aaa020 from District d where 1=1" + DataPopedom.getDPWhereHQL("d.aaa020", "d.aae140", "d.aab019", rwflag), -1);
		return new TreeSet(rows).toString();
	}

	@Test
	public void readOnlyAndReadWriteAreas() {
		String areas = "select aaa020 from AA12";
		user(new Sysdppdommap[] { right("510104", null, "0"), right("510302", null, "1") });
		assertEquals("[510104, 510302]", sql(DataPopedom.getDataPopedomSQL(areas, "")));
		assertEquals("[510104]", sql(DataPopedom.getDataPopedomSQL(areas, "0")));
		assertEquals("[510302]", sql(DataPopedom.getDataPopedomSQL(areas, "1")));
		assertEquals("[510104, 510302]", hql(""));
		assertEquals("[510104]", hql("0"));
		assertEquals("[510302]", hql("1"));
		assertEquals(DataPopedom.ReadOnly, DataPopedom.getRWFlag("510104", null, null));
		assertEquals(DataPopedom.RW, DataPopedom.getRWFlag("510302", null, null));
		assertEquals(DataPopedom.NOPopedom, DataPopedom.getRWFlag("510105", null, null));
		assertEquals("[510104, 510302]", sql("select * from AA12 t where 1=1" + PopedomUtil.getRWTerm("t")));

		// With only the read-only right left, read-write filtering finds nothing and 510302 has no
		// right at all.
		user(new Sysdppdommap[] { right("510104", null, "0") });
		assertEquals("[]", sql(DataPopedom.getDataPopedomSQL(areas, "1")));
		assertEquals("[]", hql("1"));
		assertEquals(DataPopedom.NOPopedom, DataPopedom.getRWFlag("510302", null, null));
	}

	@Test
	public void readOnlyRightKeptAfterARightOfAnotherType() {
		user(new Sysdppdommap[] { right("510104", "110", "0"), right("510302", "310", "1") });
		assertEquals(DataPopedom.ReadOnly, DataPopedom.getRWFlag("510104", "110", null));
	}

	@Test
	public void rightWithoutTypeAndAreaLimitsNoArea() {
		String areas = "select aaa020 from AA12";
		String all = sql(areas);
		// A right that names no area and no type limits nothing: it selects every area, the same
		// as the unfiltered query.
		user(new Sysdppdommap[] { right(null, null, "0") });
		assertEquals(all, sql(DataPopedom.getDataPopedomSQL(areas, "0")));
		assertEquals(all, hql("0"));

		user(new Sysdppdommap[] { right("510104", null, "0"), right(null, null, "1") });
		assertEquals(all, sql(DataPopedom.getDataPopedomSQL(areas, "")));
		assertEquals(all, sql(DataPopedom.getDataPopedomSQL(areas, "1")));
		assertEquals(all, hql(""));
		assertEquals(all, hql("1"));
		assertEquals(DataPopedom.RW, DataPopedom.getRWFlag("500101", null, null));
	}

	@Test
	public void extendedCityRightCoversItsCountiesOnly() {
		// With aaa020flag set to 1, the right on 510100 also covers 510104 and 510105, but not
		// 510302.
		Sysdppdommap city = right("510100", null, "0");
		city.setAaa020flag("1");
		user(new Sysdppdommap[] { city });
		assertEquals("[510100, 510104, 510105]", sql(DataPopedom.getDataPopedomSQL("select aaa020 from AA12", "0")));
		assertEquals("[510100, 510104, 510105]", hql("0"));
		assertEquals("[510100, 510104, 510105]", sql("select aaa020 from AA12 t where 1=1" + PopedomUtil.getRWTerm("t")));
		assertEquals(DataPopedom.ReadOnly, DataPopedom.getRWFlag("510104", null, null));
		assertEquals(DataPopedom.NOPopedom, DataPopedom.getRWFlag("510302", null, null));
	}

	@Test
	public void quoteInARightOrPrefixIsDoubled() {
		// A quote in the right's area and in the prefix given to getRWTerm must not break the SQL:
		// the query runs and matches no area.
		user(new Sysdppdommap[] { right("51'04", null, "0") });
		StringBuffer prefix = new StringBuffer();
		DomainRegistry.getDomain("aaa020").getRWTerm(prefix, "t", "5'");
		assertEquals("[]", sql("select * from AA12 t where 1=1" + PopedomUtil.getRWTerm("t") + prefix));
	}
}
