package com.brivivan.swap.xml;

import java.sql.Timestamp;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * A timestamp in the JDBC escape form, local time to the nanosecond, e.g.
 * "2024-01-07 10:30:00.250000001".
 */
public class TimestampAdapter extends XmlAdapter<String, Timestamp> {

	@Override
	public String marshal(Timestamp value) throws Exception {
		if(value != null){
			return(value.toString());
		}
		return(null);
	}

	@Override
	public Timestamp unmarshal(String value) throws Exception {
		if(value != null && value.trim().length()>0 ){
			return(Timestamp.valueOf(value.trim()));
		}
		return(null);
	}

}
