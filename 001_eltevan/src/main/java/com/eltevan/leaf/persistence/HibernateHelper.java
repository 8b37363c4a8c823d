/*
 * Holds one Hibernate session factory for the default data source and one for each named extra
 * source, and gives each thread its own session per data source. The static initializer builds
 * every factory once, when the class loads. Later lookups go through factory, which maps a null
 * name to the default. currentSession opens sessions lazily and caches them in a thread-local map.
 * closeSession and flushAndClearSession act only on what that map already holds.
 */
package com.eltevan.leaf.persistence;

import com.eltevan.commons.IPublished;
import com.eltevan.leaf.exception.DataAccessException;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;
import org.hibernate.engine.SessionFactoryImplementor;

/**
 * 功能描述: Hibernate会话工厂和线程会话。缺省数据源由类路径上的hibernate.cfg.xml配置；
 * 其它数据源的名称列在缺省配置的属性leaf.datasources中(逗号分隔)，名为X的数据源由hibernate-X.cfg.xml配置。
 * 每个线程每个数据源一个会话，由HibernateFilter在请求结束时关闭。
 */
public class HibernateHelper implements IPublished {
	private static final Logger logger = Logger.getLogger(HibernateHelper.class);

	private static final Configuration configuration = new Configuration();

	private static final SessionFactory sessionFactory;

	/** 数据源名 -> 会话工厂 */
	private static final Map otherFactories = new HashMap();

	/**
	 * Per thread, a Map from data source name to its Session, with null as the key for the
	 * default; HashMap accepts a null key.
	 */
	private static final ThreadLocal sessions = new ThreadLocal();

	static {
		try {
			sessionFactory = configuration.configure().buildSessionFactory();
			// Names may be separated by commas or spaces; a missing property makes
			// StringUtils.split return null, which the loop condition allows for.
			String[] names = StringUtils.split(configuration.getProperty("leaf.datasources"), ", ");
			for (int i = 0; names != null && i < names.length; i++) {
				otherFactories.put(names[i], new Configuration().configure("/hibernate-" + names[i] + ".cfg.xml")
						.buildSessionFactory());
			}
		} catch (HibernateException e) {
			logger.fatal("创建Hibernate会话工厂失败！", e);
			// Any factory failure makes class loading fail, so later uses of this class raise
			// errors instead of running without a database.
			throw new ExceptionInInitializerError(e);
		}
	}

	public static Configuration getConfiguration() {
		return configuration;
	}

	public static Collection getOtherDSNames() {
		// A live key set view of the factory map; it holds only the extra names, not the default.
		return otherFactories.keySet();
	}

	private static SessionFactory factory(String ds) {
		SessionFactory factory = ds == null ? sessionFactory : (SessionFactory) otherFactories.get(ds);
		// An unknown name raises DataAccessException rather than returning null.
		if (factory == null)
			throw new DataAccessException(new StringBuffer("没有配置数据源").append(ds).toString());
		return factory;
	}

	public static SessionFactoryImplementor getSessionFactoryImplementor() {
		return getSessionFactoryImplementor(null);
	}

	public static SessionFactoryImplementor getSessionFactoryImplementor(String ds) {
		return (SessionFactoryImplementor) factory(ds);
	}

	/** 当前线程在缺省数据源上的会话，没有或已关闭时新开一个 */
	public static Session currentSession() {
		return currentSession(null);
	}

	public static Session currentSession(String ds) {
		Map map = (Map) sessions.get();
		if (map == null) {
			map = new HashMap();
			sessions.set(map);
		}
		Session session = (Session) map.get(ds);
		// A closed session left in the map is replaced, so callers get an open one.
		if (session == null || !session.isOpen()) {
			session = factory(ds).openSession();
			map.put(ds, session);
		}
		return session;
	}

	/** 当前线程会话的连接 */
	public static Connection currentConnection() {
		return currentConnection(null);
	}

	public static Connection currentConnection(String ds) {
		return currentSession(ds).connection();
	}

	/** 从缺省数据源的连接池取一个新连接，由调用者关闭 */
	public static Connection getConnection() {
		try {
			// Bypasses the thread's session: the connection comes straight from the provider, and
			// closeSession does not close it.
			return getSessionFactoryImplementor().getConnectionProvider().getConnection();
		} catch (SQLException e) {
			throw new DataAccessException(e);
		}
	}

	public static void closeSession() {
		closeSession(null);
	}

	public static void closeSession(String ds) {
		Map map = (Map) sessions.get();
		// The entry is removed before closing, so the next currentSession opens a fresh session
		// even if close throws.
		Session session = map == null ? null : (Session) map.remove(ds);
		if (session != null && session.isOpen())
			session.close();
	}

	/** 把当前线程会话中的修改写入数据库，然后清空会话 */
	public static void flushAndClearSession() {
		flushAndClearSession(null);
	}

	public static void flushAndClearSession(String ds) {
		Map map = (Map) sessions.get();
		Session session = map == null ? null : (Session) map.get(ds);
		// Does nothing when this thread has no open session for the name; it never opens one.
		if (session != null && session.isOpen()) {
			session.flush();
			session.clear();
		}
	}
}
