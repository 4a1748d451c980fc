// Stand-in for the OperaMasks component library (org.operamasks); only the members this project calls.
package org.operamasks.faces.component.layout;

import javax.faces.component.UIPanel;

/**
 * Panel holding cell alignment and span values; values never set stay null.
 */
public class UICell extends UIPanel {
    private String align;
    private String valign;
    private Integer rowspan;
    private Integer colspan;

    public String getAlign() { return align; }
    public void setAlign(String align) { this.align = align; }
    public String getValign() { return valign; }
    public void setValign(String valign) { this.valign = valign; }
    public Integer getRowspan() { return rowspan; }
    public void setRowspan(Integer rowspan) { this.rowspan = rowspan; }
    public Integer getColspan() { return colspan; }
    public void setColspan(Integer colspan) { this.colspan = colspan; }
}
