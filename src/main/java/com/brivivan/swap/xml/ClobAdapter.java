/*
 * Converts a Clob to text by reading its character stream in 512-char chunks and passing the text
 * through StringHelper.string2Unicode. unmarshal applies StringHelper.unicode2String and builds
 * the clob with Hibernate.createClob.
 */
package com.brivivan.swap.xml;

import com.brivivan.swap.tools.StringHelper;

import java.io.Reader;
import java.sql.Clob;

import javax.xml.bind.annotation.adapters.XmlAdapter;

import org.hibernate.Hibernate;

public class ClobAdapter extends XmlAdapter<String, Clob> {

	@Override
	public String marshal(Clob v) throws Exception {
		if(v != null){
			StringBuffer sb = new StringBuffer();
			Reader reader = v.getCharacterStream();
			int len = 0;
			do{
				char[] chars = new char[512];
				len = reader.read(chars);		
				if(len > 0){
					for(int i=0; i<len; i++){
						sb.append(chars[i]);
					}
				}
			}while(len > 0);
			String text = sb.toString();
			return(StringHelper.string2Unicode(text));
		}
		return(null);
	}

	@Override
	public Clob unmarshal(String v) throws Exception {		
		// Blank text gives null. Non-blank text goes to unicode2String without trimming.
		if(v != null && v.trim().length()>0){
			return(Hibernate.createClob(StringHelper.unicode2String(v)));
		}
		return(null);
	}

}
