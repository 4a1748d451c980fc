// Stand-in for the OperaMasks component library (org.operamasks); only the members this project calls.
package org.operamasks.faces.component.layout.impl;

import java.util.ArrayList;
import java.util.List;

import javax.faces.component.UIPanel;

public class UITabLayout extends UIPanel {
    private final List<String[]> tabs = new ArrayList<String[]>();

    public void addTab(String label, String url, String image) { tabs.add(new String[] { label, url, image }); }
    public List<String[]> getTabs() { return tabs; }
}
