/*
 * Lets Quartz take its JDBC connections from HibernateHelper, so scheduler storage shares the
 * persistence layer's connection source; shutdown releases nothing.
 */
package com.eltevan.leaf.quartz;

import com.eltevan.commons.IPublished;
import com.eltevan.leaf.persistence.HibernateHelper;

import java.sql.Connection;
import java.sql.SQLException;

import org.quartz.utils.ConnectionProvider;

public class HibernateConnectionProvider implements ConnectionProvider,
		IPublished 
{
	public Connection getConnection() throws SQLException 
	{
		return HibernateHelper.getConnection();
	}

	public void shutdown() throws SQLException 
	{
	}
}
