/*
 * Maps a row of the tree_define table to a bean that holds a tree's XML schema as a Clob, with its
 * version, type and last refresh time. The JPA annotations sit on the getters, so persistence goes
 * through the accessors, while JAXB binds the fields directly when the entity is written as XML.
 */
package com.brivivan.swap.database.schema;

import com.brivivan.swap.database.ValueObject;

import java.sql.Clob;
import java.sql.Timestamp;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * TreeDefine entity: the XML schema of a named navigation tree.
 */
@Entity
@Table(name = "tree_define")
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class TreeDefine extends ValueObject {

    private static final long serialVersionUID = -4526061936130401713L;

    // Fields

    /**
     * The tree name is the key and is assigned by the caller.
     */
    private String treeName;
    /**
     * Kept as a JDBC Clob rather than a String, so readers get the XML through the Clob's streams
     * or substrings.
     */
    private Clob treeSchema;
    /**
     * Starts at 1 and goes up by one on every save.
     */
    private Integer version;
    private Integer treeType;
    /**
     * A JDBC Timestamp, so the stored refresh time keeps fractions of a second.
     */
    private Timestamp lastRefreshTime;

    // Constructors

    /** default constructor */
    public TreeDefine() {
    }

    /** minimal constructor */
    public TreeDefine(String treeName) {
        // The key has no generated value, so this constructor or setTreeName must supply it before
        // persisting.
        this.treeName = treeName;
    }

    // Property accessors
    @Id
    @Column(name = "TREE_NAME", unique = true, nullable = false, length = 64)
    public String getTreeName() {
        return this.treeName;
    }

    /**
     * The name is the primary key, so changing it on a loaded entity changes which row it
     * identifies.
     */
    public void setTreeName(String treeName) {
        this.treeName = treeName;
    }

    /**
     * Unlike TREE_NAME, this column has no length, so its size comes from the database column
     * type.
     */
    @Column(name = "TREE_SCHEMA")
    public Clob getTreeSchema() {
        return this.treeSchema;
    }

    public void setTreeSchema(Clob treeSchema) {
        this.treeSchema = treeSchema;
    }

    @Column(name = "VERSION")
    public Integer getVersion() {
        return this.version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    @Column(name = "TREE_TYPE")
    public Integer getTreeType() {
        return this.treeType;
    }

    public void setTreeType(Integer treeType) {
        this.treeType = treeType;
    }

    @Column(name = "LAST_REFRESH_TIME")
    public Timestamp getLastRefreshTime() {
        return this.lastRefreshTime;
    }

    public void setLastRefreshTime(Timestamp lastRefreshTime) {
        this.lastRefreshTime = lastRefreshTime;
    }

}
