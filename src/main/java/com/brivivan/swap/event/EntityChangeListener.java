/*
 * Receives each EntityChangeEvent through its single entityChanged callback.
 */
package com.brivivan.swap.event;

import java.util.EventListener;

public interface EntityChangeListener
    extends EventListener
{
    void entityChanged(EntityChangeEvent event);
}
