/*
 * Base for persisted entities. It looks up the class's dictionary object and annotation metadata
 * through the SwapContext's application context, and reads and writes single properties through
 * EntityUtils. The primary key value from EntityUtils is the object's identity and drives both
 * equals and hashCode. EntityManager streams the entity for ExternalizableLite, and clone copies
 * fields by reflection into a fresh instance.
 */
package com.brivivan.swap.database;

import com.brivivan.swap.ApplicationContext;
import com.brivivan.swap.SwapContext;
import com.brivivan.swap.annotation.AnnotationClassMetadata;
import com.brivivan.swap.database.system.SysdictBasicobject;
import com.brivivan.swap.database.system.SysdictBasicproperty;
import com.brivivan.swap.database.tools.EntityUtils;
import com.brivivan.swap.io.EntityManager;
import com.brivivan.swap.io.ExternalizableLite;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * 值对象基类
 */
@SuppressWarnings({"rawtypes","unchecked"})
public abstract class ValueObject implements ExternalizableLite, Cloneable, Serializable {

    private static final long serialVersionUID = -8168546004790400057L;

    // Returns null rather than throwing when there is no SwapContext or it has no application
    // context.
    public SysdictBasicobject getSysdictBasicobject() {
        SwapContext context = SwapContext.getInstance();
        if(context != null) {
            ApplicationContext actx = context.getApplicationContext();
            return (actx == null) ? null : actx.getDictObject(getClass());
        }
        return null;
    }

    // Null when the class has no metadata; getFieldCount then reports zero fields.
    public String getTableName() {
        AnnotationClassMetadata metadata = getMetadata();
        if(metadata != null) {
            return metadata.getTable().getName();
        }
        return null;
    }

    public int getFieldCount() {
        if (getTableName() != null) {
            return EntityUtils.getFieldCount(getTableName());
        }
        return 0;
    }

    // Requires a SwapContext and an application context to exist; neither is checked here, unlike
    // in getSysdictBasicobject.
    public AnnotationClassMetadata getMetadata() {
        ApplicationContext context = SwapContext.getInstance().getApplicationContext();
        return context.getClassMetadata(this.getClass());
    }

    public Object getKeyId() throws Exception {
        return EntityUtils.getPrimaryKeyValue(this);
    }

    // The value is cast to Serializable, so a property holding any other type fails with
    // ClassCastException.
    public Serializable getValue(SysdictBasicproperty property) throws Exception {
        return (Serializable)EntityUtils.getValueByField(property, this);
    }

    public void setValue(SysdictBasicproperty property, Serializable o) throws Exception {
        EntityUtils.setValueByField(property, this, o);
    }

    // Two different instances are equal only when they have exactly the same runtime class (a
    // subclass never matches) and both key values are non-null and equal. An exception while
    // reading either key counts as not equal.
    public boolean valueObjectEquals(ValueObject o) {
        if (this == o) {
            return true;
        }
        if (o == null || !o.getClass().equals(this.getClass())) {
            return false;
        }
        try {
            Object k1 = o.getKeyId();
            Object k2 = this.getKeyId();
            // Objects whose key is still null never equal another instance, even though hashCode
            // gives them all the same value.
            if(k1 == null || k2 == null) return false;
            return k2.equals(k1);
        } 
        catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean equals(Object obj) {
        // instanceof already rejects null, so any ValueObject goes straight to the key comparison.
        if(obj != null && obj instanceof ValueObject) {
            return this.valueObjectEquals((ValueObject) obj);
        }
        return false;
    }

    // Every exception from the entity manager reaches the caller, as an IOException.
    @Override
    public void readExternal(DataInput in) throws IOException {
        try {
            EntityManager.getInstance().readEntity(in, this);
        }
        catch (Exception e) {
            throw (e instanceof IOException) ? (IOException) e : new IOException(e);
        }
    }

    // Wraps failures the same way readExternal does, so writing and reading surface the same
    // exception type.
    @Override
    public void writeExternal(DataOutput out) throws IOException {
        try {
            EntityManager.getInstance().writeEntity(out, this);
        }
        catch (Exception e) {
            throw (e instanceof IOException) ? (IOException) e : new IOException(e);
        }
    }

    // Shallow copy. It builds a new instance through the no-argument constructor, then copies by
    // reference each field declared on the runtime class itself; fields declared in superclasses
    // are not copied. Any reflective failure becomes a CloneNotSupportedException carrying the
    // message.
    public Object clone() throws CloneNotSupportedException {
        Class cls = getClass();
        try{
            Object copy = cls.newInstance();
            Field[] fields = cls.getDeclaredFields();
            for(Field field : fields) {
                field.setAccessible(true);
                int mod = field.getModifiers();
                // Final and static fields are left out, so the copy keeps whatever its constructor
                // gave the finals, and statics stay shared by the class.
                if(!Modifier.isFinal(mod) && !Modifier.isStatic(mod)) {
                    Object value = field.get(this);
                    field.set(copy, value);
                }
            }
            return copy;
        }catch(Exception e){
            throw new CloneNotSupportedException(e.getLocalizedMessage());
        }
    }

    // Falls back to "-" when the display value is null or the lookup throws.
    @Override
    public String toString() {
        Object value = null;
        try {
            value = EntityUtils.getDisplayValue(this.getSysdictBasicobject(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (value == null) ? "-" : value.toString();
    }

    // Only the key feeds the hash. With a null key or a failed lookup the result is 31*1+0 = 31; a
    // key whose hashCode is 7 gives 38, so objects that are equal by key also hash alike.
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        Object key = null;
        try {
            key = getKeyId();
        }catch(Exception ex){}
        result = prime * result + ((key == null) ? 0 : key.hashCode());
        return result;
    }

}
