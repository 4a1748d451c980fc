/*
 * Maps one row of table companys to a JPA entity that JAXB can also write as XML. Because @Id sits
 * on getCompanyId, the persistence provider reads and writes each column through the getters and
 * setters. The XmlAccessorType setting makes JAXB bind the fields directly, so renaming a property
 * must change both the field and its accessor pair.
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
 * Companys entity. Companies form a tree through parentCompanyId.
 */
@Entity
@Table(name = "companys")
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class Companys extends ValueObject {

    private static final long serialVersionUID = 5221183724647324431L;

    // Fields

    private Long companyId;
    private String companyName;
    /**
     * Id of the parent company. A top-level company has 0 or null.
     */
    private Long parentCompanyId;

    // Constructors

    /** default constructor */
    public Companys() {
    }

    // Property accessors
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    @Column(name = "COMPANY_ID", unique = true, nullable = false)
    public Long getCompanyId() {
        return this.companyId;
    }

    /**
     * With AUTO generation the provider chooses the key strategy and stores the new key through
     * this setter when the company is saved.
     */
    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    /**
     * A schema generated from these annotations gets a required column of at most 64 characters.
     */
    @Column(name = "COMPANY_NAME", nullable = false, length = 64)
    public String getCompanyName() {
        return this.companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    /**
     * Nullable in the mapping, so a company can be saved with no parent.
     */
    @Column(name = "PARENT_COMPANY_ID")
    public Long getParentCompanyId() {
        return this.parentCompanyId;
    }

    public void setParentCompanyId(Long parentCompanyId) {
        this.parentCompanyId = parentCompanyId;
    }

}
