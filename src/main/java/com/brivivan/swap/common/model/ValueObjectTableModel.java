/*
 * Builds a paged, editable grid model for one dictionary table, taking its columns from the
 * table's dictionary properties and its rows from Hibernate entities. A query method only stores
 * an HQL action. getElements then fetches the current page through runQuery, and getTotalCount
 * derives a count query from the same HQL the first time it is asked. Foreign-key and menu columns
 * share one lazily built map of select items, which both the JSON-to-entity conversion and the
 * combo editors read. The add, update and remove methods change the in-memory records, persist
 * each entity through the swap service and fire grid row events. setTable discards the cached
 * action, count, records, item map and models.
 */
package com.brivivan.swap.common.model;

import com.brivivan.swap.ApplicationContext;
import com.brivivan.swap.SwapContext;
import com.brivivan.swap.SwapService;
import com.brivivan.swap.annotation.AnnotationClassMetadata;
import com.brivivan.swap.database.action.HQLQueryAction;
import com.brivivan.swap.database.action.PaginationHQLQueryAction;
import com.brivivan.swap.database.system.Menu;
import com.brivivan.swap.database.system.SysdictBasicobject;
import com.brivivan.swap.database.system.SysdictBasicproperty;
import com.brivivan.swap.database.system.SysdictBasicpropertyId;
import com.brivivan.swap.database.tools.EntityUtils;
import com.brivivan.swap.ext.IEditable;
import com.brivivan.swap.ext.ISearchable;
import com.brivivan.swap.ext.table.ListDataTableModel;
import com.brivivan.swap.tools.LoggerUtil;
import com.brivivan.swap.tools.SpringUtils;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.faces.model.SelectItem;
import javax.persistence.Embeddable;

import org.operamasks.faces.component.Align;
import org.operamasks.faces.component.form.impl.UIDateField;
import org.operamasks.faces.component.form.impl.UINumberField;
import org.operamasks.faces.component.form.impl.UITextField;
import org.operamasks.faces.component.grid.CellEditor;
import org.operamasks.faces.component.grid.CellEditorFactory;
import org.operamasks.faces.component.grid.GridColumn;
import org.operamasks.faces.component.grid.SortDirection;
import org.operamasks.org.json.simple.JSONObject;

/**
 * 实现从字典表和实体对象的文件中查询数据并生成表格
 * 
 */
public class ValueObjectTableModel extends ListDataTableModel implements IEditable, ISearchable {
	private static final long serialVersionUID = 4542875671120447071L;
	// 字典表
	private SysdictBasicobject table;
	// 表格所对应的字段
	private List<SysdictBasicproperty> properties = new LinkedList<SysdictBasicproperty>();
	// 外键字段对应的选值列表
	private Map<SysdictBasicpropertyId, SelectItem[]> columnItemsMap = null;
	// 从记录表中查询的查询记录数
	private Number totalCount;
	// 查询命令对象
	private HQLQueryAction action;
	
	/**
	 * Leaves table null and the column list empty, so getColumnCount is 0 and query() throws until
	 * setTable is called.
	 */
	public ValueObjectTableModel() {
		
	}
	
	/**
	 * 创建字典表格模型
	 * 
	 * @param table
	 *            字典表对象
	 */
	public ValueObjectTableModel(SysdictBasicobject table) {
		// Resolves the table again by its name, so the dictionary object kept is the one the
		// application context returns for that name.
		this(table.getObjectname());
	}

	/**
	 * 创建字典表格模型
	 * 
	 * @param tableName
	 *            字典表名
	 */
	public ValueObjectTableModel(String tableName) {
		ApplicationContext context = SwapContext.getInstance().getApplicationContext();
		// setTable also loads the column properties that every column method indexes into.
		setTable(context.getDictObject(tableName));
	}

	/**
	 * 根据映射类创建字典表格模型
	 * 
	 * @param mappingClass
	 *            映射类
	 */
	public ValueObjectTableModel(Class<?> mappingClass) {
		ApplicationContext context = SwapContext.getInstance().getApplicationContext();
		// The entity class is mapped to its table name first, then to the dictionary object.
		String tableName = context.getTableByClass(mappingClass);
		setTable(context.getDictObject(tableName));
	}

