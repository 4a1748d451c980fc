/*
 * Enumerates record statuses with integer codes 0 to 2, localized names from the constants bundle,
 * and Menu rows under the name STATUS.
 */
package com.brivivan.swap.constants;

import com.brivivan.swap.annotation.Constant;
import com.brivivan.swap.database.system.Menu;

@Constant(name="STATUS")
public enum EStatus implements IIntegerEnum {
	UNKNOWN {
		public Integer getValue() {
			return 0;
		}		
	},
	
	NORMAL {
		public Integer getValue() {
			return 1;
		}
	},
	
	UNUSUAL {
		public Integer getValue() {
			return 2;
		}		
	};

	/**
	 * Fallback only; every constant overrides it with a code equal to its ordinal.
	 */
	public Integer getValue() {
		return 0;
	}

	public String getName() {
		return ConstUtils.getMessage(name());
	}

	/**
	 * Menu number is the ordinal and actual value is the code.
	 */
	public Menu toMenu() {
		return MenuUtils.enumToMenu("STATUS", this);
	}
	

}
