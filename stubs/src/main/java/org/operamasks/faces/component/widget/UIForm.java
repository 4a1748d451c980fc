// Stand-in for the OperaMasks component library (org.operamasks); only the members this project calls.
package org.operamasks.faces.component.widget;

public class UIForm extends javax.faces.component.UIForm {
    public void repaint() { }
}
