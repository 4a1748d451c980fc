// Stand-in for the OperaMasks component library (org.operamasks); only the members this project calls.
package org.operamasks.faces.component.form.impl;

public class UINumberField extends FormField {
    private String minText;
    private String maxText;
    private Integer decimalPrecision;

    public String getMinText() { return minText; }
    public void setMinText(String minText) { this.minText = minText; }
    public String getMaxText() { return maxText; }
    public void setMaxText(String maxText) { this.maxText = maxText; }
    public Integer getDecimalPrecision() { return decimalPrecision; }
    public void setDecimalPrecision(Integer decimalPrecision) { this.decimalPrecision = decimalPrecision; }
}
