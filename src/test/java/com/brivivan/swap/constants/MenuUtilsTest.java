/*
 * Checks MenuUtils against the menu table and against the menus the running application looks up.
 * The first test deletes the computer_type rows and runs MenuUtils.main. It then reads back
 * exactly one row per EComputerType constant, numbered by ordinal, with the constant's value and
 * name. The second test packs the compiled constants package into a temporary jar and exports Menu
 * rows from it. The number of exported rows must equal the constants of five enums, and each row
 * must match what ApplicationContext.getSysMenu returns for its id.
 */
package com.brivivan.swap.constants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.brivivan.swap.ApplicationContext;
import com.brivivan.swap.SwapContext;
import com.brivivan.swap.WebApplication;
import com.brivivan.swap.database.system.Menu;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.Before;
import org.junit.Test;

/** P7: Menu rows for the enum constants, as ApplicationContext looks them up. */
public class MenuUtilsTest {

	@Before
	public void setUp() throws Exception {
		WebApplication.start();
	}

	@Test
	public void mainMergesTheComputerTypeMenus() throws Exception {
		Connection connection = WebApplication.connect();
		try {
			// Rows are deleted first, so any computer_type row read afterwards was written by
			// main.
			PreparedStatement delete = connection.prepareStatement("delete from menu where MENU_NAME=?");
			delete.setString(1, "computer_type");
			delete.executeUpdate();

			MenuUtils.main(new String[0]);

			PreparedStatement select = connection.prepareStatement(
					"select MENU_NAME, MENU_NO, ACTUAL_VALUE, DISPLAY_VALUE from menu where MENU_NAME like ? order by MENU_NO");
			select.setString(1, "computer%");
			ResultSet rs = select.executeQuery();
			// Rows ordered by MENU_NO pair with constants in ordinal order.
			for (EComputerType type : EComputerType.values()) {
				rs.next();
				assertEquals("computer_type", rs.getString(1));
				assertEquals(type.ordinal(), rs.getLong(2));
				assertEquals(type.getValue().toString(), rs.getString(3));
				assertEquals(type.getName(), rs.getString(4));
			}
			assertFalse(rs.next());
		} finally {
			connection.close();
		}
	}

	@Test
	public void exportedMenusAreTheOnesTheApplicationLooksUp() throws Exception {
		ApplicationContext app = SwapContext.getInstance().getApplicationContext();

		// a jar of the constants package
		File jar = File.createTempFile("constants", ".jar");
		jar.deleteOnExit();
		JarOutputStream out = new JarOutputStream(new FileOutputStream(jar));
		// Every file in the directory of the compiled constants goes into the jar under the
		// package's path.
		File dir = new File(EComputerType.class.getResource("EComputerType.class").toURI()).getParentFile();
		for (File file : dir.listFiles()) {
			out.putNextEntry(new JarEntry("com/brivivan/swap/constants/" + file.getName()));
			out.write(Files.readAllBytes(file.toPath()));
			out.closeEntry();
		}
		out.close();

		List<Menu> menus = MenuUtils.exportMenus(jar.getPath());
		// Exactly these five enums make up the expected count; any other constant type exported
		// from the package changes it.
		assertEquals(EComputerType.values().length + EStatus.values().length + ETimeUnit.values().length
				+ EUserTaskType.values().length + EViewType.values().length, menus.size());
		for (Menu menu : menus) {
			// Looked up by the same id, the cached menu must exist and carry the same actual and
			// display values.
			Menu cached = app.getSysMenu(menu.getId());
			assertNotNull(menu.getId().getMenuName() + "." + menu.getId().getMenuNo(), cached);
			assertEquals(cached.getActualValue(), menu.getActualValue());
			assertEquals(cached.getDisplayValue(), menu.getDisplayValue());
		}
	}
}
