/*
 * Composite key for sysdict_dataset, made of a dataset name and a primitive type id. It defines
 * equals and hashCode from both fields, as JPA expects of an embedded id.
 */
package com.brivivan.swap.database.system;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@Embeddable
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class SysdictDatasetId implements Serializable {
	
	private static final long serialVersionUID = -7830278021645857675L;
	
	private String datasetName;
	/**
	 * As a primitive long it can never be null and is 0 after the no-argument constructor.
	 */
	private long typeid;
	
	public SysdictDatasetId() {		
	}
	
	public SysdictDatasetId(String datasetName, long typeid) {
		this.datasetName = datasetName;
		this.typeid = typeid;
	}
	
	@Column(name = "DATASET_NAME", nullable = false, length = 64)
	public String getDatasetName() {
		return this.datasetName;
	}
	
	public void setDatasetName(String datasetName) {
		this.datasetName = datasetName;
	}
	
	@Column(name = "TYPEID", nullable = false)
	public long getTypeid() {
		return this.typeid;
	}
	
	public void setTypeid(long typeid) {
		this.typeid = typeid;
	}
	
	@Override
	public boolean equals(Object other) {
		// Compares the name null-safely, so two null names match, and compares typeid with ==.
		if ( (this == other) )
			return true;
		else if ( (other == null) )
			return false;
		else if ( !(other instanceof SysdictDatasetId) )
			return false;
		SysdictDatasetId castOther = (SysdictDatasetId)other;

		return ((this.getDatasetName()==castOther.getDatasetName()) || 
				(this.getDatasetName()!=null && castOther.getDatasetName()!=null && this.getDatasetName().equals(castOther.getDatasetName()))) &&
				(this.getTypeid()==castOther.getTypeid());
	}
	
	@Override
	public int hashCode() {
		// The int cast keeps only the low 32 bits of typeid. For example, a null name with typeid
		// 3 gives 37 * 629 + 3 = 23276. Typeids that differ by 2^32 hash alike, while equals still
		// tells them apart.
		int result = 17;

		result = 37 * result + (getDatasetName() == null ? 0 : this.getDatasetName().hashCode());
		result = 37 * result + (int)this.getTypeid();
		return result;
	}

}
