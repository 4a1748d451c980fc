// Stand-in for the OperaMasks component library (org.operamasks); only the members this project calls.
package org.operamasks.faces.component.form.impl;

public class UICombo extends FormField {
}
