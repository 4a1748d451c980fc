/*
 * Root of a query rule: it names the target object and holds an ordered list of fields, each with
 * its own conditions. It reads and writes a SQL-RULE XML element. It builds a predicate string by
 * folding the fields' predicates left to right with their connectors. All SQL text comes from
 * patterns in the Symbol resource bundle, formatted by getSymbol, which FieldCondition and
 * SQLRuleField also call.
 */
package com.brivivan.swap.rule.sql;

import com.brivivan.swap.localization.Localization;
import com.brivivan.swap.rule.XMLRule;

import java.text.MessageFormat;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;

import org.jdom.Element;

/**
 * SQL 查询规则类 <b> 在页面上，可以根据类的层次来显示项，条件。但封装时，没有相关的层次 </b>
 * 
 */
public class SQLRule extends XMLRule implements ISQLSymbol
{

    /**
     * Loaded once when the class is initialized; its keys are operator codes and connector names
     * with an _expr suffix.
     */
    private static ResourceBundle symbols = Localization.getInstance().getBundle(
            "com.brivivan.swap.rule.sql.Symbol");

    /**
     * 根节点名称
     */
    public static final String SQL_RULE_SCHEMA = "SQL-RULE";

    /**
     * 规则名称
     */
    public static final String RULENAME_SCHEMA = "NAME";

    /**
     * 查询关联对象
     */
    public static final String OBJECT_SCHEMA = "OBJECT";

    private String ruleName; // 规则名称，可以从父节点的属性和子节点 name 中获取名称

    /**
     * Also the object name passed to the dictionary lookup in SQLRuleField.getFieldProperty, so
     * fields cannot resolve their types while it is null.
     */
    private String objectName; // 规则所针对的表名，一般为实体名称

    private List<SQLRuleField> fields;

    public SQLRule()
    {
        super();

        this.fields = new LinkedList<SQLRuleField>();

    }

    public static String getSymbol(String name) throws Exception
    {
        // ResourceBundle.getString throws MissingResourceException for an unknown key.
        return symbols.getString(name);
    }

    public static String getSymbol(String name, Object... exprs) throws Exception
    {
        // The bundle text is a MessageFormat pattern whose arguments fill {0}, {1} and so on;
        // argument strings are inserted as given, so quotes inside values are not reinterpreted.
        String symbol = symbols.getString(name);
        return MessageFormat.format(symbol, exprs);
    }

    @Override
    public String getRuleName()
    {
        return ruleName;
    }

    public void setRuleName(String ruleName)
    {
        this.ruleName = ruleName;
    }

    public String getObjectName()
    {
        return objectName;
    }

    public void setObjectName(String objectName)
    {
        this.objectName = objectName;
    }

    public int getFiledCount()
    {
        return this.fields.size();
    }

    public SQLRuleField getRuleField(int index)
    {
        return this.fields.get(index);
    }

    public void addField(SQLRuleField field)
    {
        this.fields.add(field);
    }

    public SQLRuleField remove(int index)
    {
        return fields.remove(index);
    }

    public void remove(SQLRuleField field)
    {
        fields.remove(field);
    }

    public void deleteAll()
    {
        while (!this.fields.isEmpty())
        {
            this.fields.remove(0);
        }
    }

    @Override
    public void decode(Element root)
    {
        if (root == null)
        {
            return;
        }

        String childName = null;

        // Decoding replaces all fields. Name and object come from attributes, and NAME or OBJECT
        // child elements, matched case-insensitively, override them.
        this.fields.clear();

        this.ruleName = root.getAttributeValue(RULENAME_SCHEMA);

        this.objectName = root.getAttributeValue(OBJECT_SCHEMA);

        List<?> list = root.getChildren();
        for (int i = 0; i < list.size(); i++)
        {
            Element child = (Element) list.get(i);
            childName = child.getName();

            if (childName.equalsIgnoreCase(RULENAME_SCHEMA))
            {
                this.ruleName = child.getValue();
            }
            else if (childName.equalsIgnoreCase(OBJECT_SCHEMA))
            {
                this.objectName = child.getValue();
            }
            else if (childName.equalsIgnoreCase(SQLRuleField.FIELD_SCHEMA))
            {
                // Each field is created with this rule as owner so it can reach the object name
                // for its type lookup.
                SQLRuleField field = new SQLRuleField(this);
                field.decode(child);
                fields.add(field);
            }
        }// for
    }// function end

    @Override
    public Element encode()
    {
        Element element = new Element(SQL_RULE_SCHEMA);
        // Name and object are written only as attributes and only when set; fields follow as child
        // elements in list order.
        if (this.ruleName != null)
        {
            element.setAttribute(RULENAME_SCHEMA, ruleName);
        }
        if (this.objectName != null)
        {
            element.setAttribute(OBJECT_SCHEMA, objectName);
        }

        for (SQLRuleField field : this.fields)
        {
            Element child = field.encode();
            element.addContent(child);
        }
        return element;
    }

    @Override
    public String wrapHQLString(String prefix) throws Exception
    {
        String hql = null;

        for (int i = 0; i < fields.size(); i++)
        {
            SQLRuleField field = fields.get(i);
            String fieldHql = field.wrapHQLString(prefix);
            if (i > 0)
            {
                // The first field's connection is ignored. Each later field's connection,
                // lowercased, picks the pattern; for example, or gives key or_expr, formatted with
                // the text built so far and this field's text. With no fields the result is null.
                hql = getSymbol(field.getConnection().toLowerCase() + "_expr", hql, fieldHql);
            }
            else
            {
                hql = fieldHql;
            }
        }

        return hql;
    }

    @Override
    public String wrapSQLString(String prefix) throws Exception
    {
        String sql = null;

        for (int i = 0; i < fields.size(); i++)
        {
            SQLRuleField field = fields.get(i);
            String fieldSql = field.wrapSQLString(prefix);
            if (i > 0)
            {
                // Same left-to-right fold as wrapHQLString, using column names instead of entity
                // property names.
                sql = getSymbol(field.getConnection().toLowerCase() + "_expr", sql, fieldSql);
            }
            else
            {
                sql = fieldSql;
            }
        }

        return sql;
    }

}
