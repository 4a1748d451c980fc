// Stand-in for the OperaMasks component library (org.operamasks); only the members this project calls.
package org.operamasks.faces.component.grid;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Ordered column list; getColumn throws IndexOutOfBoundsException outside 0 to count-1.
 */
public class GridColumnModel implements Serializable {
    private static final long serialVersionUID = 1L;
    private final List<GridColumn> columns = new ArrayList<GridColumn>();
    private boolean showRowNumber;

    public void addColumn(GridColumn column) { columns.add(column); }
    public GridColumn getColumn(int index) { return columns.get(index); }
    public int getColumnCount() { return columns.size(); }
    public boolean isShowRowNumber() { return showRowNumber; }
    public void setShowRowNumber(boolean showRowNumber) { this.showRowNumber = showRowNumber; }
}
