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
    private GridDataProvider dataProvider;

    public GridColumnModel getColumnModel() {
        Object vp = getAttributes().get("viewProvider");
        return vp instanceof GridViewProvider ? ((GridViewProvider) vp).getColumnModel(null) : null;
    }

    public GridDataProvider getDataProvider() {
        javax.el.ValueExpression expression = getValueExpression("dataProvider");
        if (dataProvider == null && expression != null) {
            return (GridDataProvider) expression.getValue(javax.faces.context.FacesContext.getCurrentInstance().getELContext());
        }
        return dataProvider;
    }
    public void setDataProvider(GridDataProvider dataProvider) { this.dataProvider = dataProvider; }

    public int[] getSelections() { return selections; }

    public void setSelections(int[] selections) { this.selections = selections == null ? new int[0] : selections; }

    public Object[] getSelectedValues() {
        GridDataProvider dp = getDataProvider();
        Object[] values = new Object[selections.length];
        for (int i = 0; i < selections.length; i++) {
            values[i] = dp != null ? dp.getElement(selections[i]) : getRowValues().get(selections[i]);
        }
        return values;
    }

    /** The grid's rows: its value as a list (an array or a single object as one). */
    public java.util.List<?> getRowValues() {
        Object value = getValue();
        if (value instanceof java.util.List) {
            return (java.util.List<?>) value;
        }
        if (value instanceof GridDataProvider) {
            Object[] elements = ((GridDataProvider) value).getElements();
            return elements == null ? java.util.Collections.<Object>emptyList() : java.util.Arrays.asList(elements);
        }
        if (value instanceof Object[]) {
            return java.util.Arrays.asList((Object[]) value);
        }
        return value == null ? java.util.Collections.emptyList() : java.util.Collections.singletonList(value);
    }

    private boolean loaded;
    private boolean reloaded;

    /** The reloaded rows have none selected, as a client's grid shows them, until the next selection. */
    public void reload() { reloaded = true; selections = new int[0]; }
    public void rebind() { reload(); }

    /**
     * For the host: whether the grid (re)loads its rows now, i.e. on a render that is no postback,
     * on its first load or after reload.
     */
    public boolean load(boolean postback) {
        boolean load = !postback || !loaded || reloaded;
        loaded = true;
        reloaded = false;
        return load;
    }
    public void repaint() { }

    public void addRowSelectListener(RowSelectListener listener) { addFacesListener(listener); }
    public void removeRowSelectListener(RowSelectListener listener) { removeFacesListener(listener); }
    public void addDataSortListener(DataSortListener listener) { addFacesListener(listener); }
    public void removeDataSortListener(DataSortListener listener) { removeFacesListener(listener); }
}
