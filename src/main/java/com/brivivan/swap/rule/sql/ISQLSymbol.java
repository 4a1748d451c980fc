/*
 * Defines the short codes for connectors and comparison operators, plus the contract for rendering
 * an object as an SQL or HQL condition string. Operator codes are saved in rule XML and used as
 * keys into the symbol resource bundle, so changing a code breaks both saved rules and pattern
 * lookups.
 */
package com.brivivan.swap.rule.sql;

public interface ISQLSymbol
{
    public static final String AND = "and";

    public static final String OR = "or";

    public static final String EQUAL = "eq";

    public static final String UNEQUAL = "ue";

    public static final String GREAT_THAN = "gt";

    public static final String LESS_THAN = "lt";

    public static final String GREAT_THAN_EQUAL = "ge";

    public static final String LESS_THAN_EQUAL = "le";

    public static final String IN = "in";

    public static final String NOT_IN = "ni";

    public static final String IS_NULL = "nu";

    public static final String NOT_NULL = "un";

    public static final String LIKE = "like";

    public static final String BETWEEN = "between";

    public abstract String wrapSQLString(String prefix) throws Exception;

    public abstract String wrapHQLString(String prefix) throws Exception;
}
