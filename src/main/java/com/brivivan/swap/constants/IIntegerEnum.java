/*
 * Narrows IEnumConstant to constants whose value is an Integer.
 */
package com.brivivan.swap.constants;

public interface IIntegerEnum extends IEnumConstant<Integer> {

}
