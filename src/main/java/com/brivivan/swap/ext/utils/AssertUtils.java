package com.brivivan.swap.ext.utils;

/**
 * 判断数据是否合法
 * 
 *
 */
public final class AssertUtils {

		private AssertUtils() {}
		
		/**
		 * 判断是否为空值（null、"null"或"NaN"）
		 * 
		 * @param obj
		 * @return
		 */
		public static boolean assertNull(Object obj) {
			// The strings "null" and "NaN" count as empty in any letter case, e.g. "NULL" or
			// Double.NaN. An empty string does not.
			if (obj != null 
					&& (!obj.toString().equalsIgnoreCase("null")) 
					&& (!obj.toString().equalsIgnoreCase("NaN")))
				return false;
			else {
				return true;
			}
		}
		
		/**
		 * 断言是数字型
		 * 
		 * @param obj
		 * @return
		 */
		public static boolean assertNumber(Object obj) {
			return (obj instanceof Number);
		}
		
		/**
		 * 断言是字符串型
		 * 
		 * @param obj
		 * @return
		 */
		public static boolean assertString(Object obj) {
			return (obj instanceof String);
		}
		
		/**
		 * 断言是日期型
		 * 
		 * @param obj
		 * @return
		 */
		public static boolean assertDate(Object obj) {
			return (obj instanceof java.util.Date);
		}
		
		/**
		 * 断言是布尔型
		 * 
		 * @param obj
		 * @return
		 */
		public static boolean assertBoolean(Object obj) {
			return (obj instanceof Boolean);
		}
		
		/**
		 * 断言对象类型可赋值给指定类型
		 * 
		 * @param obj
		 * @param cls
		 * @return
		 */
		public static boolean assertAssignFrom(Object obj, Class<?> cls) {
			// A null obj throws NullPointerException. Subclass instances pass.
			return cls.isAssignableFrom(obj.getClass());
		}
}
