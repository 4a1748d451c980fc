/*
 * Status codes that lead each ProxyService reply and tell HttpProxyHandler what follows.
 */
package com.brivivan.swap.rmi;

public final class ProxyConstants
{
	public static final int CONFIRM_RETURN = 1;
	public static final int NULL_RETURN = 2;
	public static final int ERROR_RETURN = 0;
}
