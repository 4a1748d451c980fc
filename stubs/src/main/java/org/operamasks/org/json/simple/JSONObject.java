// Stand-in for the OperaMasks component library (org.operamasks); only the members this project calls.
package org.operamasks.org.json.simple;

public class JSONObject extends org.json.simple.JSONObject {
    private static final long serialVersionUID = 1L;
}
