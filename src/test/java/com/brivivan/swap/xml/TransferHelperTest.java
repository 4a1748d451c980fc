/*
 * Round-trips values through TransferHelper's one-line XML text and ObjectFactory's per-type
 * encode and decode, then compares the copies with the originals. Entities are compared field by
 * field over TransferHelper.getFields. The adapter tests cover dates, numbers under a foreign
 * default locale, LOBs read from streams that hand out short reads, nested maps with null keys and
 * values, and the class check of SerializableAdapter.
 */
package com.brivivan.swap.xml;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.brivivan.swap.database.resource.PrivRule;
import com.brivivan.swap.database.system.Hosts;
import com.brivivan.swap.database.system.Menu;
import com.brivivan.swap.database.system.MenuId;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FilterInputStream;
import java.io.FilterReader;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.hibernate.Hibernate;
import org.junit.Test;
import org.springframework.util.FileCopyUtils;
import org.springframework.util.StreamUtils;

/** P8: entities as one line of XML text through TransferHelper and the ObjectFactory adapters. */
public class TransferHelperTest {

	@Test
	public void hostsAndMenusComeBackEqual() throws Exception {
		Hosts host = new Hosts();
		host.setComputerId(42L);
		host.setComputerNo(7);
		// XML specials, a newline, a literal backslash sequence and non-ASCII text must all
		// survive without breaking the one-line format.
		host.setComputerName("db-1 <main> & \"spare\"\nsecond line \\u4e3b \u4e3b\u673a");
		host.setComputerType((short) 1);
		host.setCpuUsed(0.123456789012);
		host.setDiskUsed1(-1.5e-9);
		// Timestamp equality compares nanoseconds, so the last digit of the fraction must come
		// back too.
		host.setLastReportTime(Timestamp.valueOf("2024-01-07 10:30:00.250000001"));
		Menu menu = new Menu(new MenuId("computer_type", 3), "3", "Acquirement server", null);
		PrivRule rule = new PrivRule("rule", "R1", "users", new byte[] { 0, -1, 60, 10 });

		StringWriter text = new StringWriter();
		TransferHelper.encode(text, host);
		TransferHelper.encode(text, menu);
		TransferHelper.encode(text, rule);
		// Each encode writes one line, so three entities give three lines; a newline left inside a
		// value would give more.
		String[] lines = text.toString().split("\n");
		assertEquals(3, lines.length);

		assertSameFields(host, TransferHelper.decode(new StringReader(lines[0])));
		Menu menuCopy = (Menu) TransferHelper.decode(new StringReader(lines[1]));
		assertSameFields(menu, menuCopy);
		// assertSameFields skips MenuId fields, so the id is compared in a call of its own.
		assertSameFields(menu.getId(), menuCopy.getId());
		PrivRule ruleCopy = (PrivRule) TransferHelper.decode(new StringReader(lines[2]));
		// assertEquals compares arrays by identity, so the bytes are checked with
		// assertArrayEquals and the original array is then put in the copy.
		assertArrayEquals(rule.getRuleSchema(), ruleCopy.getRuleSchema());
		ruleCopy.setRuleSchema(rule.getRuleSchema());
		assertSameFields(rule, ruleCopy);
	}