	/**
	 * Reference columns stay left-aligned even when their datatype is numeric. Only the listed
	 * numeric JDBC types align right, and a null datatype falls back to left.
	 */
	@Override
	public Align getColumnAlign(int column) {
		/* 对于右对齐的属性应该进行处理，比如数字类的属性 */
		if (isReferenceColumn(column)) {
			return Align.LEFT;
		}
		SysdictBasicproperty property = properties.get(column);
		if (property.getDatatype() != null) {
			switch (property.getDatatype().intValue()) {
			case Types.BIT:
			case Types.BIGINT:
			case Types.DECIMAL:
			case Types.INTEGER:
			case Types.SMALLINT:
			case Types.FLOAT:
			case Types.DOUBLE:
				return Align.RIGHT;
			default:
				// NOTE 对于其它类型可以在其它case中编写
				break;
			}
		}
		return Align.LEFT;
	}

	@Override
	public Class<?> getColumnClass(int column) {
		// The class returned here picks the editor kind in createCellEditor.
		return EntityUtils.getFieldClass(properties.get(column));
	}

	@Override
	public int getColumnCount() {
		return properties.size();
	}

	@Override
	public String getColumnName(int column) {
		SysdictBasicproperty property = properties.get(column);
		// Falls back to the raw property name when no display name is set.
		return (property.getName() != null) ? property.getName() : property.getId().getPropertyname();
	}

