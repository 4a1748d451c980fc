/*
 * Copies an entity's key and mapped properties to and from a sequence of typed values.
 * AnnotationClassMetadata supplies the key type, the key fields and the other mapped properties.
 * There are two parallel paths: one over plain DataInput/DataOutput streams that delegates to
 * ExternalizableHelper, and one over IOReader/IOWriter where every value is addressed by the
 * position held in the index field. Both paths put a boolean presence flag before each value, then
 * write the key (whole, or field by field for a non-Comparable key), then the remaining
 * properties. A reader must therefore visit the mappings in the same order the writer did.
 */
package com.brivivan.swap.io;

import com.brivivan.swap.annotation.AnnotationClassMetadata;
import com.brivivan.swap.annotations.method.ColumnBinder;

import java.beans.PropertyDescriptor;
import java.io.CharArrayWriter;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.Reader;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Blob;
import java.sql.Clob;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.hibernate.Hibernate;
import org.springframework.util.ClassUtils;
import org.springframework.util.StreamUtils;

public class EntityManager {

	/**
	 * Holds one EntityManager per thread, created lazily on that thread's first getInstance call.
	 * Because index is instance state, threads never move each other's position, but nested calls
	 * on the same thread share it.
	 */
	private static class LocalHold{	
		private final static ThreadLocal<EntityManager> threadLocal = new ThreadLocal<EntityManager>();
		public static EntityManager getSingleton(){
            EntityManager manager = threadLocal.get();
            if (manager == null) {
            	manager = new EntityManager();
                threadLocal.set(manager);
            }
            return manager;
        }
	}
	
	/**
	 * Position of the next value of the entity being read or written through an IOReader or
	 * IOWriter.
	 */
	private int index;
	
	/**
	 * Private so that instances come only from getInstance.
	 */
	private EntityManager(){}
	
	public static EntityManager getInstance(){
		return LocalHold.getSingleton();
	}
	
    /**
     * Looks only at fields declared on the entity's own class and bypasses access checks;
     * getDeclaredField throws NoSuchFieldException for inherited or unknown names.
     */
    public Object getPropertyValue(Object entity,String propertyName) throws Exception {
    	Field field = entity.getClass().getDeclaredField(propertyName);
    	if(field != null){
    		field.setAccessible(true);
    		return field.get(entity);
    	}
    	return null;
    }
    
    public void setPropertyValue(Object entity,String propertyName,Object propertyValue) throws Exception {
    	Field field = entity.getClass().getDeclaredField(propertyName);
    	if(field != null){
    		field.setAccessible(true);
    		field.set(entity, propertyValue);
    	}
    }
    
    /**
     * Fills entity from input in the order writeEntity(DataOutput, ...) produced it. A key type
     * that is not Comparable is treated as a composite key: a new instance is made with its
     * no-argument constructor, each key-field mapping is read into it, and then it is set on the
     * entity. A Comparable key such as Long or String is read as one value. After the key, each
     * mapped property is read and set.
     */
    public void readEntity(DataInput input,Object entity) throws Exception {
    	AnnotationClassMetadata metadata = new AnnotationClassMetadata(entity.getClass());
		if(metadata != null){
			Object keyValue = null;
			Class<?> keyClass = metadata.getKeyType();
			if(!Comparable.class.isAssignableFrom(keyClass)){
				keyValue = keyClass.newInstance();
				Map<PropertyDescriptor,ColumnBinder> columnMap = metadata.getKeyFieldMapping();
				Iterator<PropertyDescriptor> i = columnMap.keySet().iterator();  
			    while(i.hasNext()){
			    	PropertyDescriptor f = i.next(); 
			    	Object value = readValue(input,AnnotationClassMetadata.getMemberType(f));
			    	metadata.setPropertyValue(f,keyValue,value);
			    }
			}else{
				keyValue = readValue(input,keyClass);
			}
			metadata.setKeyValue(entity,keyValue);
			Map<PropertyDescriptor,ColumnBinder> columnMap = metadata.getFieldMapping();
			Iterator<PropertyDescriptor> i = columnMap.keySet().iterator();  
		    while(i.hasNext()){
		    	PropertyDescriptor f = i.next(); 
		    	Object value = readValue(input,AnnotationClassMetadata.getMemberType(f));
		    	metadata.setPropertyValue(f,entity,value);
		    }
		}
    }
    
