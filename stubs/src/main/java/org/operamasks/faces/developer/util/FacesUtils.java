// Stand-in for the OperaMasks component library (org.operamasks); only the members this project calls.
package org.operamasks.faces.developer.util;

import java.util.Map;

import javax.faces.context.FacesContext;

import org.operamasks.faces.util.Flash;

public class FacesUtils {
    private static final String FLASH_KEY = Flash.class.getName();

    public static Flash getFlash() {
        Map<String, Object> session = FacesContext.getCurrentInstance().getExternalContext().getSessionMap();
        Flash flash = (Flash) session.get(FLASH_KEY);
        if (flash == null) {
            flash = new Flash();
            session.put(FLASH_KEY, flash);
        }
        return flash;
    }
}
