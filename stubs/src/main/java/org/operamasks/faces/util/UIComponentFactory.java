// Stand-in for the OperaMasks component library (org.operamasks); only the members this project calls.
package org.operamasks.faces.util;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

import org.operamasks.faces.component.widget.menu.UICommandMenuItem;
import org.operamasks.faces.component.widget.menu.UILinkMenuItem;
import org.operamasks.faces.component.widget.menu.UIMenu;

public class UIComponentFactory {
    private final Map<String, Object> attributes = new LinkedHashMap<String, Object>();

    public void clear() { attributes.clear(); }

    public UIComponentFactory addAttribute(String name, Object value) {
        attributes.put(name, value);
        return this;
    }

    public UIMenu createMenu(FacesContext context) { return apply(new UIMenu()); }

    public UICommandMenuItem createCommandMenuItem(FacesContext context) { return apply(new UICommandMenuItem()); }

    public UILinkMenuItem createLinkMenuItem(FacesContext context) { return apply(new UILinkMenuItem()); }

    private <T extends UIComponent> T apply(T component) {
        for (Map.Entry<String, Object> e : attributes.entrySet()) {
            if (e.getValue() != null) {
                component.getAttributes().put(e.getKey(), e.getValue());
            }
        }
        return component;
    }
}
