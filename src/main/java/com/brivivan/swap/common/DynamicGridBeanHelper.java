/*
 * Builds fixed column and header models for a company grid in two variants, plus a row provider
 * that maps column ids to Company getters. Variant 1 has a hidden id column followed by name,
 * leading product, address, phone and homepage; variant 2 has only the middle four. Each header
 * model has one cell per column in the same order, so the column and header factories of the same
 * variant must be used together. Every visible column gets a text-field cell editor obtained from
 * the shared CellEditorAdapter.
 */
package com.brivivan.swap.common;

import org.operamasks.faces.component.Align;
import org.operamasks.faces.component.form.impl.UITextField;
import org.operamasks.faces.component.grid.CellEditor;
import org.operamasks.faces.component.grid.CellEditorAdapter;
import org.operamasks.faces.component.grid.CellEditorFactory;
import org.operamasks.faces.component.grid.GridColumn;
import org.operamasks.faces.component.grid.GridColumnModel;
import org.operamasks.faces.component.grid.GridHeader;
import org.operamasks.faces.component.grid.GridHeaderCell;
import org.operamasks.faces.component.grid.GridHeaderModel;
import org.operamasks.faces.component.grid.provider.GridRowDataProvider;

public class DynamicGridBeanHelper {

    public static GridColumnModel createCompanyColumnModel1() {
        GridColumnModel columnModel = new GridColumnModel();
        GridColumn column = new GridColumn("id");
        // setHidable(false) keeps the user from showing the hidden id column.
        column.setHidden(true);
        column.setHidable(false);
        columnModel.addColumn(column);

        column = new GridColumn("name");
        column.setWidth(150);
        // In both variants only the name column allows sorting and is centered.
        column.setEnableSort(true);
        column.setAlign(Align.CENTER);
        column.addCellEditor(createCellEditor("org.operamasks.faces.component.form.impl.UITextField"));
        columnModel.addColumn(column);

        column = new GridColumn("leadingProduct");
        column.addCellEditor(createCellEditor("org.operamasks.faces.component.form.impl.UITextField"));
        columnModel.addColumn(column);

        column = new GridColumn("address");
        column.setWidth(150);
        column.addCellEditor(createCellEditor("org.operamasks.faces.component.form.impl.UITextField"));
        columnModel.addColumn(column);

        column = new GridColumn("phone");
        column.addCellEditor(createCellEditor("org.operamasks.faces.component.form.impl.UITextField"));
        columnModel.addColumn(column);

        // homepage exists only in variant 1 and is the widest column, at 250.
        column = new GridColumn("homepage");
        column.setWidth(250);
        column.addCellEditor(createCellEditor("org.operamasks.faces.component.form.impl.UITextField"));
        columnModel.addColumn(column);

        return columnModel;
    }

    public static GridColumnModel createCompanyColumnModel2() {
        GridColumnModel columnModel = new GridColumnModel();

        // Variant 2 drops both the id column and the homepage column.
        GridColumn column = new GridColumn("name");
        column.setWidth(150);
        column.setEnableSort(true);
        column.setAlign(Align.CENTER);
        column.addCellEditor(createCellEditor("org.operamasks.faces.component.form.impl.UITextField"));
        columnModel.addColumn(column);

        column = new GridColumn("leadingProduct");
        column.addCellEditor(createCellEditor("org.operamasks.faces.component.form.impl.UITextField"));
        columnModel.addColumn(column);

        column = new GridColumn("address");
        column.setWidth(150);
        column.addCellEditor(createCellEditor("org.operamasks.faces.component.form.impl.UITextField"));
        columnModel.addColumn(column);

        column = new GridColumn("phone");
        column.addCellEditor(createCellEditor("org.operamasks.faces.component.form.impl.UITextField"));
        columnModel.addColumn(column);

        return columnModel;
    }

    /**
     * Looks up the editor factory registered under the given component type name and returns its
     * cell editor. allowBlank is set to false only when the factory object is itself a
     * UITextField.
     */
    private static CellEditor createCellEditor(String componentType) {
        CellEditorAdapter adapter = CellEditorAdapter.getInstance();
        CellEditorFactory fac = adapter.getCellEditorFactory(componentType);
        if (fac instanceof UITextField)
            ((UITextField) fac).setAllowBlank(false);
        return fac.getCellEditor();
    }

    public static GridHeaderModel createCompanyHeaderModel1() {
        GridHeaderModel headerModel = new GridHeaderModel();

        GridHeader header = new GridHeader();
        // These six cells line up with the six columns of createCompanyColumnModel1, with the id
        // cell over the hidden id column.
        GridHeaderCell cell = new GridHeaderCell("id");
        header.addCell(cell);

        cell = new GridHeaderCell("公司");
        header.addCell(cell);

        cell = new GridHeaderCell("主打产品");
        header.addCell(cell);

        cell = new GridHeaderCell("地址");
        header.addCell(cell);

        cell = new GridHeaderCell("联系电话");
        header.addCell(cell);

        cell = new GridHeaderCell("公司主页");
        header.addCell(cell);

        headerModel.addHeader(header);

        return headerModel;
    }

    public static GridHeaderModel createCompanyHeaderModel2() {
        GridHeaderModel headerModel = new GridHeaderModel();

        GridHeader header = new GridHeader();

        // Four cells, matching the four columns of createCompanyColumnModel2.
        GridHeaderCell cell = new GridHeaderCell("公司");
        header.addCell(cell);

        cell = new GridHeaderCell("主打产品");
        header.addCell(cell);

        cell = new GridHeaderCell("地址");
        header.addCell(cell);

        cell = new GridHeaderCell("联系电话");
        header.addCell(cell);

        headerModel.addHeader(header);

        return headerModel;
    }

    public static GridRowDataProvider getCompanyRowProvider() {
        return new GridRowDataProvider() {

            // Pins the serialized form of this anonymous provider class.
            private static final long serialVersionUID = 221053263377781471L;

            // Compares the column id with each known name and returns the matching Company
            // property. Rows must be Company objects or the cast throws ClassCastException. remark
            // has no column in either model here, and an unknown id returns null.
            public Object getLabel(Object rowData, GridColumn column) {
                String id = column.getId();
                Company company = (Company) rowData;
                if ("id".equals(id))
                    return company.getId();
                if ("name".equals(id))
                    return company.getName();
                if ("leadingProduct".equals(id))
                    return company.getLeadingProduct();
                if ("address".equals(id))
                    return company.getAddress();
                if ("homepage".equals(id))
                    return company.getHomepage();
                if ("phone".equals(id))
                    return company.getPhone();
                if ("remark".equals(id))
                    return company.getRemark();
                return null;
            }
        };
    }
}
