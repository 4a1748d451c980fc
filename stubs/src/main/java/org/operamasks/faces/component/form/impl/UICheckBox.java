// Stand-in for the OperaMasks component library (org.operamasks); only the members this project calls.
package org.operamasks.faces.component.form.impl;

import javax.faces.component.UIInput;

import org.operamasks.faces.component.grid.CellEditor;
import org.operamasks.faces.component.grid.CellEditorFactory;

/**
 * Its value is the checked state, and a value that is not a Boolean is parsed from its string.
 */
public class UICheckBox extends UIInput implements CellEditorFactory {
    private boolean disabled;

    public boolean isDisabled() { return disabled; }
    public void setDisabled(boolean disabled) { this.disabled = disabled; }

    public Boolean getChecked() {
        Object v = getValue();
        return v == null ? null : v instanceof Boolean ? (Boolean) v : Boolean.valueOf(v.toString());
    }

    public void setChecked(Boolean checked) { setValue(checked); }

    public CellEditor getCellEditor() { return new CellEditor(this); }
}
