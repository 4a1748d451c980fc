package com.brivivan.swap.synch.gms;

import java.io.Serializable;

/**
 * A entity action.
 * <p>
 * Action define operation for a entity.
 * The value of action is one of follow:
 * <li>EntityAction.INSERT</li>
 * <li>EntityAction.UPDATE</li>
 * <li>EntityAction.REMOVE</li>
 */
public class EntityAction implements Serializable {

	private static final long serialVersionUID = 1841010745907554021L;
	
	public static final int INSERT = 1;
	
	public static final int UPDATE = 2;
	
	public static final int REMOVE = 3;
	
	/**
	 * May be null, and CacheSynchListener then ignores the action.
	 */
	private Object entity;
	
	/**
	 * Expected to be INSERT, UPDATE or REMOVE (1 to 3). Other values are not rejected here.
	 */
	private int action;
	
	public EntityAction(Object entity, int action ) {
		this.entity = entity;
		this.action = action;
	}
	
	public Object getEntity() {
		return entity;
	}
	
	public int getAction() {
		return action;
	}

    public String toString() {
        return "EntityAction [entity=" + entity + ", action=" + action + "]";
    }
}
