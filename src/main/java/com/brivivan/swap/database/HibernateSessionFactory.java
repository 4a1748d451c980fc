package com.brivivan.swap.database;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.AnnotationConfiguration;
import org.hibernate.cfg.Environment;

/**
 * Hibernate sessions for standalone programs (tools and <code>main</code> methods), outside the
 * Spring-managed session factory.
 * <p>
 * The session factory is built once from the classpath file <code>/hibernate.cfg.xml</code>
 * (entities and dialect). The connection comes from the classpath file <code>/jdbc.properties</code>
 * with the keys jdbc.driverClassName, jdbc.url, jdbc.username and jdbc.password; a system property
 * of the same key overrides the file. A key given nowhere leaves the value of hibernate.cfg.xml.
 * </p>
 * Each thread keeps one session; a session that has been closed is replaced by a new one.
 */
public class HibernateSessionFactory {

	private static final String CONFIG_FILE = "/hibernate.cfg.xml";
	private static final String JDBC_FILE = "/jdbc.properties";

	/**
	 * jdbc.properties keys and the Hibernate settings they fill, pairwise.
	 */
	private static final String[][] CONNECTION_KEYS = {
		{ "jdbc.driverClassName", Environment.DRIVER },
		{ "jdbc.url", Environment.URL },
		{ "jdbc.username", Environment.USER },
		{ "jdbc.password", Environment.PASS }
	};

	private static final ThreadLocal<Session> threadLocal = new ThreadLocal<Session>();
	private static SessionFactory sessionFactory;

	private HibernateSessionFactory() {
	}

	/**
	 * The session of the current thread, opened on first use or when the previous one was closed.
	 * 
	 * @return an open session
	 * @throws HibernateException when the session factory can not be built
	 */
	public static Session getSession() throws HibernateException {
		Session session = threadLocal.get();
		if (session == null || !session.isOpen()) {
			session = getSessionFactory().openSession();
			threadLocal.set(session);
		}
		return session;
	}

	/**
	 * Builds the session factory on the first call; a failed build is retried by the next call.
	 */
	private static synchronized SessionFactory getSessionFactory() throws HibernateException {
		if (sessionFactory == null) {
			AnnotationConfiguration configuration = new AnnotationConfiguration();
			configuration.configure(CONFIG_FILE);
			Properties jdbc = loadJdbcProperties();
			for (String[] keys : CONNECTION_KEYS) {
				String value = System.getProperty(keys[0], jdbc.getProperty(keys[0]));
				if (value != null) {
					// a password is taken as written, other values without surrounding blanks.
					configuration.setProperty(keys[1], Environment.PASS.equals(keys[1]) ? value : value.trim());
				}
			}
			sessionFactory = configuration.buildSessionFactory();
		}
		return sessionFactory;
	}

	/**
	 * The settings file; empty when it is missing.
	 */
	private static Properties loadJdbcProperties() throws HibernateException {
		Properties properties = new Properties();
		InputStream in = HibernateSessionFactory.class.getResourceAsStream(JDBC_FILE);
		if (in != null) {
			try {
				properties.load(in);
			} catch (IOException e) {
				throw new HibernateException("Can not read " + JDBC_FILE, e);
			} finally {
				try {
					in.close();
				} catch (IOException e) {
					// already read.
				}
			}
		}
		return properties;
	}
}
