/* Stand-in for the njcp task manager's task states (not served by any registry). */
package net.njcp.tm.impl;

/**
 * The state of a user task; UserTasks.status holds the ordinal.
 */
public enum ETaskResult {
	READY("Ready"),
	RUNNING("Running"),
	SUCCESS("Success"),
	FAILURE("Failure");

	private final String name;

	private ETaskResult(String name) {
		this.name = name;
	}

	/** The display name. */
	public String getName() {
		return name;
	}
}
