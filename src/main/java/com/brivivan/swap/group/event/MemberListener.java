/*
 * Callbacks for a member joining or leaving the group, each given a MemberEvent.
 */
package com.brivivan.swap.group.event;

import java.util.EventListener;

/**
 * 成员加入、退出监听器
 */
public interface MemberListener extends EventListener {
	
	public void memberJoined(MemberEvent e);
	public void memberLeft(MemberEvent e);
	
}
