package com.brivivan.swap.database.tools;

import com.brivivan.swap.ApplicationContext;
import com.brivivan.swap.annotation.AnnotationClassMetadata;
import com.brivivan.swap.annotation.StringUtils;
import com.brivivan.swap.database.system.Menu;
import com.brivivan.swap.database.system.SysdictBasicobject;
import com.brivivan.swap.database.system.SysdictBasicproperty;
import com.brivivan.swap.database.system.SysdictBasicpropertyId;
import com.brivivan.swap.io.EntityManager;
import com.brivivan.swap.tools.SpringUtils;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.faces.model.SelectItem;
import javax.persistence.Embeddable;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Id;

import org.operamasks.org.json.simple.JSONObject;

/**
 * Reads and writes entity values by dictionary column and by primary key, shows them through
 * menus and foreign keys, checks entities against the dictionary and builds them from grid rows.
 * <p>
 * A dictionary property names a database column ({@link SysdictBasicproperty#getId()}
 * .getPropertyname()). The column is mapped to an entity property through the JPA metadata of the
 * entity class ({@link AnnotationClassMetadata#getFieldNames()}). The metadata is taken from the
 * running {@link ApplicationContext}; when there is none, or the class is not mapped there, it is
 * built from the class annotations and kept here.
 * </p>
 * Columns of an embedded id are read from and written to the key object of the entity.
 */
public final class EntityUtils {

	/**
	 * Metadata of classes that the application context does not know.
	 */
	private static final Map<Class<?>, AnnotationClassMetadata> metadataCache = new ConcurrentHashMap<Class<?>, AnnotationClassMetadata>();

	/**
	 * Separator between the values of a display made of several properties.
	 */
	private static final String DISPLAY_SEPARATOR = " ";

	/**
	 * Separator between the members of a composite key in a display.
	 */
	private static final String KEY_SEPARATOR = ",";

	/**
	 * isNullable text of a nullable column.
	 */
	private static final String NULLABLE = "YES";

	/**
	 * Property style of a password column.
	 */
	private static final String PASSWORD_STYLE = "password";

	private EntityUtils() {
	}

	/**
	 * Number of fields of a table: the dictionary properties of the table, or, without dictionary
	 * entries, the columns mapped by its entity class.
	 * 
	 * @param tableName table name, in any case
	 * @return the field count, 0 when the table is unknown
	 */
	public static int getFieldCount(String tableName) {
		if (tableName == null) {
			return 0;
		}
		ApplicationContext context = ApplicationContext.getInstance();
		AnnotationClassMetadata metadata = null;
		if (context != null) {
			SysdictBasicobject dict = context.getDictObject(tableName);
			if (dict != null) {
				List<SysdictBasicproperty> properties = context.getDictProperties(dict);
				if (properties != null && !properties.isEmpty()) {
					return properties.size();
				}
			}
			metadata = context.getClassMetadataByTable(tableName);
		}
		if (metadata == null) {
			for (AnnotationClassMetadata m : metadataCache.values()) {
				if (tableName.equalsIgnoreCase(m.getTable().getName())) {
					metadata = m;
					break;
				}
			}
		}
		return (metadata == null) ? 0 : metadata.getFieldNames().size();
	}

	/**
	 * Primary key of an entity: the value of its <code>@Id</code> property, or the key object of its
	 * <code>@EmbeddedId</code> property.
	 * 
	 * @param entity annotated entity
	 * @return the key, null when not yet assigned
	 * @throws Exception when the class has no id property or the getter fails
	 */
	public static Serializable getPrimaryKeyValue(Object entity) throws Exception {
		checkEntity(entity);
		PropertyDescriptor idProperty = getIdProperty(getMetadata(entity.getClass()));
		Object key = AnnotationClassMetadata.getMemberValue(idProperty, entity);
		if (key != null && !(key instanceof Serializable)) {
			throw new IllegalStateException("Key '" + idProperty.getName() + "' of "
					+ entity.getClass().getName() + " is not serializable: " + key.getClass().getName());
		}
		return (Serializable) key;
	}

