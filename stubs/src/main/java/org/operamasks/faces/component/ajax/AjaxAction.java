// Stand-in for the OperaMasks component library (org.operamasks); only the members this project calls.
package org.operamasks.faces.component.ajax;

import javax.faces.component.UICommand;

public class AjaxAction extends UICommand {
    private String event;

    public AjaxAction() {
        // no renderer: the action only carries its listeners
        setRendererType(null);
    }

    public String getEvent() { return event; }
    public void setEvent(String event) { this.event = event; }
}
