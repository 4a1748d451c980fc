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
 * ViewDefine entity: a page that system functions and users (as home page) point to.
 */
@Entity
@Table(name = "view_define")
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class ViewDefine extends ValueObject {

    private static final long serialVersionUID = -534221810948613018L;

    // Fields

    private Long viewId;
    private String viewCode;
    /**
     * Page path without the ".jsf" suffix, for example "/admin/ViewDefine"; callers append it.
     */
    private String filePath;
    /**
     * One of the EViewType values: 0 default, 1 home page, 2 relative path, 3 absolute path.
     */
    private Integer viewType;

    // Constructors

    /** default constructor */
    public ViewDefine() {
    }

    // Property accessors
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    @Column(name = "VIEW_ID", unique = true, nullable = false)
    public Long getViewId() {
        return this.viewId;
    }

    public void setViewId(Long viewId) {
        this.viewId = viewId;
    }

    @Column(name = "VIEW_CODE", nullable = false, length = 64)
    public String getViewCode() {
        return this.viewCode;
    }

    public void setViewCode(String viewCode) {
        this.viewCode = viewCode;
    }

    @Column(name = "FILE_PATH", length = 256)
    public String getFilePath() {
        return this.filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    @Column(name = "VIEW_TYPE")
    public Integer getViewType() {
        return this.viewType;
    }

    public void setViewType(Integer viewType) {
        this.viewType = viewType;
    }

}
