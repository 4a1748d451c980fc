package com.brivivan.swap.jmx;

/**
 * Definition of the management interface for the <CODE>SimpleStandard</CODE> 
 * MBean.
 *
 */
public interface SimpleStandardMBean {
    
    /**
     * Get the state of the system.
     *
     * @return The state of the system.
     */
    public String getState();
    
    /**
     * Set the state of the system.
     *
     * @param s The new state of the system.
     */
    public void setState(String s);
    
    
    /**
     * The number of times the state has changed.
     *
     * @return Counter value.
     */
    public int getNbChanges();
    
    /**
     * Reset the state change counter.
     */
    public void reset();
}
