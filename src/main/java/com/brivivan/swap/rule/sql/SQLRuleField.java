/*
 * One field of a rule: a column name, the connector to the previous field and an ordered list of
 * conditions on that column. It resolves its column's dictionary property through the owning
 * rule's object name and the application context. FieldCondition uses that property to choose
 * literal formatting. The field reads and writes a FIELD XML element and renders its conditions
 * into one predicate by folding them left to right with each condition's symbol.
 */
package com.brivivan.swap.rule.sql;

import com.brivivan.swap.ApplicationContext;
import com.brivivan.swap.SwapContext;
import com.brivivan.swap.database.system.SysdictBasicproperty;
import com.brivivan.swap.rule.IXMLParsable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

public class SQLRuleField implements IXMLParsable, ISQLSymbol, Serializable
{

    private static final long serialVersionUID = 6821412211202567612L;

    public static final String FIELD_SCHEMA = "FIELD";

    /**
     * 项名称，必须和某字段相对应。
     */
    public static final String FIELDNAME_SCHEMA = "NAME";

    public static final String CONNECTION_SCHEMA = "CONNECTION";

    // 字段名称
    private String fieldName;

    /**
     * 当前项和上一项的连接符号。只需保存一个连接符号
     */
    private String connection;

    /**
     * 当前项说属的规则
     */
    private SQLRule rule;

    private List<FieldCondition> conditions;

    public SQLRuleField(SQLRule rule)
    {
        super();

        this.conditions = new ArrayList<FieldCondition>();

        this.rule = rule;
    }

    public String getFieldName()
    {
        return fieldName;
    }

    public void setFieldName(String fieldName)
    {
        this.fieldName = fieldName;
    }

    public String getConnection()
    {
        // Defaults to AND without storing it, so encode still omits the attribute when it was
        // never set.
        return connection == null ? AND : connection;
    }

    public void setConnection(String connection)
    {
        this.connection = connection;
    }

    /**
     * 返回当前项所属的 rule
     * 
     * @return
     */
    public SQLRule getRule()
    {
        return this.rule;
    }

    public int getConditionCount()
    {
        return this.conditions.size();
    }

    public FieldCondition getCondition(int index)
    {
        return this.conditions.get(index);
    }

    public void addCondition(FieldCondition condition)
    {
        this.conditions.add(condition);
    }

    public void removeCondition(FieldCondition condition)
    {
        conditions.remove(condition);
    }

    public FieldCondition removeCondition(int index)
    {
        return conditions.remove(index);
    }

    public void deleteAll()
    {
        while (!this.conditions.isEmpty())
        {
            this.conditions.remove(0);
        }
    }

    /**
     * 通过当前项，得到此字段对应的数据字段
     * 
     * @return
     */
    public SysdictBasicproperty getFieldProperty()
    {
        // Without an owning rule, an object name or a field name there is nothing to look up, so
        // null is returned and FieldCondition's wrapValue throws.
        if (this.rule == null || this.rule.getObjectName() == null || fieldName == null)
        {
            return null;
        }

        // The property is fetched from the application context on every call and is not cached
        // here.
        ApplicationContext context = SwapContext.getInstance().getApplicationContext();
        return context.getDictProperty(this.rule.getObjectName(),
                fieldName);
    }

    @Override
    public void decode(Element node)
    {
        if (node == null)
        {
            return;
        }

        String childName = null;

        // Decoding replaces existing conditions. NAME and CONNECTION attributes are read first,
        // then matching child elements, compared case-insensitively, override them.
        this.conditions.clear();

        fieldName = node.getAttributeValue(FIELDNAME_SCHEMA);
        connection = node.getAttributeValue(CONNECTION_SCHEMA);

        List<?> list = node.getChildren();
        for (int i = 0; i < list.size(); i++)
        {
            Element child = (Element) list.get(i);

            childName = child.getName();

            if (childName.equalsIgnoreCase(FIELDNAME_SCHEMA))
            {
                fieldName = child.getText();
            }
            else if (childName.equalsIgnoreCase(CONNECTION_SCHEMA))
            {
                connection = child.getText();
            }
            else if (childName.equalsIgnoreCase(FieldCondition.CONDITION_SCHEMA))
            {
                // Conditions get this field as owner, which they need for the column name and data
                // type when wrapping.
                FieldCondition condition = new FieldCondition(this);
                condition.decode(child);
                this.addCondition(condition);
            }
        }
    }

    @Override
    public Element encode()
    {
        Element element = new Element(FIELD_SCHEMA);

        if (fieldName != null)
        {
            element.setAttribute(FIELDNAME_SCHEMA, fieldName);
        }

        if (connection != null)
        {
            element.setAttribute(CONNECTION_SCHEMA, connection);
        }

        // Each condition writes its own CONDITION child in list order, so decode restores the same
        // order.
        for (FieldCondition condition : conditions)
        {
            Element child = condition.encode();
            element.addContent(child);
        }

        return element;
    }

    @Override
    public String wrapHQLString(String prefix) throws Exception
    {
        String hql = null;

        for (int i = 0; i < conditions.size(); i++)
        {
            FieldCondition condition = conditions.get(i);
            String conditionHql = condition.wrapHQLString(prefix);
            if (i > 0)
            {
                // The first condition's symbol is ignored. For conditions A and B where B's symbol
                // is or, key or_expr is formatted with A's text and B's text. With no conditions
                // the result is null.
                hql = SQLRule.getSymbol(condition.getSymbol().toLowerCase() + "_expr", hql, conditionHql);
            }
            else
            {
                hql = conditionHql;
            }
        }

        return hql;
    }

    @Override
    public String wrapSQLString(String prefix) throws Exception
    {
        String sql = null;

        for (int i = 0; i < conditions.size(); i++)
        {
            FieldCondition condition = conditions.get(i);
            String conditionSql = condition.wrapSQLString(prefix);
            if (i > 0)
            {
                // Same fold as wrapHQLString, but each condition uses the plain column name.
                sql = SQLRule.getSymbol(condition.getSymbol().toLowerCase() + "_expr", sql, conditionSql);
            }
            else
            {
                sql = conditionSql;
            }
        }

        return sql;
    }
}
