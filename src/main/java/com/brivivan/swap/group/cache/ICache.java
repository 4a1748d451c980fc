package com.brivivan.swap.group.cache;

import java.util.Map;

/**
 * A named cache shared by the members of the group. Map operations reach every member;
 * {@link #_put(Object, Object)} changes only this member's copy.
 */
public interface ICache<K, V> extends Map<K, V> {

	/**
	 * Puts into this member's copy only, without telling the other members.
	 */
	public V _put(K key, V value);
}