    /**
     * Mirror of readEntity: writes the key, either per key field or as one value, then each mapped
     * property. Each value goes through writeValue with the declared member type, not the runtime
     * class of the value.
     */
    public void writeEntity(DataOutput output,Object entity) throws Exception {
    	Class<?> entityClass = entity.getClass();
    	AnnotationClassMetadata metadata = new AnnotationClassMetadata(entityClass);
		if(metadata != null){
			Object keyValue = metadata.getKeyValue(entity);
			Class<?> keyClass = metadata.getKeyType();
			if(!Comparable.class.isAssignableFrom(keyClass)){
				Map<PropertyDescriptor,ColumnBinder> columnMap = metadata.getKeyFieldMapping();
				Iterator<PropertyDescriptor> i = columnMap.keySet().iterator();  
			    while(i.hasNext()){
			    	PropertyDescriptor f = i.next(); 
			    	writeValue(output,AnnotationClassMetadata.getMemberType(f),metadata.getPropertyValue(f,keyValue));
			    }
			}else{
				writeValue(output,keyClass,keyValue);
			}
			Map<PropertyDescriptor,ColumnBinder> columnMap = metadata.getFieldMapping();
			Iterator<PropertyDescriptor> i = columnMap.keySet().iterator();  
		    while(i.hasNext()){
		    	PropertyDescriptor f = i.next(); 
		    	writeValue(output,AnnotationClassMetadata.getMemberType(f),metadata.getPropertyValue(f,entity));
		    }
		}
    }
    
    /**
     * Reads one value written by writeValue: a boolean presence flag, then, if it is true, the
     * encoding for the first matching type below. The tests use isAssignableFrom, so subclasses of
     * the listed types also match. An unlisted type throws RuntimeException after the flag has
     * already been consumed.
     */
    @SuppressWarnings("rawtypes")
	private Object readValue(DataInput input,Class<?> type) throws Exception{
		// primitive properties take the branch of their wrapper
		type = ClassUtils.resolvePrimitiveIfNecessary(type);
		if(!input.readBoolean()){
			return null;
		}
		if(Integer.class.isAssignableFrom(type)){
    		return ExternalizableHelper.readInt(input);
    	}
    	if(Short.class.isAssignableFrom(type)){
    		return ExternalizableHelper.readShort(input);
    	}
    	if(Byte.class.isAssignableFrom(type)){
    		return ExternalizableHelper.readByte(input);
    	}
    	if(Long.class.isAssignableFrom(type)){
    		return ExternalizableHelper.readLong(input);
    	}
    	if(Float.class.isAssignableFrom(type)){
    		return ExternalizableHelper.readFloat(input);
    	}
    	if(Double.class.isAssignableFrom(type)){
    		return ExternalizableHelper.readDouble(input);
    	}
    	if(String.class.isAssignableFrom(type)){
    		return ExternalizableHelper.readString(input);
    	}
    	if(Date.class.isAssignableFrom(type)){
    		// Rebuilds the date through the declared type's (long) constructor, so a property
    		// typed as a Date subclass such as java.sql.Timestamp gets that subclass back. A type
    		// without such a constructor throws NoSuchMethodException.
    		return type.getConstructor(long.class).newInstance(ExternalizableHelper.readDate(input).getTime());
    	}
    	if(Boolean.class.isAssignableFrom(type)){
    		return ExternalizableHelper.readBoolean(input);
    	}
    	if(BigDecimal.class.isAssignableFrom(type)){
    		return ExternalizableHelper.readBigDecimal(input);
    	}
    	if(BigInteger.class.isAssignableFrom(type)){
    		return ExternalizableHelper.readBigInteger(input);
    	}
    	if(Blob.class.isAssignableFrom(type)){
    		// Blob and Clob values are rebuilt in memory through Hibernate from the bytes or
    		// characters that writeValue copied out.
    		return Hibernate.createBlob(ExternalizableHelper.readByteArray(input));
    	}
    	if(Clob.class.isAssignableFrom(type)){
    		return Hibernate.createClob(new String(ExternalizableHelper.readCharArray(input)));
    	}
    	if(byte[].class.equals(type)){
    		return ExternalizableHelper.readByteArray(input);
    	}
    	throw new RuntimeException("Unkown type " + type.getName());
    }
    
