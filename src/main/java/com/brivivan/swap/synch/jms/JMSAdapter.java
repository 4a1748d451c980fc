package com.brivivan.swap.synch.jms;

import java.util.Properties;

import javax.jms.Session;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Base of the JMS end points. The connection factory and the destination are looked up through
 * JNDI by the names held here; the JNDI environment (initial context factory, provider URL ...)
 * comes from the environment properties, or from jndi.properties and the system properties when
 * none are set.
 * <p>
 * Use: init (look up, connect), start (session and producer or consumer), then send or receive,
 * then close.
 */
public abstract class JMSAdapter {

	/**
	 * JNDI name of the connection factory.
	 */
	private String connectionFactory;

	/**
	 * JNDI name of the destination (queue or topic).
	 */
	private String jndiName;

	private Properties environment;

	public String getConnectionFactory() {
		return connectionFactory;
	}

	public void setConnectionFactory(String connectionFactory) {
		this.connectionFactory = connectionFactory;
	}

	public String getJndiName() {
		return jndiName;
	}

	public void setJndiName(String jndiName) {
		this.jndiName = jndiName;
	}

	public Properties getEnvironment() {
		return environment;
	}

	public void setEnvironment(Properties environment) {
		this.environment = environment;
	}

	protected InitialContext createInitialContext() throws NamingException {
		return new InitialContext(environment);
	}

	public abstract void init() throws Exception;

	public abstract void start() throws Exception;

	public abstract void close() throws Exception;

	public abstract Session getSession();
}
