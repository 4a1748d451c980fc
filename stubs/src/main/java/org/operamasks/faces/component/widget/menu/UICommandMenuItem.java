// Stand-in for the OperaMasks component library (org.operamasks); only the members this project calls.
package org.operamasks.faces.component.widget.menu;

import javax.faces.component.UICommand;

public class UICommandMenuItem extends UICommand {
    private String label;
    private String image;

    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }
    public String getImage() { return image; }
    public void setImage(String image) { this.image = image; }
}