    /**
     * Writes a presence flag and, for a non-null value, its encoding. The value is cast to the
     * class matched for type, so a runtime value that does not fit the declared type throws
     * ClassCastException. A null writes only the false flag, so a null of an unsupported type does
     * not throw.
     */
    private void writeValue(DataOutput output,Class<?> type,Object value) throws Exception{
    	type = ClassUtils.resolvePrimitiveIfNecessary(type);
    	if(value == null){
    		output.writeBoolean(false);
    		return;
		}
    	output.writeBoolean(true);
    	if(Integer.class.isAssignableFrom(type)){
    		ExternalizableHelper.writeInt(output,(Integer)value);
    		return;
    	}
    	if(Short.class.isAssignableFrom(type)){
    		ExternalizableHelper.writeShort(output,(Short)value);
    		return;
    	}
    	if(Byte.class.isAssignableFrom(type)){
    		ExternalizableHelper.writeByte(output,(Byte)value);
    		return;
    	}
    	if(Long.class.isAssignableFrom(type)){
    		ExternalizableHelper.writeLong(output,(Long)value);
    		return;
    	}
    	if(Float.class.isAssignableFrom(type)){
    		ExternalizableHelper.writeFloat(output,(Float)value);
    		return;
    	}
    	if(Double.class.isAssignableFrom(type)){
    		ExternalizableHelper.writeDouble(output,(Double)value);
    		return;
    	}
    	if(String.class.isAssignableFrom(type)){
    		ExternalizableHelper.writeString(output,(String)value);
    		return;
    	}
    	if(Date.class.isAssignableFrom(type)){
    		ExternalizableHelper.writeDate(output,(Date)value);
    		return;
    	}
    	if(Boolean.class.isAssignableFrom(type)){
    		ExternalizableHelper.writeBoolean(output,(Boolean)value);
    		return;
    	}
    	if(BigDecimal.class.isAssignableFrom(type)){
    		ExternalizableHelper.writeBigDecimal(output,(BigDecimal)value);
    		return;
    	}
    	if(BigInteger.class.isAssignableFrom(type)){
    		ExternalizableHelper.writeBigInteger(output,(BigInteger)value);
    		return;
    	}
    	if(Blob.class.isAssignableFrom(type)){
    		// Reads the Blob contents fully into memory and writes them as a length-prefixed byte
    		// array, the form readValue hands back to Hibernate.createBlob.
    		ExternalizableHelper.writeByteArray(output,StreamUtils.copyToByteArray(((Blob) value).getBinaryStream()));
    		return;
    	}
    	if(Clob.class.isAssignableFrom(type)){
    		ExternalizableHelper.writeCharArray(output,toCharArray((Clob) value));
    		return;
    	}
    	if(byte[].class.equals(type)){
    		ExternalizableHelper.writeByteArray(output,(byte[]) value);
    		return;
    	}
    	throw new RuntimeException("Unkown type " + type.getName());
    }
    
    /**
     * The text of a Clob, read through its stream (the Clobs Hibernate creates can only be
     * streamed).
     */
    private static char[] toCharArray(Clob clob) throws Exception{
    	Reader reader = clob.getCharacterStream();
    	CharArrayWriter writer = new CharArrayWriter();
    	char[] buffer = new char[512];
    	// Loops until read reports end of stream with -1; each pass appends only the len
    	// characters actually read.
    	for(int len = reader.read(buffer); len > 0; len = reader.read(buffer)){
    		writer.write(buffer, 0, len);
    	}
    	return writer.toCharArray();
    }
    
