// Stand-in for the OperaMasks component library (org.operamasks); only the members this project calls.
package org.operamasks.faces.component.grid;

import java.io.Serializable;

import javax.faces.component.UIComponent;

public class CellEditor implements Serializable {
    private static final long serialVersionUID = 1L;
    private final UIComponent component;

    public CellEditor(UIComponent component) { this.component = component; }

    public UIComponent getComponent() { return component; }
}
