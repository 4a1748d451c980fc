// Stand-in for the OperaMasks component library (org.operamasks); only the members this project calls.
package org.operamasks.faces.component.grid;

public class RowSelectionModel implements GridSelectionModel {
    private static final long serialVersionUID = 1L;
}
