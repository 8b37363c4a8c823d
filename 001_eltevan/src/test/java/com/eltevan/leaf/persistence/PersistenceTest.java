/*
 * Exercises the persistence layer on H2 through Platform.getPersistence, as services use it. It
 * covers entity saves, HQL and native SQL queries with named and positional parameters, paging and
 * sums, CLOB reads and writes, HQL updates, transactions, sequences, stored files, data-source
 * overloads and the AOP transaction weaver. Each test saves codes under its own type, T1 to T5,
 * and counts filter by that type. Some tests rely on seed data: an admin user and four RATE codes
 * whose values add up to 6. After each test the Hibernate session is closed.
 */
package com.eltevan.leaf.persistence;

import static org.junit.Assert.*;

import com.eltevan.apps.common.LobUtil;
import com.eltevan.commons.ServiceCache;
import com.eltevan.cp.sysmanager.entity.Code;
import com.eltevan.cp.sysmanager.entity.Filerepository;
import com.eltevan.cp.sysmanager.entity.SysUser;
import com.eltevan.leaf.HQLInfo;
import com.eltevan.leaf.ICommand;
import com.eltevan.leaf.IPersistence;
import com.eltevan.leaf.Platform;
import com.eltevan.leaf.exception.DataAccessException;
import com.eltevan.leaf.internal.configuration.BusinessConfiguration;
import com.eltevan.leaf.lob.FilerepositoryDTO;
import com.eltevan.leaf.op.HBUtil;
import com.eltevan.leaf.op.IRSProcessor;
import com.eltevan.leaf.op.TransUtil;
import com.eltevan.leaf.pagequery.HQLPageQuery;
import com.eltevan.leaf.pagequery.IDataProcessor;
import com.eltevan.leaf.pagequery.IPageQuery;
import com.eltevan.leaf.pagequery.SQLPageQuery;
import com.eltevan.leaf.util.DBHelper;
import com.eltevan.leaf.webcontroller.AutoTransactionFilter;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.FilterChain;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.apache.commons.beanutils.DynaBean;
import org.hibernate.Hibernate;
import org.hibernate.type.Type;
import org.junit.After;
import org.junit.Test;

/** The persistence layer on H2, used as the services use it */
public class PersistenceTest {

	private final IPersistence p = Platform.getPersistence();

	@After
	public void closeSession() {
		// Runs after every test so that a session, and the objects it holds, don't carry over into
		// the next test.
		HibernateHelper.closeSession();
	}

	/**
	 * Builds an unsaved code with type aaa100, value aaa102 and label aaa103, while aaa101 is
	 * always the same text.
	 */
	private static Code code(String type, String value, String label) {
		Code c = new Code();
		c.setAaa100(type);
		c.setAaa101("测试");
		c.setAaa102(value);
		c.setAaa103(label);
		return c;
	}

	private int count(String type) {
		// A positional count of the codes of one type; the transaction tests use it to see which
		// saves survived.
		return p.getCount("from Code c where c.aaa100 = ?", new Object[] { type }, new Type[] { Hibernate.STRING }).intValue();
	}

	@Test
	public void seedDataSaveAndQueries() {
		SysUser admin = (SysUser) p.query("from SysUser su where su.username = :name", new String[] { "name" },
				new Object[] { "admin" }).get(0);
		// Checks the passwd of the seeded admin against its fixed stored value.
		assertEquals("21116c86a1014b6bfdd29734201ca434", admin.getPasswd());

		p.saveObj(code("T1", "01", "甲"));
		p.saveObjs(new Object[] { code("T1", "02", "乙"), code("T1", "03", "丙") });
		List named = p.query("from Code c where c.aaa100 = :t and c.aaa102 > :v order by c.aaa102",
				new String[] { "t", "v" }, new Object[] { "T1", "01" });
		// Values compare as strings: of 01, 02 and 03 only 02 and 03 are greater than 01, and the
		// ordering puts 乙 first.
		assertEquals(2, named.size());
		assertEquals("乙", ((Code) named.get(0)).getAaa103());
		// retrieveObjs binds positional ? parameters from an Object array, while query above takes
		// parallel name and value arrays.
		assertEquals(3, p.retrieveObjs("from Code c where c.aaa100 = ?", new Object[] { "T1" }).size());

		// native SQL with named parameters
		HQLInfo sql = new HQLInfo("select aaa103 from AA10 where aaa100 = :t and aaa102 = :v", new String[] { "t", "v" },
				new Object[] { "T1", "03" }, null, null);
		// AA10 is the table behind Code, so the native rows read what the entity saves wrote. Each
		// row is a DynaBean whose column is read under the lower-case name.
		List rows = p.executeSQLQuery(sql);
		assertEquals("丙", ((DynaBean) rows.get(0)).get("aaa103"));
		// getSQLCount counts the rows of the native query with its named parameter bound, which is
		// all three T1 codes.
		assertEquals(3, p.getSQLCount(new HQLInfo("select * from AA10 where aaa100 = :t", new String[] { "t" },
				new Object[] { "T1" }, null, null)).intValue());
	}

