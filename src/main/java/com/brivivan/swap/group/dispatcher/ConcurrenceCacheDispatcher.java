package com.brivivan.swap.group.dispatcher;

import com.brivivan.swap.group.cache.ConcurrenceCache;
import com.brivivan.swap.group.cache.ICache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jgroups.JChannel;
import org.jgroups.fork.ForkChannel;

/**
 * Manages named caches over one group channel: startup joins the cache group, each cache is a
 * fork of that channel named after the cache, and shutdown leaves the group.
 */
public class ConcurrenceCacheDispatcher<K, V> {

	/**
	 * The channel stack, a classpath resource (bound to this machine's loopback address).
	 */
	public static final String CONFIG = "swap-cache.xml";
	public static final String GROUP_NAME = "swap-cache";

	private final Map<String, ConcurrenceCache<K, V>> caches = new ConcurrentHashMap<String, ConcurrenceCache<K, V>>();
	private JChannel channel;

	public synchronized void startup() throws Exception {
		if (channel == null) {
			channel = new JChannel(CONFIG);
			channel.connect(GROUP_NAME);
		}
	}

	public synchronized void shutdown() throws Exception {
		for (String name : caches.keySet()) {
			dropCache(name);
		}
		if (channel != null) {
			channel.close();
			channel = null;
		}
	}

	public boolean existCache(String name) {
		return caches.containsKey(name);
	}

	public synchronized void dropCache(String name) {
		ConcurrenceCache<K, V> cache = caches.remove(name);
		if (cache != null) {
			cache.stop();
			cache.getChannel().close();
		}
	}

	/**
	 * The cache of that name, or null when this member has not joined it.
	 */
	public Map<K, V> fetchCache(String name) {
		return caches.get(name);
	}

	/**
	 * The cache of that name; a new one is joined empty (its owner fills it) and then gets the
	 * other members' changes.
	 */
	public synchronized ICache<K, V> joinCache(String name) {
		ConcurrenceCache<K, V> cache = caches.get(name);
		if (cache == null) {
			try {
				ForkChannel fork = new ForkChannel(channel, GROUP_NAME, name);
				fork.connect(name);
				cache = new ConcurrenceCache<K, V>(fork);
			} catch (Exception e) {
				throw new IllegalStateException("Can not join cache '" + name + "'", e);
			}
			caches.put(name, cache);
		}
		return cache;
	}
}
