/*
 * Picks an identifier strategy from the configured database dialect and hands every call on to it.
 * configure must run first: it builds the delegate through createGenerator and, when that delegate
 * is Configurable, passes on the mapping type, properties and dialect. generate then forwards to
 * the delegate. getInsertGeneratedIdentifierDelegate gives Hibernate the object that reads back a
 * key the database created during the insert.
 */
package com.brivivan.swap.database.generator;

import java.io.Serializable;
import java.util.Properties;

import org.hibernate.HibernateException;
import org.hibernate.MappingException;
import org.hibernate.dialect.Dialect;
import org.hibernate.dialect.DmDialect;
import org.hibernate.dialect.H2Dialect;
import org.hibernate.dialect.HSQLDialect;
import org.hibernate.dialect.KingbaseDialect;
import org.hibernate.dialect.MySQLDialect;
import org.hibernate.dialect.Oracle10gDialect;
import org.hibernate.dialect.Oracle8iDialect;
import org.hibernate.dialect.Oracle9iDialect;
import org.hibernate.engine.SessionImplementor;
import org.hibernate.id.Assigned;
import org.hibernate.id.Configurable;
import org.hibernate.id.IdentifierGenerator;
import org.hibernate.id.IdentifierGeneratorFactory;
import org.hibernate.id.IdentityGenerator;
import org.hibernate.id.PostInsertIdentifierGenerator;
import org.hibernate.id.PostInsertIdentityPersister;
import org.hibernate.id.insert.InsertGeneratedIdentifierDelegate;
import org.hibernate.type.Type;

/**
 * 通用标识生成器
 * 
 * <p>
 * <id column="ID">
 * <generator class="com.brivivan.swap.database.generator.GeneralGenerator"/>
 * </id>
 * </p>
 * 
 */
public class GeneralGenerator implements PostInsertIdentifierGenerator,
		IdentifierGenerator, Configurable {

	/**
	 * Delegate chosen in configure; it stays null until configure succeeds.
	 */
	private IdentifierGenerator generator;

	@Override
	public Serializable generate(SessionImplementor session, Object object)
			throws HibernateException {
		// Before a delegate exists, the post-insert indicator tells Hibernate to take the key from
		// the database after the insert.
		return generator != null ? generator.generate(session,
				object) : IdentifierGeneratorFactory.POST_INSERT_INDICATOR;
	}

	@Override
	public void configure(Type type, Properties properties, Dialect dialect)
			throws MappingException {
		try {
			generator = createGenerator(dialect);
		}
		catch (Exception e) {
			// Any failure while building the delegate, including the reflective creation in the
			// fallback branch, becomes a MappingException, so the entity mapping fails instead of
			// running without a generator.
			throw new MappingException("Can not found generator class.", e);
		}
		// SEQTableGenerator needs this call to read target_table and name its sequence.
		if (generator instanceof Configurable) {
			((Configurable) generator).configure(type, properties, dialect);
		}
	}

	/**
	 * 根据不同数据库创建生成器
	 */
	protected IdentifierGenerator createGenerator(Dialect dialect)
			throws Exception {
		// isAssignableFrom also matches subclasses, so this package's KingbaseDialect and
		// MySQLDialect, which extend the Hibernate classes checked here, take the Kingbase and
		// MySQL branches. The first matching branch wins.
		if (Oracle10gDialect.class.isAssignableFrom(dialect.getClass())
				|| Oracle9iDialect.class.isAssignableFrom(dialect.getClass())
				|| Oracle8iDialect.class.isAssignableFrom(dialect.getClass())) {
			return new SEQTableGenerator();
		}
		else if (DmDialect.class.isAssignableFrom(dialect.getClass())) {
			return new IdentityGenerator();
		}
		else if (KingbaseDialect.class.isAssignableFrom(dialect.getClass())) {
			return new SEQTableGenerator();
		}
		else if (MySQLDialect.class.isAssignableFrom(dialect.getClass())) {
			return new IdentityGenerator();
		}
		else if (HSQLDialect.class.isAssignableFrom(dialect.getClass())) {
			return new Assigned();
		}
		else if (H2Dialect.class.isAssignableFrom(dialect.getClass())) {
			return new IdentityGenerator();
		}
		else {
			// Fallback: creates the dialect's own native generator class by reflection through its
			// no-argument constructor.
			Class clazz = dialect.getNativeIdentifierGeneratorClass();
			return (IdentifierGenerator) clazz.newInstance();
		}
	}

	/**
	 * 返回插入后取得生成标识所用的委托
	 */
	public InsertGeneratedIdentifierDelegate getInsertGeneratedIdentifierDelegate(
			PostInsertIdentityPersister persister, Dialect dialect,
			boolean isGetGeneratedKeysEnabled) throws HibernateException {
		// An identity delegate gets the getGeneratedKeys flag so it can choose how to fetch the
		// new key itself.
		if (generator instanceof IdentityGenerator) {
			return ((IdentityGenerator) generator)
					.getInsertGeneratedIdentifierDelegate(persister, dialect,
							isGetGeneratedKeysEnabled);
		}
		else {
			// Sequence, assigned or native delegates get a basic delegate built from the persister
			// and dialect.
			return new IdentityGenerator.BasicDelegate(persister, dialect);
		}
	}
}
