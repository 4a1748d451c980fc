/*
 * Integer codes for tree-model operations and for parameter-management dialog types, plus the
 * session key for a copied object.
 */
package com.brivivan.swap.admin;

/**
 * 相关常量
 */
public class Constant {
	/** 操作树模型为插入 */
	public static int ACTION_INSERT = 0;
	/** 操作树模型为更新 */
	public static int ACTION_UPDATE = 1;
	/** 操作树模型为删除 */
	public static int ACTION_DELETE = 2;
	/** 操作树当前节点为删除 */
	public static int ACTION_DELETE_CURRENTNODE = 3;
	/** 操作树当前节点为更新 */
	public static int ACTION_UPDATE_CURRENTNODE = 4;

	/** 参数管理相关弹窗对话框类型:普通 */
	public static int DIALOG_TYPE_MESSAGE = 0;
	/** 参数管理相关弹窗对话框类型:车间区域 */
	public static int DIALOG_TYPE_AREA = 1;
	/** 参数管理相关弹窗对话框类型:工厂 */
	public static int DIALOG_TYPE_FACTORY = 2;
	/** 参数管理相关弹窗对话框类型:电解槽系列 */
	public static int DIALOG_TYPE_FEEDLINE = 3;
	/**
	 * Dialog type code 4. The other dialog types take 0 through 3 and 5.
	 */
	public static int DIALOG_TYPE_TRANSGROUP = 4;
	/**  参数管理相关弹窗对话框类型:测点 */
	public static int DIALOG_TYPE_MEAPOINT = 5;
	
	/**  session中复制对象名字 */
	public static String SESSION_COPY_OBJ = "copy_obj";
}
