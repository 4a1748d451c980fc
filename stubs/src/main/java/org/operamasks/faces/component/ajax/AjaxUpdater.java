// Stand-in for the OperaMasks component library (org.operamasks); only the members this project calls.
package org.operamasks.faces.component.ajax;

import javax.faces.component.UIPanel;

public class AjaxUpdater extends UIPanel {
    public void reload() { }
}
