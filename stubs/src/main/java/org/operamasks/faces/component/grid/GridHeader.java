// Stand-in for the OperaMasks component library (org.operamasks); only the members this project calls.
package org.operamasks.faces.component.grid;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GridHeader implements Serializable {
    private static final long serialVersionUID = 1L;
    private final List<GridHeaderCell> cells = new ArrayList<GridHeaderCell>();

    public void addCell(GridHeaderCell cell) { cells.add(cell); }
    public List<GridHeaderCell> getCells() { return cells; }
}
