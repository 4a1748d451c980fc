/* Stand-in for an acquisition point entity of the sgd5000 model (not served by any registry); only the members this project calls. */
package com.sgcc.sgd5000.acquired;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * An acquisition point; its changes are routed to the topic of its region.
 */
@Entity
@Table(name = "acquireds")
public class Acquireds implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long acquiredId;
	private String regionCode;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "ACQUIRED_ID", nullable = false)
	public Long getAcquiredId() {
		return acquiredId;
	}

	public void setAcquiredId(Long acquiredId) {
		this.acquiredId = acquiredId;
	}

	@Column(name = "REGION_CODE", length = 32)
	public String getRegionCode() {
		return regionCode;
	}

	public void setRegionCode(String regionCode) {
		this.regionCode = regionCode;
	}
}
