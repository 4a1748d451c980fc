/*
 * Holds the role id and user id that together key one link between a role and a user.
 * RoleUserRelation embeds it as its id and maps the two properties onto its ROLE_ID and USER_ID
 * columns. Equality and hash code use the same two ids, so equal keys share a hash bucket, as
 * persistence contexts and hash collections need.
 */
package com.brivivan.swap.database.resource;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Composite key of RoleUserRelation: the role and the user linked to it.
 * Compared by value; a null part matches only a null.
 */
@Embeddable
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class RoleUserRelationId implements Serializable {

    private static final long serialVersionUID = -860160263511237258L;

    // Fields

    private Long roleId;
    private Long userId;

    // Constructors

    /** default constructor */
    public RoleUserRelationId() {
    }

    /** full constructor */
    public RoleUserRelationId(Long roleId, Long userId) {
        this.roleId = roleId;
        this.userId = userId;
    }

    // Property accessors
    @Column(name = "ROLE_ID", nullable = false)
    public Long getRoleId() {
        return this.roleId;
    }

    public void setRoleId(Long roleId) {
        this.roleId = roleId;
    }

    @Column(name = "USER_ID", nullable = false)
    public Long getUserId() {
        return this.userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    @Override
    public boolean equals(Object other) {
        if ((this == other))
            return true;
        if ((other == null))
            return false;
        if (!(other instanceof RoleUserRelationId))
            return false;
        RoleUserRelationId castOther = (RoleUserRelationId) other;

        // Both parts must match, and a null role id equals only a null role id. Distinct Long
        // objects of equal value are matched by equals, not by ==.
        return ((this.getRoleId() == castOther.getRoleId()) || (this.getRoleId() != null
                && castOther.getRoleId() != null && this.getRoleId().equals(castOther.getRoleId())))
                && ((this.getUserId() == castOther.getUserId()) || (this.getUserId() != null
                        && castOther.getUserId() != null
                        && this.getUserId().equals(castOther.getUserId())));
    }

    @Override
    public int hashCode() {
        int result = 17;

        // Example: role 3 and user 10 give 37*17+3 = 632, then 37*632+10 = 23394.
        result = 37 * result + (getRoleId() == null ? 0 : this.getRoleId().hashCode());
        result = 37 * result + (getUserId() == null ? 0 : this.getUserId().hashCode());
        return result;
    }

}
