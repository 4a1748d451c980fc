/*
 * JPA entity for a row of sysdict_tablespace, keyed by the tablespace name itself and carrying a
 * caption and comments; the persistent mapping is read from the getters and the XML binding from
 * the fields.
 */
package com.brivivan.swap.database.system;

import com.brivivan.swap.database.ValueObject;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Sysdict Tablespace
 * 
 * @hibernate.class table="sysdict_tablespace"
 * 
 */
@Entity
@Table(name = "sysdict_tablespace")
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class SysdictTablespace extends ValueObject {

    private static final long serialVersionUID = -6722350898236267195L;
    // Fields

    private String tablespace;
    private String caption;
    private String comments;

    // Constructors

    /** default constructor */
    public SysdictTablespace() {
    }

    /** minimal constructor */
    public SysdictTablespace(String tablespace) {
        // Sets only the key, the one column declared non-nullable; caption and comments stay null.
        this.tablespace = tablespace;
    }

    /** full constructor */
    public SysdictTablespace(String tablespace, String caption, String comments) {
        this.tablespace = tablespace;
        this.caption = caption;
        this.comments = comments;
    }

    // Property accessors
    @Id
    @Column(name = "TABLESPACE", unique = true, nullable = false, length = 64)
    public String getTablespace() {
        return this.tablespace;
    }

    /**
     * The key is a natural string key of at most 64 characters supplied by the caller, not a
     * generated number as in SysdictDatatype.
     */
    public void setTablespace(String tablespace) {
        this.tablespace = tablespace;
    }

    @Column(name = "CAPTION", length = 64)
    public String getCaption() {
        return this.caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    @Column(name = "COMMENTS", length = 1800)
    public String getComments() {
        return this.comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

}
