/*
 * Persistent and XML-bindable record for a row of the sysdict_datatype table: a numeric key, a
 * type name and caption, default and index tablespace names, a package name and free-text
 * comments. JPA reads the mapping from the annotated getters, since @Id sits on getTypeid, while
 * JAXB reads the fields directly because of XmlAccessType.FIELD. As a result the list of
 * SysdictBasicobject entries travels in XML but is never stored as a column.
 */
package com.brivivan.swap.database.system;

import com.brivivan.swap.database.ValueObject;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Sysdict Datatype
 * 
 * @hibernate.class table="sysdict_datatype"
 * 
 */
@Entity
@Table(name="sysdict_datatype")
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class SysdictDatatype extends ValueObject {

private static final long serialVersionUID = -4610779478523250707L;
    // Fields

    private Long            typeid;
    private String            typename;
    private String            typecaption;
    private String            defaulttablespace;
    private String            indextablespace;
    private String            packageName;
    private String            comments;
    
    /**
     * Starts as an empty list, so the getter returns a non-null list unless setSysdictBasicobjects
     * is later given null; nothing in this class adds entries to it.
     */
    private List <SysdictBasicobject>    sysdictBasicobjects= new ArrayList <SysdictBasicobject> ();

    // Constructors

    /** default constructor */
    public SysdictDatatype() {
    }

    /** full constructor */
    public SysdictDatatype(
        String typename,
            String typecaption,
            String defaulttablespace,
            String indextablespace,
            String packageName, 
        String comments) {
        // typeid is left null here; getTypeid declares no generated-value strategy, so the key has
        // to be supplied through setTypeid before the entity is persisted.
        this.typename = typename;
        this.typecaption = typecaption;
        this.defaulttablespace = defaulttablespace;
        this.indextablespace = indextablespace;
        this.packageName = packageName;
        this.comments = comments;
    }

    // Property accessors
    @Id
    @Column(name="TYPEID",unique=true,nullable=false)
    public Long getTypeid() {
        return this.typeid;
    }

    public void setTypeid(Long typeid) {
        this.typeid = typeid;
    }
    
    /**
     * The length values bound the character columns when the schema is generated from this
     * mapping.
     */
    @Column(name="TYPENAME",length=64)
    public String getTypename() {
        return this.typename;
    }

    public void setTypename(String typename) {
        this.typename = typename;
    }
    
    @Column(name="TYPECAPTION",length=64)
    public String getTypecaption() {
        return this.typecaption;
    }

    public void setTypecaption(String typecaption) {
        this.typecaption = typecaption;
    }
    
    @Column(name="DEFAULTTABLESPACE",length=64)
    public String getDefaulttablespace() {
        return this.defaulttablespace;
    }

    public void setDefaulttablespace(String defaulttablespace) {
        this.defaulttablespace = defaulttablespace;
    }
    
    @Column(name="INDEXTABLESPACE",length=64)
    public String getIndextablespace() {
        return this.indextablespace;
    }

    public void setIndextablespace(String indextablespace) {
        this.indextablespace = indextablespace;
    }
    
    @Column(name="PACKAGE_NAME",length=256)
    public String getPackageName() {
        return packageName;
    }

    /**
     * Set the value related to the column: PACKAGE_NAME
     * 
     * @param packageName
     *            the PACKAGE_NAME value
     */
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
    
    @Column(name="COMMENTS",length=1800)
    public String getComments() {
        return this.comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }
   
    @Transient
    public List<SysdictBasicobject> getSysdictBasicobjects() {
        return this.sysdictBasicobjects;
    }

    public void setSysdictBasicobjects(List<SysdictBasicobject> value) {
        // Stores the given list reference instead of copying its entries, so later changes to the
        // caller's list show through the getter.
        this.sysdictBasicobjects = value;
    }

}
