/*
 * Maps a Class to its name and back, with null or blank text giving null.
 */
package com.brivivan.swap.xml;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class ClassAdapter extends XmlAdapter<String, Class<?>> {
	
	@SuppressWarnings("unchecked")
	@Override
	public Class<?> unmarshal(String v) throws Exception {
		if(v!=null&&v.trim().length()>0){
			// forName initialises the class it loads.
			return(Class.forName(v));
		}
		return(null);
	}

	@Override
	public String marshal(Class<?> v) throws Exception {
		if(v!=null){
			return(v.getName());
		}
		return(null);
	}
}
