/*
 * Creates a throwaway CHAR(4) table, stores "ab" and reads it back through a native SQL query,
 * expecting a list holding the String "ab". The table is dropped in finally. The test then checks
 * that each of the five local dialects maps JDBC CHAR to the Hibernate type "string".
 */
package com.brivivan.swap.database.dialect;

import static org.junit.Assert.assertEquals;

import com.brivivan.swap.SwapService;
import com.brivivan.swap.WebApplication;
import com.brivivan.swap.tools.SpringUtils;

import java.sql.Types;
import java.util.Arrays;
import java.util.List;

import org.hibernate.dialect.Dialect;
import org.junit.Test;

/** P10: the local dialects read CHAR columns as strings. */
public class LocalDialectTest {

	@Test
	public void nativeQueriesReadCharColumnsAsStrings() throws Exception {
		WebApplication.start();
		SwapService service = SpringUtils.getSwapService();
		service.executeSQL("create table p10_char (CODE char(4))");
		try {
			service.executeSQL("insert into p10_char values ('ab')");
			List<?> codes = service.executeSQLQuery("select CODE from p10_char");
			// The query result must equal a list of the String "ab", so the CHAR column comes back
			// as a String.
			assertEquals(Arrays.asList("ab"), codes);
		} finally {
			service.executeSQL("drop table p10_char");
		}

		for (Dialect dialect : new Dialect[] { new MySQLDialect(), new MySQLInnoDBDialect(), new OracleDialect(),
				new SQLServerDialect(), new KingbaseDialect() }) {
			// The dialect's class name is the failure message, so a failure names the dialect.
			assertEquals(dialect.getClass().getName(), "string", dialect.getHibernateTypeName(Types.CHAR));
		}
	}
}
