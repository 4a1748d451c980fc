// Stand-in for the OperaMasks component library (org.operamasks); only the members this project calls.
package org.operamasks.faces.component.form.impl;

public class UITextField extends FormField {
    private String inputType;

    public String getInputType() { return inputType; }
    public void setInputType(String inputType) { this.inputType = inputType; }
}
