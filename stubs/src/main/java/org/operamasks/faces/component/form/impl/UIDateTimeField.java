// Stand-in for the OperaMasks component library (org.operamasks); only the members this project calls.
package org.operamasks.faces.component.form.impl;

public class UIDateTimeField extends FormField {
    private String format;

    public String getFormat() { return format; }
    public void setFormat(String format) { this.format = format; }
}
