// Stand-in for the OperaMasks component library (org.operamasks); only the members this project calls.
package org.operamasks.faces.component.grid;

import javax.faces.FacesException;

public class CellEditorAdapter {
    private static final CellEditorAdapter INSTANCE = new CellEditorAdapter();

    public static CellEditorAdapter getInstance() { return INSTANCE; }

    public CellEditorFactory getCellEditorFactory(String componentType) {
        try {
            return (CellEditorFactory) Class.forName(componentType).newInstance();
        } catch (Exception e) {
            throw new FacesException("no cell editor for " + componentType, e);
        }
    }
}
