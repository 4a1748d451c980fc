/*
 * Holds one condition on a rule field: a connector symbol, an operator code and an ordered list of
 * literal values. It turns these into an SQL or HQL predicate on that field. The owning
 * SQLRuleField supplies the column name and, through its dictionary property, the data type that
 * decides how each value is quoted. Values are converted and escaped, then passed with the
 * operator code to SQLRule.getSymbol, whose resource pattern places them in the text. The
 * condition also round-trips through an XML CONDITION element.
 */
package com.brivivan.swap.rule.sql;

import com.brivivan.swap.database.system.SysdictBasicproperty;
import com.brivivan.swap.database.tools.EntityUtils;
import com.brivivan.swap.rule.IXMLParsable;

import java.io.Serializable;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

public class FieldCondition implements IXMLParsable, ISQLSymbol, Cloneable, Serializable
{

    private static final long serialVersionUID = 7389359461698573427L;

    public static final String CONDITION_SCHEMA = "CONDITION";

    public static final String SYMBOL_SCHEMA = "SYMBOL";

    public static final String OPERATOR_SCHEMA = "OPERATOR";

    public static final String VALUE_SCHEMA = "VALUE";

    private SQLRuleField field;

    private String symbol;

    private String operator;

    /**
     * Kept in insertion order, which is the order of the MessageFormat arguments {0}, {1}, and so
     * on in wrapValue.
     */
    private List<String> values;

    public FieldCondition(SQLRuleField field)
    {
        super();

        this.values = new ArrayList<String>();
        this.field = field;
    }

    /**
     * 返回当前所在项
     * 
     * @return
     */
    public SQLRuleField getField()
    {
        return this.field;
    }

    public String getSymbol()
    {
        // Defaults lazily to AND and stores it, so once it has been read, the default is also
        // written by encode and copied by clone.
        if (this.symbol == null)
        {
            this.symbol = AND;
        }
        return this.symbol;
    }

    public void setSymbol(String symbol)
    {
        this.symbol = symbol;
    }

    public String getOperator()
    {
        return this.operator;
    }

    public void setOperator(String operator)
    {
        this.operator = operator;
    }

    public int getValueCount()
    {
        return this.values.size();
    }

    public void addValue(String value)
    {
        this.values.add(value);
    }

    public void removeValue(String value)
    {
        values.remove(value);
    }

    public String removeValue(int index)
    {
        return values.remove(index);
    }

    public String getValue(int index)
    {
        return values.get(index);
    }

    public void deleteAll()
    {
        while (!this.values.isEmpty())
        {
            this.values.remove(0);
        }
    }

    @Override
    public void decode(Element node)
    {
        if (node == null)
        {
            return;
        }

        String childName = null;

        this.values.clear();

        // Values are cleared first, so decoding replaces rather than appends. Attributes are read
        // first; SYMBOL, OPERATOR and VALUE child elements, matched case-insensitively, then
        // override them, and a missing attribute leaves the field null.
        symbol = node.getAttributeValue(SYMBOL_SCHEMA);
        operator = node.getAttributeValue(OPERATOR_SCHEMA);
        List<?> list = node.getChildren();
        for (int i = 0; i < list.size(); i++)
        {
            Element child = (Element) list.get(i);

            childName = child.getName();
            if (childName.equalsIgnoreCase(SYMBOL_SCHEMA))
            {
                this.symbol = child.getText();
            }
            else if (childName.equalsIgnoreCase(OPERATOR_SCHEMA))
            {
                this.operator = child.getText();
            }
            else if (childName.equalsIgnoreCase(VALUE_SCHEMA))
            {
                this.addValue(child.getText());
            }
        }// for

    }// function end

    @Override
    public Element encode()
    {
        // Unlike decode, which also accepts attributes, symbol and operator are written only as
        // child elements; each value becomes its own VALUE child, in list order.
        Element element = new Element(CONDITION_SCHEMA);

        if (symbol != null)
        {
            Element child = new Element(SYMBOL_SCHEMA);
            child.setText(symbol);
            element.addContent(child);
        }

        if (operator != null)
        {
            Element child = new Element(OPERATOR_SCHEMA);
            child.setText(operator);
            element.addContent(child);
        }

        for (String value : values)
        {
            Element child = new Element(VALUE_SCHEMA);
            child.setText(value);
            element.addContent(child);
        }

        return element;
    }