	/**
	 * Sets the primary key of an entity. A simple key is converted to the type of the id property
	 * when needed (for example a Long to a short id).
	 * 
	 * @param entity annotated entity
	 * @param id key value, or the key object of an embedded id
	 * @throws Exception when the class has no writable id property or the value does not fit
	 */
	public static void setPrimaryKeyValue(Object entity, Serializable id) throws Exception {
		checkEntity(entity);
		setMember(getIdProperty(getMetadata(entity.getClass())), entity, id);
	}

	/**
	 * Value of the column named by a dictionary property.
	 * 
	 * @param property dictionary property; its property name is the column name
	 * @param entity entity holding the column
	 * @return the value; null when it belongs to an embedded id that is not set
	 * @throws Exception when the column is not mapped by the entity class or the getter fails
	 */
	public static Object getValueByField(SysdictBasicproperty property, Object entity) throws Exception {
		checkEntity(entity);
		AnnotationClassMetadata metadata = getMetadata(entity.getClass());
		PropertyDescriptor descriptor = getColumnProperty(metadata, property);
		Object owner = getOwner(metadata, descriptor, entity, false);
		return (owner == null) ? null : AnnotationClassMetadata.getMemberValue(descriptor, owner);
	}

	/**
	 * Sets the column named by a dictionary property. The value is converted to the property type
	 * when needed: text and numbers to any number type, text to dates, booleans or characters, any
	 * value to text. A column of an embedded id is set on the key object, which is created when
	 * missing.
	 * 
	 * @param property dictionary property; its property name is the column name
	 * @param entity entity holding the column
	 * @param value new value, null clears it (a primitive gets its default)
	 * @throws Exception when the column is not mapped, has no setter, or the value does not fit
	 */
	public static void setValueByField(SysdictBasicproperty property, Object entity, Serializable value) throws Exception {
		checkEntity(entity);
		AnnotationClassMetadata metadata = getMetadata(entity.getClass());
		PropertyDescriptor descriptor = getColumnProperty(metadata, property);
		setMember(descriptor, getOwner(metadata, descriptor, entity, true), value);
	}

	/**
	 * Display value of an entity: the values of the dictionary properties flagged
	 * isReferenceDisplay == 1, in dictionary order. When none of them has a value, the primary key
	 * columns of the dictionary are used, and without a dictionary the primary key itself. A single
	 * value is returned as is, several are joined with a space.
	 * 
	 * @param dict dictionary object of the entity's table; looked up when null
	 * @param entity entity to show
	 * @return the display value, null for a null entity or when nothing is set
	 * @throws Exception when a flagged column is not mapped or a getter fails
	 */
	public static Object getDisplayValue(SysdictBasicobject dict, Object entity) throws Exception {
		if (entity == null) {
			return null;
		}
		ApplicationContext context = ApplicationContext.getInstance();
		if (dict == null && context != null) {
			dict = context.getDictObject(getEntityClass(entity.getClass()));
		}
		List<SysdictBasicproperty> properties = null;
		if (dict != null) {
			properties = (context != null) ? context.getDictProperties(dict) : dict.getSysdictBasicproperties();
		}
		Object value = joinValues(properties, entity, false);
		if (value == null) {
			value = joinValues(properties, entity, true);
		}
		if (value == null) {
			value = getKeyDisplayValue(entity);
		}
		return value;
	}

