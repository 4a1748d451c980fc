/*
 * Tests that entities survive a write and read through two serialised forms. The first is the
 * stream form: ValueObject.writeExternal and readExternal on Data streams, plus the
 * ExternalizableHelper methods for single values. The second is the indexed form:
 * EntityManager.writeEntity and readEntity with IOWriter and IOReader subclasses that keep the
 * values in a list by index. Fixtures use hard cases such as control and non-ASCII characters,
 * long-fraction and negative doubles, negative bytes, Clobs and a composite id. Results are
 * compared field by field through reflection, and failures of the underlying streams must reach
 * the caller.
 */
package com.brivivan.swap.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.brivivan.swap.database.CachedSerializable;
import com.brivivan.swap.database.ValueObject;
import com.brivivan.swap.database.resource.PrivRule;
import com.brivivan.swap.database.resource.UserTasks;
import com.brivivan.swap.database.resource.Users;
import com.brivivan.swap.database.system.Hosts;
import com.brivivan.swap.database.system.Menu;
import com.brivivan.swap.database.system.MenuId;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Clob;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.hibernate.Hibernate;
import org.junit.Test;
import org.springframework.util.FileCopyUtils;

/**
 * P8: entities written and read back through ValueObject.writeExternal / readExternal, and through
 * the indexed form (EntityManager.writeEntity / readEntity with an IOWriter / IOReader).
 */
public class EntityManagerTest {

	static Hosts host() {
		Hosts host = new Hosts();
		host.setComputerId(42L);
		host.setComputerNo(7);
		// Markup characters, quotes, a newline and non-ASCII text, all of which the string
		// encoding must keep.
		host.setComputerName("db-1 <main> & \"spare\"\nsecond line \u4e3b\u673a");
		host.setComputerType((short) 1);
		// A long fraction and, below, a small negative exponent, which come back equal only if the
		// doubles are kept exactly.
		host.setCpuUsed(0.123456789012);
		host.setDiskUsed1(-1.5e-9);
		host.setLastReportTime(new Timestamp(1704594600250L));
		host.setIpAddress1("127.0.0.1");
		return host;
	}

	static Menu menu() {
		// A Menu with a composite MenuId, which assertSameFields compares field by field.
		return new Menu(new MenuId("computer_type", 3), "3", "Acquirement server", null);
	}

	static PrivRule privRule() {
		// Bytes that include 0 and a negative value, so the signed encoding of byte arrays is
		// exercised.
		PrivRule rule = new PrivRule("rule", "R1", "users", new byte[] { 0, -1, 60, 10 });
		rule.setPrivId(4L);
		return rule;
	}

	/** A cached value with fields of its own, as the subclasses of CachedSerializable have. */
	public static class CachedHost extends CachedSerializable {
		private static final long serialVersionUID = 1L;
		private String name;
		private Long count;
	}