	/**
	 * Reference columns get 120 before the datatype is checked, and a null or unlisted datatype
	 * falls back to 100.
	 */
	@Override
	public int getColumnWidth(int column) {
		// FIXME 需要进一步完善各种类型的最合适的宽度是多少
		if (isReferenceColumn(column)) {
			return 120;
		}
		SysdictBasicproperty property = properties.get(column);
		if (property.getDatatype() != null) {
			switch (property.getDatatype().intValue()) {
			case Types.BIT:
			case Types.TINYINT:
			case Types.BIGINT:
			case Types.DECIMAL:
			case Types.INTEGER:
			case Types.SMALLINT:
				// A one-digit integer column gets the narrow width 50; one without a width gets 100.
				return (property.getDatawidth() != null && property.getDatawidth().intValue() == 1) ? 50 : 100;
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

	@Override
	public String getColumnField(int column) {
		SysdictBasicproperty property = properties.get(column);
		// Returns the raw property name, not the display name, so the field binding stays stable
		// when labels change.
		return property.getId().getPropertyname();
	}

	@Override
	public Object getElement(int i) {
		// i is an absolute row index, but records holds only the current page starting at
		// getStart(). With start 20, row 23 reads records[3].
		return (records != null) ? records.get(i - getStart()) : null;
	}

	@Override
	public Object[] getElements() {
		// runQuery only refetches when the page start has moved, so repeated calls for the same
		// page return the cached records.
		runQuery();
		return (records != null) ? records.toArray() : null;
	}

	@Override
	public int getTotalCount() {
		// The count query runs at most once per action. query() and reload() reset totalCount to
		// null so it is computed again.
		if (totalCount == null && (action != null)) {
			// The stored HQL must begin with its from clause, because the count string is made by
			// prefixing it. For example, "from Foo as model" becomes "select count(<key>) from Foo
			// as model".
			String countString = createQueryCountString(action.getHql());
			if (countString != null) {
				SwapService service = SpringUtils.getSwapService();
				List<?> counts = service.query(countString, action.getParameters());
				if (counts != null && !counts.isEmpty()) {
					// The first row of the count result is taken as the total.
					totalCount = (Number) counts.get(0);
				}
			}
		}
		if (totalCount == null) {
			// Without a count, the size of the loaded records is used, which is only the current
			// page when paging is active.
			totalCount = (records == null) ? 0 : records.size();
		}
		return (totalCount == null) ? 0 : totalCount.intValue();
	}

	public List<?> getRecords() {
		return records;
	}

	/**
	 * Replaces the rows directly and sets the total to their size. The stored action is left
	 * untouched.
	 */
	public void setRecords(List<Object> records) {
		this.records = records;
		totalCount = (records == null) ? 0 : records.size();
		fireTableStructureChanged();
	}

	@Override
	public Object getValueAt(Object element, int column) {
		try {
			SysdictBasicproperty property = properties.get(column);
			// Reference columns resolve to their display value. A null value is shown as an empty
			// string, and any failure is shown as "?".
			Object obj = EntityUtils.getReferenceValueByField(property, element);
			System.out.println("column = No." + column + " " + property.getId().getObjectname() + "."
					+ property.getId().getPropertyname() + "=" + obj);
			return (obj == null) ? "" : obj;
		} catch (Exception e) {
			e.printStackTrace();
			return "?";
		}
	}

	/**
	 * A primary-key column is never editable, even if flagged editable. Otherwise only an
	 * isEditable value of exactly 1 enables editing.
	 */
	@Override
	public boolean isCellEditabled(int columnIndex) {
		SysdictBasicproperty property = properties.get(columnIndex);
		if (property.getPrimarykey() != null && property.getPrimarykey() == 1) {
			return false;
		}
		if (property.getIsEditable() != null && property.getIsEditable() == 1) {
			return true;
		}
		return false;
	}

	/**
	 * Binary and large-object types are excluded from sorting, while a null datatype is treated as
	 * sortable.
	 */
	@Override
	public boolean isSortEnabled(int columnIndex) {
		// 对于某些类型可能是不用排序的
		SysdictBasicproperty property = properties.get(columnIndex);
		if(property.getDatatype()!=null){
			switch(property.getDatatype().intValue()) {
				case Types.LONGVARBINARY:
				case Types.BINARY:
				case Types.LONGVARCHAR:
				case Types.BLOB:
				case Types.CLOB:
					return false;
				default:
					break;
			}
		}
		return true;
	}

	/**
	 * A column counts as nullable unless isNullable is set to something other than "yes", ignoring
	 * case. So "NO" gives false, while "Yes" or null gives true.
	 */
	public boolean isColumuNullable(int columnIndex) {
		SysdictBasicproperty property = properties.get(columnIndex);
		if (property.getIsNullable() != null && !property.getIsNullable().equalsIgnoreCase("yes")) {
			return false;
		}
		return true;
	}

	/**
	 * A column is visible unless isVisible is set to a value other than 1; null counts as visible.
	 */
	public boolean isDisplay(int columnIndex) {
		SysdictBasicproperty property = properties.get(columnIndex);
		if (property.getIsVisible() != null && property.getIsVisible() != 1) {
			return false;
		}
		return true;
	}

	/**
	 * Returns null when the table has no entity metadata.
	 */
	public Class<?> getMappingClass() {
		ApplicationContext context = SwapContext.getInstance().getApplicationContext();
		AnnotationClassMetadata metadata = context.getClassMetadataByTable(table.getObjectname());
		if (metadata != null) {
			return metadata.getEntityClass();
		}
		return null;
	}

	@Override
	public void sort(GridColumn gridcolumn, SortDirection sortdirection) {
		//TODO 需要排序功能的实现
	}

	/**
	 * Setting firstResults to -1 makes it differ from the new start 0, so the next runQuery really
	 * fetches page one instead of reusing the old records.
	 */
	public void reload() {
		if (action != null) {
			totalCount = null;
			records = null;
			PaginationHQLQueryAction a = (PaginationHQLQueryAction) action;
			a.setFirstResults(-1);
			setStart(0);
			fireTableDataChanged();
		}
	}

	/**
	 * Builds "from <entity class> as model" for the whole table. No rows are read here; the
	 * data-changed event makes the grid pull them through getElements.
	 */
	public void query() throws Exception {
		totalCount = null;
		records = null;
		if (table != null) {
			String queryString = createQueryString();
			if (queryString != null) {
				action = createAction(queryString, null);
			}
			fireTableDataChanged();
		} else {
			// A model without a table cannot build any query.
			throw new IllegalArgumentException("Table not found.");
		}
	}

	public void query(String queryString) throws Exception {
		query(queryString, null);
	}

	/**
	 * queryString must start at its from clause so getTotalCount can derive the count. args are
	 * passed as positional parameters to both the page query and the count query.
	 */
	public void query(String queryString, Object[] args) throws Exception {
		totalCount = null;
		records = null;
		if (table != null && queryString != null) {
			action = createAction(queryString, args);
			fireTableDataChanged();
		} else {
			throw new IllegalArgumentException("Table or QueryString not found.");
		}
	}
	
	/**
	 * Built once and reused until setTable clears it. A menu-reference column maps each menu
	 * entry's actual value to its name. A foreign-key column maps each referenced entity's
	 * referenced-property value to the entity's toString.
	 */
	public Map<SysdictBasicpropertyId, SelectItem[]> getColumnItemsMap(){
		if(this.columnItemsMap==null){
			columnItemsMap = new HashMap<SysdictBasicpropertyId, SelectItem[]>();
			for(SysdictBasicproperty p: properties){
				if(EntityUtils.isMenuReference(p)){
					ApplicationContext context = SwapContext.getInstance().getApplicationContext();
					// The menu name stored on the property selects which system menu supplies the
					// choices.
					List<Menu> menus = context.getSysMenus(p.getMenuName());
					SelectItem[] items = new SelectItem[menus.size()];
					for(int i=0;i<menus.size();i++){
						Menu menu = menus.get(i);
						items[i] = new SelectItem(menu.getActualValue(),menu.getName());
					}
					columnItemsMap.put(p.getId(), items);
				} else if(EntityUtils.isForeignKey(p)){
					SelectItem[] items = null;
					ApplicationContext context = SwapContext.getInstance().getApplicationContext();
					AnnotationClassMetadata metadata = context.getClassMetadataByTable(p.getRefObject());
					SysdictBasicproperty refProperty = context
					.getDictProperty(p.getRefObject(), p.getRefProperty());
					// A foreign key whose target has no metadata or no dictionary property gets no
					// entry, so findReferenceItems returns null for it.
					if(metadata!=null&&refProperty!=null){
						// Loads every row of the referenced entity, unfiltered.
						String queryString="from "+metadata.getEntityClass().getName();
						SwapService service = SpringUtils
								.getSwapService();
						List<?> list = service.query(queryString);
						if(list!=null){
							items = new SelectItem[list.size()];
							for(int i=0;i<list.size();i++){
								Object entity = list.get(i);
								try {
									Object refValue = EntityUtils.getValueByField(refProperty, entity);
									items[i] = new SelectItem(refValue,entity.toString());
								} catch (Exception e) {
									System.out.println(e.getLocalizedMessage());
									LoggerUtil.error(e.getLocalizedMessage(),e);
								}
							}
							columnItemsMap.put(p.getId(), items);
						}
					}
				}
			}
		}
		return columnItemsMap;
	}
	
	/**
	 * 根据指定的JSON对象,将其转换为实体设置为某行的值
	 * @param row - 指定的行
	 * @param data - 被设置的对象
	 * @throws Exception - 执行异常
	 */
	public void addData(int row,Object data) throws Exception {
		if(data==null)return;
		SwapService service = SpringUtils.getSwapService();
		// Creates the list on first use so rows can be added before any query has run.
		if(records==null) records = new ArrayList<Object>();
		if(data instanceof Object[]){
			Object[] values = (Object[])data;
			for(int i=0;i<values.length;i++){
				Object value = values[i];
				if(value instanceof JSONObject){
					// Conversion needs the column item map, so the map is built here if it is
					// still missing.
					value = EntityUtils.createEntityByJSON(table, getColumnItemsMap(), (JSONObject)value);
				}
				int first = row+i;
				records.add(first, value);
				service.save(value);
				fireTableRowsInserted(first, first+1);
			}
		}else if(data instanceof Collection<?>){
			int index = 0;
			Collection<?> c = (Collection<?>)data;
			Iterator<?> i = c.iterator();
			Object value = null;
			while(i.hasNext()){
				value = i.next();
				if(value instanceof JSONObject){
					value = EntityUtils.createEntityByJSON(table, getColumnItemsMap(), (JSONObject)value);
				}
				int first = row+index;
				records.add(first, value);
				service.save(value);
				fireTableRowsInserted(first, first+1);
				index++;
			}
		} else {
			if(data instanceof JSONObject){
				data = EntityUtils.createEntityByJSON(table, getColumnItemsMap(), (JSONObject)data);
			}
			int first = row;
			records.add(first, data);
			service.save(data);
			fireTableRowsInserted(first, first+1);
		}
	}
	
	/**
	 * 根据指定的JSON对象,将其转换为实体设置为某行的值
	 * @param data - 被设置的对象
	 * @throws Exception - 执行异常
	 */
	public void addData(Object data) throws Exception {
		if(data==null)return;
		SwapService service = SpringUtils.getSwapService();
		if(records==null) records = new ArrayList<Object>();
		if(data instanceof Object[]){
			Object[] values = (Object[])data;
			for(int i=0;i<values.length;i++){
				Object value = values[i];
				int first = i;
				if(value instanceof JSONObject){
					// A JSON row may carry its own "_serverRowIndex". It replaces i only
					// when it lies in 0..size, where size itself appends after the last record, so
					// a size of 5 accepts 0 to 5.
					Long rowIndex = (Long)((JSONObject)value).get("_serverRowIndex");
					if(isIndexWithin(rowIndex, records.size()+1)){
						first = rowIndex.intValue();
					}
					value = EntityUtils.createEntityByJSON(table, getColumnItemsMap(), (JSONObject)value);
				}
				records.add(first, value);
				service.save(value);
				fireTableRowsInserted(first, first+1);
			}
		}else if(data instanceof Collection<?>){
			int index = 0;
			Collection<?> c = (Collection<?>)data;
			Iterator<?> i = c.iterator();
			Object value = null;
			while(i.hasNext()){
				value = i.next();
				int first = index;
				if(value instanceof JSONObject){
					Long rowIndex = (Long)((JSONObject)value).get("_serverRowIndex");
					if(isIndexWithin(rowIndex, records.size()+1)){
						first = rowIndex.intValue();
					}
					value = EntityUtils.createEntityByJSON(table, getColumnItemsMap(), (JSONObject)value);
				}
				records.add(first, value);
				service.save(value);
				fireTableRowsInserted(first, first+1);
				index++;
			}
		} else {
			// A single non-JSON object, or a JSON object without a usable index, is inserted at
			// the top.
			int first = 0;
			if(data instanceof JSONObject){
				Long rowIndex = (Long)((JSONObject)data).get("_serverRowIndex");
				if(isIndexWithin(rowIndex, records.size()+1)){
					first = rowIndex.intValue();
				}
				data = EntityUtils.createEntityByJSON(table, getColumnItemsMap(), (JSONObject)data);
			}
			records.add(first, data);
			service.save(data);
			fireTableRowsInserted(first, first+1);
		}
	}
	
	/**
	 * 从数据模型与数据服务器中删除值为data的对象
	 * @param data - 将被删除的值
	 * @throws Exception - 操作异常
	 */
	public void removeData(Object data) throws Exception {
		if(data==null||records==null)return;
		SwapService service = SpringUtils.getSwapService();
		if(data instanceof Object[]){
			Object[] values = (Object[])data;
			for(int i=0;i<values.length;i++){
				Object value = values[i];
				if(value instanceof JSONObject){
					value = EntityUtils.createEntityByJSON(table, getColumnItemsMap(), (JSONObject)value);
				}
				int first = records.indexOf(value);
				service.delete(value);
				fireTableRowsDeleted(first, first+1);
				records.remove(value);
			}
		}else if(data instanceof Collection<?>){
			int index = 0;
			Collection<?> c = (Collection<?>)data;
			Iterator<?> i = c.iterator();
			Object value = null;
			while(i.hasNext()){
				value = i.next();
				if(value instanceof JSONObject){
					value = EntityUtils.createEntityByJSON(table, getColumnItemsMap(), (JSONObject)value);
				}
				int first = records.indexOf(value);
				service.delete(value);
				fireTableRowsDeleted(first, first+1);
				records.remove(value);
				index++;
			}
		} else {
			if(data instanceof JSONObject){
				data = EntityUtils.createEntityByJSON(table, getColumnItemsMap(), (JSONObject)data);
			}
			int first = records.indexOf(data);
			fireTableRowsDeleted(first, first+1);
			service.delete(data);
			records.remove(data);
		}
	}
	
	/**
	 * 从数据模型与数据服务器中删除某行的值
	 * @param row - 指定的行
	 * @throws Exception - 操作异常
	 */
	public void removeData(int row) throws Exception {
		if(records==null||row<0||row>=records.size())return;
		SwapService service = SpringUtils.getSwapService();
		int first = row;
		fireTableRowsDeleted(first, first+1);
		Object value = records.remove(first);
		service.delete(value);
	}
	
	/**
	 * 根据指定的JSON对象,修改数据库中与之对应的值
	 * @param data - 被设置的对象
	 * @throws Exception - 执行异常
	 */
	public void updateData(Object data) throws Exception {
		if(data==null||records==null)return;
		SwapService service = SpringUtils.getSwapService();
		if(data instanceof Object[]){
			Object[] values = (Object[])data;
			for(int i=0;i<values.length;i++){
				Object value = values[i];
				int first = -1;
				if(value instanceof JSONObject){
					Long rowIndex = (Long)((JSONObject)value).get("_serverRowIndex");
					// The limit here is size, not size+1 as when adding, because an update must
					// hit an existing row. With 5 records, index 5 falls back to indexOf.
					if(isIndexWithin(rowIndex, records.size())){
						first = rowIndex.intValue();
					}
					value = EntityUtils.createEntityByJSON(table, getColumnItemsMap(), (JSONObject)value);
				}
				if(first<0){
					first = records.indexOf(value);
				}
				if(first>=0){
					Object old = records.get(first);
					EntityUtils.merge(value, old);
					records.set(first, value);
				}
				fireTableRowsUpdated(first, first+1);
				service.update(value);
			}
		}else if(data instanceof Collection<?>){
			Collection<?> c = (Collection<?>)data;
			Iterator<?> i = c.iterator();
			Object value = null;
			while(i.hasNext()){
				value = i.next();
				int first = -1;
				if(value instanceof JSONObject){
					Long rowIndex = (Long)((JSONObject)value).get("_serverRowIndex");
					if(isIndexWithin(rowIndex, records.size())){
						first = rowIndex.intValue();
					}
					value = EntityUtils.createEntityByJSON(table, getColumnItemsMap(), (JSONObject)value);
				}
				if(first<0){
					first = records.indexOf(value);
				}
				if(first>=0){
					Object old = records.get(first);
					EntityUtils.merge(value, old);
					records.set(first, value);
				}
				fireTableRowsUpdated(first, first+1);
				service.update(value);
			}
		} else {
			int first = -1;
			if(data instanceof JSONObject){
				Long rowIndex = (Long)((JSONObject)data).get("_serverRowIndex");
				if(isIndexWithin(rowIndex, records.size())){
					first = rowIndex.intValue();
				}
				data = EntityUtils.createEntityByJSON(table, getColumnItemsMap(), (JSONObject)data);
			}
			if(first<0){
				first = records.indexOf(data);
			}
			if(first>=0){
				Object old = records.get(first);
				EntityUtils.merge(data, old);
				records.set(first, data);
			}
			fireTableRowsUpdated(first, first+1);
			service.update(data);
		}
	}

	public SysdictBasicobject getTable() {
		return table;
	}

	/**
	 * Nulling columnItemsMap makes getColumnItemsMap rebuild the items from the new properties.
	 * properties is replaced by the context's list, so the cleared old list is simply dropped.
	 */
	public void setTable(SysdictBasicobject table) {
		this.table = table;
		records = null;
		action = null;
		totalCount = null;
		columnModel = null;
		headerModel = null;
		properties.clear();
		if(this.columnItemsMap!=null){
			this.columnItemsMap.clear();
		}
		this.columnItemsMap = null;
		ApplicationContext context = SwapContext.getInstance().getApplicationContext();
		this.properties = context.getDictProperties(table);
	}

	public boolean isReferenceColumn(int column) {
		// Alignment and width use this to treat reference columns alike, whatever their datatype.
		return EntityUtils.isReferenceField(properties.get(column));
	}

	/**
	 * 在某行增加一元素
	 */
	@Override
	public void setValueAt(Object element,int row) {
		if(records!=null){
			int index = row;
			records.add(index, element);
			fireTableRowsInserted(index, index+1);
		}
	}

	public void search(Object source,Object catalog,Object value) {
	}
	
	/**
	 * 查找关联对象
	 * @param property - 元数据
	 * @return 索引对象列表
	 */
	public SelectItem[] findReferenceItems(SysdictBasicproperty property) {
		// Returns null for columns that have no entry in the item map.
		return getColumnItemsMap().get(property.getId());
	}

	/**
	 * Menu-reference and foreign-key columns become combo editors before the column class is
	 * checked. Number, Boolean and Date columns get their matching fields, and all others get a
	 * text field. datawidth sets number precision, and a non-empty propertystyle sets the date
	 * format or the text input type.
	 */
	protected CellEditor createCellEditor(int columnIndex) {
		boolean nullable = isColumuNullable(columnIndex);
		Class<?> cl = getColumnClass(columnIndex);
		SysdictBasicproperty property = properties.get(columnIndex);
		String style = null;
		if (property.getPropertystyle() != null && !property.getPropertystyle().isEmpty()) {
			style = property.getPropertystyle();
		}
		if (EntityUtils.isMenuReference(property)) {
			SelectItem[] items = getColumnItemsMap().get(property.getId());
			columnItemsMap.put(property.getId(), items);
			return createComboCellEditor(items);
		}
		if (EntityUtils.isForeignKey(property)) {
			SelectItem[] items = getColumnItemsMap().get(property.getId());
			return createComboCellEditor(items);
		}
		if (Number.class.isAssignableFrom(cl)) {
			CellEditorFactory fac = createCellEditorFactory("org.operamasks.faces.component.form.impl.UINumberField",
					nullable);
			if (property.getDatawidth() != null) {
				((UINumberField) fac).setDecimalPrecision(property.getDatawidth().intValue());
			}
			return fac.getCellEditor();
		} else if (cl.equals(java.lang.Boolean.class)) {
			CellEditorFactory fac = createCellEditorFactory("org.operamasks.faces.component.form.impl.UICheckBox",
					nullable);
			return fac.getCellEditor();
		} else if (cl.equals(java.util.Date.class)) {
			CellEditorFactory fac = createCellEditorFactory("org.operamasks.faces.component.form.impl.UIDateField",
					nullable);
			if (style != null) {
				((UIDateField) fac).setFormat(style);
			}
			return fac.getCellEditor();
		}
		CellEditorFactory fac = createCellEditorFactory("org.operamasks.faces.component.form.impl.UITextField",
				nullable);
		if (style != null) {
			((UITextField) fac).setInputType(style);
		}
		return fac.getCellEditor();
	}

	/**
	 * Page size is set on every call. A fetch happens only when the page start differs from the
	 * action's firstResults, which reload forces by setting it to -1.
	 */
	protected void runQuery() {
		if (action != null) {
			SwapService service = SpringUtils.getSwapService();
			PaginationHQLQueryAction a = (PaginationHQLQueryAction) action;
			a.setMaxResults(getRowCountOfPage());
			if (getStart() != a.getFirstResults()) {
				a.setFirstResults(getStart());
				records = service.getHibernateTemplate().executeFind(action);
			}
		}
	}

	/**
	 * Always creates a PaginationHQLQueryAction, since runQuery and reload cast the stored action
	 * to that type.
	 */
	private HQLQueryAction createAction(String hql, Object[] params) {
		HQLQueryAction a = new PaginationHQLQueryAction();
		if (hql != null) {
			a.setHql(hql);
		}
		if (params != null) {
			a.setParameters(params);
		}
		return a;
	}

	/**
	 * 创建特定的查询字符串，此处特有的字符串对应的是select *
	 * 
	 * @return 特定的查询字符串
	 */
	private String createQueryString() {
		ApplicationContext context = SwapContext.getInstance().getApplicationContext();
		AnnotationClassMetadata metadata = context.getClassMetadataByTable(table.getObjectname());
		if (metadata != null) {
			Class<?> cl = metadata.getEntityClass();
			return "from " + cl.getName() + " as model";
		}
		return null;
	}

	/**
	 * 创建特定的查询计数字符串
	 * 
	 * @param queryString
	 *            查询字符串
	 * @return 查询计数字符串
	 */
	private String createQueryCountString(String queryString) {
		ApplicationContext context = SwapContext.getInstance().getApplicationContext();
		AnnotationClassMetadata metaData = context.getClassMetadataByTable(table.getObjectname());
		if(metaData!=null){
			// A simple key is counted by its property name, but an @Embeddable composite key
			// cannot be a count argument, so count(*) is used for it.
			if(!metaData.getKeyType().isAnnotationPresent(Embeddable.class)){
				return "select count("+metaData.getKeyName()+") "+queryString;
			} else {
				return "select count(*) "+queryString;
			}
		}
		return null;
	}

	/**
	 * Null-safe check that 0 <= index < limit. With limit 5, the values 0 to 4 pass, and null,
	 * negative values and 5 fail.
	 */
	private static boolean isIndexWithin(Long index, int limit) {
		return index != null && index.longValue() >= 0 && index.longValue() < limit;
	}
}
