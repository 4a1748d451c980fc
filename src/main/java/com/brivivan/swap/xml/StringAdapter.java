/*
 * Passes strings through StringHelper.string2Unicode on marshal and through unicode2String on
 * unmarshal. Only null maps to null, so empty text is still converted.
 */
package com.brivivan.swap.xml;

import com.brivivan.swap.tools.StringHelper;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class StringAdapter extends XmlAdapter<String, String> {

	@Override
	public String marshal(String value) throws Exception {
		if(value != null){
			return(StringHelper.string2Unicode(value));
		}
		return(null);
	}

	@Override
	public String unmarshal(String value) throws Exception {
		if(value != null){
			return(StringHelper.unicode2String(value));
		}
		return(null);
	}
	
	

}
