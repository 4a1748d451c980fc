/*
 * Builds grid settings for listing dictionary objects and dictionary properties. The view
 * providers define columns, header labels and row selection, and the row data providers map each
 * column id to a getter on the row entity. Column ids link the two, since each getLabel compares
 * the id against the strings used when the columns are created, and an id it does not know shows
 * an empty string. Header cells carry no column id and line up with columns only by the order they
 * are added. The option arrays and combo cell editors turn stored codes into localized choices.
 */
package com.brivivan.swap.admin;

import com.brivivan.swap.database.system.SysdictBasicobject;
import com.brivivan.swap.database.system.SysdictBasicproperty;
import com.brivivan.swap.database.system.SysdictDatatype;
import com.brivivan.swap.localization.Localization;

import java.util.ResourceBundle;

import javax.faces.component.UISelectItems;
import javax.faces.model.SelectItem;

import org.operamasks.faces.component.Align;
import org.operamasks.faces.component.form.impl.UICombo;
import org.operamasks.faces.component.form.impl.UITextField;
import org.operamasks.faces.component.grid.CellEditor;
import org.operamasks.faces.component.grid.CellEditorAdapter;
import org.operamasks.faces.component.grid.CellEditorFactory;
import org.operamasks.faces.component.grid.GridColumn;
import org.operamasks.faces.component.grid.GridColumnModel;
import org.operamasks.faces.component.grid.GridHeader;
import org.operamasks.faces.component.grid.GridHeaderCell;
import org.operamasks.faces.component.grid.GridHeaderModel;
import org.operamasks.faces.component.grid.GridSelectionModel;
import org.operamasks.faces.component.grid.RowSelectionModel;
import org.operamasks.faces.component.grid.provider.GridRowDataProvider;
import org.operamasks.faces.component.grid.provider.GridViewProvider;

public class SysdictManageHelper {
    /**
     * Loaded once at class initialization; a key missing from the bundle makes getString throw in
     * the initializers below, and class initialization then fails.
     */
    private static ResourceBundle resource = Localization.getInstance().getBundle("com.brivivan.swap.common.LocalizationBundle");
    /**
     * Choices for the object style column: the stored values are table and view, shown with
     * localized labels.
     */
    private static SelectItem[] objectStyles= new SelectItem[] {
        new SelectItem("table", resource.getString("table.text")),
        new SelectItem("view", resource.getString("view.text"))
    };
    /**
     * Yes/no choices for flag columns; the stored values are the strings 0 and 1, not booleans.
     */
    private static SelectItem[] yesOrNo = new SelectItem[] {
        new SelectItem("0", resource.getString("no")),
        new SelectItem("1", resource.getString("yes"))
    };

    /**
     * Column layout for SysdictBasicobject rows; the value argument is not read, so every grid
     * gets the same seven columns.
     */
    public static GridViewProvider createObjectViewProvider() {
        return new GridViewProvider() {

            private static final long serialVersionUID = 2143957256594390465L;

            public GridColumnModel getColumnModel(Object value) {
                GridColumnModel columns = new GridColumnModel();
                // Only the name column is sortable here.
                GridColumn column = new GridColumn("name");
                column.setWidth(200);
                column.setEnableSort(true);
                columns.addColumn(column);

                column = new GridColumn("caption");
                column.setWidth(200);
                columns.addColumn(column);

                column = new GridColumn("style");
                // Edits are limited to the values in objectStyles.
                column.setCellEditor(createComboCellEditor(objectStyles));
                columns.addColumn(column);

                column = new GridColumn("type");
                columns.addColumn(column);

                column = new GridColumn("classname");
                column.setWidth(200);
                columns.addColumn(column);

                column = new GridColumn("prefix");
                column.setWidth(100);
                columns.addColumn(column);

                column = new GridColumn("comments");
                column.setWidth(250);
                columns.addColumn(column);

                return columns;
            }

            public GridHeaderModel getHeaderModel(Object value) {
                GridHeaderModel headers = new GridHeaderModel();
                GridHeader header = new GridHeader();

                // Labels pair with columns by position only: name, alias for caption, format for
                // style, type, path for classname, prefix, and description for comments. Moving a
                // column means moving its cell too.
                GridHeaderCell cell = new GridHeaderCell(resource.getString("name"));
                cell.setAlign(Align.CENTER);
                header.addCell(cell);

                cell = new GridHeaderCell(resource.getString("alias"));
                cell.setAlign(Align.CENTER);
                header.addCell(cell);

                cell = new GridHeaderCell(resource.getString("format"));
                cell.setAlign(Align.CENTER);
                header.addCell(cell);

                cell = new GridHeaderCell(resource.getString("type"));
                cell.setAlign(Align.CENTER);
                header.addCell(cell);

                cell = new GridHeaderCell(resource.getString("path"));
                cell.setAlign(Align.CENTER);
                header.addCell(cell);

                cell = new GridHeaderCell(resource.getString("prefix"));
                cell.setAlign(Align.CENTER);
                header.addCell(cell);

                cell = new GridHeaderCell(resource.getString("description"));
                cell.setAlign(Align.CENTER);
                header.addCell(cell);

                headers.addHeader(header);
                return headers;
            }

            public GridSelectionModel getSelectionModel(Object value) {
                // A new selection model is returned on each call, so grids do not share selection
                // state.
                return new RowSelectionModel();
            }
        };
    }

