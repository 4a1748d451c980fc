package com.brivivan.swap.rmi;

/** The server-side object of Counter, one per session (the README example). */
public class CounterImpl extends RemoteObject implements Counter {

	private int total;

	public int add(int n) {
		if (n < 0) {
			throw new IllegalArgumentException("Cannot add " + n);
		}
		total += n;
		return total;
	}

	public String getProxyClassName() {
		return Counter.class.getName();
	}

	public Object getMessage(String key, Object subKey) {
		return null;
	}

	public void setMessage(Object key, Object sendMsg) {
	}
}
