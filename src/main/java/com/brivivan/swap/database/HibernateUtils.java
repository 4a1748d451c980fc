/*
 * Maps Java classes to Hibernate 3 Type constants for code that needs a Hibernate type for a
 * value's class.
 */
package com.brivivan.swap.database;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Currency;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.hibernate.Hibernate;
import org.hibernate.type.Type;

public final class HibernateUtils {
	/**
	 * Filled once in an instance initialiser of an anonymous HashMap subclass and read-only after
	 * that.
	 */
	private static final Map<Class<?>, Type> java2Hibernate
		= new HashMap<Class<?>, Type>() {

			private static final long serialVersionUID = 1117486004067079694L;

			{
				put(Integer.class, Hibernate.INTEGER);
				put(Long.class, Hibernate.LONG);
				put(Short.class, Hibernate.SHORT);
				put(Float.class, Hibernate.FLOAT);
				put(Double.class, Hibernate.DOUBLE);
				put(BigDecimal.class, Hibernate.BIG_DECIMAL);
				put(BigInteger.class, Hibernate.BIG_INTEGER);
				put(String.class, Hibernate.STRING);
				put(Character.class, Hibernate.CHARACTER);
				put(Byte.class, Hibernate.BYTE);
				put(Boolean.class, Hibernate.BOOLEAN);
				put(Date.class, Hibernate.DATE);
				put(Time.class, Hibernate.TIME);
				put(Timestamp.class, Hibernate.TIMESTAMP);
				// Keyed on the wrapper array Byte[], so byte[].class finds no entry.
				put(Byte[].class, Hibernate.BINARY);
				// Only Serializable.class itself matches; implementing classes are not mapped
				// through this key.
				put(Serializable.class, Hibernate.SERIALIZABLE);
				put(Clob.class, Hibernate.CLOB);
				put(Blob.class, Hibernate.BLOB);
				put(Locale.class, Hibernate.LOCALE);
				put(TimeZone.class, Hibernate.TIMEZONE);
				put(Calendar.class, Hibernate.CALENDAR);
				put(Currency.class, Hibernate.CURRENCY);
		}
	};

	/**
	 * Exact class lookup with no inheritance search: int.class, subclasses and unlisted classes
	 * all return null.
	 */
	public static Type getType(Class<?> type) {
		return java2Hibernate.get(type);
	}
}
