/* Stand-in for the Kingbase database's Hibernate dialect (shipped with the Kingbase server, not served by any registry). */
package org.hibernate.dialect;

/**
 * Kingbase speaks the PostgreSQL dialect, sequences included; this dialect takes PostgreSQL's.
 */
public class KingbaseDialect extends PostgreSQLDialect {

	public KingbaseDialect() {
		super();
	}
}
