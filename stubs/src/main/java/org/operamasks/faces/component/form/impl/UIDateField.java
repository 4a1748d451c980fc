// Stand-in for the OperaMasks component library (org.operamasks); only the members this project calls.
package org.operamasks.faces.component.form.impl;

import javax.faces.component.UIInput;

import org.operamasks.faces.component.grid.CellEditor;
import org.operamasks.faces.component.grid.CellEditorFactory;

public class UIDateField extends UIInput implements CellEditorFactory {
    private boolean disabled;
    private Boolean allowBlank;
    private String blankText;
    private String format;

    public boolean isDisabled() { return disabled; }
    public void setDisabled(boolean disabled) { this.disabled = disabled; }
    public Boolean getAllowBlank() { return allowBlank; }
    public void setAllowBlank(Boolean allowBlank) { this.allowBlank = allowBlank; }
    public String getBlankText() { return blankText; }
    public void setBlankText(String blankText) { this.blankText = blankText; }
    public String getFormat() { return format; }
    public void setFormat(String format) { this.format = format; }

    public CellEditor getCellEditor() { return new CellEditor(this); }
}
