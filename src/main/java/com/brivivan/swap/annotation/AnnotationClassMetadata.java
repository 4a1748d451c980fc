/*
 * Scans an entity class by reflection and records how its JPA annotations map onto bean
 * properties: the table, the columns, the key and four kinds of relation. The constructor runs the
 * scan once. loadPropertyBinder walks the public methods first, then the non-static, non-final,
 * non-transient fields up the class chain. For each annotated member it builds a
 * PropertyDescriptor from the column name or the member name, plus a binder that reads the
 * annotation. An embedded key recurses into the key's type, filling keyFieldMapping while sharing
 * fieldNames and the relation maps; callers then read and write values through the descriptors'
 * getters and setters.
 */
package com.brivivan.swap.annotation;

import com.brivivan.swap.annotations.method.ColumnBinder;
import com.brivivan.swap.annotations.method.GeneratedValueBinder;
import com.brivivan.swap.annotations.method.ManyToManyBinder;
import com.brivivan.swap.annotations.method.ManyToOneBinder;
import com.brivivan.swap.annotations.method.OneToManyBinder;
import com.brivivan.swap.annotations.method.OneToOneBinder;
import com.brivivan.swap.annotations.type.TableBinder;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.persistence.EmbeddedId;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AnnotationClassMetadata {
	/**
	 * Two descriptors with the same property name compare equal, so in the TreeMaps below a later
	 * put for that name replaces the value and keeps the first key.
	 */
	private static final Comparator<PropertyDescriptor> BY_NAME = new Comparator<PropertyDescriptor>() {
		public int compare(PropertyDescriptor p1, PropertyDescriptor p2) {
			return p1.getName().compareTo(p2.getName());
		}
	};
	private Log log = LogFactory.getLog(AnnotationClassMetadata.class);
	private Class<?> entityClass;
	private TableBinder table = new TableBinder();
	// Ordered by property name, so every JVM walks the columns in the same order (EntityManager).
	private Map<PropertyDescriptor, ColumnBinder> keyFieldMapping = new TreeMap<PropertyDescriptor, ColumnBinder>(BY_NAME);
	/**
	 * Holds the columns of the entity class itself; the columns of an embedded key type go to
	 * keyFieldMapping instead.
	 */
	private Map<PropertyDescriptor, ColumnBinder> fieldMapping = new TreeMap<PropertyDescriptor, ColumnBinder>(BY_NAME);
	/**
	 * Maps column name to descriptor and is filled by every scan, including the recursive one over
	 * an embedded key type, so key columns appear here too.
	 */
	private Map<String, PropertyDescriptor> fieldNames = new HashMap<String, PropertyDescriptor>();
	/**
	 * key field
	 */
	private PropertyDescriptor idField;
	/**
	 * key column binder.
	 */
	private ColumnBinder idColumnBinder;
	/**
	 * Stays null unless a key member carries GeneratedValue; a later key member without it leaves
	 * an earlier binder in place.
	 */
	private GeneratedValueBinder generatedValueBinder;	
	/**
	 * The relation maps are keyed by descriptor and are shared with the recursive key scan; a key
	 * is null when the method scan could not build its descriptor.
	 */
	private Map<PropertyDescriptor, ManyToOneBinder> manyToOneMapping = new HashMap<PropertyDescriptor, ManyToOneBinder>();
	private Map<PropertyDescriptor, ManyToManyBinder> manyToManyMapping = new HashMap<PropertyDescriptor, ManyToManyBinder>();
	private Map<PropertyDescriptor, OneToManyBinder> oneToManyMapping = new HashMap<PropertyDescriptor, OneToManyBinder>();
	private Map<PropertyDescriptor, OneToOneBinder> oneToOneMapping = new HashMap<PropertyDescriptor, OneToOneBinder>();
	/**
	 * static variable for reflect null object.
	 */
	public final static Object[] NULL_ARGUMENTS = new Object[0];

	/**
	 * Runs the whole scan at construction. Any exception is printed and swallowed, so the object
	 * can come back only partly filled with no error raised to the caller.
	 */
	public AnnotationClassMetadata(Class<?> entityClass){
		this.entityClass = entityClass;
		try {
			loadEntityConfig();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Class<?> getEntityClass() {
		return entityClass;
	}

	public TableBinder getTable() {
		return table;
	}

	public PropertyDescriptor getIdField() {
		return idField;
	}

	public Class<?> getKeyType(){
		// Requires that a key member was found; without one idField is null and this call fails.
		return getMemberType(idField);
	}
	/**
	 * return true is multil key.
	 */
	public boolean isMutilKey(){
		// Decided by whether the key property's type carries Embeddable, not by which key
		// annotation was used.
		return idField.getPropertyType().isAnnotationPresent(Embeddable.class);
	}

	public ColumnBinder getIdColumnBinder() {
		return idColumnBinder;
	}

	public String getKeyName(){
		return idField.getName();
	}

	public String getPropertyName(PropertyDescriptor property){
		return property.getName();
	}	

	public Object getKeyValue(Object entity) throws Exception{
		// Reads through the key's getter; see getMemberValue for the case with no getter.
		return getMemberValue(idField, entity);
	}	

	public void setKeyValue(Object entity,Object value) throws Exception{
		setMemberValue(idField,entity,value);
	}	

	public GeneratedValueBinder getGeneratedValueBinder() {
		return generatedValueBinder;
	}	

	public Object getPropertyValue(PropertyDescriptor property,Object entity) throws Exception{
		return getMemberValue(property, entity);
	}
	
	public void setPropertyValue(PropertyDescriptor property,Object entity,Object value) throws Exception{
		setMemberValue(property, entity, value);
	}
	/**
	 * for mutil key.
	 */
	public Map<PropertyDescriptor, ColumnBinder> getKeyFieldMapping() {
		return keyFieldMapping;
	}

	public Map<PropertyDescriptor, ColumnBinder> getFieldMapping() {
		// Like every map getter here, returns the live map, so edits by a caller change this
		// object's state, equality and hash code.
		return fieldMapping;
	}
	/**
	 * ColumnName ---> PropertyName mapping.
	 */
	public Map<String, PropertyDescriptor> getFieldNames() {
		return fieldNames;
	}

	public Map<PropertyDescriptor, ManyToOneBinder> getManyToOneMapping() {
		return manyToOneMapping;
	}

	public Map<PropertyDescriptor, ManyToManyBinder> getManyToManyMapping() {
		return manyToManyMapping;
	}

	public Map<PropertyDescriptor, OneToManyBinder> getOneToManyMapping() {
		return oneToManyMapping;
	}

	public Map<PropertyDescriptor, OneToOneBinder> getOneToOneMapping() {
		return oneToOneMapping;
	}

	/**
	 * Methods are scanned before fields, so a field entry for an equal descriptor replaces the
	 * method entry. A field annotation also overwrites idField, idColumnBinder and
	 * generatedValueBinder.
	 */
	protected void loadPropertyBinder(Class<?> clazz, Map<PropertyDescriptor, ColumnBinder> columnMap) throws Exception{
		// getMethods yields public methods, inherited ones included, in no fixed order, so when
		// two methods both claim the key, which one wins is not predictable.
		for(Method method : clazz.getMethods()){
			PropertyDescriptor property = null;
			//-- ColumnBinder
			if(method.isAnnotationPresent(Column.class)){
				ColumnBinder cb = new ColumnBinder();
				cb.bind(method);
				// A column named USER_NAME becomes userName; the descriptor constructor then needs
				// getUserName or isUserName plus setUserName on clazz, and throws if either is
				// missing.
				String propertyName = StringUtils.convertColumnToProperty(cb.getName());
				try{
					property = new PropertyDescriptor(propertyName, clazz);
				}catch(Exception ex){
					// The failure is logged rather than thrown, and property stays null.
					log.error(clazz.getName() + " <Column : " + cb.getName() + " ---> " + propertyName + "> .",ex);
				}				
				fieldNames.put(cb.getName(), property);
				columnMap.put(property, cb);
			}		
			// A key or relation without a column annotation is the property its getter names.
			if(property == null && (method.isAnnotationPresent(Id.class) || method.isAnnotationPresent(ManyToOne.class) || method.isAnnotationPresent(ManyToMany.class)
					|| method.isAnnotationPresent(OneToMany.class) || method.isAnnotationPresent(OneToOne.class))){
				try{
					// getOwner or isOwner gives the property owner.
					property = new PropertyDescriptor(StringUtils.convertMethodToField(method.getName()), clazz);
				}catch(Exception ex){
					log.error(clazz.getName() + " <Method : " + method.getName() + "> .",ex);
				}
			}
			//-- Id or EmbeddedId
			if(method.isAnnotationPresent(Id.class) || method.isAnnotationPresent(EmbeddedId.class)){
				if(method.isAnnotationPresent(EmbeddedId.class)){
					//mutil key.
					try{
						// An embedded key is always bound to a property literally named id,
						// whatever its getter is called.
						property = new PropertyDescriptor("id", clazz);
					}catch(Exception e){
						log.error(clazz.getName() + " <Column : " + method.getName() + " ---> id> .",e);
					}
					// Recurses into the key type with keyFieldMapping as target; that pass also
					// writes this instance's fieldNames, relation maps and key fields.
					loadPropertyBinder(method.getReturnType(), keyFieldMapping);
				}
				//key field.
				idField = property;					
				idColumnBinder = new ColumnBinder();
				idColumnBinder.bind(method);
				if(method.isAnnotationPresent(GeneratedValue.class)){
					generatedValueBinder = new GeneratedValueBinder();
					generatedValueBinder.bind(method);
				}
			}		
			//-- ManyToOne.
			if(method.isAnnotationPresent(ManyToOne.class)){
				ManyToOneBinder mto = new ManyToOneBinder();
				mto.bind(method);
				manyToOneMapping.put(property, mto);
			}
			//-- ManyToMany.
			if(method.isAnnotationPresent(ManyToMany.class)){
				ManyToManyBinder mtm = new ManyToManyBinder();
				mtm.bind(method);
				manyToManyMapping.put(property, mtm);
			}
			//-- OneToMany.
			if(method.isAnnotationPresent(OneToMany.class)){
				OneToManyBinder otm = new OneToManyBinder();
				otm.bind(method);
				oneToManyMapping.put(property, otm);
			}
			//-- OneToOne.
			if(method.isAnnotationPresent(OneToOne.class)){
				OneToOneBinder oto = new OneToOneBinder();
				oto.bind(method);
				oneToOneMapping.put(property, oto);
			}
		}
		//-- field.
		for(java.lang.reflect.Field field : getFields(clazz)){
			PropertyDescriptor property = null;
			field.setAccessible(true);
			//-- ColumnBinder
			if(field.isAnnotationPresent(Column.class)){
				ColumnBinder cb = new ColumnBinder();
				cb.bind(field);
				String propertyName = StringUtils.convertColumnToProperty(cb.getName());
				// Unlike the method scan, a missing getter or setter here is not caught: the
				// exception leaves loadPropertyBinder and ends the scan for this instance.
				property = new PropertyDescriptor(propertyName, clazz);
				fieldNames.put(cb.getName(), property);
				columnMap.put(property, cb);
			}		
			// A key or relation without a column annotation is the property of the field's name.
			if(property == null && (field.isAnnotationPresent(Id.class) || field.isAnnotationPresent(ManyToOne.class) || field.isAnnotationPresent(ManyToMany.class)
					|| field.isAnnotationPresent(OneToMany.class) || field.isAnnotationPresent(OneToOne.class))){
				try{
					// Uses the field name directly, so a field named owner needs getOwner or
					// isOwner and setOwner.
					property = new PropertyDescriptor(field.getName(), clazz);
				}catch(Exception ex){
					log.error(clazz.getName() + " <Field : " + field.getName() + "> .",ex);
				}
			}
			//-- Id
			if(field.isAnnotationPresent(Id.class) || field.isAnnotationPresent(EmbeddedId.class)){
				// As in the method scan, the key binds to a property named id and the key type is
				// scanned into keyFieldMapping, but here a missing getId or setId is not caught.
				if(field.isAnnotationPresent(EmbeddedId.class)){
					//mutil key.
					property = new PropertyDescriptor("id", clazz);
					//key type.
					loadPropertyBinder(field.getType(), keyFieldMapping);
				}
				idField = property;				
				// The key column binder comes from the field's own annotations.
				idColumnBinder = new ColumnBinder();
				idColumnBinder.bind(field);
				if(field.isAnnotationPresent(GeneratedValue.class)){
					generatedValueBinder = new GeneratedValueBinder();
					generatedValueBinder.bind(field);
				}
			}		
			//-- ManyToOne
			if(field.isAnnotationPresent(ManyToOne.class)){
				ManyToOneBinder mto = new ManyToOneBinder();
				mto.bind(field);
				manyToOneMapping.put(property, mto);
			}
			//-- ManyToMany
			if(field.isAnnotationPresent(ManyToMany.class)){
				ManyToManyBinder mtm = new ManyToManyBinder();
				mtm.bind(field);
				manyToManyMapping.put(property, mtm);
			}
			//-- OneToMany
			if(field.isAnnotationPresent(OneToMany.class)){
				OneToManyBinder otm = new OneToManyBinder();
				otm.bind(field);
				oneToManyMapping.put(property, otm);
			}
			//-- OneToOne
			if(field.isAnnotationPresent(OneToOne.class)){
				OneToOneBinder oto = new OneToOneBinder();
				oto.bind(field);
				oneToOneMapping.put(property, oto);
			}			
		}
	}

	protected void loadEntityConfig() throws Exception {
		// With a null class nothing is bound: the table stays unbound and every map stays empty.
		if(entityClass != null){
			table.bind(entityClass);
			loadPropertyBinder(entityClass, fieldMapping);				
		}
	}	

	public static Object getMemberValue(PropertyDescriptor property,Object owner) throws Exception{
		Method method;
		// Returns null when there is no getter, so a null result cannot tell a missing getter from
		// a null value; an exception thrown inside the getter arrives wrapped in
		// InvocationTargetException.
		if((method = property.getReadMethod()) != null){
			return method.invoke(owner, NULL_ARGUMENTS);
		}
		return null;
	}

	public static void setMemberValue(PropertyDescriptor property,Object owner,Object value) throws Exception{
		Method method;
		// Without a setter the value is silently dropped.
		if((method = property.getWriteMethod()) != null){
			method.invoke(owner, new Object[]{value});
		}
	}	

	public static Class<?> getMemberType(PropertyDescriptor property){
		// The declared type of the property, for example the key class for an embedded id.
		return property.getPropertyType();
	}

	@Override
	public int hashCode() {
		// Mixes the same eleven fields that equals compares, so equal instances hash alike;
		// fieldNames and generatedValueBinder take no part, and because the maps are live, the
		// hash can change after construction.
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((entityClass == null) ? 0 : entityClass.hashCode());
		result = prime * result
				+ ((fieldMapping == null) ? 0 : fieldMapping.hashCode());
		result = prime * result
				+ ((idColumnBinder == null) ? 0 : idColumnBinder.hashCode());
		result = prime * result + ((idField == null) ? 0 : idField.hashCode());
		result = prime * result
				+ ((keyFieldMapping == null) ? 0 : keyFieldMapping.hashCode());
		result = prime * result + ((log == null) ? 0 : log.hashCode());
		result = prime
				* result
				+ ((manyToManyMapping == null) ? 0 : manyToManyMapping
						.hashCode());
		result = prime
				* result
				+ ((manyToOneMapping == null) ? 0 : manyToOneMapping.hashCode());
		result = prime
				* result
				+ ((oneToManyMapping == null) ? 0 : oneToManyMapping.hashCode());
		result = prime
				* result
				+ ((oneToOneMapping == null) ? 0 : oneToOneMapping.hashCode());
		result = prime * result + ((table == null) ? 0 : table.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Requires an exact class match, so a subclass instance never equals a base instance.
		if (getClass() != obj.getClass())
			return false;
		AnnotationClassMetadata other = (AnnotationClassMetadata) obj;
		if (entityClass == null) {
			if (other.entityClass != null)
				return false;
		} else if (!entityClass.equals(other.entityClass))
			return false;
		if (fieldMapping == null) {
			if (other.fieldMapping != null)
				return false;
		} else if (!fieldMapping.equals(other.fieldMapping))
			return false;
		if (idColumnBinder == null) {
			if (other.idColumnBinder != null)
				return false;
		} else if (!idColumnBinder.equals(other.idColumnBinder))
			return false;
		if (idField == null) {
			if (other.idField != null)
				return false;
		} else if (!idField.equals(other.idField))
			return false;
		if (keyFieldMapping == null) {
			if (other.keyFieldMapping != null)
				return false;
		} else if (!keyFieldMapping.equals(other.keyFieldMapping))
			return false;
		if (log == null) {
			if (other.log != null)
				return false;
		} else if (!log.equals(other.log))
			return false;
		if (manyToManyMapping == null) {
			if (other.manyToManyMapping != null)
				return false;
		} else if (!manyToManyMapping.equals(other.manyToManyMapping))
			return false;
		if (manyToOneMapping == null) {
			if (other.manyToOneMapping != null)
				return false;
		} else if (!manyToOneMapping.equals(other.manyToOneMapping))
			return false;
		if (oneToManyMapping == null) {
			if (other.oneToManyMapping != null)
				return false;
		} else if (!oneToManyMapping.equals(other.oneToManyMapping))
			return false;
		if (oneToOneMapping == null) {
			if (other.oneToOneMapping != null)
				return false;
		} else if (!oneToOneMapping.equals(other.oneToOneMapping))
			return false;
		if (table == null) {
			if (other.table != null)
				return false;
		} else if (!table.equals(other.table))
			return false;
		return true;
	}
	/**
	 * get all fields.
	 */
	public static java.lang.reflect.Field[] getFields(Class<?> entityClass){
		// A linked list gathers fields across the recursion before a single copy into an array.
		List<java.lang.reflect.Field> fields = new LinkedList<java.lang.reflect.Field>();
		loadAllFields(entityClass,fields);
		return fields.toArray(new java.lang.reflect.Field[fields.size()]);
	}

	private static void loadAllFields(Class<?> entityClass,List<java.lang.reflect.Field> fieldList){
		for(java.lang.reflect.Field field : entityClass.getDeclaredFields()){
			// Static, final and transient fields are never mapped, whatever annotations they
			// carry.
			if(Modifier.isStatic(field.getModifiers())){
				continue;
			}
			if(Modifier.isFinal(field.getModifiers())){
				continue;
			}
			if(Modifier.isTransient(field.getModifiers())){
				continue;
			}			
			fieldList.add(field);
		}
		//load super
		Class<?> superClass = entityClass.getSuperclass();
		// Stops before Object, so its fields are never collected; getSuperclass returns null for
		// Object itself or an interface, so entityClass must be a class other than Object.
		if(!superClass.equals(Object.class)){
			loadAllFields(superClass,fieldList);
		}
	}
}
