/*
 * JPA entity for the priv_rule table, also exposed to JAXB as an XML root element. The mapping
 * annotations sit on the getters, so JPA reads and writes through the accessors. JAXB is set to
 * field access, so it reads the private fields directly. The key priv_id is generated with the
 * provider's AUTO strategy. Name, code and objectname are required columns of at most 64
 * characters, and ruleSchema holds raw bytes.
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
 * PrivRule entity.
 */
@Entity
@Table(name = "priv_rule")
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class PrivRule extends ValueObject {

    private static final long serialVersionUID = -1828252513905991391L;

    // Fields

    private Long privId;
    private String privName;
    private String privCode;
    private String objectname;
    /**
     * The constructors and accessors keep the array they are given by reference; none of them
     * copies it.
     */
    private byte[] ruleSchema;

    // Constructors

    /** default constructor */
    public PrivRule() {
    }

    /** minimal constructor */
    public PrivRule(String privName, String privCode, String objectname) {
        // Leaves privId null so that the generator assigns it on save; ruleSchema also stays null.
        this.privName = privName;
        this.privCode = privCode;
        this.objectname = objectname;
    }

    /** full constructor */
    public PrivRule(String privName, String privCode, String objectname,
            byte[] ruleSchema) {
        this.privName = privName;
        this.privCode = privCode;
        this.objectname = objectname;
        this.ruleSchema = ruleSchema;
    }

    // Property accessors
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    @Column(name = "priv_id", unique = true, nullable = false)
    public Long getPrivId() {
        return this.privId;
    }

    public void setPrivId(Long privId) {
        this.privId = privId;
    }

    @Column(name = "priv_name", nullable = false, length = 64)
    public String getPrivName() {
        return this.privName;
    }

    public void setPrivName(String privName) {
        this.privName = privName;
    }

    /**
     * The column name is written in upper case here, unlike the other columns; matching it against
     * the database may depend on how that database treats the case of identifiers.
     */
    @Column(name = "PRIV_CODE", nullable = false, length = 64)
    public String getPrivCode() {
        return this.privCode;
    }

    public void setPrivCode(String privCode) {
        this.privCode = privCode;
    }

    @Column(name = "objectname", nullable = false, length = 64)
    public String getObjectname() {
        return this.objectname;
    }

    public void setObjectname(String objectname) {
        this.objectname = objectname;
    }

    /**
     * No length or nullable is given, so null is allowed and the column type follows the
     * provider's default for byte arrays.
     */
    @Column(name = "rule_schema")
    public byte[] getRuleSchema() {
        return this.ruleSchema;
    }

    public void setRuleSchema(byte[] ruleSchema) {
        this.ruleSchema = ruleSchema;
    }

}
