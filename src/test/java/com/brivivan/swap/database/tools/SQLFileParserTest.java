/*
 * Tests that SQLFileParser splits SQL scripts into statements, whether read from a file, a stream
 * or a string. The returned statements lose line comments, block comments and their ending
 * semicolons, while semicolons and comment marks inside quoted text stay. Results are compared
 * after trimming, collapsing whitespace and dropping blank entries, so layout does not matter.
 */
package com.brivivan.swap.database.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brivivan.swap.WebApplication;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.junit.Test;

/** P11: statements of a script, comments dropped. */
public class SQLFileParserTest {

	@Test
	public void theSetupScriptSplitsIntoItsStatements() throws Exception {
		// The MySQL setup script of the web application serves as real input.
		File script = new File(WebApplication.WEBAPP + "/database/mysql/system.dat");
		// every statement of the script ends a line with ';'
		int ends = 0;
		for (String line : Files.readAllLines(script.toPath())) {
			// Counts the lines that end a statement, skipping comment lines, to get the expected
			// number of statements.
			if (!line.trim().startsWith("--") && line.trim().endsWith(";")) {
				ends++;
			}
		}
		List<String> statements = SQLFileParser.parserSQLFile(script);
		List<String> kept = new LinkedList<String>();
		for (String sql : statements) {
			// Blank entries are left out, so an empty piece after the last ';' does not change the
			// total.
			if (sql.trim().length() > 0) {
				kept.add(sql.trim());
			}
		}
		assertEquals(ends, kept.size());
		for (String sql : kept) {
			// Each kept statement must start with a DDL or DML keyword, case-insensitively and
			// across lines, and keep no comment text.
			assertTrue(sql, sql.matches("(?is)(drop|create|insert|update|delete|alter) .*"));
			assertTrue(sql, !sql.contains("--"));
		}
	}

	@Test
	public void commentsAndQuotedSemicolonsSplitRight() throws Exception {
		// Covers a comment line holding ';', block comments inside a line, right after '*' and
		// across lines, a '//' tail, two statements on one line, and ';' or '--' inside single-
		// and double-quoted text, including a doubled quote.
		String script = "-- a comment; with a semicolon\n"
				+ "create table a (/* x; */ id int,\tname varchar(8)); // trailing; comment\n"
				+ "insert into a values (1, 'a;b'); insert into a values (2, 'http://x -- y');\n"
				+ "select 4*/*c*/2 /* two\nlines; */ from dual;"
				+ "select \"a;b\", 'it''s;' from dual /* end */;\n";
		List<String> expected = Arrays.asList(
				"create table a ( id int, name varchar(8))",
				"insert into a values (1, 'a;b')",
				"insert into a values (2, 'http://x -- y')",
				"select 4*2 from dual",
				"select \"a;b\", 'it''s;' from dual");
		// Stream input and string input must give the same statements.
		assertEquals(expected, normalized(SQLFileParser.parserSQLFile(new ByteArrayInputStream(script.getBytes("UTF-8")))));
		assertEquals(expected, normalized(SQLFileParser.parserSQLString(script)));
		// A statement that follows a block comment and ';' on the same line is split off as well.
		assertEquals(Arrays.asList("select 1", "select 2"), normalized(SQLFileParser.parserSQLString("select 1 /* c */;select 2;")));
	}

	@Test
	public void blankLinesAfterTheLastStatementAddNoneAndTheStreamIsClosed() throws Exception {
		// An array, so the anonymous stream can record that close was called.
		final boolean[] closed = { false };
		ByteArrayInputStream script = new ByteArrayInputStream("select 1;\n\n-- end\n".getBytes("UTF-8")) {
			@Override
			public void close() {
				closed[0] = true;
			}
		};
		// The blank line and comment after the last ';' add no statement, and the parser closes
		// the stream it was given.
		assertEquals(1, SQLFileParser.parserSQLFile(script).size());
		assertTrue(closed[0]);
		// A line comment after the last ';' adds no statement to string input either.
		assertEquals(1, SQLFileParser.parserSQLString("select 1; -- end").size());
	}

	/** The statements with their blanks collapsed; blank statements left out. */
	private static List<String> normalized(List<String> statements) {
		List<String> result = new LinkedList<String>();
		for (String sql : statements) {
			if (sql.trim().length() > 0) {
				// Collapses runs of whitespace, such as the tab in the create statement, to one
				// space.
				result.add(sql.trim().replaceAll("\\s+", " "));
			}
		}
		return result;
	}
}
