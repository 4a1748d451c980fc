/*
 * One result row as a map from field name to value, tagged with the row index it was built with.
 * Records sort by that index alone, while the inherited map equality compares only the entries.
 */
package com.brivivan.swap.database.tools;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class Record extends HashMap<String,Object> implements Serializable, Comparable<Record> {
	private static final long serialVersionUID = 1017692774851803296L;
	
	/**
	 * 当前record的行索引
	 */
	private int row = 0;
	
	public Record(int row){
		this.row = row;
	}

	public long getRow() {
		return row;
	}

	public Object getValue(String name) {
		return this.get(name);
	}
	/**
	 * 如果value为null，则不进行设置
	 * @param name
	 * @param value
	 */
	public void setValue(String name,Object value) {
		// Because nulls are skipped, a null value and a missing field both read back as null from
		// getValue.
		if(value!=null)
			this.put(name, value);
	}
	public Set<String> getFiledNameSet(){
		return this.keySet();
	}
	
	public Collection<Object> getValueSet(){
		return this.values();
	}
	
	public int compareTo(Record o) {
		// Rows 2 and 5 give -3, so lower row indexes sort first.
		return row-o.row;
	}
	
	public String toString(){
		// Output has the form Record [row=3,a=1,b=x], with entries in HashMap iteration order; an
		// empty record prints Record [row=3,].
		StringBuffer output = new StringBuffer("Record [row="+row+",");
		Set<Map.Entry<String,Object>>  set = this.entrySet();
		int i = 0;
		for(Map.Entry<String,Object> entry:set){
			if(i>0)
				output.append(",");
			output.append(entry.getKey());
			output.append("=");
			if(entry.getValue()!=null)
				output.append(entry.getValue().toString());
			else
				output.append("null");
			i++;
		}
		output.append("]");
		return output.toString();
	}
	
	
}
