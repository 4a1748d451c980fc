// Stand-in for the OperaMasks component library (org.operamasks); only the members this project calls.
package org.operamasks.faces.component.widget;

import javax.el.MethodExpression;
import javax.faces.component.UIInput;

public class UIFileUpload extends UIInput {
    private MethodExpression uploadListener;
    private String writeTo;

    public MethodExpression getUploadListener() { return uploadListener; }
    public void setUploadListener(MethodExpression uploadListener) { this.uploadListener = uploadListener; }
    public String getWriteTo() { return writeTo; }
    public void setWriteTo(String writeTo) { this.writeTo = writeTo; }
}
