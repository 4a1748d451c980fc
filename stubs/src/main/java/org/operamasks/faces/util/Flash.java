// Stand-in for the OperaMasks component library (org.operamasks); only the members this project calls.
package org.operamasks.faces.util;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Values put during one request are read during it and the next one (the host calls advance
 * between requests).
 */
public class Flash implements Serializable {
    private static final long serialVersionUID = 1L;
    private Map<String, Object> values = new HashMap<String, Object>();
    private Map<String, Object> next = new HashMap<String, Object>();

    public Object get(Object key) { return next.containsKey(key) ? next.get(key) : values.get(key); }
    public void put(String key, Object value) { next.put(key, value); }
    public Object remove(String key) {
        Object old = get(key);
        values.remove(key);
        next.remove(key);
        return old;
    }

    /** A new request: the values of the last one stay readable, older ones are gone. */
    public void advance() {
        values = next;
        next = new HashMap<String, Object>();
    }
}
