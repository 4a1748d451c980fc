/*
 * Builds the grid column, header and selection models for a grid that shows one entity class,
 * using that class's dictionary definition from the application context. getColumnModel and
 * getHeaderModel each look up the dictionary object and its property list, and return null if
 * either is missing. Each then makes one column or header cell per property, in list order, so
 * column i and header cell i describe the same property. A column's width comes from
 * getColumnWidth, its hidden state from isVisible, and it can be sorted when the property has a
 * sort order. When editable, a column gets a combo editor filled from menu entries or from rows of
 * the referenced entity, or else a text field editor; in a read-only grid, password columns get a
 * masking formatter.
 */
package com.brivivan.swap.common.model;

import com.brivivan.swap.ApplicationContext;
import com.brivivan.swap.SwapContext;
import com.brivivan.swap.annotation.AnnotationClassMetadata;
import com.brivivan.swap.database.system.Menu;
import com.brivivan.swap.database.system.SysdictBasicobject;
import com.brivivan.swap.database.system.SysdictBasicproperty;
import com.brivivan.swap.database.tools.EntityUtils;
import com.brivivan.swap.ext.utils.FacesUtils;
import com.brivivan.swap.tools.SpringUtils;

import java.sql.Types;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.faces.component.UISelectItems;
import javax.faces.model.SelectItem;

import org.operamasks.faces.component.Align;
import org.operamasks.faces.component.form.impl.UICombo;
import org.operamasks.faces.component.form.impl.UITextField;
import org.operamasks.faces.component.grid.CellEditorAdapter;
import org.operamasks.faces.component.grid.CellEditorFactory;
import org.operamasks.faces.component.grid.GridColumn;
import org.operamasks.faces.component.grid.GridColumnModel;
import org.operamasks.faces.component.grid.GridHeader;
import org.operamasks.faces.component.grid.GridHeaderCell;
import org.operamasks.faces.component.grid.GridHeaderModel;
import org.operamasks.faces.component.grid.GridSelectionModel;
import org.operamasks.faces.component.grid.RowSelectionModel;
import org.operamasks.faces.component.grid.provider.GridViewProvider;

/**
 * Grid view provider built from the dictionary definition of an entity class
 * 
 */
public class ValueObjectViewProvider implements GridViewProvider {

	private static final long serialVersionUID = 1005367885385287549L;
	
	/**
	 * Class whose dictionary definition drives both models; it is looked up again on every model
	 * call rather than cached.
	 */
	private Class<?> entityClass;
	
	/**
	 * Chooses between cell editors (true) and read-only display with password masking (false).
	 */
	private boolean editable;
	
	public ValueObjectViewProvider(Class<?> entityClass, boolean editable) {
		this.entityClass = entityClass;
		this.editable = editable;
	}

	@SuppressWarnings("unchecked")
	public GridColumnModel getColumnModel(Object data) {
		
		ApplicationContext context = SwapContext.getInstance().getApplicationContext();		
		// entity object
		SysdictBasicobject dictObject = context.getDictObject(entityClass);
		if(dictObject == null) {
			return null;
		}
		// fields
		List<SysdictBasicproperty> fields = context.getDictProperties(dictObject);
		if(fields == null) {
			return null;
		}
		
		GridColumnModel columnModel = new GridColumnModel();
		
		for(int i=0; i<fields.size(); i++) {
			// field
			SysdictBasicproperty field = fields.get(i);
			
			// The column id is the property's position as a string, for example "2" for the third
			// property; this matches the order of header cells built in getHeaderModel.
			GridColumn column = new GridColumn(Integer.toString(i));
			column.setWidth(getColumnWidth(field));
			// Invisible properties still get a column, so positions stay aligned with the header
			// cells; they only start out hidden.
			if(!isVisible(field)) {
				column.setHidden(true);
				column.setHidable(true);
			}
			/* sort */
			if(field.getSortOrderNo() != null) {
				column.setEnableSort(true);
			}
			
			if(editable) {
				CellEditorAdapter adapter = CellEditorAdapter.getInstance();
				CellEditorFactory fac = null;
				// Menu reference is tested before foreign key, so a field that matches both gets
				// the menu combo.
				if(EntityUtils.isMenuReference(field)) {
					fac = adapter.getCellEditorFactory(UICombo.class.getName());
					UISelectItems items = (UISelectItems)FacesUtils.createComponent(UISelectItems.COMPONENT_TYPE);			
					// If loading the options fails, the error is printed and the combo is still
					// added, with no value set on its items.
					try {
						items.setValue(queryMenuValue(field));
					} catch (Exception e) {
						e.printStackTrace();
					}
					((UICombo)fac).getChildren().add(items);
				} else if(EntityUtils.isForeignKey(field)) {
					fac = adapter.getCellEditorFactory(UICombo.class.getName());
					UISelectItems items = (UISelectItems)FacesUtils.createComponent(UISelectItems.COMPONENT_TYPE);
					try {
						items.setValue(queryForeignKeyValue(field));
					} catch (Exception e) {
						e.printStackTrace();
					}
					((UICombo)fac).getChildren().add(items);
				} else {
					// TODO other type such as time and date
					fac = adapter.getCellEditorFactory(UITextField.class.getName());
					// The style is matched after trimming and ignoring case, so " Password " also
					// gives a password input.
					if(field.getPropertystyle() != null
						&&	field.getPropertystyle().trim().equalsIgnoreCase("password")) {
						((UITextField)fac).setInputType("password");
					}
				}
				column.setCellEditor(fac.getCellEditor());
			} else {
				/* password */
				if(field.getPropertystyle() != null
					&&	field.getPropertystyle().trim().equalsIgnoreCase("password")) {
					// A read-only password cell shows six asterisks whatever its value or length.
					column.setClientFormatter(new String[] {"function(value, p, r) {return '******'}"});
				}
				
			}
			
			columnModel.addColumn(column);
		}
		return columnModel;
	}
	
