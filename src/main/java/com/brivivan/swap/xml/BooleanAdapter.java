/*
 * Maps a Boolean to "true" or "false" and back, with null or blank text giving null.
 */
package com.brivivan.swap.xml;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class BooleanAdapter extends XmlAdapter<String, Boolean> {

	@Override
	public String marshal(Boolean value) throws Exception {
		if(value != null){
			return(value.toString());
		}
		return(null);
	}

	@Override
	public Boolean unmarshal(String value) throws Exception {
		if(value != null && value.trim().length()>0 ){
			// Any text other than "true" is false; case is ignored but spaces are not.
			return(new Boolean(value));
		}
		return(null);
	}

}
