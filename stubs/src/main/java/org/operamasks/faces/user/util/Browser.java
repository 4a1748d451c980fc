// Stand-in for the OperaMasks component library (org.operamasks); only the members this project calls.
package org.operamasks.faces.user.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.faces.context.FacesContext;

public final class Browser {
    private static final String SCRIPTS_KEY = Browser.class.getName() + ".scripts";

    private Browser() { }

    /**
     * In this stub the script is only added to a list in the request map, whereas the library runs
     * it in the browser.
     */
    public static void execClientScript(String script) { getClientScripts().add(script); }

    public static void execClientScript(String target, String script) { getClientScripts().add(target + ": " + script); }

    @SuppressWarnings("unchecked")
    public static List<String> getClientScripts() {
        Map<String, Object> request = FacesContext.getCurrentInstance().getExternalContext().getRequestMap();
        List<String> scripts = (List<String>) request.get(SCRIPTS_KEY);
        if (scripts == null) {
            scripts = new ArrayList<String>();
            request.put(SCRIPTS_KEY, scripts);
        }
        return scripts;
    }
}
