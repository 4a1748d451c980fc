// Stand-in for the OperaMasks component library (org.operamasks); only the members this project calls.
package org.operamasks.faces.component.form.impl;

import javax.faces.component.UIInput;

import org.operamasks.faces.component.grid.CellEditor;
import org.operamasks.faces.component.grid.CellEditorFactory;

/** What the text, number, date, time and combo fields share. */
public abstract class FormField extends UIInput implements CellEditorFactory {
    private boolean disabled;
    private Boolean allowBlank;
    private String blankText;

    public boolean isDisabled() { return disabled; }
    public void setDisabled(boolean disabled) { this.disabled = disabled; }
    public Boolean getAllowBlank() { return allowBlank; }
    public void setAllowBlank(Boolean allowBlank) { this.allowBlank = allowBlank; }
    public String getBlankText() { return blankText; }
    public void setBlankText(String blankText) { this.blankText = blankText; }

    public CellEditor getCellEditor() { return new CellEditor(this); }
}
