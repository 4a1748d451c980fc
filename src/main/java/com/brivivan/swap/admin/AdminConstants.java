/*
 * Holds the system function codes of the admin modules. SYSTEM_MANAGE_CODE is the root code
 * AdminBean looks up. The private constructor blocks instances.
 */
package com.brivivan.swap.admin;

public final class AdminConstants {


	/** 系统管理模块 */
	public static final String SYSTEM_MANAGE_CODE = "SYSTEM_MANAGE";
	
	/** 参数管理模块 */
	public static final String PARAM_MANAGE_CODE = "PARAM_MANAGER";

	/** 机构管理模块 */
	public static final String ORGANIZE_MANAGE_CODE = "ORGANIZE_MANAGER";
	
	/** 用户管理模块 */
	public static final String USER_MANAGE_CODE = "USER_MANAGER";

	/** 网站管理模块 */
	public static final String WEB_MANAGE_CODE = "WEB_MANAGER";
	
	private AdminConstants() {
		super();
	}
}
