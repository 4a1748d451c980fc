// Stand-in for the OperaMasks component library (org.operamasks); only the members this project calls.
package org.operamasks.faces.util;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class Flash implements Serializable {
    private static final long serialVersionUID = 1L;
    private final Map<String, Object> values = new HashMap<String, Object>();

    public Object get(Object key) { return values.get(key); }
    public void put(String key, Object value) { values.put(key, value); }
    public Object remove(String key) { return values.remove(key); }
}
