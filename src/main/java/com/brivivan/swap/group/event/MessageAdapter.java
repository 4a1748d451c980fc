/*
 * Single type combining the message and member callbacks, so one object can receive both.
 */
package com.brivivan.swap.group.event;

public interface MessageAdapter extends MessageListener, MemberListener {
}
