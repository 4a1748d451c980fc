// Stand-in for the OperaMasks component library (org.operamasks); only the members this project calls.
package org.operamasks.faces.event;

import javax.faces.event.FacesListener;

public interface RowSelectListener extends FacesListener {
}
