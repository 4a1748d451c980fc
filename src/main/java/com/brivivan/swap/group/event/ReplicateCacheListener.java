package com.brivivan.swap.group.event;

import org.jgroups.blocks.ReplicatedHashMap;

/**
 * 组内成员缓存数据变化监听器
 *
 * @param <K>
 * @param <V>
 */
public interface ReplicateCacheListener<K, V> extends ReplicatedHashMap.Notification<K, V> {
}
