/*
 * Marks types whose instances convert to a Menu row; MenuUtils discovers its implementers.
 */
package com.brivivan.swap.constants;

import com.brivivan.swap.database.system.Menu;

public interface MenuAdapter {
	public Menu toMenu();
}
