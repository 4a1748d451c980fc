/*
 * An error type identified by a code string, optionally with a cause and message arguments, all
 * passed unchanged to DefinableException.
 */
package com.brivivan.swap.synch;

import net.njcp.error.DefinableException;

public class SynchronizeException extends DefinableException {

    private static final long serialVersionUID = -1109442208220792017L;

    /**
     * @param code
     */
    public SynchronizeException(String code) {
        super(code);
    }

    /**
     * @param code
     * @param arguments
     */
    public SynchronizeException(String code, Object ... arguments) {
        // Java prefers non-varargs overloads, so a call with just a code picks the single-argument
        // constructor and a code with a Throwable picks the cause constructor rather than this
        // one.
        super(code, arguments);
    }

    /**
     * @param code
     * @param cause
     */
    public SynchronizeException(String code, Throwable cause) {
        super(code, cause);
    }

    /**
     * @param code
     * @param cause
     * @param arguments
     */
    public SynchronizeException(String code, Throwable cause, Object ... arguments) {
        super(code, cause, arguments);
    }

    /* (non-Javadoc)
     * @see net.njcp.error.DefinableException#getDetailMassage(java.lang.Object[])
     */
    @Override
    public String getDetailMassage(Object ... args) {
        return null;
    }

}
