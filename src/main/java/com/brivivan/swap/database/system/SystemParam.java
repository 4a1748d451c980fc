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
 * SystemParam entity: one named setting, such as SYSTEM_TITLE or LOGIN_PAGE.
 */
@Entity
@Table(name = "system_param")
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class SystemParam extends ValueObject {

    private static final long serialVersionUID = 7872265083526807611L;

    // Fields

    /**
     * The parameter name is the key and is assigned by the caller.
     */
    private String paramId;
    private String paramValue;

    // Constructors

    /** default constructor */
    public SystemParam() {
    }

    // Property accessors
    @Id
    @Column(name = "PARAM_ID", unique = true, nullable = false, length = 64)
    public String getParamId() {
        return this.paramId;
    }

    public void setParamId(String paramId) {
        this.paramId = paramId;
    }

    @Column(name = "PARAM_VALUE", length = 256)
    public String getParamValue() {
        return this.paramValue;
    }

    public void setParamValue(String paramValue) {
        this.paramValue = paramValue;
    }

}
