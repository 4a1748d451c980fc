/*
 * Maps one row of table roles to a JPA entity that JAXB can also write as XML. @Id is placed on a
 * getter, so persistence goes through the annotated getters and setters, while JAXB reads the
 * fields. Renaming a property therefore needs both the field and its accessors kept in step.
 */
package com.brivivan.swap.database.resource;

import com.brivivan.swap.database.ValueObject;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * UserRole entity, stored in table roles. Functions are granted to a role through
 * RoleFuncRelation, and roles to users through RoleUserRelation.
 */
@Entity
@Table(name = "roles")
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class UserRole extends ValueObject {

    private static final long serialVersionUID = 1616797021196663511L;

    // Fields

    private Long roleId;
    private String roleName;

    // Constructors

    /** default constructor */
    public UserRole() {
    }

    // Property accessors
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    @Column(name = "ROLE_ID", unique = true, nullable = false)
    public Long getRoleId() {
        return this.roleId;
    }

    public void setRoleId(Long roleId) {
        this.roleId = roleId;
    }

    /**
     * Required, and at most 64 characters in a generated schema. Nothing here makes role names
     * unique.
     */
    @Column(name = "ROLE_NAME", nullable = false, length = 64)
    public String getRoleName() {
        return this.roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

}
