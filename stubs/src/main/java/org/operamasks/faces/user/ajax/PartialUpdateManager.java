// Stand-in for the OperaMasks component library (org.operamasks); only the members this project calls.
package org.operamasks.faces.user.ajax;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.faces.component.UIComponent;

public class PartialUpdateManager implements Serializable {
    private static final long serialVersionUID = 1L;
    private final List<String> updates = new ArrayList<String>();
    private final Map<String, List<String>> attributeUpdates = new LinkedHashMap<String, List<String>>();

    /**
     * In this stub marking only records the ids in a list, whereas the library re-renders the
     * marked components in its Ajax answer.
     */
    public void markUpdate(String... ids) { updates.addAll(Arrays.asList(ids)); }

    public void markUpdate(UIComponent... components) {
        for (UIComponent c : components) {
            updates.add(c.getId());
        }
    }

    public void markAttributeUpdate(String id, String... attributes) {
        List<String> list = attributeUpdates.get(id);
        if (list == null) {
            list = new ArrayList<String>();
            attributeUpdates.put(id, list);
        }
        list.addAll(Arrays.asList(attributes));
    }

    public void markAttributeUpdate(UIComponent component, String... attributes) {
        markAttributeUpdate(component.getId(), attributes);
    }

    public List<String> getUpdates() { return updates; }
    public Map<String, List<String>> getAttributeUpdates() { return attributeUpdates; }
}
