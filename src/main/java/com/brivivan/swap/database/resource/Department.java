/*
 * Maps one row of table department to a JPA entity that JAXB can also write as XML. Persistence
 * goes through the annotated getters and setters, while JAXB binds the fields. The company link is
 * a plain id column rather than an association, so loading a department loads no company.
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
 * Department entity. Each department belongs to the company named by companyId.
 */
@Entity
@Table(name = "department")
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class Department extends ValueObject {

    private static final long serialVersionUID = 2541162424073017873L;

    // Fields

    private Long deptId;
    private String deptName;
    private Long companyId;

    // Constructors

    /** default constructor */
    public Department() {
    }

    // Property accessors
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    @Column(name = "DEPT_ID", unique = true, nullable = false)
    public Long getDeptId() {
        return this.deptId;
    }

    public void setDeptId(Long deptId) {
        this.deptId = deptId;
    }

    /**
     * Required, and at most 64 characters in a generated schema.
     */
    @Column(name = "DEPT_NAME", nullable = false, length = 64)
    public String getDeptName() {
        return this.deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    /**
     * Nullable in the mapping, so a department can be saved without a company.
     */
    @Column(name = "COMPANY_ID")
    public Long getCompanyId() {
        return this.companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

}
