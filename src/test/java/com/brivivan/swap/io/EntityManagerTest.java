package com.brivivan.swap.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.brivivan.swap.database.ValueObject;
import com.brivivan.swap.database.resource.UserTasks;
import com.brivivan.swap.database.system.Hosts;
import com.brivivan.swap.database.system.Menu;
import com.brivivan.swap.database.system.MenuId;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.sql.Clob;
import java.sql.Timestamp;
import java.util.Date;

import org.hibernate.Hibernate;
import org.junit.Test;
import org.springframework.util.FileCopyUtils;

/** P8: entities written and read back through ValueObject.writeExternal / readExternal. */
public class EntityManagerTest {

	static Hosts host() {
		Hosts host = new Hosts();
		host.setComputerId(42L);
		host.setComputerNo(7);
		host.setComputerName("db-1 <main> & \"spare\"\nsecond line \u4e3b\u673a");
		host.setComputerType((short) 1);
		host.setCpuUsed(0.123456789012);
		host.setDiskUsed1(-1.5e-9);
		host.setLastReportTime(new Timestamp(1704594600250L));
		host.setIpAddress1("127.0.0.1");
		return host;
	}

	static Menu menu() {
		return new Menu(new MenuId("computer_type", 3), "3", "Acquirement server", null);
	}

	/** Writes the entity with writeExternal and reads a new one with readExternal. */
	private static <T extends ValueObject> T copy(T entity) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		entity.writeExternal(out);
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
		assertNull(hostCopy.getIpAddress2());

		Menu menu = menu();
		Menu menuCopy = copy(menu);
		assertSameFields(menu, menuCopy);
		assertEquals(menu.getId(), menuCopy.getId());
	}

	@Test
	public void datesClobsAndDecimalsComeBack() throws Exception {
		UserTasks task = new UserTasks();
		task.setTaskId(5L);
		task.setStartTime(new Date(1704594600250L));
		task.setUserTaskType((short) 2);
		task.setResult(Hibernate.createClob("<result>\u00e9t\u00e9</result>"));
		UserTasks read = copy(task);
		assertEquals(Date.class, read.getStartTime().getClass());
		assertEquals(task.getStartTime(), read.getStartTime());
		assertEquals("<result>\u00e9t\u00e9</result>", text(read.getResult()));

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		ExternalizableHelper.writeBigDecimal(out, new BigDecimal("-12345678901234567890.0125"));
		ExternalizableHelper.writeCharArray(out, new char[0]);
		ExternalizableHelper.writeByteArray(out, new byte[0]);
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
		assertEquals(new BigDecimal("-12345678901234567890.0125"), ExternalizableHelper.readBigDecimal(in));
		assertEquals(0, ExternalizableHelper.readCharArray(in).length);
		assertEquals(0, ExternalizableHelper.readByteArray(in).length);
	}

	static String text(Clob clob) throws Exception {
		return FileCopyUtils.copyToString(clob.getCharacterStream());
	}

	/** Every instance field of the entity (and of an embedded id) holds an equal value. */
	static void assertSameFields(Object expected, Object actual) throws Exception {
		assertEquals(expected.getClass(), actual.getClass());
		for (Class<?> c = expected.getClass(); c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (!Modifier.isStatic(field.getModifiers())) {
					field.setAccessible(true);
					Object e = field.get(expected);
					Object a = field.get(actual);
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
