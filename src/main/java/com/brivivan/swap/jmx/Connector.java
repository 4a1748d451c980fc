/*
 * Declares an empty class in the jmx package; it has no fields or methods.
 */
package com.brivivan.swap.jmx;

public class Connector
{
}
