/*
 * Holds the two ids that together key one grant of a system function to a role, as an embeddable
 * identifier. Persistence maps the ids through the annotated getters, and JAXB through the fields.
 * equals and hashCode read the same two ids, so keys equal by value land in the same hash bucket,
 * as persistence contexts and hash collections require.
 */
package com.brivivan.swap.database.resource;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Composite key of RoleFuncRelation: the role and the system function granted to it.
 * Compared by value; a null part matches only a null.
 */
@Embeddable
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class RoleFuncRelationId implements Serializable {

    private static final long serialVersionUID = 8449919747875602540L;

    // Fields

    private Long roleId;
    private Long sysfuncId;

    // Constructors

    /** default constructor */
    public RoleFuncRelationId() {
    }

    /** full constructor */
    public RoleFuncRelationId(Long roleId, Long sysfuncId) {
        this.roleId = roleId;
        this.sysfuncId = sysfuncId;
    }

    // Property accessors
    @Column(name = "ROLE_ID", nullable = false)
    public Long getRoleId() {
        return this.roleId;
    }

    public void setRoleId(Long roleId) {
        this.roleId = roleId;
    }

    @Column(name = "SYSFUNC_ID", nullable = false)
    public Long getSysfuncId() {
        return this.sysfuncId;
    }

    public void setSysfuncId(Long sysfuncId) {
        this.sysfuncId = sysfuncId;
    }

    @Override
    public boolean equals(Object other) {
        if ((this == other))
            return true;
        if ((other == null))
            return false;
        if (!(other instanceof RoleFuncRelationId))
            return false;
        RoleFuncRelationId castOther = (RoleFuncRelationId) other;

        // The == test covers two null parts and the same Long instance. Two distinct Long objects
        // holding the same number fall through to equals, so they still match.
        return ((this.getRoleId() == castOther.getRoleId()) || (this.getRoleId() != null
                && castOther.getRoleId() != null && this.getRoleId().equals(castOther.getRoleId())))
                && ((this.getSysfuncId() == castOther.getSysfuncId()) || (this.getSysfuncId() != null
                        && castOther.getSysfuncId() != null
                        && this.getSysfuncId().equals(castOther.getSysfuncId())));
    }

    @Override
    public int hashCode() {
        int result = 17;

        // Example: role 2 and function 5 give 37*17+2 = 631, then 37*631+5 = 23352. A null part
        // adds 0.
        result = 37 * result + (getRoleId() == null ? 0 : this.getRoleId().hashCode());
        result = 37 * result + (getSysfuncId() == null ? 0 : this.getSysfuncId().hashCode());
        return result;
    }

}
