package com.brivivan.swap.bean;

import java.util.EventListener;

/**
 * Listener contract: implementers receive each WizardActionEvent through wizardAction.
 */
public interface WizardActionListener extends EventListener {
	
	public void wizardAction(WizardActionEvent event);

}
