/*
 * Checks the caches held by SwapContext's ApplicationContext: system menus, dictionary types,
 * objects and properties, and class metadata by class and by table. It also checks how
 * SwapService's update and delete keep cached entities current. setUp starts the web application
 * and takes the context and SwapService from the running program. tearDown deletes the p4 menu
 * rows and drops p4_menu numbers 0 to 3 from the cache. The last tests cover
 * AnnotationClassMetadata finding keys and relations on getters or fields, and EntityBinder naming
 * an entity.
 */
package com.brivivan.swap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.brivivan.swap.annotation.AnnotationClassMetadata;
import com.brivivan.swap.annotation.StringUtils;
import com.brivivan.swap.annotations.type.EntityBinder;
import com.brivivan.swap.database.system.Menu;
import com.brivivan.swap.database.system.MenuId;
import com.brivivan.swap.database.system.SysdictBasicobject;
import com.brivivan.swap.database.system.SysdictBasicproperty;
import com.brivivan.swap.database.system.SysdictBasicpropertyId;
import com.brivivan.swap.database.system.SysdictDatatype;
import com.brivivan.swap.tools.SpringUtils;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** P4: the application caches of the swap config and their upkeep by SwapService. */
public class ApplicationCacheTest {

	private ApplicationContext app;
	private SwapService service;

	@Before
	public void setUp() throws Exception {
		WebApplication.start();
		app = SwapContext.getInstance().getApplicationContext();
		service = SpringUtils.getSwapService();
	}

	@After
	public void tearDown() throws Exception {
		service.executeSQL("delete from menu where MENU_NAME like 'p4%'");
		for (long no = 0; no < 4; no++) {
			app.removeSysMenu(new MenuId("p4_menu", no));
		}
	}

	@Test
	public void menusAreListedInOrderUpToTheFirstGap() throws Exception {
		// Number 3 is left out, so the listing stops after 2 and returns three menus although four
		// are cached. The lookups use P4_MENU and P4_Menu, so menu names match regardless of case.
		for (long no : new long[] { 0, 1, 2, 4 }) {
			app.setSysMenu(new Menu(new MenuId("p4_menu", no), String.valueOf(no), "item " + no, null));
		}
		List<Menu> menus = app.getSysMenus("P4_MENU");
		assertEquals(3, menus.size());
		assertEquals("item 2", menus.get(2).getDisplayValue());
		assertEquals("item 1", app.getSysMenu("P4_Menu", 1L).getDisplayValue());
	}

	@Test
	public void swapServiceRefreshesAndRemovesCachedEntitiesOnly() throws Exception {
		Menu cached = new Menu(new MenuId("p4_menu", 0), "0", "zero", null);
		service.save(cached);
		// Saving alone does not put a menu in the cache; only setCachedEntity does, and from then
		// on update refreshes the cached copy.
		assertNull(app.getSysMenu(cached.getId()));
		app.setCachedEntity(cached);

		cached.setDisplayValue("changed");
		service.update(cached);
		assertEquals("changed", app.getSysMenu(cached.getId()).getDisplayValue());

		Menu uncached = new Menu(new MenuId("p4_other", 0), "0", "other", null);
		service.save(uncached);
		service.update(uncached);
		// An entity that was never cached stays out of the cache after update.
		assertNull(app.getSysMenu(uncached.getId()));

		// Deleting a cached entity removes it from the menu lookup and from containsEntity.
		service.delete(cached);
		assertNull(app.getSysMenu(cached.getId()));
		assertFalse(app.containsEntity(cached));
	}

	@Test
	public void dictionaryCachesAndClassMetadataAreFoundByKeyAndTable() throws Exception {
		SysdictDatatype type = new SysdictDatatype();
		type.setTypeid(4242L);
		app.setDictType(type);
		assertEquals(Long.valueOf(4242L), app.getDictType(4242L).getTypeid());
		app.removeDictType(4242L);
		assertNull(app.getDictType(4242L));

		SysdictBasicobject object = new SysdictBasicobject();
		object.setObjectname("p4_table");
		app.setDictObject(object);
		// Stored as p4_table and found as P4_TABLE, so dictionary objects are matched by table
		// name regardless of case.
		assertEquals("p4_table", app.getDictObject("P4_TABLE").getObjectname());
		app.removeDictObject(object);
		assertNull(app.getDictObject("p4_table"));

		// Lookup by table returns the same metadata instance as lookup by class; the table lookup
		// accepts MENU, while getTableByClass gives back menu.
		assertSame(app.getClassMetadata(Menu.class), app.getClassMetadataByTable("MENU"));
		assertEquals("menu", app.getTableByClass(Menu.class));
	}

