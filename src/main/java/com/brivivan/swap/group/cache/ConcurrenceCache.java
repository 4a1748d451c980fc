package com.brivivan.swap.group.cache;

import org.jgroups.Channel;
import org.jgroups.blocks.ReplicatedHashMap;

/**
 * A cache replicated over a group channel. Updates wait until every member has applied them, so
 * a value put is found at once; _put and _remove change only the local copy.
 */
public class ConcurrenceCache<K, V> extends ReplicatedHashMap<K, V> implements ICache<K, V> {

	public ConcurrenceCache(Channel channel) {
		super(channel);
		setBlockingUpdates(true);
	}
}
