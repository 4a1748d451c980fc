// Stand-in for the OperaMasks component library (org.operamasks); only the members this project calls.
package org.operamasks.faces.component.grid;

import javax.faces.event.FacesListener;

public interface DataSortListener extends FacesListener {
}
