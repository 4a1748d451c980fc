/*
 * Enumerates computer roles, each with a fixed integer code, a localized name looked up by
 * constant name, and a conversion to a Menu row under the name COMPUTER_TYPE.
 */
package com.brivivan.swap.constants;

import com.brivivan.swap.database.system.Menu;

public enum EComputerType implements IIntegerEnum {
	UNKNOWN {
		public Integer getValue() {
			return 0;
		}		
	},
	
	DATABASE_SERVER {
		public Integer getValue() {
			return 1;
		}
	},
	
	APPLICATION_SERVER {
		public Integer getValue() {
			return 2;
		}		
	},
	
	ACQUIREMENT_SERVER {
		public Integer getValue() {
			return 3;
		}		
	},
	
	WORKSTATION {
		public Integer getValue() {
			return 4;
		}		
	},
	
	GATEWAY {
		public Integer getValue() {
			return 5;
		}		
	};
	
	public String getName() {
		return ConstUtils.getMessage(name());
	}

	/**
	 * Fallback for the enum type; each constant above supplies its own code, which here equals its
	 * ordinal (GATEWAY is ordinal 5, code 5).
	 */
	public Integer getValue() {
		return 0;
	}
	
	/**
	 * The menu number comes from the ordinal, so inserting a constant mid-list renumbers the ones
	 * after it.
	 */
	public Menu toMenu() {
		return MenuUtils.enumToMenu("COMPUTER_TYPE", this);
	}
	

}
