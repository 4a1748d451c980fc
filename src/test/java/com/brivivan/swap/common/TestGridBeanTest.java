/*
 * Drives the company grid page through one mock session and checks what its menu does to the
 * layout. The first request shows 18 rows in six columns. The second menu item's action narrows
 * the grid to four columns, and the first item's action brings all six back. Both actions are sent
 * in later requests on the same session, so the bean's layout choice carries from one request to
 * the next.
 */
package com.brivivan.swap.common;

import static org.junit.Assert.assertEquals;

import com.brivivan.swap.Pages;
import com.brivivan.swap.WebApplication;

import java.util.Arrays;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

/**
 * U12: the demo grid of companies; each item of its menu chooses the grid's layout.
 */
public class TestGridBeanTest {

	private static final String PAGE = "/common/TestGrid.jsf";

	/**
	 * Reads the column ids of the bound "grid" component out of a page's JSON answer.
	 */
	private static Object columns(JSONObject answer) {
		return ((JSONObject) Pages.bind(answer).get("grid")).get("columns");
	}

	@Test
	public void theMenuChoosesTheLayoutOfTheCompanyGrid() throws Exception {
		MockHttpSession session = Pages.admin();
		JSONObject first = WebApplication.page(session, PAGE, "bean", "TestGridBean");
		assertEquals(18, Pages.rows(first, "grid").size());
		assertEquals(Arrays.asList("id", "name", "leadingProduct", "address", "phone", "homepage"), columns(first));
		// Cells come back as strings, numbers included, so row 0 reads "0" for its id.
		assertEquals(Arrays.asList("0", "Company_0", "Product_0", "Address_0", "Phone_0", "www.homepage0.com"),
				Pages.rows(first, "grid").get(0));
		// Each menu item carries an id, and that id is sent back as the "action" parameter to
		// trigger it.
		JSONArray items = (JSONArray) ((JSONObject) Pages.bind(first).get("menu")).get("children");
		assertEquals(2, items.size());

		// the second item, "Java Home", hides the id and the home page
		JSONObject javaHome = WebApplication.next(session, PAGE, "bean", "TestGridBean",
				"action", (String) ((JSONObject) items.get(1)).get("id"));
		assertEquals(Arrays.asList("name", "leadingProduct", "address", "phone"), columns(javaHome));
		// Row 17 is the last of the 18 rows; it keeps its four remaining cells in the narrowed
		// column order.
		assertEquals(Arrays.asList("Company_17", "Product_17", "Address_17", "Phone_17"), Pages.rows(javaHome, "grid").get(17));

		JSONObject community = WebApplication.next(session, PAGE, "bean", "TestGridBean",
				"action", (String) ((JSONObject) items.get(0)).get("id"));
		// The first item sets the layout back to all six columns.
		assertEquals(6, ((JSONArray) columns(community)).size());
	}
}
