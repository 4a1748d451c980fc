/*
 * Picks a string adapter for a value's class and uses it to encode and decode values and to render
 * them as SQL literals. createAdapter looks in ADAPTERS, first by exact class and then by
 * assignability, and returns a new adapter on each call, or null. encode, decode and toSQLString
 * build on it, while getDialect reads the Hibernate dialect from the Spring session factory
 * configuration.
 */
package com.brivivan.swap.xml;

import com.brivivan.swap.tools.SpringUtils;

import java.sql.Blob;
import java.sql.Clob;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.bind.annotation.adapters.XmlAdapter;

import org.hibernate.cfg.Configuration;
import org.hibernate.dialect.Dialect;
import org.springframework.orm.hibernate3.LocalSessionFactoryBean;
import org.springframework.util.ClassUtils;

public class ObjectFactory{
	
	/**
	 * Maps each base value type to its adapter class. A type matched by assignability, such as
	 * Integer under Number or ArrayList under Collection, shares that entry.
	 */
	private static final Map<Class<?>, Class<? extends XmlAdapter<String, ?>>> 
    		ADAPTERS = new HashMap<Class<?>, Class<? extends XmlAdapter<String, ?>>>(){
		
			private static final long serialVersionUID = 5633248786419648767L;
	
	{
		this.put( Blob.class, BlobAdapter.class );
		this.put( byte[].class, ByteArrayAdapter.class );
		this.put( Boolean.class, BooleanAdapter.class );
		this.put( Class.class, ClassAdapter.class );
		this.put( Clob.class, ClobAdapter.class );
		
		this.put( Timestamp.class, TimestampAdapter.class );
		this.put( Date.class, DateAdapter.class );
		
		this.put( Number.class, NumberAdapter.class );
		this.put( Collection.class, CollectionAdapter.class);
		this.put( Map.class, MapAdapter.class);
		
		this.put( String.class, StringAdapter.class );
	}};

	/** Creates the appropriate type handler for the specified type. */
    public static XmlAdapter<String, Object> createAdapter(Class<?> valueClass){
    	// a primitive takes the adapter of its wrapper
    	valueClass = ClassUtils.resolvePrimitiveIfNecessary(valueClass);
    	// int.class has already become Integer.class, which has no exact key, so the scan below
    	// finds Number and NumberAdapter.
    	Class<? extends XmlAdapter<String, ?>> adapterClass = ADAPTERS.get(valueClass);
    	if(adapterClass == null){
    		Iterator<Class<?>> iterator = ADAPTERS.keySet().iterator();
    		Class<?> clazz = null;
    	    // HashMap iteration order is unspecified, so a class assignable to several keys gets
    	    // whichever key matches first.
    	    while(iterator.hasNext()){
    	    	clazz = iterator.next();
    	    	if(clazz.isAssignableFrom(valueClass)){
    	    		adapterClass = ADAPTERS.get(clazz);
    	    		break;
    	    	}
    	    }
    	}
    	if(adapterClass != null){
    		try {
				return( (XmlAdapter<String, Object>)adapterClass.newInstance() );
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}
    	// No match, or a failed instantiation, gives null; encode then falls back to toString, and
    	// decode to the raw text.
    	return(null);
	}
	
    @SuppressWarnings("unchecked")
	public static String encode(Class<?> valueClass, Object object) throws Exception{
    	if(object == null){
    		//如果值是null，直接返回NULL
    		return(null);
    	}
    	XmlAdapter<String, Object> adapter = ObjectFactory.createAdapter( valueClass );
    	if(adapter != null){
			return( adapter.marshal(object) );
		}
    	return(object.toString());
    }
    
    @SuppressWarnings("unchecked")
    public static Object decode(Class<?> valueClass, String value) throws Exception{
    	XmlAdapter<String, Object> adapter = ObjectFactory.createAdapter( valueClass );
    	if(adapter != null){
			return( adapter.unmarshal(value) );
		}
    	return(value);
    }
	
    @SuppressWarnings("unchecked")
	public static String toSQLString(Object object){
    	String text = null;
    	if(object != null){
        	// Dates, Timestamps included, are formatted and quoted here before any adapter is
        	// tried.
        	if(object instanceof Date){
        		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        		text = format.format(object);
        		return("'"+text+"'");
        	}
	    	Class<?> valueClass = object.getClass();
	    	try {
				text = ObjectFactory.encode(valueClass, object);
			} catch (Exception e) {
				e.printStackTrace();
			}
	    	if(text != null){
	    		if(Number.class.isAssignableFrom(valueClass)){
	    			// Drops the type suffix that NumberAdapter appends: Integer 42 encodes as
	    			// "42i" and is returned as "42".
	    			return(text.substring(0, text.length()-1));
	    		}
	    		// Only exact String values are quoted. Other types return their encoded text
	    		// unquoted, and a failed or null encoding returns null.
	    		if(String.class.equals(valueClass)){
	    			return("'"+text+"'");
	    		}
	    	}
    	}
    	return(text);
    }
    
    public static Dialect getDialect(){
    	// The & prefix is Spring's way of asking for the factory bean itself rather than the
    	// SessionFactory it makes, which the cast relies on.
    	LocalSessionFactoryBean bean = (LocalSessionFactoryBean)SpringUtils.getSpringBean("&sessionFactory");
    	Configuration cfg = bean.getConfiguration();
    	return( Dialect.getDialect(cfg.getProperties()) );
    }
}
