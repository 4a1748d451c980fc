/*
 * Enumerates reporting periods, storing each integer code in a field and turning each period into
 * a Menu row named TIME_UNIT.
 */
package com.brivivan.swap.constants;

import com.brivivan.swap.annotation.Constant;
import com.brivivan.swap.database.system.Menu;

@Constant(name="TIME_UNIT")
public enum ETimeUnit implements IIntegerEnum  {
	
	DAY(1), // DAY
	
	WEEK(2), // WEEK
	
	TENDAYS(3), // TEN DAYS
	
	MONTH(4), // MONTH
	
	SEASON(5), // SEASON
	
	YEAR(6); // YEAR
	
	/**
	 * Code given in the constructor; it is always one more than the ordinal, so MONTH has ordinal
	 * 3 and code 4.
	 */
	private int value;
	
	ETimeUnit(int value) {
		this.value = value;
	}

	@Override
	public Integer getValue() {
		return value;
	}

	@Override
	public String getName() {
		return ConstUtils.getMessage(name());
	}

	@Override
	public Menu toMenu() {
		// Because codes run one ahead of ordinals, the menu number and actual value differ here,
		// for example 0 and "1" for DAY.
		return MenuUtils.enumToMenu("TIME_UNIT", this);
	}

}
