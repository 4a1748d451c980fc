/*
 * Reads JDBC database metadata to build a dictionary object for a table or view, with one property
 * per column that carries the type, size, nullability, primary-key flag and the table and column
 * its foreign key refers to. generateTable describes one named object. generateTables describes
 * every object of the chosen type in a schema, except names that start with a TEMP_FILTER prefix.
 * generateRecordSet and generateResultSetIterator both call generateTable first and then run a
 * SELECT over the columns it found. The first loads every row into a RecordSet; the second returns
 * the open statement and result set inside a ResultSetIterator. The type argument indexes TYPES,
 * so only TABLE_TYPE or VIEW_TYPE work; any other value throws ArrayIndexOutOfBoundsException.
 */
package com.brivivan.swap.database.tools;

import com.brivivan.swap.database.system.SysdictBasicobject;
import com.brivivan.swap.database.system.SysdictBasicproperty;
import com.brivivan.swap.database.system.SysdictBasicpropertyId;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SysDictGenRevEngine
{
    /**
     * Indexes into TYPES: 0 selects "TABLE" and 1 selects "VIEW" as the single table type passed
     * to getTables.
     */
    public static final int TABLE_TYPE = 0;
    public static final int VIEW_TYPE = 1;

    public static final String[] TYPES =
    {
        "TABLE", "VIEW"
    };
    /**
     * Prefixes that generateTables compares against the upper-cased table name with startsWith, so
     * each entry must be written in upper case to ever match.
     */
    private static final String[] TEMP_FILTER =
    {
        "$",
        "BIN$",
        "HIS_MEAS_",
        "HIS_PROFILE_",
        "HIS_VIEW_",
        "HIS_TARIFF_",
        "HIS_RP_",
        "HIS_YC_",
        "HIS_COMPUTE_",
        "ACQUIRE_CODEC_"
    };
    

    /**
     * Collects column 1 (TABLE_CAT) of every getCatalogs row, in the order the driver returns
     * them.
     */
    public static List<String> getCatalogs(Connection connection)
        throws Exception
    {
        List<String> catalogs = new ArrayList<String>();
        DatabaseMetaData meta = connection.getMetaData();
        ResultSet rs = meta.getCatalogs();
        while (rs.next()) {
            catalogs.add(rs.getString(1));
        }
        return catalogs;
    }
    
    /**
     * Column 1 of getSchemas is TABLE_SCHEM and column 2 is TABLE_CATALOG. A null catalog keeps
     * every schema. Otherwise a schema is kept only when its catalog matches ignoring case, so a
     * row whose catalog is null is dropped.
     */
    public static List<String> getSchemas(Connection connection, String catalog)
        throws Exception
    {
        List<String> schemas = new ArrayList<String>();
        DatabaseMetaData meta = connection.getMetaData();
        ResultSet rs = meta.getSchemas();
        while (rs.next()) {
            if (catalog != null) {
                String c = rs.getString(2);
                if (catalog.equalsIgnoreCase(c)) {
                    schemas.add(rs.getString(1));
                }
            } else {
                schemas.add(rs.getString(1));
            }
        }
        return schemas;
    }
    
    /**
     * tableName is a getTables pattern, so "%" or "_" in it act as wildcards and only the first
     * matching row is described. When nothing matches, the returned object is empty and its name
     * stays null, which is what generateRecordSet and generateResultSetIterator test for.
     */
    public static SysdictBasicobject generateTable(Connection connection, 
            String catalog, String schema, String tableName, int type)
        throws Exception
    {
        if (tableName == null) {
            throw new IllegalArgumentException("Argument 'tableName' can not null!");
        }

        DatabaseMetaData meta = connection.getMetaData();
        ResultSet rsTable = meta.getTables(catalog, schema, tableName, new String[] { TYPES[type] });
        SysdictBasicobject table = new SysdictBasicobject();
        if (rsTable.next()) {
            String tName = rsTable.getString(3);
            // Dictionary names are stored upper-cased. The metadata calls below use the name found.
            table.setObjectname(tName.toUpperCase());
            table.setObjectstyle(rsTable.getString(4));
            table.setComments(rsTable.getString(5));
            
            // Column 4 of getPrimaryKeys is COLUMN_NAME. Each key column is listed once, even if
            // the driver reports it in more than one row.
            List<String> primaryKeys = new ArrayList<>();
            ResultSet rsKeys = meta.getPrimaryKeys(catalog, schema, tName);
            while (rsKeys.next()) {
                String columnName = rsKeys.getString(4);
                if (!primaryKeys.contains(columnName)) {
                    primaryKeys.add(columnName);
                }
            }
            rsKeys.close();
            // Column 3 is PKTABLE_NAME and column 4 is PKCOLUMN_NAME of the referenced table. When
            // a local column takes part in several foreign keys, only the first row seen is kept.
            Map<String, FKDefine> importKeys = new HashMap<>();
            ResultSet rsFks = meta.getImportedKeys(catalog, schema, tName);
            while (rsFks.next()) {
                // keyed by the local column (FKCOLUMN_NAME) that refers to columns 3 and 4
                String columnName = rsFks.getString(8);
                if (!importKeys.containsKey(columnName)) {
                    FKDefine fk = new FKDefine(rsFks.getString(3), rsFks.getString(4));
                    importKeys.put(columnName, fk);
                }
            }
            rsFks.close();
            
            // LinkedHashMap keyed by COLUMN_NAME (column 4) keeps the first row for each column
            // and drops any later row with the same name.
            Map<String, SysdictBasicproperty> properties = new LinkedHashMap<>();
            ResultSet rsColumn = meta.getColumns(catalog, schema, tName, "%");
            while (rsColumn.next()) {
                String propertyName = rsColumn.getString(4);
                if (!properties.containsKey(propertyName)) {
                    SysdictBasicproperty property = new SysdictBasicproperty();
                    // getColumns indices: 17 ORDINAL_POSITION, 5 DATA_TYPE (a java.sql.Types
                    // code), 7 COLUMN_SIZE, 9 DECIMAL_DIGITS, 12 REMARKS, 18 IS_NULLABLE. getInt
                    // turns a null DECIMAL_DIGITS into 0.
                    property.setPropertyno(new Short(rsColumn.getShort(17)));
                    property.setDatatype(new Long(rsColumn.getInt(5)));
                    property.setDatawidth(new Long(rsColumn.getInt(7)));
                    property.setDataprecision(new Long(rsColumn.getInt(9)));
                    property.setComments(rsColumn.getString(12));
                    // The id stores upper-cased names, but the primaryKeys and importKeys lookups
                    // use the name exactly as the driver reported it, so those lookups depend on
                    // the metadata calls agreeing on case.
                    property.setId(new SysdictBasicpropertyId(tName.toUpperCase(), propertyName.toUpperCase()));
                    property.setIsNullable(rsColumn.getString(18));
                    property.setPrimarykey((short) (primaryKeys.contains(propertyName) ? 1 : 0));
                    property.setIsVisible((short) 1);
                    // Primary-key columns are made read-only: a key column gets primarykey 1 and
                    // iseditable 0, every other column gets 0 and 1.
                    property.setIsEditable((short) (property.getPrimarykey() == 0 ? 1 : 0));
                    FKDefine fk = importKeys.get(propertyName);
                    if (fk != null) {
                        property.setRefObject(fk.getFkTable());
                        property.setRefProperty(fk.getFkColumn());
                    }
                    properties.put(propertyName, property);
                }
            }
            rsColumn.close();
            List<SysdictBasicproperty> list = new LinkedList<>(properties.values());
            // The final column order is whatever ComparatorFactory's comparator defines, not the
            // driver's row order.
            Collections.sort(list, ComparatorFactory.createSysdictPropertyComparator());
            table.setSysdictBasicproperties(list);
        }
        rsTable.close();
        return table;
    }

    /**
     * A null table pattern asks getTables for every object of the chosen type in the schema. Each
     * name that passes the filter goes through the same key, foreign key and column steps as
     * generateTable. The object is added to the list before its properties are filled in.
     */
    public static List<SysdictBasicobject> generateTables(Connection connection, 
            String catalog, String schema, int type)
        throws Exception
    {
        DatabaseMetaData meta = connection.getMetaData();
        ResultSet rsTable = meta.getTables(catalog, schema, null, new String[] { TYPES[type] });
        List<SysdictBasicobject> tables = new ArrayList<>();
        while (rsTable.next()) {
            String tableName = rsTable.getString(3);
            boolean filtered = false;
            // Example: "his_meas_01" becomes "HIS_MEAS_01", matches "HIS_MEAS_" and is skipped;
            // "ORDERS" matches no prefix and is kept.
            for (String filter : TEMP_FILTER) {
                if (tableName.toUpperCase().startsWith(filter)) {
                    filtered = true;
                    break;
                }
            }
            if (!filtered) {
                SysdictBasicobject table = new SysdictBasicobject();
                table.setObjectname(tableName.toUpperCase());
                table.setObjectstyle(rsTable.getString(4));
                table.setComments(rsTable.getString(5));
                tables.add(table);
                
                List<String> primaryKeys = new ArrayList<>();
                ResultSet rsKeys = meta.getPrimaryKeys(catalog, schema, tableName);
                while (rsKeys.next()) {
                    String columnName = rsKeys.getString(4);
                    if (!primaryKeys.contains(columnName)) {
                        primaryKeys.add(columnName);
                    }
                }
                rsKeys.close();
                
                Map<String, FKDefine> importKeys = new HashMap<>();
                ResultSet rsFks = meta.getImportedKeys(catalog, schema, tableName);
                while (rsFks.next()) {
                    String columnName = rsFks.getString(8);
                    if (!importKeys.containsKey(columnName)) {
                        FKDefine fk = new FKDefine(rsFks.getString(3), rsFks.getString(4));
                        importKeys.put(columnName, fk);
                    }
                }
                rsFks.close();
                
                Map<String, SysdictBasicproperty> properties = new LinkedHashMap<>();
                // Prints one progress line to standard output for each table before its columns
                // are read.
                System.out.println("catalog:" + catalog + ", schema:" + schema + ", table:" + tableName);
                ResultSet rsColumn = meta.getColumns(catalog, schema, tableName, "%");
                while (rsColumn.next()) {
                    String propertyName = rsColumn.getString(4);
                    if (!properties.containsKey(propertyName)) {
                        SysdictBasicproperty property = new SysdictBasicproperty();
                        property.setPropertyno(new Short(rsColumn.getShort(17)));
                        property.setDatatype(new Long(rsColumn.getInt(5)));
                        property.setDatawidth(new Long(rsColumn.getInt(7)));
                        property.setDataprecision(new Long(rsColumn.getInt(9)));
                        property.setComments(rsColumn.getString(12));
                        property.setId(new SysdictBasicpropertyId(tableName.toUpperCase(), propertyName.toUpperCase()));
                        property.setIsNullable(rsColumn.getString(18));
                        property.setPrimarykey((short) (primaryKeys.contains(propertyName) ? 1 : 0));
                        property.setIsVisible((short) 1);
                        property.setIsEditable((short) (property.getPrimarykey() == 0 ? 1 : 0));
                        FKDefine fk = importKeys.get(propertyName);
                        if (fk != null) {
                            property.setRefObject(fk.getFkTable());
                            property.setRefProperty(fk.getFkColumn());
                        }
                        properties.put(propertyName, property);
                    }
                }
                rsColumn.close();
                List<SysdictBasicproperty> list = new LinkedList<>(properties.values());
                Collections.sort(list, ComparatorFactory.createSysdictPropertyComparator());
                table.setSysdictBasicproperties(list);
            }
        }
        rsTable.close();
        return tables;
    }
    
    /**
     * Returns null when generateTable finds no object. The FROM clause uses tableName exactly as
     * passed, qualified as catalog.schema.table when those are non-null. Example: catalog "C",
     * schema "S", table "T" with columns A and B gives "SELECT A,B FROM C.S.T".
     */
    public static RecordSet generateRecordSet(Connection connection, 
            String catalog, String schema, String tableName, int type)
        throws Exception
    {
        SysdictBasicobject object = generateTable(connection, catalog, schema, tableName, type);
        if (object.getObjectname() != null) {
            RecordSet recordSet = new RecordSet(object);
            StringBuffer sb = new StringBuffer();
            for (SysdictBasicproperty property : object.getSysdictBasicproperties()) {
                // A comma goes before every name except the first, so the list has no leading or
                // trailing comma.
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(property.getId().getPropertyname());
            }
            String name = tableName;
            // The schema is prefixed before the catalog so that the catalog ends up outermost.
            if (schema != null) {
                name = schema + "." + name;
            }
            if (catalog != null) {
                name = catalog + "." + name;
            }
            String sql = "SELECT " + sb.toString() + " FROM " + name;
            Statement stmt = connection.createStatement();
            ResultSet rs = stmt.executeQuery(sql);
            if (rs != null) {
                // Each row becomes a Record numbered by rs.getRow(). Its values are read by the
                // upper-cased column names stored in the property ids.
                while (rs.next()) {
                    Record r = new Record(rs.getRow());
                    for (SysdictBasicproperty property : object.getSysdictBasicproperties()) {
                        String fieldName = property.getId().getPropertyname();
                        r.setValue(fieldName, rs.getObject(fieldName));
                    }
                    recordSet.add(r);
                }
            }
            rs.close();
            stmt.close();
            return recordSet;
        }
        return null;
    }

    /**
     * Builds the same SELECT as generateRecordSet but reads no rows. The returned iterator takes
     * over the statement and result set, so the caller must call close on it, as main does.
     * Returns null when the object is not found.
     */
    public static ResultSetIterator generateResultSetIterator(Connection connection, 
            String catalog, String schema, String tableName, int type)
        throws Exception
    {
        SysdictBasicobject object = generateTable(connection, catalog, schema, tableName, type);
        if (object.getObjectname() != null) {
            StringBuffer sb = new StringBuffer();
            for (SysdictBasicproperty property : object.getSysdictBasicproperties()) {
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(property.getId().getPropertyname());
            }
            String name = tableName;
            if (schema != null) {
                name = schema + "." + name;
            }
            if (catalog != null) {
                name = catalog + "." + name;
            }
            String sql = "SELECT " + sb.toString() + " FROM " + name;
            Statement stmt = connection.createStatement();
            ResultSet rs = stmt.executeQuery(sql);
            return new ResultSetIterator(stmt, rs, object);
        }
        return null;
    }
    
    /**
     * Holds the referenced table and column for one local foreign-key column, filled from
     * PKTABLE_NAME and PKCOLUMN_NAME.
     */
    private static class FKDefine
    {
        private String fkTable;
        private String fkColumn;
        
        public FKDefine(String fkTable, String fkColumn)
        {
            super();
            this.fkTable = fkTable;
            this.fkColumn = fkColumn;
        }

        /**
         * @return the fkTable
         */
        public String getFkTable()
        {
            return fkTable;
        }

        /**
         * @return the fkColumn
         */
        public String getFkColumn()
        {
            return fkColumn;
        }
    }

    /**
     * Loads a JDBC driver by class name and opens a connection. It then prints one table's rows
     * twice: first from a fully loaded RecordSet, then through an iterator that is closed before
     * the connection is closed.
     */
    public static void main(String[] args)
        throws Exception
    {
        Class.forName("dm.jdbc.driver.DmDriver").newInstance();
        String url = "jdbc:dm://203.0.113.10:12345/TMR";
        Connection conn = DriverManager.getConnection(url, "tmr", "<password>");
        RecordSet rs = SysDictGenRevEngine.generateRecordSet(conn, "TMR", "TMR", "ACQUIREDS", TABLE_TYPE);
        if (rs != null) {
            for (Record r : rs) {
                System.out.println(r);
            }
        }
        ResultSetIterator it = SysDictGenRevEngine.generateResultSetIterator(conn, "TMR", "TMR", "ACQUIREDS", TABLE_TYPE);
        if (it != null) {
            while (it.hasNext()) {
                Record r = it.next();
                System.out.println(r);
            }
            it.close();
        }
        conn.close();
    }
}