	/**
	 * Collects the rows that fetchData hands to the processor. start is a zero-based row offset
	 * and limit is the page size.
	 */
	private static List page(IPageQuery q, int start, int limit) {
		final List rows = new ArrayList();
		q.fetchData(start, limit, new IDataProcessor() {
			public void processPageData(List data) {
				rows.addAll(data);
			}
		});
		return rows;
	}

	@Test
	public void pagedQueriesAndCounts() {
		for (int i = 0; i < 5; i++)
			p.saveObj(code("T5", "0" + i, "名" + i));
		HQLInfo hql = new HQLInfo("from Code c where c.aaa100 = :t order by c.aaa102", new String[] { "t" },
				new Object[] { "T5" }, null, null);
		IPageQuery q = new HQLPageQuery(hql);
		// getDataAmount counts every matching row, regardless of paging.
		assertEquals(5, q.getDataAmount());
		List rows = page(q, 2, 2);
		assertEquals(2, rows.size());
		// With values 00 to 04, offset 2 and limit 2 give 02 and 03.
		assertEquals("02", ((Code) rows.get(0)).getAaa102());

		HQLInfo sql = new HQLInfo("select aaa102 from AA10 where aaa100 = :t order by aaa102", new String[] { "t" },
				new Object[] { "T5" }, null, null);
		q = new SQLPageQuery(sql);
		assertEquals(5, q.getDataAmount());
		rows = page(q, 3, 2);
		assertEquals(2, rows.size());
		// The SQL query pages the same way: offset 3 gives 03 and 04.
		assertEquals("03", ((DynaBean) rows.get(0)).get("aaa102"));
	}

	@Test
	public void sqlPageQuerySumsWithParameters() {
		HQLInfo sql = new HQLInfo("select aaa102 from AA10 where aaa100 = :t", new String[] { "t" },
				new Object[] { "RATE" }, null, null);
		// Each string is an expression summed over the query's rows with its parameter bound.
		// Summing the constant 1 counts the rows, four RATE codes here, whose values add up to 6.
		double[] sums = new SQLPageQuery(sql).fetchSum(new String[] { "cast(aaa102 as int)", "1" });
		assertEquals(6, sums[0], 0);
		assertEquals(4, sums[1], 0);
	}

	@Test
	public void sqlQueryIgnoreCaseWithoutEntityClassGivesDynaBeans() {
		List rows = p.executeSQLQueryIgnoreCase(new HQLInfo("select AAA103 from AA10 where aaa100 = :t and aaa102 = :v",
				new String[] { "t", "v" }, new Object[] { "RATE", "1" }, null, null));
		// The column is selected as AAA103 but read back as aaa103.
		assertEquals("市级", ((DynaBean) rows.get(0)).get("aaa103"));
	}

	@Test
	public void sqlDateParameterIsBoundBeforeTheNext() {
		p.executeSQLUpdate("create table T_DATE (d date, v varchar(8))");
		p.executeSQLUpdate("insert into T_DATE values (date '2020-01-01', 'a'), (date '2020-01-02', 'b'), (date '2020-01-03', 'a')");
		// The array is kept so the test can check afterwards whether the query changed it.
		Object[] values = new Object[] { "2020-01-02", "a" };
		// The DATE type converts the string 2020-01-02 for :d, while :v stays a string. Of the
		// three rows, only 2020-01-03 has a date on or after that day and v = a.
		List rows = p.executeSQLQueryIgnoreCase(new HQLInfo("select v, d from T_DATE where d >= :d and v = :v",
				new String[] { "d", "v" }, values, new Type[] { Hibernate.DATE, Hibernate.STRING }, null));
		assertEquals(1, rows.size());
		assertTrue(((DynaBean) rows.get(0)).get("d").toString().startsWith("2020-01-03"));
		// Converting :d left the caller's array holding the original string.
		assertEquals("2020-01-02", values[0]);
	}

	@Test
	public void countsOfAFieldNamedOrderAndOfADistinct() {
		// orderno contains the word order, and the query ends in order by; the count must still
		// equal the number of rows listed.
		assertEquals(p.retrieveObjs("from SysFunction f where f.orderno >= 0").size(),
				p.getCount("from SysFunction f where f.orderno >= ? order by f.orderno", new Object[] { new Short((short) 0) },
						new Type[] { Hibernate.SHORT }).intValue());
		// A DISTINCT select counts distinct values, so the RATE type gives 1, not its four rows.
		assertEquals(1, p.getCount("SELECT DISTINCT c.aaa100 from Code c where c.aaa100 = 'RATE'").intValue());
	}

