package com.brivivan.swap.systemfunc;

/**
 *  描述： 系统功能定义程序
 */

public final class Constant {
	/**
	 * Function type codes; each type must keep its own distinct value.
	 */
	public final static int SYSTEMFUNC_TYPE_FK = 0; // 封库程序
	public final static int SYSTEMFUNC_TYPE_JC = 1; // 简仓程序
}