	/**
	 * Display value of the column named by a dictionary property. A menu column gives the
	 * {@link Menu} of its menu whose actual value is the stored value (the menu prints its name); a
	 * foreign key gives the display value ({@link #getDisplayValue}) of the referenced entity, found
	 * in the application cache or else by a query on the referenced column. Any other column, and
	 * a stored value that no menu entry or referenced row matches, gives the stored value.
	 * 
	 * @param property dictionary property; its property name is the column name
	 * @param entity entity holding the column
	 * @return the display value, null for a null entity or value
	 * @throws Exception when a column is not mapped, a getter fails or the query fails
	 */
	public static Object getReferenceValueByField(SysdictBasicproperty property, Object entity) throws Exception {
		if (entity == null) {
			return null;
		}
		Object value = getValueByField(property, entity);
		ApplicationContext context = ApplicationContext.getInstance();
		if (value == null || context == null) {
			return value;
		}
		if (isMenuReference(property)) {
			for (Menu menu : context.getSysMenus(property.getMenuName())) {
				if (value.toString().equals(menu.getActualValue())) {
					return menu;
				}
			}
		} else if (isForeignKey(property)) {
			Object reference = findReference(context, property, value);
			if (reference != null) {
				Object display = getDisplayValue(context.getDictObject(property.getRefObject()), reference);
				return (display == null) ? value : display;
			}
		}
		return value;
	}

	/**
	 * @return true when the property takes its values from a menu (a menu name is set)
	 */
	public static boolean isMenuReference(SysdictBasicproperty property) {
		return property.getMenuName() != null && property.getMenuName().trim().length() > 0;
	}

	/**
	 * @return true when the property refers to a column of another table (a referenced object is
	 *         set)
	 */
	public static boolean isForeignKey(SysdictBasicproperty property) {
		return property.getRefObject() != null && property.getRefObject().trim().length() > 0;
	}

	/**
	 * @return true for a menu column or a foreign key
	 */
	public static boolean isReferenceField(SysdictBasicproperty property) {
		return isMenuReference(property) || isForeignKey(property);
	}

	/**
	 * A primary key column is never editable; any other column when its editable flag is 1.
	 */
	public static boolean isEditable(SysdictBasicproperty property) {
		return !isFlagged(property.getPrimarykey()) && isFlagged(property.getIsEditable());
	}

	/**
	 * A column is nullable unless its isNullable text is set to something other than "YES" (any
	 * case); no text counts as nullable.
	 */
	public static boolean isNullable(SysdictBasicproperty property) {
		return property.getIsNullable() == null || property.getIsNullable().trim().equalsIgnoreCase(NULLABLE);
	}

	/**
	 * @return true when the property style is "password" (trimmed, any case)
	 */
	public static boolean isPasswordField(SysdictBasicproperty property) {
		return property.getPropertystyle() != null && property.getPropertystyle().trim().equalsIgnoreCase(PASSWORD_STYLE);
	}

	/**
	 * Class of the values of a column: the type of the entity property mapping it, a primitive type
	 * as its wrapper.
	 * 
	 * @param property dictionary property
	 * @return the value class, String when the column is not mapped by an entity class
	 */
	public static Class<?> getFieldClass(SysdictBasicproperty property) {
		PropertyDescriptor descriptor = getFieldByProperty(property);
		if (descriptor == null || descriptor.getPropertyType() == null) {
			return String.class;
		}
		return getWrapperType(descriptor.getPropertyType());
	}