	@Test
	public void sumsOfNoRowAreZeros() {
		HQLInfo sql = new HQLInfo("select aaa102 from AA10 where aaa100 = :t", new String[] { "t" },
				new Object[] { "NONE" }, null, null);
		// With no matching row the sum comes back as 0, for native SQL and HQL alike.
		assertEquals(0, new SQLPageQuery(sql).fetchSum(new String[] { "cast(aaa102 as int)", "1" })[1], 0);
		HQLInfo hql = new HQLInfo("from SysFunction f where f.functionid = :id", new String[] { "id" },
				new Object[] { "NONE" }, null, null);
		assertEquals(0, new HQLPageQuery(hql).fetchSum(new String[] { "f.orderno", "f.orderno" })[1], 0);
	}

	@Test
	public void clobsKeepTheirLineBreaks() throws Exception {
		p.executeSQLUpdate("create table T_CLOB_LINES (id varchar(32), txt clob)");
		p.executeSQLUpdate("insert into T_CLOB_LINES values ('c1', '旧')");
		// The text mixes CRLF and LF, and both the read-back and LobUtil on an in-memory CLOB must
		// return them unchanged.
		p.writeClob("T_CLOB_LINES", "txt", "id", "c1", "第一行\r\n第二行\n");
		assertEquals("第一行\r\n第二行\n", p.readClob("T_CLOB_LINES", "txt", "id", "c1"));
		assertEquals("第一行\r\n第二行\n", LobUtil.Clob2String(Hibernate.createClob("第一行\r\n第二行\n")));
	}

	@Test
	public void writeClobThroughTheInterfaceThenRead() {
		p.executeSQLUpdate("create table T_CLOB (id varchar(32), txt clob)");
		p.executeSQLUpdate("insert into T_CLOB values ('c1', '旧')");
		// The row is inserted first, and writeClob then replaces its txt value, found by table,
		// column, key column and key.
		p.writeClob("T_CLOB", "txt", "id", "c1", "新的内容");
		assertEquals("新的内容", p.readClob("T_CLOB", "txt", "id", "c1"));
	}

	@Test
	public void hqlUpdateAndDelete() {
		p.saveObjs(new Object[] { code("T2", "01", "甲"), code("T2", "02", "乙") });
		// The positional update changes the label of 01 to 改, and the named delete then removes
		// 02, so one row is left.
		p.executeUpdate("update Code set aaa103 = ? where aaa100 = ? and aaa102 = ?", null,
				new Object[] { "改", "T2", "01" }, null);
		p.executeUpdateWithNamedPara("delete Code where aaa100 = :t and aaa102 = :v", new String[] { "t", "v" },
				new Object[] { "T2", "02" });
		List left = p.retrieveObjs("from Code c where c.aaa100 = 'T2'");
		assertEquals(1, left.size());
		assertEquals("改", ((Code) left.get(0)).getAaa103());
	}

	@Test
	public void transactionsCommitAndRollBack() throws Exception {
		// A command run through TransUtil.trans commits when it returns. When it throws, its save
		// is rolled back and the same exception reaches the caller.
		TransUtil.trans(new ICommand() {
			public Object execute() {
				p.saveObj(code("T3", "01", "甲"));
				return null;
			}
		});
		try {
			TransUtil.trans(new ICommand() {
				public Object execute() {
					p.saveObj(code("T3", "02", "乙"));
					throw new IllegalStateException("失败");
				}
			});
			fail();
		} catch (IllegalStateException expected) {
		}
		// Only T3 01, from the first transaction, remains.
		assertEquals(1, count("T3"));

		// the inner commit of a nested transaction commits nothing; the outer rollback undoes it
		PlatformTransactionManager.TransManager outer = new PlatformTransactionManager.TransManager();
		outer.begin();
		PlatformTransactionManager.TransManager inner = new PlatformTransactionManager.TransManager();
		// The inner manager begins inside the outer one, so the commit below is expected to leave
		// the save pending.
		inner.begin();
		p.saveObj(code("T3", "03", "丙"));
		inner.commit();
		outer.rollback();
		// Still 1, because the outer rollback undid 03.
		assertEquals(1, count("T3"));

		// a request whose filter chain throws is rolled back
		try {
			// Null request and response are enough since this chain never uses them. The filter
			// must roll back the save and rethrow the IOException.
			new AutoTransactionFilter().doFilter(null, null, new FilterChain() {
				public void doFilter(ServletRequest request, ServletResponse response) throws IOException {
					p.saveObj(code("T3", "04", "丁"));
					throw new IOException("连接断开");
				}
			});
			fail();
		} catch (IOException expected) {
		}
		assertEquals(1, count("T3"));
	}