    /**
     * IOReader form of readEntity. It resets index to 0 so the first presence flag comes from
     * position 0, follows the same key-then-properties order, and returns the entity it was given.
     * IOReader also implements DataInput, so a call whose argument is statically typed as
     * DataInput goes to the stream overload instead.
     */
    public Object readEntity(IOReader reader,Object entity) throws Exception {
    	index = 0;
    	AnnotationClassMetadata metadata = new AnnotationClassMetadata(entity.getClass());
		Object keyValue = null;
		Class<?> keyClass = metadata.getKeyType();
		if(!Comparable.class.isAssignableFrom(keyClass)){
			keyValue = keyClass.newInstance();
			Map<PropertyDescriptor,ColumnBinder> columnMap = metadata.getKeyFieldMapping();
			Iterator<PropertyDescriptor> i = columnMap.keySet().iterator();  
		    while(i.hasNext()){
		    	PropertyDescriptor f = i.next(); 
		    	Object value = readValue(reader,AnnotationClassMetadata.getMemberType(f));
		    	metadata.setPropertyValue(f,keyValue,value);
		    }
		}else{
			keyValue = readValue(reader,keyClass);
		}
		metadata.setKeyValue(entity,keyValue);
		Map<PropertyDescriptor,ColumnBinder> columnMap = metadata.getFieldMapping();
		Iterator<PropertyDescriptor> i = columnMap.keySet().iterator();  
	    while(i.hasNext()){
	    	PropertyDescriptor f = i.next(); 
	    	Object value = readValue(reader,AnnotationClassMetadata.getMemberType(f));
	    	metadata.setPropertyValue(f,entity,value);
	    }
	    return entity;
    }
    
    /**
     * Resets index to 0 and fills positions in the order readEntity(IOReader, ...) reads them.
     * Example: an Integer key 5 followed by a null String property puts true at position 0, 5 at 1
     * and false at 2, leaving index at 3.
     */
    public void writeEntity(IOWriter writer,Object entity) throws Exception {
    	index = 0;
    	Class<?> entityClass = entity.getClass();
    	AnnotationClassMetadata metadata = new AnnotationClassMetadata(entityClass);
		if(metadata != null){
			Object keyValue = metadata.getKeyValue(entity);
			Class<?> keyClass = metadata.getKeyType();
			if(!Comparable.class.isAssignableFrom(keyClass)){
				Map<PropertyDescriptor,ColumnBinder> columnMap = metadata.getKeyFieldMapping();
				Iterator<PropertyDescriptor> i = columnMap.keySet().iterator();  
			    while(i.hasNext()){
			    	PropertyDescriptor f = i.next(); 
			    	writeValue(writer,AnnotationClassMetadata.getMemberType(f),metadata.getPropertyValue(f,keyValue));
			    }
			}else{
				writeValue(writer,keyClass,keyValue);
			}
			Map<PropertyDescriptor,ColumnBinder> columnMap = metadata.getFieldMapping();
			Iterator<PropertyDescriptor> i = columnMap.keySet().iterator();  
		    while(i.hasNext()){
		    	PropertyDescriptor f = i.next(); 
		    	writeValue(writer,AnnotationClassMetadata.getMemberType(f),metadata.getPropertyValue(f,entity));
		    }
		}
    }
    
    @SuppressWarnings("rawtypes")
	private Object readValue(IOReader reader,Class<?> type) throws Exception{
    	type = ClassUtils.resolvePrimitiveIfNecessary(type);
		// Each value uses one position for its flag and, when present, the next position for its
		// data, so index advances by 1 for null and by 2 otherwise.
		if(!reader.readBoolean(index++)){
			return null;
		}
		if(Integer.class.isAssignableFrom(type)){
    		return reader.readInt(index++);
    	}
    	if(Short.class.isAssignableFrom(type)){
    		return reader.readShort(index++);
    	}
    	if(Byte.class.isAssignableFrom(type)){
    		return reader.readByte(index++);
    	}
    	if(Long.class.isAssignableFrom(type)){
    		return reader.readLong(index++);
    	}
    	if(Float.class.isAssignableFrom(type)){
    		return reader.readFloat(index++);
    	}
    	if(Double.class.isAssignableFrom(type)){
    		return reader.readDouble(index++);
    	}
    	if(String.class.isAssignableFrom(type)){
    		return reader.readString(index++);
    	}
    	if(Date.class.isAssignableFrom(type)){
    		return type.getConstructor(long.class).newInstance(reader.readDate(index++).getTime());
    	}
    	if(Boolean.class.isAssignableFrom(type)){
    		return reader.readBoolean(index++);
    	}
    	if(BigDecimal.class.isAssignableFrom(type)){
    		return reader.readBigDecimal(index++);
    	}
    	if(BigInteger.class.isAssignableFrom(type)){
    		return reader.readBigInteger(index++);
    	}
    	if(Blob.class.isAssignableFrom(type)){
    		return Hibernate.createBlob(reader.readByteArray(index++));
    	}
    	if(Clob.class.isAssignableFrom(type)){
    		return Hibernate.createClob(new String(reader.readCharArray(index++)));
    	}
    	if(byte[].class.equals(type)){
    		return reader.readByteArray(index++);
    	}
    	throw new RuntimeException("Unkown type " + type.getName());
    }
    
