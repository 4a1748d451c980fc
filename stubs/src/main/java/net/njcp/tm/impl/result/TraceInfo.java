/* Stand-in for the njcp task manager's trace step (not served by any registry). */
package net.njcp.tm.impl.result;

import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * One step of a task's trace: when it happened and what it did.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class TraceInfo {

	private Date occurTime;

	private String stepInfo;

	public Date getOccurTime() {
		return occurTime;
	}

	public Object getStepInfo() {
		return stepInfo;
	}
}