	@Test
	public void adaptersKeepEveryValue() throws Exception {
		Date date = new Date(1704594600250L);
		assertEquals(date, ObjectFactory.decode(Date.class, ObjectFactory.encode(Date.class, date)));
		assertEquals(12345.678901234, ObjectFactory.decode(Double.class, ObjectFactory.encode(Double.class, 12345.678901234)));
		assertEquals(3L, ObjectFactory.decode(long.class, ObjectFactory.encode(long.class, 3L)));
		// NaN does not come back as a number; it decodes to null.
		assertNull(ObjectFactory.decode(Double.class, ObjectFactory.encode(Double.class, Double.NaN)));
		// a locale with a decimal comma and a minus sign of its own
		Locale locale = Locale.getDefault();
		Locale.setDefault(new Locale("sv", "SE"));
		try {
			assertEquals(-3L, ObjectFactory.decode(Long.class, ObjectFactory.encode(Long.class, -3L)));
		} finally {
			// Restored in finally so later tests keep the default locale.
			Locale.setDefault(locale);
		}

		// streams that hand out fewer characters than asked for, as network streams do
		byte[] bytes = new byte[1500];
		for (int i = 0; i < bytes.length; i++) {
			// The cast wraps past 127, so the 1500 bytes cover every byte value.
			bytes[i] = (byte) i;
		}
		Blob blob = Hibernate.createBlob(new FilterInputStream(new ByteArrayInputStream(bytes)) {
			@Override
			public int read(byte[] b, int off, int len) throws IOException {
				// At most 100 bytes per read, so the encoder must keep reading: 1500 bytes take 15
				// reads.
				return super.read(b, off, Math.min(len, 100));
			}
		}, bytes.length);
		Blob blobCopy = (Blob) ObjectFactory.decode(Blob.class, ObjectFactory.encode(Blob.class, blob));
		assertArrayEquals(bytes, StreamUtils.copyToByteArray(blobCopy.getBinaryStream()));

		String clobText = "line 1\n<line 2> & \u00e9t\u00e9 ";
		for (int i = 0; i < 6; i++) {
			// Six doublings give 64 copies of the 22-character text, 1408 characters read at most
			// 100 at a time.
			clobText += clobText;
		}
		Clob clob = Hibernate.createClob(new FilterReader(new StringReader(clobText)) {
			@Override
			public int read(char[] c, int off, int len) throws IOException {
				return super.read(c, off, Math.min(len, 100));
			}
		}, clobText.length());
		String clobCode = ObjectFactory.encode(Clob.class, clob);
		// The encoded text must contain no newline, '<' or '&' to fit one XML line.
		assertFalse(clobCode.contains("\n") || clobCode.contains("<") || clobCode.contains("&"));
		Clob clobCopy = (Clob) ObjectFactory.decode(Clob.class, clobCode);
		assertEquals(clobText, FileCopyUtils.copyToString(clobCopy.getCharacterStream()));
	}

	@Test
	public void mapsAndCollectionsKeepNullsAndNestedValues() throws Exception {
		Map<Object, Object> map = new HashMap<Object, Object>();
		// Integer 1 and Long 2 must keep their types, since an Integer never equals a Long.
		map.put("list", new ArrayList<Object>(Arrays.asList("a", null, new ArrayList<Object>(Arrays.asList(1, 2L)))));
		map.put("none", null);
		map.put(null, "no key");
		assertEquals(map, ObjectFactory.decode(Map.class, ObjectFactory.encode(Map.class, map)));
	}

	@Test
	public void serializedValuesAreReadOnlyOfValueTypesAndTheProgramsClasses() throws Exception {
		SerializableAdapter adapter = new SerializableAdapter();
		Menu menu = new Menu(new MenuId("colour", 0), "0", "Red", null);
		assertSameFields(menu, adapter.unmarshal(adapter.marshal(menu)));
		try {
			// File is serializable but is neither a value type nor one of the program's classes,
			// so unmarshal rejects it with a message naming the class.
			adapter.unmarshal(adapter.marshal(new File("x")));
			fail();
		} catch (InvalidClassException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("java.io.File"));
		}
	}

	private static void assertSameFields(Object expected, Object actual) throws Exception {
		assertEquals(expected.getClass(), actual.getClass());
		for (Field field : TransferHelper.getFields(expected.getClass())) {
			// Entity fields are private, so each is opened before it is read.
			field.setAccessible(true);
			if (!(field.get(expected) instanceof MenuId)) {
				assertEquals(field.getName(), field.get(expected), field.get(actual));
			}
		}
	}
}
