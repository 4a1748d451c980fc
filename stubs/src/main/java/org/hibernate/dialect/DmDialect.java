/* Stand-in for the DM (Dameng) database's Hibernate dialect (shipped with the DM server, not served by any registry). */
package org.hibernate.dialect;

/**
 * DM keeps ids in identity columns, as SQL Server does; this dialect takes SQL Server's.
 */
public class DmDialect extends SQLServerDialect {

	public DmDialect() {
		super();
	}
}
