// Stand-in for the OperaMasks component library (org.operamasks); only the members this project calls.
package org.operamasks.org.json.simple;

public class JSONArray extends org.json.simple.JSONArray {
    private static final long serialVersionUID = 1L;
}
