// Stand-in for the OperaMasks component library (org.operamasks); only the members this project calls.
package org.operamasks.faces.component.grid.provider;

import java.io.Serializable;

import org.operamasks.faces.component.grid.GridColumn;

public interface GridRowDataProvider extends Serializable {
    Object getLabel(Object row, GridColumn column);
}
