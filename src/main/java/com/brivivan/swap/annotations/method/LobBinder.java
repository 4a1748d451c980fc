/*
 * Records whether a reflected element carries JPA @Lob. Each bind call replaces the flag, so
 * binding an element without the annotation resets it to false.
 */
package com.brivivan.swap.annotations.method;

import com.brivivan.swap.annotation.Binder;

import java.lang.reflect.AnnotatedElement;

import javax.persistence.Lob;

public class LobBinder implements Binder {

	private boolean lob;

	public boolean isLob() {
		return lob;
	}
	
	@Override
	public boolean bind(AnnotatedElement target) {
		lob = target.isAnnotationPresent(Lob.class);
		return lob;
	}

	@Override
	public String toString() {
		return "LobBinder [lob=" + lob + "]";
	}
	
}