    /**
     * Mirrors readValue(IOReader, ...) position for position. The unknown-type exception is raised
     * only after the true flag has been written.
     */
    private void writeValue(IOWriter writer,Class<?> type,Object value) throws Exception{
    	type = ClassUtils.resolvePrimitiveIfNecessary(type);
    	if(value == null){
    		writer.writeBoolean(index++,false);
    		return;
		}
    	writer.writeBoolean(index++,true);
    	if(Integer.class.isAssignableFrom(type)){
    		writer.writeInt(index++,(Integer)value);
    	}else if(Short.class.isAssignableFrom(type)){
    		writer.writeShort(index++,(Short)value);
    	}else if(Byte.class.isAssignableFrom(type)){
    		writer.writeByte(index++,(Byte)value);
    	}else if(Long.class.isAssignableFrom(type)){
    		writer.writeLong(index++,(Long)value);
    	}else if(Float.class.isAssignableFrom(type)){
    		writer.writeFloat(index++,(Float)value);
    	}else if(Double.class.isAssignableFrom(type)){
    		writer.writeDouble(index++,(Double)value);
    	}else if(String.class.isAssignableFrom(type)){
    		writer.writeString(index++,(String)value);
    	}else if(Date.class.isAssignableFrom(type)){
    		writer.writeDate(index++,(java.util.Date)value);
    	}else if(Boolean.class.isAssignableFrom(type)){
    		writer.writeBoolean(index++,(Boolean)value);
    	}else if(BigDecimal.class.isAssignableFrom(type)){
    		writer.writeBigDecimal(index++,(BigDecimal)value);
    	}else if(BigInteger.class.isAssignableFrom(type)){
    		writer.writeBigInteger(index++,(BigInteger)value);
    	}else if(Blob.class.isAssignableFrom(type)){
    		writer.writeByteArray(index++,StreamUtils.copyToByteArray(((Blob) value).getBinaryStream()));
    	}else if(Clob.class.isAssignableFrom(type)){
    		writer.writeCharArray(index++,toCharArray((Clob) value));
    	}else if(byte[].class.equals(type)){
    		writer.writeByteArray(index++,(byte[]) value);
    	}else{
    		throw new RuntimeException("Unkown type " + type.getName());
    	}
    }
	
	/**
	 * Turns an underscore-separated column name into a camel-case property name. It lowercases
	 * everything, keeps the first segment's initial lowercase unless that segment is a single
	 * letter, and capitalises each later segment. USER_NAME gives userName, while X_POS gives
	 * XPos. An empty inner segment, as in A__B, or an empty name makes charAt(0) throw
	 * StringIndexOutOfBoundsException.
	 */
	public static String getEntityPropertyNameByFieldName(String fieldName){
		String[] splits = fieldName.toLowerCase().split("_");
		char c = splits[0].length() == 1 ? Character.toUpperCase(splits[0].charAt(0)) : Character.toLowerCase(splits[0].charAt(0));
		String propertyName = Character.toString(c)+splits[0].substring(1);
		for(int i=1;i < splits.length;i++){
			c = Character.toUpperCase(splits[i].charAt(0));
			propertyName += Character.toString(c)+splits[i].substring(1);
		}
		return propertyName;
	}
	
	/**
	 * Capitalises every segment after the prefix, the first one included: USER_NAME with prefix
	 * get gives getUserName. Empty inner segments throw as in getEntityPropertyNameByFieldName.
	 */
	public static String getEntityMethodNameByFieldName(String fieldName,String prefix){
		String methodName = prefix;
		String[] splits = fieldName.toLowerCase().split("_");
		for(int i=0;i < splits.length;i++){
			char c = Character.toUpperCase(splits[i].charAt(0));
			methodName += Character.toString(c)+splits[i].substring(1);
		}
		return methodName;
	}
	
	/**
	 * Capitalises only the first character and keeps the rest as is: userName with prefix set
	 * gives setUserName. An empty property name throws.
	 */
	public static String getEntityMethodNameByPropertyName(String propertyName,String prefix){
		char c = Character.toUpperCase(propertyName.charAt(0));
		return prefix+Character.toString(c)+propertyName.substring(1);
	}
	
}
