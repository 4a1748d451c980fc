/*
 * Enumerates the kinds of user task, each constant overriding getValue with a fixed code from 0 to
 * 26. getName looks up the localized label by the constant's name, so each name must exist as a
 * key in the constants bundle. toMenu turns a constant into a Menu row under USER_TASK_TYPE. Codes
 * run in declaration order, so each code matches its ordinal, and the menu number therefore
 * matches the actual value.
 */
package com.brivivan.swap.constants;

import com.brivivan.swap.annotation.Constant;
import com.brivivan.swap.database.system.Menu;

@Constant(name="USER_TASK_TYPE")
public enum EUserTaskType implements IIntegerEnum {
	/**
	 * Code 0 is kept for an unknown type, matching the UNKNOWN code of the other enums here.
	 */
	UNKNOWN {

		@Override
		public Integer getValue() {
			return 0;
		}
	},
	
	ACQUIRE_TASK {
		@Override
		public Integer getValue() {
			return 1;
		}		
	},
	
	DIAGNOSE_CHANNEL {
		@Override
		public Integer getValue() {
			return 2;
		}		
	},
	
	READ_PARAMETER {
		@Override
		public Integer getValue() {
			return 3;
		}		
	},
	
	WRITE_PARAMETER {
		@Override
		public Integer getValue() {
			return 4;
		}		
	},
	
	CALL_CLOCK {
		@Override
		public Integer getValue() {
			return 5;
		}		
	},
	
	SYNCH_CLOCK {
		@Override
		public Integer getValue() {
			return 6;
		}		
	},
	
	DATA_VALIDATE {
		@Override
		public Integer getValue() {
			return 7;
		}		
	},
	
	DATA_ESTIMATE {
		@Override
		public Integer getValue() {
			return 8;
		}		
	},
	
	DATA_EDITING {
		@Override
		public Integer getValue() {
			return 9;
		}		
	},

	/**
	 * From here on, each new constant takes the next code; keeping codes equal to ordinals keeps
	 * menu numbers equal to codes.
	 */
	CTPT_CHANGE {
		@Override
		public Integer getValue() {
			return 10;
		}		
		
	},
	
	METER_CHANGE {
		@Override
		public Integer getValue() {
			return 11;
		}		
		
	},
	
	BYPASS_REPLACE {
		@Override
		public Integer getValue() {
			return 12;
		}		
		
	},
	
	
	// Data recalculating task
	DATA_RECALCULATE {
		@Override
		public Integer getValue() {
			return 13;
		}
	},
	
	// Data restatistic
	DATA_RESTATISTIC {
		@Override
		public Integer getValue() {
			return 14;
		}
	},
	
	// Energy recalculate
	ENERGY_RECALCULATE {
		@Override
		public Integer getValue() {
			return 15;
		}
	},
	
	// Data dummy
	DATA_DUMMY {
		@Override
		public Integer getValue() {
			return 16;
		}
	},
	
	// Table generate
	TABLE_GENERATE {
		@Override
		public Integer getValue() {
			return 17;
		}
	},
	
	// Comparison
	COMPARISON_VALIDATE {
		@Override
		public Integer getValue() {
			return 18;
		}
	},
	
	// Lost interval validate
	LOST_INTERVAL_VALIDATE {
		@Override
		public Integer getValue() {
			return 19;
		}
	},
	
	// Compute limit data validate 
	COMPUTE_LIMIT_VALIDATE {
		@Override
		public Integer getValue() {
			return 20;
		}
	},

	// IV limit data validate
	IV_LIMIT_VALIDATE {
		@Override
		public Integer getValue() {
			return 21;
		}
	},
	
	// Pulse limit data validate
	PULSE_LIMIT_VALIDATE {
		@Override
		public Integer getValue() {
			return 22;
		}
	},
	
	// RP limit data validate
	RP_LIMIT_VALIDATE {
		@Override
		public Integer getValue() {
			return 23;
		}
	},
	
	// Pulse smooth validate
	PULSE_SMOOTH_VALIDATE {
		@Override
		public Integer getValue() {
			return 24;
		}
	},
	
	// Meter reading interval duration
	INTERVAL_DURATION_VALIDATE {
		@Override
		public Integer getValue() {
			return 25;
		}
	},
	
	// User import data
	USER_IMPORT_DATA {
		// Highest code; a new type added after it would take code 27 and ordinal 27.
		@Override
		public Integer getValue() {
			return 26;
		}
	};
	
	
	/**
	 * Default for the type; every constant above overrides it, so no constant returns this value
	 * unless its own body returns it.
	 */
	@Override
	public Integer getValue() {
		return 0;
	}

	@Override
	public String getName() {
		// Renaming a constant changes its bundle key, so the label lookup fails unless the bundle
		// is updated too.
		return ConstUtils.getMessage(name());
	}

	@Override
	public Menu toMenu() {
		// Menu name is lower-cased inside enumToMenu, so the stored name is user_task_type.
		return MenuUtils.enumToMenu("USER_TASK_TYPE", this);
	}

}
