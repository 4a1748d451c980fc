/*
 * Renders the demo page with the SYSDICT_BASICPROPERTY and MENU dictionaries loaded and checks
 * that its grid lists dictionary properties grouped by object, numbered in order, and that the add
 * action opens the editor dialog.
 */
package com.brivivan.swap.bean;

import static org.junit.Assert.assertEquals;

import com.brivivan.swap.Pages;
import com.brivivan.swap.WebApplication;

import java.util.Arrays;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.junit.AfterClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

/**
 * U12: the demo page lists the dictionary properties, by object and number, in the grid the
 * dictionary describes, and opens the editor on a new one.
 */
public class TestBeanTest {

	@AfterClass
	public static void forget() throws Exception {
		Pages.forget();
	}

	@Test
	public void dictionaryPropertiesAreListedByObjectAndNumber() throws Exception {
		WebApplication.start();
		Pages.dictionary("SYSDICT_BASICPROPERTY", "MENU");
		MockHttpSession session = Pages.admin();
		JSONObject answer = WebApplication.page(session, "/bean/Test.jsf", "bean", "TestBean");
		// The index of the first MENU property, MENU_NAME; the next rows belong to the same
		// object.
		int menu = Pages.row(answer, "grid", "MENU", "MENU_NAME");
		JSONArray rows = Pages.rows(answer, "grid");
		for (int i = 0; i < 5; i++) {
			// Column 0 is the object and column 2 the number, so the five MENU rows run 1 to 5 in
			// a block.
			assertEquals(Arrays.asList("MENU", String.valueOf(i + 1)),
					Arrays.asList(((JSONArray) rows.get(menu + i)).get(0), ((JSONArray) rows.get(menu + i)).get(2)));
		}
		// Column 1 is the property name; the second MENU property is MENU_NO.
		assertEquals("MENU_NO", ((JSONArray) rows.get(menu + 1)).get(1));

		JSONObject adding = WebApplication.page(session, "/bean/Test.jsf", "bean", "TestBean", "action", "add");
		assertEquals("New Dictionary properties", Pages.bind(adding).get("editorTitle"));
		assertEquals(Boolean.TRUE, ((JSONObject) Pages.bind(adding).get("editorDialog")).get("shown"));
	}
}
