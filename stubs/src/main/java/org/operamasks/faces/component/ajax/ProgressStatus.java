// Stand-in for the OperaMasks component library (org.operamasks); only the members this project calls.
package org.operamasks.faces.component.ajax;

import java.io.Serializable;

/**
 * Progress data holder; setPercentage(current, total) truncates current*100/total, so a total of
 * zero or less gives 100.
 */
public class ProgressStatus implements Serializable {
    private static final long serialVersionUID = 1L;
    private final ProgressAction action;
    private int percentage;
    private ProgressState state;
    private String message;

    public ProgressStatus(ProgressAction action) { this.action = action; }

    public ProgressAction getAction() { return action; }
    public int getPercentage() { return percentage; }
    public void setPercentage(int percentage) { this.percentage = percentage; }

    public void setPercentage(int current, int total) {
        this.percentage = total <= 0 ? 100 : (int) (current * 100L / total);
    }

    public ProgressState getState() { return state; }
    public void setState(ProgressState state) { this.state = state; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
}
