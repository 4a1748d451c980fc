// Stand-in for the OperaMasks component library (org.operamasks); only the members this project calls.
package org.operamasks.faces.component.widget.menu;

import javax.faces.component.UIOutput;

public class UILinkMenuItem extends UIOutput {
    private String label;
    private String onclick;

    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }
    public String getOnclick() { return onclick; }
    public void setOnclick(String onclick) { this.onclick = onclick; }
}
