// Stand-in for the IEC CIM model library (org.iec.cim; not served by any registry); only the members this project calls.
package org.iec.cim.core;

/**
 * A CIM object with an identity; its path name places it in the model hierarchy.
 */
public class IdentifiedObject {
	private String pathName;

	public String getPathName() {
		return pathName;
	}

	public void setPathName(String pathName) {
		this.pathName = pathName;
	}
}
