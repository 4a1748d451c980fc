/*
 * Enumerates how a view is located, with codes 0 to 3, localized names, and Menu rows under
 * VIEW_TYPE.
 */
package com.brivivan.swap.constants;

import com.brivivan.swap.annotation.Constant;
import com.brivivan.swap.database.system.Menu;

@Constant(name="VIEW_TYPE")
public enum EViewType implements IIntegerEnum {
	DEFAULT {
		public Integer getValue() {
			return 0;
		}		
	},
	
	HOME_PAGE {
		public Integer getValue() {
			return 1;
		}
	},
	
	RELATIVE_PATH {
		public Integer getValue() {
			return 2;
		}		
	},
	
	ABSOLUTE_PATH {
		public Integer getValue() {
			return 3;
		}		
	};

	/**
	 * Fallback only; each constant returns its own code, equal to its ordinal.
	 */
	public Integer getValue() {
		return 0;
	}

	public String getName() {
		return ConstUtils.getMessage(name());
	}

	/**
	 * ABSOLUTE_PATH becomes menu number 3 with actual value "3".
	 */
	public Menu toMenu() {
		return MenuUtils.enumToMenu("VIEW_TYPE", this);
	}
	

}
