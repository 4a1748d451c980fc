// Stand-in for the OperaMasks component library (org.operamasks); only the members this project calls.
package org.operamasks.faces.component.grid.impl;

import javax.faces.component.UIData;

import org.operamasks.faces.component.grid.DataSortListener;
import org.operamasks.faces.component.grid.GridColumnModel;
import org.operamasks.faces.component.grid.provider.GridDataProvider;
import org.operamasks.faces.component.grid.provider.GridViewProvider;
import org.operamasks.faces.event.RowSelectListener;

public class UIDataGrid extends UIData {
    private int[] selections = new int[0];

    public GridColumnModel getColumnModel() {
        Object vp = getAttributes().get("viewProvider");
        return vp instanceof GridViewProvider ? ((GridViewProvider) vp).getColumnModel(null) : null;
    }

    public GridDataProvider getDataProvider() {
        Object dp = getAttributes().get("dataProvider");
        return dp instanceof GridDataProvider ? (GridDataProvider) dp : null;
    }

    public int[] getSelections() { return selections; }

    public void setSelections(int[] selections) { this.selections = selections == null ? new int[0] : selections; }

    public Object[] getSelectedValues() {
        GridDataProvider dp = getDataProvider();
        Object[] values = new Object[selections.length];
        for (int i = 0; i < selections.length; i++) {
            values[i] = dp == null ? null : dp.getElement(selections[i]);
        }
        return values;
    }

    public void reload() { }
    public void rebind() { }
    public void repaint() { }

    public void addRowSelectListener(RowSelectListener listener) { addFacesListener(listener); }
    public void removeRowSelectListener(RowSelectListener listener) { removeFacesListener(listener); }
    public void addDataSortListener(DataSortListener listener) { addFacesListener(listener); }
    public void removeDataSortListener(DataSortListener listener) { removeFacesListener(listener); }
}
