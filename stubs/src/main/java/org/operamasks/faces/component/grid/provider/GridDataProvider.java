// Stand-in for the OperaMasks component library (org.operamasks); only the members this project calls.
package org.operamasks.faces.component.grid.provider;

import java.io.Serializable;

import org.operamasks.faces.component.grid.GridColumn;
import org.operamasks.faces.component.grid.SortDirection;

public abstract class GridDataProvider implements Serializable {
    private static final long serialVersionUID = 1L;
    protected int start = 0;
    protected int limit = Integer.MAX_VALUE;

    public abstract Object[] getElements();

    public abstract Object getElement(int index);

    public abstract int getTotalCount();

    public void sort(GridColumn column, SortDirection direction) {
    }
}
