/*
 * Checks that Quartz can reach the application's database through HibernateConnectionProvider. It
 * builds a minimal scheduler whose only data source, leafDS, names that class as its connection
 * provider, takes a leafDS connection from DBConnectionManager and reads the seeded admin user's
 * operator name from SYSUSER.
 */
package com.eltevan.leaf.quartz;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Properties;

import org.junit.Test;
import org.quartz.Scheduler;
import org.quartz.impl.StdSchedulerFactory;
import org.quartz.utils.DBConnectionManager;

public class HibernateConnectionProviderTest {

	@Test
	public void quartzDataSourceReadsTheSeedData() throws Exception {
		Properties props = new Properties();
		props.setProperty("org.quartz.scheduler.instanceName", "leaf");
		props.setProperty("org.quartz.threadPool.class", "org.quartz.simpl.SimpleThreadPool");
		props.setProperty("org.quartz.threadPool.threadCount", "1");
		props.setProperty("org.quartz.jobStore.class", "org.quartz.simpl.RAMJobStore");
		props.setProperty("org.quartz.dataSource.leafDS.connectionProvider.class", HibernateConnectionProvider.class.getName());
		// Creating the scheduler is what registers leafDS with DBConnectionManager, so it has to
		// come before getConnection.
		Scheduler scheduler = new StdSchedulerFactory(props).getScheduler();
		Connection c = DBConnectionManager.getInstance().getConnection("leafDS");
		try {
			ResultSet rs = c.createStatement().executeQuery("select operatorname from SYSUSER where username = 'admin'");
			assertTrue(rs.next());
			assertEquals("系统管理员", rs.getString(1));
		} finally {
			c.close();
			scheduler.shutdown();
		}
	}
}