	/** Writes the entity with writeExternal and reads a new one with readExternal. */
	private static <T extends ValueObject> T copy(T entity) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		entity.writeExternal(out);
		// A marker after the entity, read back below to prove that readExternal consumed exactly
		// what writeExternal wrote.
		out.writeUTF("end");
		@SuppressWarnings("unchecked")
		T read = (T) entity.getClass().newInstance();
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
		read.readExternal(in);
		// the reader stopped where the writer did
		assertEquals("end", in.readUTF());
		return read;
	}

	@Test
	public void hostsAndMenusComeBackEqual() throws Exception {
		Hosts host = host();
		Hosts hostCopy = copy(host);
		assertSameFields(host, hostCopy);
		// A field left unset must come back as null.
		assertNull(hostCopy.getIpAddress2());

		Menu menu = menu();
		Menu menuCopy = copy(menu);
		assertSameFields(menu, menuCopy);
		// The id is also compared with its own equals, not only field by field.
		assertEquals(menu.getId(), menuCopy.getId());

		PrivRule rule = privRule();
		PrivRule ruleCopy = copy(rule);
		// Arrays need assertArrayEquals because their equals compares identity.
		assertArrayEquals(rule.getRuleSchema(), ruleCopy.getRuleSchema());
		assertEquals(rule.getPrivCode(), ruleCopy.getPrivCode());

		CachedHost cached = new CachedHost();
		cached.name = "db-1";
		cached.count = 3L;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		cached.writeExternal(new DataOutputStream(bytes));
		CachedHost cachedCopy = new CachedHost();
		cachedCopy.readExternal(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
		assertEquals("db-1", cachedCopy.name);
		assertEquals(Long.valueOf(3), cachedCopy.count);
	}

	@Test
	public void readAndWriteFailuresReachTheCaller() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		host().writeExternal(new DataOutputStream(bytes));
		try {
			// the stream ends early
			new Hosts().readExternal(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray(), 0, bytes.size() - 1)));
			fail("read past the end");
		} catch (EOFException expected) {
		}
		try {
			// A stream that fails on every byte, so the first write already throws.
			host().writeExternal(new DataOutputStream(new OutputStream() {
				@Override
				public void write(int b) throws IOException {
					throw new IOException("No space left on device");
				}
			}));
			fail("wrote to a full device");
		} catch (IOException expected) {
		}
	}

	@Test
	public void datesClobsAndDecimalsComeBack() throws Exception {
		UserTasks task = new UserTasks();
		task.setTaskId(5L);
		task.setStartTime(new Date(1704594600250L));
		task.setUserTaskType((short) 2);
		task.setResult(Hibernate.createClob("<result>\u00e9t\u00e9</result>"));
		UserTasks read = copy(task);
		// The start time must come back as a plain Date, not a subclass, with the same value.
		assertEquals(Date.class, read.getStartTime().getClass());
		assertEquals(task.getStartTime(), read.getStartTime());
		assertEquals("<result>\u00e9t\u00e9</result>", text(read.getResult()));

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// Twenty integer digits with four decimal places, more than a long holds, which checks
		// that the full value and scale come back.
		ExternalizableHelper.writeBigDecimal(out, new BigDecimal("-12345678901234567890.0125"));
		// Empty arrays must come back with length 0 rather than null.
		ExternalizableHelper.writeCharArray(out, new char[0]);
		ExternalizableHelper.writeByteArray(out, new byte[0]);
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
		assertEquals(new BigDecimal("-12345678901234567890.0125"), ExternalizableHelper.readBigDecimal(in));
		assertEquals(0, ExternalizableHelper.readCharArray(in).length);
		assertEquals(0, ExternalizableHelper.readByteArray(in).length);
	}

	@Test
	public void usersAndUserTasksComeBackThroughTheIndexedForm() throws Exception {
		Users user = new Users();
		user.setUserId(3L);
		user.setUserName("admin");
		user.setPassword("21116c86a1014b6bfdd29734201ca434");
		user.setInvalidityDate(new Date(1767225600000L));
		user.setLastLoginTime(new Date(1704594600250L));
		assertSameFields(user, indexedCopy(user));

		UserTasks task = new UserTasks();
		task.setTaskId(5L);
		task.setStartTime(new Date(1704594600250L));
		task.setResult(Hibernate.createClob("<result>\u00e9t\u00e9</result>"));
		UserTasks read = indexedCopy(task);
		assertEquals("<result>\u00e9t\u00e9</result>", text(read.getResult()));
		// a Clob equals only itself
		read.setResult(task.getResult());
		assertSameFields(task, read);

		assertArrayEquals(privRule().getRuleSchema(), indexedCopy(privRule()).getRuleSchema());
	}

	@SuppressWarnings("unchecked")
	private static <T> T indexedCopy(T entity) throws Exception {
		ListWriter writer = new ListWriter();
		EntityManager.getInstance().writeEntity(writer, entity);
		// readEntity fills the fresh instance from the list; its result is cast back to the
		// entity's type.
		return (T) EntityManager.getInstance().readEntity(new ListReader(writer.values), entity.getClass().newInstance());
	}

	/** The indexed form in a list: the value written at index i is the list's i-th. */
	static class ListWriter extends IOWriter {
		/**
		 * add(index, value) inserts at that index, so indices must arrive in order 0, 1, 2, and so
		 * on; an index past the end throws IndexOutOfBoundsException. Boxing keeps each value's
		 * type for the casts in ListReader.
		 */
		final List<Object> values = new ArrayList<Object>();
		/**
		 * The stream given to the superclass is never written, because every write is overridden.
		 */
		ListWriter() { super(new ByteArrayOutputStream()); }
		public void writeBoolean(int index, boolean b) { values.add(index, b); }
		public void writeByte(int index, byte b) { values.add(index, b); }
		public void writeChar(int index, char c) { values.add(index, c); }
		public void writeDouble(int index, double d) { values.add(index, d); }
		public void writeFloat(int index, float f) { values.add(index, f); }
		public void writeInt(int index, int i) { values.add(index, i); }
		public void writeLong(int index, long l) { values.add(index, l); }
		public void writeShort(int index, short s) { values.add(index, s); }
		public void writeString(int index, String s) { values.add(index, s); }
		public void writeDate(int index, Date d) { values.add(index, d); }
		public void writeBigDecimal(int index, BigDecimal d) { values.add(index, d); }
		public void writeBigInteger(int index, BigInteger d) { values.add(index, d); }
		public void writeByteArray(int index, byte[] b) { values.add(index, b); }
		public void writeCharArray(int index, char[] c) { values.add(index, c); }
		// DataOutput: not used by the indexed form
		public void write(byte[] b) { throw new UnsupportedOperationException(); }
		public void write(byte[] b, int off, int len) { throw new UnsupportedOperationException(); }
		public void writeBoolean(boolean v) { throw new UnsupportedOperationException(); }
		public void writeByte(int v) { throw new UnsupportedOperationException(); }
		public void writeShort(int v) { throw new UnsupportedOperationException(); }
		public void writeChar(int v) { throw new UnsupportedOperationException(); }
		public void writeInt(int v) { throw new UnsupportedOperationException(); }
		public void writeLong(long v) { throw new UnsupportedOperationException(); }
		public void writeFloat(float v) { throw new UnsupportedOperationException(); }
		public void writeDouble(double v) { throw new UnsupportedOperationException(); }
		public void writeBytes(String s) { throw new UnsupportedOperationException(); }
		public void writeChars(String s) { throw new UnsupportedOperationException(); }
		public void writeUTF(String s) { throw new UnsupportedOperationException(); }
	}

	static class ListReader extends IOReader {
		final List<Object> values;
		/**
		 * Each read casts the value at the index, so a type that differs from the written one
		 * throws ClassCastException.
		 */
		ListReader(List<Object> values) { super(new ByteArrayInputStream(new byte[0])); this.values = values; }
		public boolean readBoolean(int index) { return (Boolean) values.get(index); }
		public byte readByte(int index) { return (Byte) values.get(index); }
		public char readChar(int index) { return (Character) values.get(index); }
		public double readDouble(int index) { return (Double) values.get(index); }
		public float readFloat(int index) { return (Float) values.get(index); }
		public int readInt(int index) { return (Integer) values.get(index); }
		public long readLong(int index) { return (Long) values.get(index); }
		public short readShort(int index) { return (Short) values.get(index); }
		public String readString(int index) { return (String) values.get(index); }
		public Date readDate(int index) { return (Date) values.get(index); }
		public BigDecimal readBigDecimal(int index) { return (BigDecimal) values.get(index); }
		public BigInteger readBigInteger(int index) { return (BigInteger) values.get(index); }
		public byte[] readByteArray(int index) { return (byte[]) values.get(index); }
		public char[] readCharArray(int index) { return (char[]) values.get(index); }
		// DataInput: not used by the indexed form
		public void readFully(byte[] b) { throw new UnsupportedOperationException(); }
		public void readFully(byte[] b, int off, int len) { throw new UnsupportedOperationException(); }
		public int skipBytes(int n) { throw new UnsupportedOperationException(); }
		public boolean readBoolean() { throw new UnsupportedOperationException(); }
		public byte readByte() { throw new UnsupportedOperationException(); }
		public int readUnsignedByte() { throw new UnsupportedOperationException(); }
		public short readShort() { throw new UnsupportedOperationException(); }
		public int readUnsignedShort() { throw new UnsupportedOperationException(); }
		public char readChar() { throw new UnsupportedOperationException(); }
		public int readInt() { throw new UnsupportedOperationException(); }
		public long readLong() { throw new UnsupportedOperationException(); }
		public float readFloat() { throw new UnsupportedOperationException(); }
		public double readDouble() { throw new UnsupportedOperationException(); }
		public String readLine() { throw new UnsupportedOperationException(); }
		public String readUTF() { throw new UnsupportedOperationException(); }
	}

	static String text(Clob clob) throws Exception {
		// Reads the whole character stream of the Clob into one string.
		return FileCopyUtils.copyToString(clob.getCharacterStream());
	}

	/** Every instance field of the entity (and of an embedded id) holds an equal value. */
	static void assertSameFields(Object expected, Object actual) throws Exception {
		assertEquals(expected.getClass(), actual.getClass());
		// Walks up to Object so that inherited fields, such as those of CachedSerializable, are
		// compared too.
		for (Class<?> c = expected.getClass(); c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (!Modifier.isStatic(field.getModifiers())) {
					// Private fields can be read only after they are made accessible.
					field.setAccessible(true);
					Object e = field.get(expected);
					Object a = field.get(actual);
					// A MenuId is compared field by field; every other value is compared with its
					// equals, with the field name as the message.
					if (e instanceof MenuId) {
						assertSameFields(e, a);
					} else {
						assertEquals(field.getName(), e, a);
					}
				}
			}
		}
	}
}
