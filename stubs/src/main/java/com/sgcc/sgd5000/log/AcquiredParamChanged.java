/* Stand-in for the change log entity of the sgd5000 model (not served by any registry); only the members this project calls. */
package com.sgcc.sgd5000.log;

import java.io.Serializable;
import java.sql.Blob;
import java.sql.Timestamp;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;

/**
 * A changed entity waiting to be sent: its serialized change, action and class, when it was saved
 * and whether it has been sent (0 = not yet).
 */
@Entity
@Table(name = "acquired_param_changed")
public class AcquiredParamChanged implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long changeId;
	private Blob entity;
	private Integer action;
	private String entityClassName;
	private Timestamp saveTime;
	private Long sendStatus;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "CHANGE_ID", nullable = false)
	public Long getChangeId() {
		return changeId;
	}

	public void setChangeId(Long changeId) {
		this.changeId = changeId;
	}

	@Lob
	@Column(name = "ENTITY")
	public Blob getEntity() {
		return entity;
	}

	public void setEntity(Blob entity) {
		this.entity = entity;
	}

	@Column(name = "ACTION")
	public Integer getAction() {
		return action;
	}

	public void setAction(Integer action) {
		this.action = action;
	}

	@Column(name = "ENTITY_CLASS_NAME", length = 256)
	public String getEntityClassName() {
		return entityClassName;
	}

	public void setEntityClassName(String entityClassName) {
		this.entityClassName = entityClassName;
	}

	@Column(name = "SAVE_TIME")
	public Timestamp getSaveTime() {
		return saveTime;
	}

	public void setSaveTime(Timestamp saveTime) {
		this.saveTime = saveTime;
	}

	@Column(name = "SEND_STATUS")
	public Long getSendStatus() {
		return sendStatus;
	}

	public void setSendStatus(Long sendStatus) {
		this.sendStatus = sendStatus;
	}
}