	@Test
	public void propertiesOfADictionaryObjectComeFromItsColumnsInOrder() throws Exception {
		SysdictBasicobject object = new SysdictBasicobject();
		object.setObjectname("PRIV_RULE");
		String[] columns = { "PRIV_CODE", "PRIV_NAME" };
		for (int i = 0; i < columns.length; i++) {
			SysdictBasicproperty property = new SysdictBasicproperty(new SysdictBasicpropertyId("PRIV_RULE", columns[i]));
			// Property numbers run 2 then 1, so the ordered result puts PRIV_NAME first although
			// it was added second.
			property.setPropertyno((short) (2 - i));
			app.setDictProperty(property);
		}
		try {
			List<SysdictBasicproperty> properties = app.getDictProperties(object);
			assertEquals(2, properties.size());
			assertEquals("PRIV_NAME", properties.get(0).getId().getPropertyname());
			// The returned list is also stored on the object itself, as the same instance.
			assertSame(properties, object.getSysdictBasicproperties());
		} finally {
			for (String column : columns) {
				app.removeDictProperty("PRIV_RULE", column);
			}
		}
	}

	@Test
	public void initWithParametersPreloadsTheirEntityCaches() throws Exception {
		ApplicationContext other = new ApplicationContext();
		// The static context field is set back to the running context in finally, so later tests
		// keep reaching it and not this destroyed second one.
		Field instance = ApplicationContext.class.getDeclaredField("context");
		instance.setAccessible(true);
		try {
			// A map from table name to entity class name makes init fill that class's cache at
			// once.
			other.init(Collections.singletonMap("menu", Menu.class.getName()));
			assertTrue(other.existCache(Menu.class));
			assertFalse(other.getCache(Menu.class).isEmpty());
		} finally {
			other.destroy();
			instance.set(null, app);
		}
	}

	/** Key and relations on getters, without column annotations. */
	public static class ByGetters {
		private Long code;
		private Menu first, second;
		@Id public Long getCode() { return code; }
		public void setCode(Long code) { this.code = code; }
		@ManyToOne public Menu getFirst() { return first; }
		public void setFirst(Menu first) { this.first = first; }
		@ManyToOne public Menu getSecond() { return second; }
		public void setSecond(Menu second) { this.second = second; }
	}

	/** Key and relations on fields, without column annotations. */
	public static class ByFields {
		@Id private Long code;
		@ManyToOne private Menu first;
		@OneToMany private List<Menu> menus;
		public Long getCode() { return code; }
		public void setCode(Long code) { this.code = code; }
		public Menu getFirst() { return first; }
		public void setFirst(Menu first) { this.first = first; }
		public List<Menu> getMenus() { return menus; }
		public void setMenus(List<Menu> menus) { this.menus = menus; }
	}

	@Test
	public void keysAndRelationsWithoutColumnsAreFoundByTheirProperties() throws Exception {
		AnnotationClassMetadata getters = new AnnotationClassMetadata(ByGetters.class);
		assertEquals("code", getters.getKeyName());
		assertNotNull(getters.getIdColumnBinder());
		assertEquals(2, getters.getManyToOneMapping().size());
		ByGetters entity = new ByGetters();
		entity.setCode(5L);
		assertEquals(5L, getters.getKeyValue(entity));

		AnnotationClassMetadata fields = new AnnotationClassMetadata(ByFields.class);
		assertEquals("code", fields.getKeyName());
		assertNotNull(fields.getIdColumnBinder());
		// ByFields declares a single @Id field, so its key is not composite.
		assertFalse(fields.isMutilKey());
		assertEquals("first", fields.getManyToOneMapping().keySet().iterator().next().getName());
		assertEquals("menus", fields.getOneToManyMapping().keySet().iterator().next().getName());
	}

	@Entity
	private static class Order {
	}

	@Test
	public void getterAndEntityNamesFollowThePropertyAndTheClass() {
		assertEquals("getUserName", StringUtils.getMethodNameByPropertyName("userName", "get"));
		EntityBinder binder = new EntityBinder();
		binder.bind(Order.class);
		assertEquals("Order", binder.getName());
	}
}
