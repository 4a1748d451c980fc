// Stand-in for the OperaMasks component library (org.operamasks); only the members this project calls.
package org.operamasks.faces.component.widget;

import javax.faces.component.UICommand;

/**
 * Command component carrying image, tooltip, onclick script and disabled flag as plain fields.
 */
public class UIButton extends UICommand {
    private String image;
    private String tooltip;
    private String onclick;
    private boolean disabled;

    public String getImage() { return image; }
    public void setImage(String image) { this.image = image; }
    public String getTooltip() { return tooltip; }
    public void setTooltip(String tooltip) { this.tooltip = tooltip; }
    public String getOnclick() { return onclick; }
    public void setOnclick(String onclick) { this.onclick = onclick; }
    public boolean isDisabled() { return disabled; }
    public void setDisabled(boolean disabled) { this.disabled = disabled; }
}
