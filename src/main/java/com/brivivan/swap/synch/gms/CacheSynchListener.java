/*
 * Applies an entity change carried by a notification to the application's cache for that entity's
 * class. The entity's primary key is the cache key: INSERT and UPDATE store the entity, and REMOVE
 * deletes its entry. A ConcurrenceCache is changed through its _put and _remove methods, and any
 * other map through put and remove.
 */
package com.brivivan.swap.synch.gms;

import com.brivivan.swap.database.tools.EntityUtils;
import com.brivivan.swap.ApplicationContext;
import com.brivivan.swap.group.cache.ConcurrenceCache;
import com.brivivan.swap.synch.NotificationEvent;
import com.brivivan.swap.synch.NotificationListener;

import java.io.Serializable;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Synchronize distributed cache.
 * <p>
 */
public class CacheSynchListener implements NotificationListener {

    private static Log log = LogFactory.getLog(CacheSynchListener.class);
    
	@SuppressWarnings("rawtypes")
    @Override
	public void onNotify(NotificationEvent event) {
		Object message = event.getMessage();
		
		if(message instanceof EntityAction ) {
			EntityAction entityAction = (EntityAction)message;
			// An entity that is not Serializable makes this cast throw ClassCastException.
			Serializable entity = (Serializable)entityAction.getEntity();
			
			ApplicationContext context = ApplicationContext.getInstance();
			if(context != null && entity != null ) {
				// The cache is looked up by the exact runtime class, so a class with no cache
				// leaves cache null and the message is ignored.
				Map<Serializable, Serializable> cache = context.getCache(entity.getClass());
				if(cache != null) {
					Serializable key = null;
					try {
						key = EntityUtils.getPrimaryKeyValue(entity);
					} catch( Exception ex ) {
					    log.error(ex.getLocalizedMessage());
					}
					if( key != null ) {
						// Codes other than INSERT, UPDATE and REMOVE fall through and change
						// nothing.
						switch( entityAction.getAction()) {
							case EntityAction.INSERT:
							case EntityAction.UPDATE:
							    if( cache instanceof ConcurrenceCache ) {
							        ConcurrenceCache c = (ConcurrenceCache)cache;
							        c._put(key, entity);
							    } else {
							        cache.put(key, entity);
							    }
								break;
								
							case EntityAction.REMOVE:
                                if( cache instanceof ConcurrenceCache ) {
                                    ConcurrenceCache c = (ConcurrenceCache)cache;
                                    c._remove(key);
                                } else {
                                    cache.remove(key);
                                }
								break;
						}
					}
				}
			}
		}
	}
}
