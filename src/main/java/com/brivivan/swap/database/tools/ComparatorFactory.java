/*
 * Supplies comparators for dictionary objects, dictionary properties and arbitrary entities. The
 * two dictionary comparators are shared instances created on the first getInstance call. They
 * order by object name and then by property number, placing null or unnamed arguments at the
 * extremes with Integer.MIN_VALUE and Integer.MAX_VALUE. EntityComparator instead asks the
 * SwapContext application context for class metadata and judges two entities by their id values
 * only.
 */
package com.brivivan.swap.database.tools;

import com.brivivan.swap.ApplicationContext;
import com.brivivan.swap.SwapContext;
import com.brivivan.swap.annotation.AnnotationClassMetadata;
import com.brivivan.swap.database.system.SysdictBasicobject;
import com.brivivan.swap.database.system.SysdictBasicproperty;

import java.beans.PropertyDescriptor;
import java.util.Comparator;

/**
 * 用于比较两个数据库实体
 * 
 * 例如：
 * 
 *  对于一个实体User，可能存在同名的两个对象，但是只要id相同，就可以被归为是同一个对象
 *  Comparator<User> comparator = new ComparatorFactory.EntityComparator<User>();
 * 
 */
public final class ComparatorFactory {
    public static Comparator<SysdictBasicproperty> createSysdictPropertyComparator(){
        return SysdictPropertyComparator.getInstance();
    }
    
    public static Comparator<SysdictBasicobject> createSysdictObjectComparator(){
        return SysdictObjectComparator.getInstance();
    }
    
    public static class SysdictObjectComparator implements Comparator<SysdictBasicobject>{
        /**
         * Held statically and created lazily by getInstance, so every caller of
         * createSysdictObjectComparator gets the same instance.
         */
        private static SysdictObjectComparator comparator = null;
        
        public int compare(SysdictBasicobject o1, SysdictBasicobject o2) {
            if(o1==o2)
                return 0;
            // A first argument that is null or has no name ranks before anything else, and this is
            // checked before the second argument.
            if(o1==null||o1.getObjectname()==null)
                return Integer.MIN_VALUE;
            if(o2==null||o2.getObjectname()==null)
                return Integer.MAX_VALUE;
            if(o1.getObjectname().equals(o2.getObjectname()))
                    return 0;
            // Remaining names are ordered by String.compareTo; for example "ORDERS" against
            // "USERS" gives a negative result.
            return o1.getObjectname().compareTo(o2.getObjectname());
        }
        public static SysdictObjectComparator getInstance(){
            if(comparator==null){
                comparator = new SysdictObjectComparator();
            }
            return comparator;
        }
    }
    public static class SysdictPropertyComparator implements Comparator<SysdictBasicproperty>{
        private static SysdictPropertyComparator comparator = null;
        
        public int compare(SysdictBasicproperty o1, SysdictBasicproperty o2) {
            if(o1==o2)
                return 0;
            if(o1==null||o1.getPropertyno()==null)
                return Integer.MIN_VALUE;
            if(o2==null||o2.getPropertyno()==null)
                return Integer.MAX_VALUE;
            // Properties with equal ids compare as equal before any other field is read. Otherwise
            // the id's object name decides, and only within one object does the property number
            // order them, so two properties of one object numbered 1 and 2 give a negative result.
            if(o1.getId().equals(o2.getId()))
                    return 0;
            int ret = o1.getId().getObjectname().compareTo(o2.getId().getObjectname());
            if(ret==0)
                return o1.getPropertyno().compareTo(o2.getPropertyno());
            else
                return ret;
                        
        }
        public static SysdictPropertyComparator getInstance(){
            if(comparator==null){
                comparator = new SysdictPropertyComparator();
            }
            return comparator;
        }
    }
	public static class EntityComparator<T> implements Comparator<T> {
        public int compare(T o1, T o2) {
            if(o1==o2)
                return 0;
            if(o1==null)
                return Integer.MIN_VALUE;
            if(o2==null)
                return Integer.MAX_VALUE;
            // Requires o2's class to be o1's class or a subclass of it; any other pair is reported
            // as less, with Integer.MIN_VALUE, without reading any ids.
            if(!o1.getClass().isAssignableFrom(o2.getClass()))//不是相同的类型，肯定不能比
                return Integer.MIN_VALUE;
            // Metadata is looked up for o1's class in the application context held by the
            // SwapContext singleton; a class without metadata falls through to 0.
            ApplicationContext context = SwapContext.getInstance().getApplicationContext();
            AnnotationClassMetadata  metadata = context.getClassMetadata(o1.getClass());
            if(metadata!=null){
            	try {
            		PropertyDescriptor idField = metadata.getIdField();
            		Object key1 = AnnotationClassMetadata.getMemberValue(idField,o1);
            		Object key2 = AnnotationClassMetadata.getMemberValue(idField,o2);
            		if(key1==key2)
            			return 0;
            		if(key1==null)
            			return Integer.MIN_VALUE;
            		if(key2==null)
            			return Integer.MAX_VALUE;
            		// Distinct ids always give -1 and equal ids give 0, so the result tells same
            		// from different entities rather than giving an order; this is what lets two
            		// objects sharing one id count as the same entity.
            		if(!key1.equals(key2))
            			return -1;
            		return 0;
            	} catch (Exception e) {
            		// A failure while reading the id is printed, and the comparison then falls
            		// through to 0, treating the pair as equal.
            		e.printStackTrace();
            	}
            }
            return 0;
        }
    }
}
