/*
 * Maps a row of sysdict_dataset, keyed by a dataset name together with a type id, and holds an
 * alias, a description and a schema stored as a CLOB. Beyond plain get and set, the class adds no
 * behaviour: JPA maps the annotated getters, and JAXB reads the fields.
 */
package com.brivivan.swap.database.system;

import com.brivivan.swap.database.ValueObject;

import java.sql.Clob;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "sysdict_dataset")
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class SysdictDataset extends ValueObject {
	
	private static final long serialVersionUID = 3015964498369935916L;
	
	private SysdictDatasetId id;
	private String datasetAlias;
	private String datasetDescription;
	/**
	 * Under JDBC, a Clob is valid only for the duration of the transaction that created it, so its
	 * content has to be read before that transaction ends.
	 */
	private Clob datasetSchema;
	
	public SysdictDataset() {		
	}

	/**
	 * Fills only the two columns declared not-null, the key and DATASET_SCHEMA; alias and
	 * description stay null.
	 */
	public SysdictDataset(SysdictDatasetId id, Clob datasetSchema) {
		this.id = id;
		this.datasetSchema = datasetSchema;
	}
	
	public SysdictDataset(SysdictDatasetId id, String datasetAlias, String datasetDescription, Clob datasetSchema) {
		this.id = id;
		this.datasetAlias = datasetAlias;
		this.datasetDescription = datasetDescription;
		this.datasetSchema = datasetSchema;
	}
	
	/**
	 * These overrides repeat SysdictDatasetId's column rules and take precedence over them for
	 * this table.
	 */
	@EmbeddedId
	@AttributeOverrides({
		@AttributeOverride(name = "datasetName", column = @Column(name = "DATASET_NAME", nullable = false, length = 64)),
		@AttributeOverride(name = "typeid", column = @Column(name = "TYPEID", nullable = false))
	})
	public SysdictDatasetId getId() {
		return this.id;
	}

	public void setId(SysdictDatasetId id) {
		this.id = id;
	}
	
	@Column(name = "DATASET_ALIAS", length = 128)
	public String getDatasetAlias() {
		return this.datasetAlias;
	}
	
	public void setDatasetAlias(String datasetAlias) {
		this.datasetAlias = datasetAlias;
	}
	
	@Column(name = "DATASET_DESCRIPTION", length = 1024)
	public String getDatasetDescription() {
		return this.datasetDescription;
	}
	
	public void setDatasetDescription(String datasetDescription) {
		this.datasetDescription = datasetDescription;
	}
	
	@Column(name = "DATASET_SCHEMA", nullable = false)
	public Clob getDatasetSchema() {
		return this.datasetSchema;
	}
	
	public void setDatasetSchema(Clob datasetSchema) {
		this.datasetSchema = datasetSchema;
	}

}
