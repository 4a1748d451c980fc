// Stand-in for the OperaMasks component library (org.operamasks); only the members this project calls.
package org.operamasks.faces.component.grid;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GridHeaderModel implements Serializable {
    private static final long serialVersionUID = 1L;
    private final List<GridHeader> headers = new ArrayList<GridHeader>();

    public void addHeader(GridHeader header) { headers.add(header); }
    public GridHeader getHeader(int index) { return headers.get(index); }
    public int getHeadersCount() { return headers.size(); }
}
