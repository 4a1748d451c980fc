/*
 * Converts enum constants into Menu rows and collects them. It finds enum classes that implement
 * MenuAdapter, either in a jar or given directly, asks each constant for its Menu, and sorts the
 * result by menu name and then menu number. main writes the rows for one enum through Hibernate.
 */
package com.brivivan.swap.constants;

import com.brivivan.swap.database.HibernateSessionFactory;
import com.brivivan.swap.database.system.Menu;
import com.brivivan.swap.database.system.MenuId;
import com.brivivan.swap.tools.JarSearcherUtil;

import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.jar.JarFile;

import org.hibernate.Session;
import org.hibernate.Transaction;

public class MenuUtils {
	/**
	 * Orders menus by name, then by number within the same name.
	 */
	private static class MenuComparator implements Comparator<Menu> {

		@Override
		public int compare(Menu m1, Menu m2) {
			MenuId m1Id = m1.getId();
			MenuId m2Id = m2.getId();
			
			int first = m1Id.getMenuName().compareTo(m2Id.getMenuName());
			if (first == 0) {
				return (int) (m1Id.getMenuNo() - m2Id.getMenuNo());
			}
			return first;
		}
		
	}
	
	/**
	 * The comparator holds no state, so one shared instance serves all sorts.
	 */
	private static MenuComparator comparator = new MenuComparator();
	
	/**
	 * 从jar文件中导出枚举
	 * @param jarFile
	 */
	public static List<Menu> exportMenus(String jarFile) throws IOException {
		List<Menu> menus = new LinkedList<Menu>();
		
		// Every class in the jar that inherits MenuAdapter contributes its sorted rows, appended
		// in the order the search returns the classes.
		List<Class<?>> menuClass = JarSearcherUtil.searchClassMatchInherit(new JarFile(jarFile), MenuAdapter.class);
		for (Class<?> clazz : menuClass) {
			menus.addAll(exportMenu(clazz));
		}
		
		return menus;
	}
	
	/**
	 * export a single enum class
	 */
	public static List<Menu> exportMenu(Class<?> constant) {
		List<Menu> menus = new LinkedList<Menu>();
		// A class that is not an enum or does not implement MenuAdapter produces an empty list,
		// not an error.
		if (MenuAdapter.class.isAssignableFrom(constant) && constant.isEnum()) {
			MenuAdapter[] menuAdapters = (MenuAdapter[]) constant.getEnumConstants();
			for (MenuAdapter menu : menuAdapters) {
				menus.add(menu.toMenu());
			}
		}
		// sort
		Collections.sort(menus, comparator);
		return menus;
	}
	
	public static Menu enumToMenu(String menuName, IEnumConstant<?> constant) {
		// The menu number is the ordinal, not getValue. For example, ETimeUnit.DAY gives number 0
		// with actual value "1". The name is stored in lower case, as ApplicationContext looks
		// menus up.
		Menu menu = new Menu(new MenuId(menuName.toLowerCase(), ((Enum<?>) constant).ordinal()));
		menu.setActualValue(constant.getValue().toString());
		menu.setDisplayValue(constant.getName());
		return menu;
	}
	
	/**
	 * Merges each EComputerType row in one transaction; any failure rolls back all of them and
	 * prints the stack trace.
	 */
	public static void main(String[] args) throws IOException {
		List<Menu> menus = MenuUtils.exportMenu(EComputerType.class);
		Session session = HibernateSessionFactory.getSession();
		Transaction tx = session.beginTransaction();
		try {
			for (Menu menu : menus) {
				session.merge(menu);
			}
			tx.commit();
		} catch (Exception e) {
			tx.rollback();
			e.printStackTrace();
		}
	}
}
