// Stand-in for the OperaMasks component library (org.operamasks); only the members this project calls.
package org.operamasks.faces.component.grid;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.operamasks.faces.component.Align;

/**
 * Column settings held as plain fields; setClientFormatter and setCellEditor replace the list
 * contents (null leaves them empty) while the add methods append, and getClientFormatter returns
 * an array copy whereas getCellEditors returns the live list.
 */
public class GridColumn implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String id;
    private String value;
    private int width;
    private Align align;
    private boolean enableSort;
    private boolean fixed;
    private boolean hidden;
    private boolean hidable;
    private String style;
    private String styleClass;
    private final List<String> clientFormatters = new ArrayList<String>();
    private final List<CellEditor> cellEditors = new ArrayList<CellEditor>();

    public GridColumn(String id) { this.id = id; }

    public String getId() { return id; }
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
    public int getWidth() { return width; }
    public void setWidth(int width) { this.width = width; }
    public Align getAlign() { return align; }
    public void setAlign(Align align) { this.align = align; }
    public boolean isEnableSort() { return enableSort; }
    public void setEnableSort(boolean enableSort) { this.enableSort = enableSort; }
    public boolean isFixed() { return fixed; }
    public void setFixed(boolean fixed) { this.fixed = fixed; }
    public boolean isHidden() { return hidden; }
    public void setHidden(boolean hidden) { this.hidden = hidden; }
    public boolean isHidable() { return hidable; }
    public void setHidable(boolean hidable) { this.hidable = hidable; }
    public String getStyle() { return style; }
    public void setStyle(String style) { this.style = style; }
    public String getStyleClass() { return styleClass; }
    public void setStyleClass(String styleClass) { this.styleClass = styleClass; }

    public String[] getClientFormatter() { return clientFormatters.toArray(new String[0]); }

    public void setClientFormatter(String[] formatters) {
        clientFormatters.clear();
        if (formatters != null) {
            for (String f : formatters) {
                clientFormatters.add(f);
            }
        }
    }

    public void addClientFormatter(String formatter) { clientFormatters.add(formatter); }

    public List<CellEditor> getCellEditors() { return cellEditors; }

    public void setCellEditor(CellEditor cellEditor) {
        cellEditors.clear();
        if (cellEditor != null) {
            cellEditors.add(cellEditor);
        }
    }

    public void addCellEditor(CellEditor cellEditor) { cellEditors.add(cellEditor); }
}
