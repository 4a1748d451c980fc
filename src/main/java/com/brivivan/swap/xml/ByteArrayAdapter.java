/*
 * Converts byte arrays to and from hexadecimal text through BlobAdapter's helpers; null passes
 * through as null.
 */
package com.brivivan.swap.xml;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * Bytes as hexadecimal text, as BlobAdapter writes a blob's.
 */
public class ByteArrayAdapter extends XmlAdapter<String, byte[]> {

	@Override
	public String marshal(byte[] v) throws Exception {
		if(v != null){
			return(BlobAdapter.bytes2hex(v, 0, v.length));
		}
		return(null);
	}

	@Override
	public byte[] unmarshal(String v) throws Exception {
		if(v != null){
			// Outer whitespace and inner spaces are dropped first, so "0A 1B" is read as "0A1B".
			return(BlobAdapter.hexstr2bytes(v.trim().replace(" ", "")));
		}
		return(null);
	}

}
