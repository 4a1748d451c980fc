/*
 * Forwards each entity change, with its action code, to the running SynchronizeContext. It does
 * nothing before that context exists and only logs failures, so the caller never sees a
 * synchronization error.
 */
package com.brivivan.swap.synch.gms;

import com.brivivan.swap.event.EntityChangeEvent;
import com.brivivan.swap.event.EntityChangeListener;
import com.brivivan.swap.synch.SynchronizeContext;

import java.io.Serializable;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class HibernateGMSSender implements EntityChangeListener {

    private static Log log = LogFactory.getLog(HibernateGMSSender.class);

    /* (non-Javadoc)
     * @see com.brivivan.swap.event.EntityChangeListener#entityChanged(com.brivivan.swap.event.EntityChangeEvent)
     */
    @Override
    public void entityChanged(EntityChangeEvent event) {
        synchronize(event.getEntity(), event.getAction());
    }

    public void synchronize(Object entity, int action) {
        SynchronizeContext synchContext = SynchronizeContext.getInstance();
        if (synchContext != null) {
            try {
                // A non-Serializable entity makes this cast throw ClassCastException, which the
                // catch below logs.
                synchContext.synchronize((Serializable) entity, action);
            } catch (Exception e) {
                log.error("Entity synchronize failed!", e);
            }
        }
    }
}
