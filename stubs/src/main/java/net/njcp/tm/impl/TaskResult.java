/* Stand-in for the njcp task manager's task result (not served by any registry). */
package net.njcp.tm.impl;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import net.njcp.tm.impl.result.TraceInfo;

/**
 * The result of a user task as stored in UserTasks.result: the object the task worked on and the
 * trace of its steps, in order.
 *
 * <pre>
 * &lt;taskResult&gt;
 *   &lt;entity&gt;Meter 12&lt;/entity&gt;
 *   &lt;trace&gt;&lt;occurTime&gt;2026-01-05T10:00:00&lt;/occurTime&gt;&lt;stepInfo&gt;Connected&lt;/stepInfo&gt;&lt;/trace&gt;
 * &lt;/taskResult&gt;
 * </pre>
 */
@XmlRootElement(name = "taskResult")
@XmlAccessorType(XmlAccessType.FIELD)
public class TaskResult {

	private String entity;

	@XmlElement(name = "trace")
	private List<TraceInfo> traces = new ArrayList<TraceInfo>();

	/** The object the task worked on. */
	public Object getEntity() {
		return entity;
	}

	/** The number of steps traced. */
	public int size() {
		return traces.size();
	}

	/** The step at that index. */
	public TraceInfo get(int index) {
		return traces.get(index);
	}
}
