package com.brivivan.swap.database.resource;

import com.brivivan.swap.database.ValueObject;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Users entity. The logged-in user is kept in the HTTP session under "userbean".
 */
@Entity
@Table(name = "users")
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class Users extends ValueObject {

    private static final long serialVersionUID = -4547296358430730324L;

    // Fields

    /**
     * Null until the user is saved, so a null id marks a new user.
     */
    private Long userId;
    private String userName;
    /**
     * Stored and compared as plain text by the login page.
     */
    private String password;
    private Long deptId;
    /**
     * The user may log in only before this moment. Null means the account never expires.
     */
    private Date invalidityDate;
    private Date lastLoginTime;
    /**
     * Id of the ViewDefine shown as the user's home page, or null for the blank page.
     */
    private Long homeViewId;

    // Constructors

    /** default constructor */
    public Users() {
    }

    // Property accessors
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    @Column(name = "USER_ID", unique = true, nullable = false)
    public Long getUserId() {
        return this.userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    @Column(name = "USER_NAME", nullable = false, length = 64)
    public String getUserName() {
        return this.userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Column(name = "PASSWORD", nullable = false, length = 32)
    public String getPassword() {
        return this.password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @Column(name = "DEPT_ID")
    public Long getDeptId() {
        return this.deptId;
    }

    public void setDeptId(Long deptId) {
        this.deptId = deptId;
    }

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "INVALIDITY_DATE")
    public Date getInvalidityDate() {
        return this.invalidityDate;
    }

    public void setInvalidityDate(Date invalidityDate) {
        this.invalidityDate = invalidityDate;
    }

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "LAST_LOGIN_TIME")
    public Date getLastLoginTime() {
        return this.lastLoginTime;
    }

    public void setLastLoginTime(Date lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    @Column(name = "HOME_VIEW_ID")
    public Long getHomeViewId() {
        return this.homeViewId;
    }

    public void setHomeViewId(Long homeViewId) {
        this.homeViewId = homeViewId;
    }

}
