package com.brivivan.swap.group;

import com.brivivan.swap.group.event.MemberEvent;
import com.brivivan.swap.group.event.MemberListener;
import com.brivivan.swap.group.event.MessageEvent;
import com.brivivan.swap.group.event.MessageListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jgroups.Address;
import org.jgroups.JChannel;
import org.jgroups.ReceiverAdapter;
import org.jgroups.View;

/**
 * The group message bus: a channel over the stack of the swap config's synch element. It sends
 * group Messages and tells its listeners of the messages received and of members joining or
 * leaving.
 */
public class MessageService extends ReceiverAdapter {

	private final JChannel channel;
	private final List<MessageListener> messageListeners = new CopyOnWriteArrayList<MessageListener>();
	private final List<MemberListener> memberListeners = new CopyOnWriteArrayList<MemberListener>();
	private View view;

	/**
	 * @param groupConfig a JGroups stack: a plain stack string such as "TCP(bind_addr=127.0.0.1):TCPPING",
	 *            or the name of a stack file
	 */
	public MessageService(String groupConfig) throws Exception {
		channel = new JChannel(groupConfig);
		channel.setReceiver(this);
	}

	public void connect(String groupName) throws Exception {
		channel.connect(groupName);
	}

	public void close() {
		channel.close();
	}

	public void send(Message message) throws Exception {
		channel.send(null, message);
	}

	public void addMessageListener(MessageListener l) {
		messageListeners.add(l);
	}

	public void removeMessageListener(MessageListener l) {
		messageListeners.remove(l);
	}

	public void addMemberListener(MemberListener l) {
		memberListeners.add(l);
	}

	public void removeMemberListener(MemberListener l) {
		memberListeners.remove(l);
	}

	@Override
	public void receive(org.jgroups.Message msg) {
		MessageEvent event = new MessageEvent(this, (Message) msg.getObject());
		for (MessageListener l : messageListeners) {
			l.onMessage(event);
		}
	}

	@Override
	public void viewAccepted(View newView) {
		Address[][] diff = View.diff(view, newView);
		view = newView;
		for (Address member : diff[0]) {
			for (MemberListener l : memberListeners) {
				l.memberJoined(new MemberEvent(this, member));
			}
		}
		for (Address member : diff[1]) {
			for (MemberListener l : memberListeners) {
				l.memberLeft(new MemberEvent(this, member));
			}
		}
	}
}
