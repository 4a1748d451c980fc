/*
 * Converts dates to and from text in the pattern below; a null date writes null, and null or blank
 * text reads as null.
 */
package com.brivivan.swap.xml;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * A date as local time to the millisecond, e.g. "2024-01-07 10:30:00.250".
 */
public class DateAdapter extends XmlAdapter<String, Date> {

	private static final String PATTERN = "yyyy-MM-dd HH:mm:ss.SSS";

	@Override
	public String marshal(Date value) throws Exception {
		if(value != null){
			// Each call makes a new formatter because a SimpleDateFormat keeps mutable state and
			// must not be shared between threads.
			return(new SimpleDateFormat(PATTERN).format(value));
		}
		return(null);
	}

	@Override
	public Date unmarshal(String value) throws Exception {
		if(value != null && value.trim().length()>0 ){
			return(new SimpleDateFormat(PATTERN).parse(value.trim()));
		}
		return(null);
	}

}
