/*
 * Encodes a Number as its digits plus a one-letter type suffix, and decodes it by that suffix: d
 * Double, F Float, L Long, i Integer, S Short, B Byte, I BigInteger, D BigDecimal. Suffixes are
 * case-sensitive, so d/D and i/I name different types.
 */
package com.brivivan.swap.xml;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class NumberAdapter extends XmlAdapter<String, Number> {

	@Override
	public String marshal(Number value) throws Exception {
		if(value != null){
			// digits and minus sign of no locale, as unmarshal parses them
			DecimalFormat longFormat = new DecimalFormat("####################", DecimalFormatSymbols.getInstance(Locale.ROOT));
			// Infinite and NaN values give null, as do Number types not listed here.
			if(value instanceof Double){
				if(!Double.isInfinite(value.doubleValue()) && !Double.isNaN(value.doubleValue())){
					return(value.toString()+"d");
				}
				return(null);
			}
			if(value instanceof Float){
				if(!Float.isInfinite(value.floatValue()) && !Float.isNaN(value.floatValue())){
					return(value.toString()+"F");
				}
				return(null);
			}
			// The all-# pattern prints plain digits without grouping or decimals: Long 1234567
			// becomes "1234567L", and Integer -5 becomes "-5i".
			if(value instanceof Long){
				return(longFormat.format(value)+"L");
			}
			if(value instanceof Integer){
				return(longFormat.format(value)+"i");
			}
			if(value instanceof Short){
				return(longFormat.format(value)+"S");
			}
			if(value instanceof Byte){
				return(longFormat.format(value)+"B");
			}
			if(value instanceof BigInteger){
				return(value.toString()+"I");
			}
			if(value instanceof BigDecimal){
				return(value.toString()+"D");
			}
		}
		return(null);
	}

	@Override
	public Number unmarshal(String value) throws Exception {		
		if(value != null && value.trim().length()>0 ){
			// Drops the suffix, so "3.5d" leaves "3.5". The text is not trimmed, so surrounding
			// spaces make parsing fail.
			String text = value.substring(0, value.length()-1);
			try{
				if(value.endsWith("d")){
					return(new Double(text));
				}
				if(value.endsWith("F")){
					return(new Float(text));
				}
				if(value.endsWith("L")){
					return(new Long(text));
				}
				if(value.endsWith("i")){
					return(new Integer(text));
				}
				if(value.endsWith("S")){
					return(new Short(text));
				}
				if(value.endsWith("B")){
					return(new Byte(text));
				}
				if(value.endsWith("I")){
					return(new BigInteger(text));
				}
				if(value.endsWith("D")){
					return(new BigDecimal(text));
				}
			}
			catch(Exception e){
				// A parse failure is printed and returns null, as an unknown suffix does below.
				e.printStackTrace();
				return(null);
			}
			
		}
		return(null);
	}
}
