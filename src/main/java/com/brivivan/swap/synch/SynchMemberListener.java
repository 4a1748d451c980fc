/*
 * Callbacks for group membership changes, fired by AbstractSynchronizer as members join or leave.
 */
package com.brivivan.swap.synch;

import java.util.EventListener;

public interface SynchMemberListener extends EventListener {
    void memberJoined(SynchMemberEvent event);
    void memberLeft(SynchMemberEvent event);
}
