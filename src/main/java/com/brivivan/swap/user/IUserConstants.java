package com.brivivan.swap.user;

/**
 *  描述： 用户常量
 */

public interface IUserConstants {
	/*
	 * 登录验证码
	 */
	String LOGIN_VALIDATE_CODE = "loginvalidatecode";
	/*
	 * 用户登录
	 */
	String USER_BEAN = "userbean";

}
