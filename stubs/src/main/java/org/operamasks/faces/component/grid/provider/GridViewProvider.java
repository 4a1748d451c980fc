// Stand-in for the OperaMasks component library (org.operamasks); only the members this project calls.
package org.operamasks.faces.component.grid.provider;

import java.io.Serializable;

import org.operamasks.faces.component.grid.GridColumnModel;
import org.operamasks.faces.component.grid.GridHeaderModel;
import org.operamasks.faces.component.grid.GridSelectionModel;

public interface GridViewProvider extends Serializable {
    GridColumnModel getColumnModel(Object element);

    GridHeaderModel getHeaderModel(Object element);

    GridSelectionModel getSelectionModel(Object element);
}
