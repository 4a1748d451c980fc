// Stand-in for the OperaMasks component library (org.operamasks); only the members this project calls.
package org.operamasks.faces.component.grid;

import java.io.Serializable;

import org.operamasks.faces.component.Align;

public class GridHeaderCell implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String text;
    private Align align;

    public GridHeaderCell(String text) { this.text = text; }

    public String getText() { return text; }
    public Align getAlign() { return align; }
    public void setAlign(Align align) { this.align = align; }
}
