// Stand-in for the OperaMasks component library (org.operamasks); only the members this project calls.
package org.operamasks.faces.component.widget;

import javax.faces.component.UIOutput;

public class UISeparator extends UIOutput {
}
