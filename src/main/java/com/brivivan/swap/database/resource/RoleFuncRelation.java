/*
 * JPA entity for the role_func_rele table, also exposed to JAXB; its only state is the composite
 * key RoleFuncRelationId. The key's roleId and sysfuncId properties are mapped through attribute
 * overrides to the non-null ROLE_ID and SYSFUNC_ID columns.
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
 * RoleFuncRelation entity.
 */
@Entity
@Table(name = "role_func_rele")
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class RoleFuncRelation extends ValueObject {

    private static final long serialVersionUID = -8958192392983213844L;

    // Fields

    private RoleFuncRelationId id;

    // Constructors

    /** default constructor */
    public RoleFuncRelation() {
    }

    /** full constructor */
    public RoleFuncRelation(RoleFuncRelationId id) {
        // No generator is declared, so the caller must supply a complete id before the entity is
        // saved.
        this.id = id;
    }

    // Property accessors
    @EmbeddedId
    @AttributeOverrides({
            // Each override name must match a property of RoleFuncRelationId exactly; renaming one
            // there breaks this mapping.
            @AttributeOverride(name = "roleId", column = @Column(name = "ROLE_ID", nullable = false)),
            @AttributeOverride(name = "sysfuncId", column = @Column(name = "SYSFUNC_ID", nullable = false)) })
    public RoleFuncRelationId getId() {
        return this.id;
    }

    public void setId(RoleFuncRelationId id) {
        this.id = id;
    }

}
