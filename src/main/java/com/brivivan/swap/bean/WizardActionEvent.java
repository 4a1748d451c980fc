package com.brivivan.swap.bean;

import java.util.EventObject;

/**
 * A step of a wizard, sent to its WizardActionListeners; the source is the wizard.
 */
public class WizardActionEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	public WizardActionEvent(Object source) {
		super(source);
	}
}