    /**
     * Column layout for SysdictBasicproperty rows, eighteen columns in all, with only no sortable;
     * the value argument is not read.
     */
    public static GridViewProvider createPropertyViewProvider() {
        return new GridViewProvider() {

            private static final long serialVersionUID = -8425508724185679678L;

            public GridColumnModel getColumnModel(Object value) {
                GridColumnModel columns = new GridColumnModel();
                GridColumn column = new GridColumn("no");
                column.setEnableSort(true);
                columns.addColumn(column);

                column = new GridColumn("name");
                column.setWidth(200);
                columns.addColumn(column);

                column = new GridColumn("caption");
                column.setWidth(200);
                columns.addColumn(column);

                column = new GridColumn("object");
                columns.addColumn(column);

                column = new GridColumn("style");
                columns.addColumn(column);

                column = new GridColumn("datatype");
                columns.addColumn(column);

                column = new GridColumn("datawidth");
                columns.addColumn(column);

                column = new GridColumn("dataprecision");
                columns.addColumn(column);

                column = new GridColumn("primarykey");
                // Primary key and the three is flags use the yes/no combo, so they are edited as 0
                // or 1.
                column.setCellEditor(createComboCellEditor(yesOrNo));
                columns.addColumn(column);

                column = new GridColumn("refObject");
                columns.addColumn(column);

                column = new GridColumn("refProperty");
                columns.addColumn(column);

                column = new GridColumn("menuName");
                column.setWidth(100);
                columns.addColumn(column);

                column = new GridColumn("defaultValue");
                columns.addColumn(column);

                column = new GridColumn("isNullable");
                column.setCellEditor(createComboCellEditor(yesOrNo));
                columns.addColumn(column);

                column = new GridColumn("isVisible");
                column.setCellEditor(createComboCellEditor(yesOrNo));
                columns.addColumn(column);

                column = new GridColumn("isEditable");
                column.setCellEditor(createComboCellEditor(yesOrNo));
                columns.addColumn(column);

                column = new GridColumn("sortOrderNo");
                columns.addColumn(column);

                column = new GridColumn("comments");
                column.setWidth(250);
                columns.addColumn(column);

                return columns;
            }

            public GridHeaderModel getHeaderModel(Object value) {
                GridHeaderModel headers = new GridHeaderModel();
                GridHeader header = new GridHeader();

                // Eighteen cells for eighteen columns in the same order; for example order labels
                // no, owner labels object, key labels primarykey and ref.menu labels menuName. A
                // new column needs its cell at the same position.
                GridHeaderCell cell = new GridHeaderCell(resource.getString("order"));
                cell.setAlign(Align.CENTER);
                header.addCell(cell);

                cell = new GridHeaderCell(resource.getString("name"));
                cell.setAlign(Align.CENTER);
                header.addCell(cell);

                cell = new GridHeaderCell(resource.getString("alias"));
                cell.setAlign(Align.CENTER);
                header.addCell(cell);

                cell = new GridHeaderCell(resource.getString("owner"));
                cell.setAlign(Align.CENTER);
                header.addCell(cell);

                cell = new GridHeaderCell(resource.getString("format"));
                cell.setAlign(Align.CENTER);
                header.addCell(cell);

                cell = new GridHeaderCell(resource.getString("type"));
                cell.setAlign(Align.CENTER);
                header.addCell(cell);

                cell = new GridHeaderCell(resource.getString("length"));
                cell.setAlign(Align.CENTER);
                header.addCell(cell);

                cell = new GridHeaderCell(resource.getString("precision"));
                cell.setAlign(Align.CENTER);
                header.addCell(cell);

                cell = new GridHeaderCell(resource.getString("key"));
                cell.setAlign(Align.CENTER);
                header.addCell(cell);

                cell = new GridHeaderCell(resource.getString("ref.object"));
                cell.setAlign(Align.CENTER);
                header.addCell(cell);

                cell = new GridHeaderCell(resource.getString("ref.property"));
                cell.setAlign(Align.CENTER);
                header.addCell(cell);

                cell = new GridHeaderCell(resource.getString("ref.menu"));
                cell.setAlign(Align.CENTER);
                header.addCell(cell);

                cell = new GridHeaderCell(resource.getString("default"));
                cell.setAlign(Align.CENTER);
                header.addCell(cell);

                cell = new GridHeaderCell(resource.getString("nullable"));
                cell.setAlign(Align.CENTER);
                header.addCell(cell);

                cell = new GridHeaderCell(resource.getString("visible"));
                cell.setAlign(Align.CENTER);
                header.addCell(cell);

                cell = new GridHeaderCell(resource.getString("editable"));
                cell.setAlign(Align.CENTER);
                header.addCell(cell);

                cell = new GridHeaderCell(resource.getString("sort"));
                cell.setAlign(Align.CENTER);
                header.addCell(cell);

                cell = new GridHeaderCell(resource.getString("description"));
                cell.setAlign(Align.CENTER);
                header.addCell(cell);

                headers.addHeader(header);
                return headers;
            }

            public GridSelectionModel getSelectionModel(Object value) {
                return new RowSelectionModel();
            }
        };
    }