	@Test
	public void sequenceDateAndFile() throws Exception {
		p.executeSQLUpdate("create sequence SEQ_TEST start with 5");
		// getSequence returns the next value as a string and getSequenceL returns it as a Long.
		// Each call advances the sequence, giving 5 and then 6.
		assertEquals("5", p.getSequence("SEQ_TEST"));
		assertEquals(6L, p.getSequenceL("SEQ_TEST").longValue());

		// Compares the database date with today's date on the JVM clock, formatted yyyy-MM-dd.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()), DBHelper.getDBDate().toString());

		Filerepository f = new Filerepository();
		f.setFilename("a.txt");
		f.setFiletype("text/plain");
		// Stores the record and its bytes, and returns the id the file is found by.
		String id = LobUtil.saveFile2DB(f, "内容".getBytes("UTF-8"));
		// Closing the session makes retriveFile read from the database, not from an object still
		// held in the session.
		HibernateHelper.closeSession();
		assertEquals("内容", new String(LobUtil.getFileData(LobUtil.retriveFile(id)), "UTF-8"));
		// An unknown id gives null rather than an exception.
		assertNull(LobUtil.retriveFile("no such file"));
	}

	@Test
	public void updateOfAFileWithoutANewFileKeepsItsContent() throws Exception {
		Filerepository f = new Filerepository();
		f.setFilename("a.txt");
		f.setFiletype("text/plain");
		String id = LobUtil.saveFile2DB(f, "内容".getBytes("UTF-8"));
		HibernateHelper.closeSession();
		FilerepositoryDTO dto = LobUtil.retriveFile(id);
		dto.setFilename("b.txt");
		// The DTO carries a new name but no new bytes, and the stored type and content must stay
		// as they were.
		LobUtil.updateFile(dto);
		HibernateHelper.closeSession();
		dto = LobUtil.retriveFile(id);
		assertEquals("b.txt", dto.getFilename());
		assertEquals("text/plain", dto.getFiletype());
		assertEquals("内容", new String(LobUtil.getFileData(dto), "UTF-8"));
	}

	/** No data source "other" is configured: each overload with a data source refuses, none runs on the default one */
	@Test
	public void dataSourceOverloadsRunOnTheirDataSource() {
		// Reads the first column of the first row. Every call below must fail on the data source
		// before this is reached.
		IRSProcessor first = new IRSProcessor() {
			public Object process(ResultSet rs) throws SQLException {
				rs.next();
				return rs.getObject(1);
			}
		};
		for (int i = 0; i < 3; i++)
			try {
				// Tries three overloads in turn: a long result, a query with a null third
				// argument, and one without that argument.
				if (i == 0)
					HBUtil.sqlQueryLong("other", "select count(*) from AA10");
				else if (i == 1)
					HBUtil.sqlQuery("other", "select count(*) from AA10", null, first);
				else
					HBUtil.sqlQuery("other", "select count(*) from AA10", first);
				fail();
			} catch (DataAccessException e) {
				// The message must name the data source that is not configured.
				assertTrue(e.getMessage(), e.getMessage().contains("没有配置数据源other"));
			}
	}

	/**
	 * A plain service whose method names end in TA; the test expects the weaver to run each such
	 * call in one transaction.
	 */
	public static class CodeService {
		public void saveTwoTA(boolean fail) {
			Platform.getPersistence().saveObj(code("T4", "01", "甲"));
			Platform.getPersistence().saveObj(code("T4", "02", "乙"));
			if (fail)
				throw new IllegalStateException("失败");
		}

		public void saveThirdTA() throws Exception {
			Platform.getPersistence().saveObj(code("T4", "03", "丙"));
			// A checked Exception, and the test expects this save to be rolled back as well.
			throw new Exception("失败");
		}
	}

	@Test
	public void aopWeaverRunsTaMethodsInATransaction() throws Exception {
		ServiceCache cache = new ServiceCache();
		// The configuration names only the aop-weaver, and services the cache hands out are
		// expected to pass through it.
		cache.init(new BusinessConfiguration(new ByteArrayInputStream(
				"<Services><aop-weaver>com.eltevan.leaf.op.AopTransClassWeaver</aop-weaver></Services>".getBytes())));
		// Looked up by class, and the returned object must still cast to CodeService.
		CodeService service = (CodeService) cache.getService(CodeService.class);
		try {
			service.saveTwoTA(true);
			fail();
		} catch (IllegalStateException expected) {
		}
		// Both saves were undone, so neither T4 row survived the failing call.
		assertEquals(0, count("T4"));
		service.saveTwoTA(false);
		assertEquals(2, count("T4"));
		try {
			service.saveThirdTA();
			fail();
		} catch (Exception expected) {
		}
		// Still 2, because the checked exception rolled back the third save too.
		assertEquals(2, count("T4"));
	}
}
