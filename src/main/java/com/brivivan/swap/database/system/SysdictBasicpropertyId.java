/*
 * Composite primary key that pairs an object name with a property name and is embedded in
 * SysdictBasicproperty. As JPA expects of an embedded id, it is Serializable and defines equals
 * and hashCode from the two names. As a result, two separately built keys holding the same names
 * are treated as the same row.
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
public class SysdictBasicpropertyId implements Serializable {
	
	private static final long serialVersionUID = -5460136399069850170L;
	
	private String objectname;
	private String propertyname;

	public SysdictBasicpropertyId() {		
	}

	public SysdictBasicpropertyId(String objectname, String propertyname) {
		this.objectname = objectname;
		this.propertyname = propertyname;
	}

	@Column(name = "OBJECTNAME", nullable = false, length = 64)
	public String getObjectname() {
		return this.objectname;
	}

	public void setObjectname(String objectname) {
		this.objectname = objectname;
	}

	@Column(name = "PROPERTYNAME", nullable = false, length = 64)
	public String getPropertyname() {
		return this.propertyname;
	}

	public void setPropertyname(String propertyname) {
		this.propertyname = propertyname;
	}

	@Override
	public boolean equals(Object other) {
		// Compares each name null-safely: the names match when both are null or when the strings
		// are equal. A null on only one side makes the keys differ.
		if ((this == other))
			return true;
		else if ((other == null))
			return false;
		else if (!(other instanceof SysdictBasicpropertyId))
			return false;
		SysdictBasicpropertyId castOther = (SysdictBasicpropertyId) other;

		return ((this.getObjectname() == castOther.getObjectname()) || (this
				.getObjectname() != null && castOther.getObjectname() != null && this
				.getObjectname().equals(castOther.getObjectname())))
				&& ((this.getPropertyname() == castOther.getPropertyname()) || (this
						.getPropertyname() != null
						&& castOther.getPropertyname() != null && this
						.getPropertyname().equals(castOther.getPropertyname())));
	}

	@Override
	public int hashCode() {
		// Starts from 17 and multiplies by 37 before adding each name's hash, with 0 for a null
		// name. For example, both names null gives 37 * (37 * 17) = 23273. Keys that are equal
		// always get equal hashes.
		int result = 17;

		result = 37 * result
				+ (getObjectname() == null ? 0 : this.getObjectname().hashCode());
		result = 37
				* result
				+ (getPropertyname() == null ? 0 : this.getPropertyname()
						.hashCode());
		return result;
	}

}
