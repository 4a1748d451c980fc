/*
 * Maps one row of table user_tasks to a JPA entity recording who ran a task, of which kind, when
 * it started and ended, its status and its result text. Type and status are stored as small
 * numbers that index enum values. Persistence goes through the annotated getters, while JAXB binds
 * the fields.
 */
package com.brivivan.swap.database.resource;

import com.brivivan.swap.database.ValueObject;

import java.sql.Clob;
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
 * UserTasks entity: a background task started for a user, with its XML result.
 */
@Entity
@Table(name = "user_tasks")
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class UserTasks extends ValueObject {

    private static final long serialVersionUID = 3078419695961314644L;

    // Fields

    private Long taskId;
    private Long userId;
    /**
     * Index into EUserTaskType.values().
     */
    private Short userTaskType;
    private Date startTime;
    private Date endTime;
    /**
     * Index into ETaskResult.values().
     */
    private Long status;
    /**
     * The TaskResult written as XML.
     */
    private Clob result;
    /**
     * 0 while the user has not read the result yet.
     */
    private Short sign;

    // Constructors

    /** default constructor */
    public UserTasks() {
    }

    // Property accessors
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    @Column(name = "TASK_ID", unique = true, nullable = false)
    public Long getTaskId() {
        return this.taskId;
    }

    public void setTaskId(Long taskId) {
        this.taskId = taskId;
    }

    @Column(name = "USER_ID")
    public Long getUserId() {
        return this.userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    /**
     * Stored as a numeric index, so reordering the enum constants changes the meaning of every row
     * already saved.
     */
    @Column(name = "USER_TASK_TYPE")
    public Short getUserTaskType() {
        return this.userTaskType;
    }

    public void setUserTaskType(Short userTaskType) {
        this.userTaskType = userTaskType;
    }

    /**
     * TIMESTAMP keeps the time of day as well as the date, to the precision of the column.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "START_TIME")
    public Date getStartTime() {
        return this.startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "END_TIME")
    public Date getEndTime() {
        return this.endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    /**
     * Follows the same index rule as the task type, but is held as a Long.
     */
    @Column(name = "STATUS")
    public Long getStatus() {
        return this.status;
    }

    public void setStatus(Long status) {
        this.status = status;
    }

    /**
     * A Clob is a handle into the database, not the text itself. By JDBC rules it is valid for the
     * transaction it was read in, so reading the text later may fail.
     */
    @Column(name = "RESULT")
    public Clob getResult() {
        return this.result;
    }

    public void setResult(Clob result) {
        this.result = result;
    }

    @Column(name = "SIGN")
    public Short getSign() {
        return this.sign;
    }

    public void setSign(Short sign) {
        this.sign = sign;
    }

}
