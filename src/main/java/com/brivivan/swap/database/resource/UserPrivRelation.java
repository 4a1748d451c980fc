/*
 * JPA entity for the user_priv_rele table, also exposed to JAXB; its only state is the composite
 * key UserPrivRelationId. The key's userId and privId properties are mapped through attribute
 * overrides to the non-null user_id and priv_id columns.
 */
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
 * UserPrivRelation entity.
 */
@Entity
@Table(name = "user_priv_rele")
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class UserPrivRelation extends ValueObject {

    private static final long serialVersionUID = 5360157260019625162L;

    // Fields

    private UserPrivRelationId id;

    // Constructors

    /** default constructor */
    public UserPrivRelation() {
    }

    /** full constructor */
    public UserPrivRelation(UserPrivRelationId id) {
        // No generator is declared, so the caller must supply a complete id before the entity is
        // saved.
        this.id = id;
    }

    // Property accessors
    @EmbeddedId
    @AttributeOverrides({
            // Each override name must match a property of UserPrivRelationId exactly; renaming one
            // there breaks this mapping.
            @AttributeOverride(name = "userId", column = @Column(name = "user_id", nullable = false)),
            @AttributeOverride(name = "privId", column = @Column(name = "priv_id", nullable = false)) })
    public UserPrivRelationId getId() {
        return this.id;
    }

    public void setId(UserPrivRelationId id) {
        this.id = id;
    }

}