	/**
	 * The entity property mapping the column of a dictionary property, in the class mapped to the
	 * property's table; a column of an embedded id gives the property of the key class.
	 * 
	 * @param property dictionary property
	 * @return the property, null when the table has no entity class or the class lacks the column
	 */
	public static PropertyDescriptor getFieldByProperty(SysdictBasicproperty property) {
		if (property == null || property.getId() == null || property.getId().getObjectname() == null) {
			return null;
		}
		ApplicationContext context = ApplicationContext.getInstance();
		AnnotationClassMetadata metadata = (context == null) ? null : context.getClassMetadataByTable(property.getId().getObjectname());
		if (metadata == null) {
			return null;
		}
		try {
			return getColumnProperty(metadata, property);
		} catch (IntrospectionException e) {
			return null;
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	/**
	 * Entity property name of a column name: USER_NAME gives userName, X_VALUE gives XValue.
	 */
	public static String getEntityFieldNameByFieldName(String fieldName) {
		return EntityManager.getEntityPropertyNameByFieldName(fieldName);
	}

	/**
	 * Checks an entity against the dictionary of its table, property by property in dictionary
	 * order: a column that is not nullable must have a value (blank text counts as none), except a
	 * key that the database or Hibernate assigns (a generated id, a column flagged isAutoCreate, or
	 * a key of a table flagged isAutoPrimarykey); text must not be longer than the data width. An
	 * entity whose table has no dictionary passes.
	 * 
	 * @param entity entity to check
	 * @throws IllegalArgumentException naming the first column that fails, with the message shown
	 *             to the user
	 * @throws Exception when a column is not mapped or a getter fails
	 */
	public static void verifyEntity(Object entity) throws Exception {
		checkEntity(entity);
		ApplicationContext context = ApplicationContext.getInstance();
		SysdictBasicobject dict = (context == null) ? null : context.getDictObject(getEntityClass(entity.getClass()));
		List<SysdictBasicproperty> properties = (dict == null) ? null : context.getDictProperties(dict);
		if (properties == null) {
			return;
		}
		for (SysdictBasicproperty property : properties) {
			Object value = getValueByField(property, entity);
			boolean empty = value == null || (value instanceof String && ((String) value).trim().length() == 0);
			if (empty && !isNullable(property) && !isAssignedKey(dict, property, entity)) {
				throw new IllegalArgumentException(getLabel(property) + " can not be empty.");
			}
			Long width = property.getDatawidth();
			if (value instanceof String && width != null && width.longValue() > 0 && ((String) value).length() > width.longValue()) {
				throw new IllegalArgumentException(getLabel(property) + " is longer than " + width + " characters.");
			}
		}
	}

	/**
	 * Completes an entity with the values of another row of the same table: each mapped property,
	 * and the key, that is null in the first is taken from the second. The first entity, e.g. a
	 * grid row rebuilt from its edited cells, can then be stored whole; the second is not changed.
	 * 
	 * @param value entity to complete
	 * @param old entity giving the missing values, e.g. the row as loaded
	 * @throws Exception when a getter or setter fails
	 */
	public static void merge(Object value, Object old) throws Exception {
		checkEntity(value);
		checkEntity(old);
		AnnotationClassMetadata metadata = getMetadata(value.getClass());
		List<PropertyDescriptor> descriptors = new ArrayList<PropertyDescriptor>(metadata.getFieldMapping().keySet());
		descriptors.add(getIdProperty(metadata));
		for (PropertyDescriptor descriptor : descriptors) {
			if (descriptor != null && descriptor.getWriteMethod() != null
					&& AnnotationClassMetadata.getMemberValue(descriptor, value) == null) {
				Object oldValue = AnnotationClassMetadata.getMemberValue(descriptor, old);
				if (oldValue != null) {
					AnnotationClassMetadata.setMemberValue(descriptor, value, oldValue);
				}
			}
		}
	}

	/**
	 * New entity of a table from a JSON grid row keyed by column name. Each dictionary column of the
	 * table present in the row is set; a value equal to the label of one of the column's choices
	 * (the combo items of a menu or foreign key column) is replaced by that choice's value. Other
	 * members of the row (e.g. "_serverRowIndex") are ignored.
	 * 
	 * @param table dictionary object of the table
	 * @param columnItems choices per column, may be null
	 * @param row JSON row
	 * @return the entity
	 * @throws Exception when the table has no entity class or a value does not fit its column
	 */
	public static Object createEntityByJSON(SysdictBasicobject table, Map<SysdictBasicpropertyId, SelectItem[]> columnItems, JSONObject row)
			throws Exception {
		ApplicationContext context = ApplicationContext.getInstance();
		AnnotationClassMetadata metadata = (context == null || table == null) ? null : context.getClassMetadataByTable(table.getObjectname());
		if (metadata == null) {
			throw new IllegalArgumentException("No entity class is mapped to table "
					+ ((table == null) ? null : table.getObjectname()) + ".");
		}
		Object entity = metadata.getEntityClass().newInstance();
		List<SysdictBasicproperty> properties = context.getDictProperties(table);
		if (properties == null) {
			return entity;
		}
		for (SysdictBasicproperty property : properties) {
			String column = property.getId().getPropertyname();
			if (row.containsKey(column)) {
				Object value = row.get(column);
				SelectItem[] items = (columnItems == null) ? null : columnItems.get(property.getId());
				if (value != null && items != null) {
					for (SelectItem item : items) {
						if (item != null && value.toString().equals(item.getLabel())) {
							value = item.getValue();
							break;
						}
					}
				}
				setValueByField(property, entity, (Serializable) value);
			}
		}
		return entity;
	}

	/**
	 * Values of the flagged properties: isReferenceDisplay == 1, or primarykey == 1 when
	 * primaryKey is true. Null when no flagged property has a value.
	 */
	private static Object joinValues(List<SysdictBasicproperty> properties, Object entity, boolean primaryKey) throws Exception {
		if (properties == null) {
			return null;
		}
		List<Object> values = new ArrayList<Object>();
		for (SysdictBasicproperty property : properties) {
			Short flag = primaryKey ? property.getPrimarykey() : property.getIsReferenceDisplay();
			if (flag != null && flag.intValue() == 1) {
				Object value = getValueByField(property, entity);
				if (value != null) {
					values.add(value);
				}
			}
		}
		if (values.isEmpty()) {
			return null;
		}
		if (values.size() == 1) {
			return values.get(0);
		}
		StringBuilder sb = new StringBuilder();
		for (Object value : values) {
			if (sb.length() > 0) {
				sb.append(DISPLAY_SEPARATOR);
			}
			sb.append(value);
		}
		return sb.toString();
	}

	/**
	 * The primary key; an embedded key without its own toString is shown as its member values,
	 * ordered by member name.
	 */
	private static Object getKeyDisplayValue(Object entity) throws Exception {
		Object key = getPrimaryKeyValue(entity);
		if (key == null || !key.getClass().isAnnotationPresent(Embeddable.class)
				|| key.getClass().getMethod("toString").getDeclaringClass() != Object.class) {
			return key;
		}
		StringBuilder sb = new StringBuilder();
		for (PropertyDescriptor descriptor : Introspector.getBeanInfo(key.getClass(), Object.class).getPropertyDescriptors()) {
			if (descriptor.getReadMethod() != null) {
				if (sb.length() > 0) {
					sb.append(KEY_SEPARATOR);
				}
				sb.append(AnnotationClassMetadata.getMemberValue(descriptor, key));
			}
		}
		return sb.toString();
	}

	/**
	 * The entity referenced by a foreign key value: the row of the referenced table whose
	 * referenced column (its key when none is named) holds the value. A key is looked up in the
	 * application cache of the class first. Null when the table has no entity class or no row
	 * matches.
	 */
	private static Object findReference(ApplicationContext context, SysdictBasicproperty property, Object value) throws Exception {
		AnnotationClassMetadata metadata = context.getClassMetadataByTable(property.getRefObject().trim());
		if (metadata == null) {
			return null;
		}
		PropertyDescriptor idProperty = getIdProperty(metadata);
		PropertyDescriptor descriptor = idProperty;
		String refProperty = property.getRefProperty();
		if (refProperty != null && refProperty.trim().length() > 0) {
			descriptor = getColumnProperty(metadata, new SysdictBasicproperty(new SysdictBasicpropertyId(property.getRefObject().trim(), refProperty.trim())));
		}
		Object key = convert(value, descriptor.getPropertyType());
		if (descriptor.equals(idProperty) && key instanceof Serializable) {
			Object cached = context.getCachedEntity(metadata.getEntityClass(), (Serializable) key);
			if (cached != null) {
				return cached;
			}
		}
		// a member of an embedded key is reached through the key property.
		Method read = descriptor.getReadMethod();
		String path = (read != null && !read.getDeclaringClass().isAssignableFrom(metadata.getEntityClass()))
				? idProperty.getName() + "." + descriptor.getName() : descriptor.getName();
		List<?> rows = SpringUtils.getSwapService().query("from " + metadata.getEntityClass().getName()
				+ " as model where model." + path + " = ?", key);
		return (rows == null || rows.isEmpty()) ? null : rows.get(0);
	}

	/**
	 * True for a column whose value the database or Hibernate assigns on insert.
	 */
	private static boolean isAssignedKey(SysdictBasicobject dict, SysdictBasicproperty property, Object entity) {
		if (isFlagged(property.getIsAutoCreate())) {
			return true;
		}
		return isFlagged(property.getPrimarykey())
				&& (isFlagged(dict.getIsAutoPrimarykey()) || getMetadata(entity.getClass()).getGeneratedValueBinder() != null);
	}

	private static boolean isFlagged(Short flag) {
		return flag != null && flag.intValue() == 1;
	}

	/**
	 * Name of a column for messages: its caption, else the column name.
	 */
	private static String getLabel(SysdictBasicproperty property) {
		String name = property.getName();
		return (name != null && name.trim().length() > 0) ? name : property.getId().getPropertyname();
	}

	private static void checkEntity(Object entity) {
		if (entity == null) {
			throw new IllegalArgumentException("Entity is null.");
		}
	}

	/**
	 * The annotated class of an entity: the class itself, or for a generated subclass (a Hibernate
	 * proxy) the nearest superclass carrying <code>@Entity</code>.
	 */
	private static Class<?> getEntityClass(Class<?> clazz) {
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			if (c.isAnnotationPresent(Entity.class)) {
				return c;
			}
		}
		return clazz;
	}

	/**
	 * Metadata from the application context when it maps the class, else built here once per class.
	 */
	private static AnnotationClassMetadata getMetadata(Class<?> clazz) {
		Class<?> entityClass = getEntityClass(clazz);
		ApplicationContext context = ApplicationContext.getInstance();
		if (context != null) {
			AnnotationClassMetadata metadata = context.getClassMetadata(entityClass);
			if (metadata != null) {
				return metadata;
			}
		}
		AnnotationClassMetadata metadata = metadataCache.get(entityClass);
		if (metadata == null) {
			metadata = new AnnotationClassMetadata(entityClass);
			metadataCache.put(entityClass, metadata);
		}
		return metadata;
	}

	/**
	 * The id property. The metadata has none when the id getter carries no <code>@Column</code>;
	 * it is then searched among the annotated getters and fields.
	 */
	private static PropertyDescriptor getIdProperty(AnnotationClassMetadata metadata) throws IntrospectionException {
		PropertyDescriptor idProperty = metadata.getIdField();
		if (idProperty != null) {
			return idProperty;
		}
		Class<?> clazz = metadata.getEntityClass();
		for (Method method : clazz.getMethods()) {
			if (method.isAnnotationPresent(Id.class) || method.isAnnotationPresent(EmbeddedId.class)) {
				String name = StringUtils.convertMethodToField(method.getName());
				idProperty = (name == null) ? null : findProperty(clazz, name);
				if (idProperty != null) {
					return idProperty;
				}
			}
		}
		for (Field field : AnnotationClassMetadata.getFields(clazz)) {
			if (field.isAnnotationPresent(Id.class) || field.isAnnotationPresent(EmbeddedId.class)) {
				idProperty = findProperty(clazz, field.getName());
				if (idProperty != null) {
					return idProperty;
				}
			}
		}
		throw new IllegalArgumentException("No @Id or @EmbeddedId property found in " + clazz.getName() + ".");
	}

	/**
	 * The property of the column named by a dictionary property. The column is matched in the
	 * metadata, first exactly and then ignoring case. A column that the metadata lacks (e.g. an
	 * embedded id member mapped only by <code>@AttributeOverride</code>) is looked up by its
	 * property name (USER_NAME gives userName) on the entity and then on the key class.
	 */
	private static PropertyDescriptor getColumnProperty(AnnotationClassMetadata metadata, SysdictBasicproperty property) throws IntrospectionException {
		if (property == null || property.getId() == null || property.getId().getPropertyname() == null) {
			throw new IllegalArgumentException("Dictionary property has no column name.");
		}
		String column = property.getId().getPropertyname();
		Map<String, PropertyDescriptor> fields = metadata.getFieldNames();
		PropertyDescriptor descriptor = fields.get(column);
		if (descriptor == null) {
			for (Map.Entry<String, PropertyDescriptor> entry : fields.entrySet()) {
				if (entry.getValue() != null && column.equalsIgnoreCase(entry.getKey())) {
					return entry.getValue();
				}
			}
			String name = null;
			try {
				name = StringUtils.convertColumnToProperty(column.trim());
			} catch (RuntimeException e) {
				// a malformed column name (e.g. "A__B") maps to no property.
			}
			if (name != null && name.length() > 0) {
				descriptor = findProperty(metadata.getEntityClass(), name);
				if (descriptor == null) {
					PropertyDescriptor idProperty = metadata.getIdField();
					Class<?> keyClass = (idProperty == null) ? null : idProperty.getPropertyType();
					if (keyClass != null && keyClass.isAnnotationPresent(Embeddable.class)) {
						descriptor = findProperty(keyClass, name);
					}
				}
			}
		}
		if (descriptor == null) {
			throw new IllegalArgumentException("Column '" + column + "' is not mapped by "
					+ metadata.getEntityClass().getName() + ".");
		}
		return descriptor;
	}

	/**
	 * Bean property of a class by name, null when absent.
	 */
	private static PropertyDescriptor findProperty(Class<?> clazz, String name) throws IntrospectionException {
		for (PropertyDescriptor descriptor : Introspector.getBeanInfo(clazz).getPropertyDescriptors()) {
			if (descriptor.getName().equals(name)) {
				return descriptor;
			}
		}
		return null;
	}

	/**
	 * The object holding a property: the entity, or the key object when the property belongs to the
	 * embedded id class. With create set, a missing key object is created and set on the entity.
	 */
	private static Object getOwner(AnnotationClassMetadata metadata, PropertyDescriptor descriptor, Object entity, boolean create) throws Exception {
		Method method = (descriptor.getReadMethod() != null) ? descriptor.getReadMethod() : descriptor.getWriteMethod();
		if (method == null || method.getDeclaringClass().isInstance(entity)) {
			return entity;
		}
		PropertyDescriptor idProperty = getIdProperty(metadata);
		Object key = AnnotationClassMetadata.getMemberValue(idProperty, entity);
		if (key == null && create) {
			key = idProperty.getPropertyType().newInstance();
			setMember(idProperty, entity, key);
		}
		return key;
	}

	/**
	 * Sets a property after converting the value to the property type.
	 */
	private static void setMember(PropertyDescriptor descriptor, Object owner, Object value) throws Exception {
		if (descriptor.getWriteMethod() == null) {
			throw new IllegalStateException("Property '" + descriptor.getName() + "' of "
					+ owner.getClass().getName() + " has no setter.");
		}
		Object converted = convert(value, descriptor.getPropertyType());
		try {
			AnnotationClassMetadata.setMemberValue(descriptor, owner, converted);
		} catch (IllegalArgumentException e) {
			throw new IllegalArgumentException("Can not set " + ((value == null) ? "null" : value.getClass().getName())
					+ " to property '" + descriptor.getName() + "' (" + descriptor.getPropertyType().getName()
					+ ") of " + owner.getClass().getName() + ".", e);
		}
	}

	/**
	 * Converts a value to a property type. Values of the type, and values that no rule covers, are
	 * returned unchanged. Blank text counts as null for every type but String.
	 */
	private static Object convert(Object value, Class<?> type) {
		if (value instanceof String && type != String.class && ((String) value).trim().length() == 0) {
			value = null;
		}
		if (value == null) {
			return type.isPrimitive() ? convert(Integer.valueOf(0), type) : null;
		}
		Class<?> target = type.isPrimitive() ? getWrapperType(type) : type;
		if (target.isInstance(value)) {
			return value;
		}
		if (target == String.class) {
			return value.toString();
		}
		if (Number.class.isAssignableFrom(target)) {
			return toNumber(value, target);
		}
		if (target == Boolean.class) {
			if (value instanceof Number) {
				return Boolean.valueOf(((Number) value).intValue() != 0);
			}
			String text = value.toString().trim();
			return Boolean.valueOf("true".equalsIgnoreCase(text) || "1".equals(text) || "yes".equalsIgnoreCase(text));
		}
		if (target == Character.class) {
			if (value instanceof Number) {
				return Character.valueOf((char) ((Number) value).intValue());
			}
			String text = value.toString();
			return (text.length() > 0) ? Character.valueOf(text.charAt(0)) : null;
		}
		if (java.util.Date.class.isAssignableFrom(target)) {
			return toDate(value, target);
		}
		return value;
	}

	private static Object toNumber(Object value, Class<?> target) {
		Number number;
		if (value instanceof Number) {
			number = (Number) value;
		} else if (value instanceof Boolean) {
			number = Integer.valueOf(((Boolean) value).booleanValue() ? 1 : 0);
		} else if (value instanceof java.util.Date) {
			number = Long.valueOf(((java.util.Date) value).getTime());
		} else {
			try {
				number = new BigDecimal(value.toString().trim());
			} catch (NumberFormatException e) {
				throw new IllegalArgumentException("'" + value + "' is not a number.", e);
			}
		}
		if (target == Long.class) {
			return Long.valueOf(number.longValue());
		}
		if (target == Integer.class) {
			return Integer.valueOf(number.intValue());
		}
		if (target == Short.class) {
			return Short.valueOf(number.shortValue());
		}
		if (target == Byte.class) {
			return Byte.valueOf(number.byteValue());
		}
		if (target == Double.class) {
			return Double.valueOf(number.doubleValue());
		}
		if (target == Float.class) {
			return Float.valueOf(number.floatValue());
		}
		BigDecimal decimal = (number instanceof BigDecimal) ? (BigDecimal) number : new BigDecimal(number.toString());
		if (target == BigInteger.class) {
			return decimal.toBigInteger();
		}
		if (target.isAssignableFrom(BigDecimal.class)) {
			return decimal;
		}
		return value;
	}

	/**
	 * Dates from dates, milliseconds, or text in JDBC escape form (yyyy-mm-dd hh:mm:ss[.f...],
	 * yyyy-mm-dd or hh:mm:ss).
	 */
	private static Object toDate(Object value, Class<?> target) {
		long time;
		if (value instanceof java.util.Date) {
			time = ((java.util.Date) value).getTime();
		} else if (value instanceof Number) {
			time = ((Number) value).longValue();
		} else {
			String text = value.toString().trim();
			try {
				if (text.indexOf(' ') > 0) {
					time = Timestamp.valueOf(text).getTime();
				} else if (text.indexOf(':') > 0) {
					time = Time.valueOf(text).getTime();
				} else {
					time = java.sql.Date.valueOf(text).getTime();
				}
			} catch (IllegalArgumentException e) {
				throw new IllegalArgumentException("'" + text + "' is not a date.", e);
			}
		}
		if (target == Timestamp.class) {
			return new Timestamp(time);
		}
		if (target == java.sql.Date.class) {
			return new java.sql.Date(time);
		}
		if (target == Time.class) {
			return new Time(time);
		}
		if (target.isAssignableFrom(java.util.Date.class)) {
			return new java.util.Date(time);
		}
		return value;
	}

	private static Class<?> getWrapperType(Class<?> type) {
		if (type == Integer.TYPE) {
			return Integer.class;
		}
		if (type == Long.TYPE) {
			return Long.class;
		}
		if (type == Short.TYPE) {
			return Short.class;
		}
		if (type == Byte.TYPE) {
			return Byte.class;
		}
		if (type == Double.TYPE) {
			return Double.class;
		}
		if (type == Float.TYPE) {
			return Float.class;
		}
		if (type == Boolean.TYPE) {
			return Boolean.class;
		}
		if (type == Character.TYPE) {
			return Character.class;
		}
		return type;
	}
}
