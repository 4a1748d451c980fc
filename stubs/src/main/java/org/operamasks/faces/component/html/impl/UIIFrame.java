// Stand-in for the OperaMasks component library (org.operamasks); only the members this project calls.
package org.operamasks.faces.component.html.impl;

import javax.faces.component.UIOutput;

public class UIIFrame extends UIOutput {
    private String src;

    public String getSrc() { return src; }
    public void setSrc(String src) { this.src = src; }
    public void load(String url) { this.src = url; }
}