    /**
     * Maps a column id to a SysdictBasicobject getter; rows of any other type fail the cast.
     */
    public static GridRowDataProvider createObjectRowDataProvider() {
        return new GridRowDataProvider() {

            private static final long serialVersionUID = -8470953543875748770L;

            public Object getLabel(Object rowData, GridColumn column) {
                String colId = column.getId();
                SysdictBasicobject object = (SysdictBasicobject) rowData;
                // For example, a column with id name shows getObjectname(), while caption shows
                // getName().
                if (colId.equals("name")) {
                    return object.getObjectname();
                } else if (colId.equals("caption")) {
                    return object.getName();
                } else if (colId.equals("style")) {
                    return object.getObjectstyle();
                } else if (colId.equals("type")) {
                    // Shows the table name of the linked data type; with no data type it falls
                    // through to the empty string.
                    SysdictDatatype dt = object.getSysdictDatatype();
                    if (dt != null) return dt.getTableName();
                } else if (colId.equals("classname")) {
                    return object.getClassname();
                } else if (colId.equals("prefix")) {
                    return object.getPrefix();
                } else if (colId.equals("comments")){
                    return object.getComments();
                }
                // Unknown ids, including a column added to the view provider without a branch
                // here, show an empty string.
                return "";
            }

        };
    }

    /**
     * Same lookup for SysdictBasicproperty rows; name and object come from the property's id
     * object rather than from the property itself.
     */
    public static GridRowDataProvider createPropertyRowDataProvider() {
        return new GridRowDataProvider() {

            private static final long serialVersionUID = -2398960768236914773L;

            public Object getLabel(Object rowData, GridColumn column) {
                String colId = column.getId();
                SysdictBasicproperty property = (SysdictBasicproperty) rowData;
                // For example, a column with id no shows getPropertyno(), and name shows the
                // property name held in the id.
                if (colId.equals("no")) {
                    return property.getPropertyno();
                } else if (colId.equals("name")) {
                    return property.getId().getPropertyname();
                } else if (colId.equals("caption")) {
                    return property.getName();
                } else if (colId.equals("object")) {
                    return property.getId().getObjectname();
                } else if (colId.equals("style")) {
                    return property.getPropertystyle();
                } else if (colId.equals("datatype")) {
                    return property.getDatatype();
                } else if (colId.equals("datawidth")) {
                    return property.getDatawidth();
                } else if (colId.equals("dataprecision")) {
                    return property.getDataprecision();
                } else if (colId.equals("primarykey")) {
                    return property.getPrimarykey();
                } else if (colId.equals("refObject")) {
                    return property.getRefObject();
                } else if (colId.equals("refProperty")) {
                    return property.getRefProperty();
                } else if (colId.equals("menuName")) {
                    return property.getMenuName();
                } else if (colId.equals("defaultValue")) {
                    return property.getDefaultValue();
                } else if (colId.equals("isNullable")) {
                    return property.getIsNullable();
                } else if (colId.equals("isVisible")) {
                    return property.getIsVisible();
                } else if (colId.equals("isEditable")) {
                    return property.getIsEditable();
                } else if (colId.equals("sortOrderNo")) {
                    return property.getSortOrderNo();
                } else if (colId.equals("comments")){
                    return property.getComments();
                }
                // Reached for any column id with no branch above, so the cell is blank.
                return "";
            }

        };
    }

    /**
     * Gets the adapter's factory for the UICombo component type, casts it to UICombo, attaches the
     * given options as a child and returns the editor it builds. Each option shows its label and
     * stores its value.
     */
    public static CellEditor createComboCellEditor(SelectItem[] data){
        CellEditorAdapter adapter = CellEditorAdapter.getInstance();
        CellEditorFactory fac = adapter.getCellEditorFactory("org.operamasks.faces.component.form.impl.UICombo");
        // You can specify options for UICombo like below
        UISelectItems items = new UISelectItems();
        // The options become a child of the combo so the editor lists them.
        items.setValue(data);
        ((UICombo)fac).getChildren().add(items);
        return fac.getCellEditor();
    }

    /**
     * Looks up the factory for the component type. Only a UITextField gets nullable applied, as
     * allowBlank, so false makes the field reject blank input. Other types are returned unchanged.
     */
    public static CellEditorFactory createCellEditorFactory(String componentType, boolean nullable) {
        CellEditorAdapter adapter = CellEditorAdapter.getInstance();
        CellEditorFactory fac = adapter.getCellEditorFactory(componentType);
        if (fac instanceof UITextField) {
            ((UITextField)fac).setAllowBlank(nullable);
        }
        return fac;
    }
}
