// Stand-in for the OperaMasks component library (org.operamasks); only the members this project calls.
package org.operamasks.faces.component.grid.impl;

public class UIEditDataGrid extends UIDataGrid {
    public void insertRow(int row) { }
    public void insertRow(int row, Object value) { }
    public void appendRow(Object value) { }
    public void remove() { }
    public void remove(int row) { }
    public void commit() { }
}
