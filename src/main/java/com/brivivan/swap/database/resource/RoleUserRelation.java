package com.brivivan.swap.database.resource;

import com.brivivan.swap.database.ValueObject;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * RoleUserRelation entity.
 */
@Entity
@Table(name = "role_user_rele")
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class RoleUserRelation extends ValueObject {

    private static final long serialVersionUID = 1382508059864277883L;

    // Fields

    private RoleUserRelationId id;

    // Constructors

    /** default constructor */
    public RoleUserRelation() {
    }

    /** full constructor */
    public RoleUserRelation(RoleUserRelationId id) {
        // The embedded id carries both keys, so a given role and user can be linked only once.
        this.id = id;
    }

    // Property accessors
    @EmbeddedId
    @AttributeOverrides({
            // Maps roleId and userId of the id class onto the required ROLE_ID and USER_ID
            // columns.
            @AttributeOverride(name = "roleId", column = @Column(name = "ROLE_ID", nullable = false)),
            @AttributeOverride(name = "userId", column = @Column(name = "USER_ID", nullable = false)) })
    public RoleUserRelationId getId() {
        return this.id;
    }

    public void setId(RoleUserRelationId id) {
        this.id = id;
    }

}
