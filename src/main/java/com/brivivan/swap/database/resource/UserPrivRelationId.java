/*
 * Holds the privilege rule id and user id that together key one UserPrivRelation row. Persistence
 * maps the two ids through the annotated getters to required PRIV_ID and USER_ID columns, while
 * JAXB binds the fields. equals and hashCode read only these two ids, so keys equal by value hash
 * alike.
 */
package com.brivivan.swap.database.resource;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Composite key of UserPrivRelation: the privilege rule and the user it applies to.
 * Compared by value; a null part matches only a null.
 */
@Embeddable
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class UserPrivRelationId implements Serializable {

    private static final long serialVersionUID = 4682434306011194677L;

    // Fields

    private Long privId;
    private Long userId;

    // Constructors

    /** default constructor */
    public UserPrivRelationId() {
    }

    /** full constructor */
    public UserPrivRelationId(Long privId, Long userId) {
        this.privId = privId;
        this.userId = userId;
    }

    // Property accessors
    @Column(name = "PRIV_ID", nullable = false)
    public Long getPrivId() {
        return this.privId;
    }

    public void setPrivId(Long privId) {
        this.privId = privId;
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
        if (!(other instanceof UserPrivRelationId))
            return false;
        UserPrivRelationId castOther = (UserPrivRelationId) other;

        // Order matters: privilege 1 with user 2 does not equal privilege 2 with user 1, since
        // each field is compared only with its own counterpart.
        return ((this.getPrivId() == castOther.getPrivId()) || (this.getPrivId() != null
                && castOther.getPrivId() != null && this.getPrivId().equals(castOther.getPrivId())))
                && ((this.getUserId() == castOther.getUserId()) || (this.getUserId() != null
                        && castOther.getUserId() != null
                        && this.getUserId().equals(castOther.getUserId())));
    }

    @Override
    public int hashCode() {
        int result = 17;

        // Example: privilege 1 and user 2 give 37*17+1 = 630, then 37*630+2 = 23312. Both parts
        // null give 37*629 = 23273 for every all-null key.
        result = 37 * result + (getPrivId() == null ? 0 : this.getPrivId().hashCode());
        result = 37 * result + (getUserId() == null ? 0 : this.getUserId().hashCode());
        return result;
    }

}