	@SuppressWarnings("unchecked")
	public GridHeaderModel getHeaderModel(Object data) {
		ApplicationContext context = SwapContext.getInstance().getApplicationContext();		
		// entity object
		SysdictBasicobject dictObject = context.getDictObject(entityClass);
		if(dictObject == null) {
			return null;
		}
		// fields
		List<SysdictBasicproperty> fields = context.getDictProperties(dictObject);
		if(fields == null) {
			return null;
		}
		
		GridHeaderModel headerModel = new GridHeaderModel();
		
		GridHeader header = new GridHeader();
	
		for(int i=0; i<fields.size(); i++) {
			// field
			SysdictBasicproperty field = fields.get(i);
			// The label comes from getColumnName; all cells are centred and go into a single
			// header row.
			GridHeaderCell cell = new GridHeaderCell(getColumnName(field));
			cell.setAlign(Align.CENTER);
			header.addCell(cell);
		}
		headerModel.addHeader(header);
		return headerModel;
	}

	public GridSelectionModel getSelectionModel(Object data) {
		return new RowSelectionModel();
	}
	
	public static String getColumnName(SysdictBasicproperty property) {
		// With no display name, the property name from the property's id is used.
		return property.getName() != null ? property.getName() : property.getId().getPropertyname();
	}
	public static boolean isVisible(SysdictBasicproperty property) {
		// A null flag counts as visible; otherwise only 1 is visible, so 0 or 2 both hide the
		// column.
		return property.getIsVisible() == null || property.getIsVisible().shortValue() == 1;
	}
	
	public static int getColumnWidth(SysdictBasicproperty property) {
		// Reference fields get 120 px whatever their datatype.
		if(EntityUtils.isReferenceField(property)) {
			return 120;
		}
		// The datatype is compared with java.sql.Types codes; a null or unmatched code falls
		// through to 100 px.
		if(property.getDatatype() != null) {
			switch(property.getDatatype().intValue()) {
				case Types.BIT:
				case Types.TINYINT:
				case Types.BIGINT:
				case Types.DECIMAL:
				case Types.INTEGER:
				case Types.SMALLINT:
					// A one-digit integer column, such as a flag, gets 50 px; wider integers, and
					// those without a width, get 100 px.
					return property.getDatawidth() != null && property.getDatawidth().intValue() == 1 ? 50 : 100;
				case Types.LONGVARBINARY:
				case Types.BINARY:
				case Types.LONGVARCHAR:
				case Types.BLOB:
				case Types.CLOB:
					return 120;
				case Types.FLOAT:
				case Types.DOUBLE:
					return 100;
				case Types.BOOLEAN:
					return 50;
				case Types.DATE:
				case Types.TIME:
				case Types.TIMESTAMP:
					return 120;
				default:
					break;
			}
		}
		return 100;
	}
	
	/**
	 * Get menu value from menu table
	 * 
	 * @param property field referencing the menu
	 * @return select item list
	 * @throws Exception 
	 */
	public static List<SelectItem> queryMenuValue(SysdictBasicproperty property) throws Exception {
		String menuName = property.getMenuName();
		List<SelectItem> menuValue = new LinkedList<SelectItem>();
		ApplicationContext context = SwapContext.getInstance().getApplicationContext();
		// Entries come in the order the context returns them; a null list gives an empty result.
		List<Menu> items = context.getSysMenus(menuName);
		if(items != null) {
			Iterator<Menu> it = items.iterator();
			while(it.hasNext()) {
				Menu menu = it.next();
				// The option value is the menu number and the label is the menu name.
				SelectItem item = new SelectItem(menu.getId().getMenuNo(), menu.getName());
				menuValue.add(item);
			}
		}
		return menuValue;
	}
	/**
	 * Get foreign key object
	 * 
	 * @param property field holding the foreign key reference
	 * @return select item list
	 * @throws Exception 
	 */
	public static List<SelectItem> queryForeignKeyValue(SysdictBasicproperty property) throws Exception {
		// The referenced object is used as a table name both to find the entity metadata and to
		// find the key property's definition.
		String table = property.getRefObject();
		String key = property.getRefProperty();
		List<SelectItem> items = new LinkedList<SelectItem>();
		ApplicationContext context = SwapContext.getInstance().getApplicationContext();
		
		AnnotationClassMetadata metadata = context.getClassMetadataByTable(table);
		SysdictBasicproperty keyDef = context.getDictProperty(table, key);

		// If either the metadata or the key definition is missing, an empty list is returned.
		if(metadata != null && keyDef != null) {
			// Loads every row of the referenced entity class, using a query string built from its
			// class name.
			List<?> datas = SpringUtils.getSwapService().query("from " + metadata.getEntityClass().getName() + " as model");
			if(datas != null) {
				for(int i=0; i<datas.size(); i++) {
					Object data = datas.get(i);
					// The option value is the row's key value as a string and the label is the
					// row's toString; rows with a null key are skipped.
					Object fieldValue = EntityUtils.getValueByField(keyDef, data);
					if(fieldValue != null) {
						SelectItem item = new SelectItem(fieldValue.toString(), data.toString());
						items.add(item);
					}
				}
			}
		}
		return items;
	}
	
}
