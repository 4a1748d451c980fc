/*
 * Turns a Hibernate post-insert, post-update or post-delete event into one event object that
 * EntityChangeListener implementations receive. It carries the session, entity, id, persister, the
 * before and after state, and the action code INSERT, UPDATE or REMOVE.
 */
package com.brivivan.swap.event;

import java.io.Serializable;
import java.util.EventObject;

import org.hibernate.Session;
import org.hibernate.event.PostDeleteEvent;
import org.hibernate.event.PostInsertEvent;
import org.hibernate.event.PostUpdateEvent;
import org.hibernate.persister.entity.EntityPersister;

public class EntityChangeEvent
    extends EventObject
{
    private static final long serialVersionUID = -6483449148619041427L;
    public static final int INSERT = 1;
    public static final int UPDATE = 2;
    public static final int REMOVE = 3;

    private Serializable id;
    private Object entity;
    private Session session;
    private EntityPersister persister;
    private Object[] oldState;
    private Object[] state;
    private int act;

    /**
     * For a delete, the deleted values go into oldState and state is null.
     */
    public EntityChangeEvent(PostDeleteEvent event)
    {
        this(event.getSession(), event.getEntity(), event.getId(), event
                .getPersister(), null, event.getDeletedState(), REMOVE);
    }

    /**
     * For an insert, state holds the new values and oldState is null.
     */
    public EntityChangeEvent(PostInsertEvent event)
    {
        this(event.getSession(), event.getEntity(), event.getId(), event
                .getPersister(), event.getState(), null, INSERT);
    }

    public EntityChangeEvent(PostUpdateEvent event)
    {
        this(event.getSession(), event.getEntity(), event.getId(), event
                .getPersister(), event.getState(), event.getOldState(), UPDATE);
    }

    public EntityChangeEvent(Session session, Object entity, Serializable id,
            EntityPersister persister, Object[] state, Object[] oldState, int act)
    {
        // The entity becomes the EventObject source, so a null entity throws
        // IllegalArgumentException.
        super(entity);
        this.session = session;
        this.persister = persister;
        this.entity = entity;
        this.id = id;
        this.state = state;
        this.oldState = oldState;
        this.act = act;
    }

    /**
     * Sets only the entity and action; the session, id, persister and both state arrays stay null.
     */
    public EntityChangeEvent(Object entity, int action)
    {
        super(entity);
        this.entity = entity;
        act = action;
    }

    /**
     * The returned value is not checked, so the two-argument constructor can supply any int here.
     */
    public int getAction()
    {
        return act;
    }

    public Serializable getId()
    {
        return id;
    }

    public Object getEntity()
    {
        return entity;
    }

    public Session getSession()
    {
        return session;
    }

    public EntityPersister getPersister()
    {
        return persister;
    }

    public Object[] getOldState()
    {
        return oldState;
    }

    public Object[] getState()
    {
        return state;
    }
}
