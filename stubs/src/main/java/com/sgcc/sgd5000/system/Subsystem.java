/* Stand-in for the subsystem entity of the sgd5000 model (not served by any registry); only the members this project calls. */
package com.sgcc.sgd5000.system;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A subsystem; each has a topic of its own, named by its system code.
 */
@Entity
@Table(name = "subsystem")
public class Subsystem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String systemCode;

	@Id
	@Column(name = "SYSTEM_CODE", nullable = false, length = 32)
	public String getSystemCode() {
		return systemCode;
	}

	public void setSystemCode(String systemCode) {
		this.systemCode = systemCode;
	}
}