    @Override
    public String wrapSQLString(String prefix) throws Exception
    {
        // A null prefix gives an unqualified name; prefix t with field NAME gives t.NAME followed
        // by the wrapped value.
        String qualifier = (prefix == null ? "" : prefix + ".");
        return qualifier + field.getFieldName() + wrapValue();
    }

    @Override
    public String wrapHQLString(String prefix) throws Exception
    {
        String qualifier = (prefix == null ? "" : prefix + ".");
        // HQL uses the entity property name that EntityUtils returns for the column name.
        return qualifier + EntityUtils.getEntityFieldNameByFieldName(field.getFieldName()) + wrapValue();
    }

    private String wrapValue() throws Exception
    {
        SysdictBasicproperty property = field.getFieldProperty();

        // The dictionary property supplies the data type; it is null when the owning field has no
        // rule, object name or field name, or when the context lookup returns null.
        if (property == null)
        {
            throw new NullPointerException("'Field.property' is null.");
        }

        // in / not in: all values joined into one comma separated argument
        if (operator.equalsIgnoreCase(IN) || operator.equalsIgnoreCase(NOT_IN))
        {
            // The operator must be non-null here. For in and not in, every value is joined into
            // one comma-separated string passed as the single argument {0}; for example, VARCHAR
            // values a and O'b give 'a','O''b'.
            String joined = "";
            for (String v : values)
            {
                if (joined.length() > 0)
                {
                    joined += ",";
                }
                // Character and CLOB types are quoted, and DATE, TIME and TIMESTAMP are wrapped in
                // to_date with a matching format mask. Any other type, such as a number, is
                // inserted unquoted as given.
                switch (property.getDatatype().intValue())
                {
                case Types.CHAR:
                case Types.NCHAR:
                case Types.NVARCHAR:
                case Types.LONGVARCHAR:
                case Types.LONGNVARCHAR:
                case Types.CLOB:
                case Types.VARCHAR:
                    joined += "'" + escapeLiteral(v) + "'";
                    break;
                case Types.DATE:
                    joined += "to_date('" + escapeLiteral(v) + "', 'yyyy-mm-dd')";
                    break;
                case Types.TIME:
                    joined += "to_date('" + escapeLiteral(v) + "', 'hh24:mi:ss')";
                    break;
                case Types.TIMESTAMP:
                    joined += "to_date('" + escapeLiteral(v) + "', 'yyyy-mm-dd hh24:mi:ss')";
                    break;
                default:
                    joined += v;
                    break;
                }
            }
            return SQLRule.getSymbol(operator, joined);
        }

        // Every other operator gets each converted value as a separate argument. toArray is passed
        // as the varargs array itself, so between with numeric values 1 and 5 formats the pattern
        // with {0}=1 and {1}=5.
        List<String> list = new ArrayList<String>();
        for (String v : values)
        {
            // Same type mapping as the in branch, but the property is looked up again for each
            // value.
            switch (field.getFieldProperty().getDatatype().intValue())
            {
            case Types.CHAR:
            case Types.NCHAR:
            case Types.NVARCHAR:
            case Types.LONGVARCHAR:
            case Types.LONGNVARCHAR:
            case Types.CLOB:
            case Types.VARCHAR:
                list.add("'" + escapeLiteral(v) + "'");
                break;
            case Types.DATE:
                list.add("to_date('" + escapeLiteral(v) + "', 'yyyy-mm-dd')");
                break;
            case Types.TIME:
                list.add("to_date('" + escapeLiteral(v) + "', 'hh24:mi:ss')");
                break;
            case Types.TIMESTAMP:
                list.add("to_date('" + escapeLiteral(v) + "', 'yyyy-mm-dd hh24:mi:ss')");
                break;
            default:
                list.add(v);
                break;
            }
        }

        return SQLRule.getSymbol(operator, list.toArray());

    }

    private static String escapeLiteral(String v)
    {
        // Doubling single quotes keeps a value inside its SQL literal, so O'Neil becomes O''Neil;
        // a null value becomes the text null.
        return String.valueOf(v).replace("'", "''");
    }

    @Override
    public Object clone()
    {
        // The copy shares the same owning field but gets its own value list holding the same
        // strings, so later edits to either list do not affect the other.
        FieldCondition fc = new FieldCondition(this.field);
        fc.setOperator(this.operator);
        fc.setSymbol(this.symbol);
        fc.values.addAll(this.values);
        return fc;
    }

}
