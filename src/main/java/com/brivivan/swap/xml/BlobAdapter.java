/*
 * Converts a Blob to text of space-separated, two-digit uppercase hex bytes and back, as a JAXB
 * XmlAdapter. marshal reads the blob stream in 512-byte chunks and turns each into text through
 * bytes2hex. unmarshal drops the spaces, pairs the digits through hexstr2bytes and hex2byte, and
 * wraps the bytes with Hibernate.createBlob. The static helpers keep no state, and main
 * round-trips a sample string.
 */
package com.brivivan.swap.xml;

import java.io.InputStream;
import java.sql.Blob;

import javax.xml.bind.annotation.adapters.XmlAdapter;

import org.hibernate.Hibernate;

public class BlobAdapter extends XmlAdapter<String, Blob> {

	@Override
	public String marshal(Blob v) throws Exception {
		if(v != null){
			StringBuffer sb = new StringBuffer();
			InputStream in = v.getBinaryStream();
			int len = 0;
			// Stops when read returns 0 or -1. Every chunk ends with a space, so output such as
			// "EB 00 " has a trailing space, which unmarshal strips.
			do{
				byte[] bytes = new byte[512];
				len = in.read(bytes);				
				if(len > 0){
					sb.append(bytes2hex(bytes, 0, len)).append(" ");
				}
			}while(len > 0);
			return(sb.toString());
		}
		return(null);
	}

	@Override
	public Blob unmarshal(String v) throws Exception {
		if(v != null && v.trim().length()>0){
			// Only space characters are removed, so any other non-hex character makes its pair
			// decode to 0.
			String text = v.trim().replace(" ", "");
			byte[] bytes = hexstr2bytes(text);
			return(Hibernate.createBlob(bytes));
		}
		return(null);
	}
	
	
	/**
	 * 转化字节数组为十六进制字符串 
	 *
	 * @param     byte[] b        byte数组 
	 * @return    String
	 */
	public static String bytes2hex(byte[] b, int offset, int length) { 
		String result="";
		// length acts as the end index. If these checks fail, the result is the empty string.
		if(b!=null && b.length>offset && b.length>=length && offset<length){
			for (int i = offset; i < length; i ++) {
				if(i>0){
					result += " "; 
				}
				// b[i] is sign-extended before the shift, yet the mask keeps a single nibble: byte
				// 0xEB (-21) gives 14 and 11, written "eb" and uppercased to "EB".
				byte value = (byte) (b[i] >>> 4 & 15);
				result += Integer.toHexString(value);
				value = (byte) (b[i] & 15);
				result = result.concat(Integer.toHexString(value));
			}
		}
		return(result.toUpperCase());
	}
	
	/**
	 * 将指定字符串src，以每两个字符分割转换为16进制形式 如："220" -> byte[]{0x02, 0x20}
	 * 
	 * @param hexstr
	 *            String
	 * @return byte[]
	 */
	public static byte[] hexstr2bytes(String hexstr) { 
		byte[] b = null;
		int len = 0;
		if(hexstr != null){
			if(hexstr.length()%2 != 0){
				hexstr = "0" + hexstr;
			}
			len = hexstr.length() / 2; // 每两个字符描述一个字节
			b = new byte[len];
			String temp = hexstr+"0";
			int i=0, j=0;
			// With the extra "0", the loop stops after the last full pair, so "0ABC" gives {0x0A,
			// (byte)0xBC}, and empty input gives a zero-length array.
			while (i < temp.length()-2) {
				b[j] = hex2byte(temp.substring(i, i + 2));
				i = i + 2;
				j = j + 1;
			}
		}
		return(b);
	}
	
	/**
	 * 把hex策划国为byte, 使用两个字符表示一个byte 如： 2f -> byte( 0x2f) f0 -> byte(0xf0)
	 * 
	 * @param hex
	 *            String
	 * @return byte
	 */
	public static byte hex2byte(String hex) {
		byte b = 0;
		int value = 0;
		if (hex != null && hex.length() <= 2) {
			hex = hex.toUpperCase();
			if(hex.length()==0){
				return(0);
			}
			if(hex.length()>=1){
				value = hex.charAt(0);
				// Only ASCII '0'-'9' (48-57) and 'A'-'F' (65-70) pass. Anything else, like a
				// string longer than two characters, yields 0 instead of an error.
				if(value<48 || value>57 && value<65 || value>70){
					return(0);
				}
				if(hex.length()==2){
					value = hex.charAt(1);
					if(value<48 || value>57 && value<65 || value>70){
						return(0);
					}
				}
			}
			try{
				b = (byte) Integer.parseInt(hex, 16);
			}
			catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return b;
	}
	
	  

    public static void main(String[] args) {
     String textString =  "EB 00 AD 00 23 67 BC DE 00 01 01 07 00 07 DD 03 " +
     		"06 0E 36 0F 43 79 00 00 00 00 00 00 02 00 " +
     		"43 79 00 00 00 00 00 00 02 00 43 7A 00 00 " +
     		"00 00 00 00 02 00 43 7A 00 00 00 00 00 00 " +
     		"02 00 43 7B 00 00 00 00 00 00 02 00 43 79 " +
     		"00 00 00 00 00 00 02 00 43 77 00 00 00 00 " +
     		"00 00 02 00 43 78 00 00 00 00 00 00 02 00 " +
     		"43 78 00 00 00 00 00 00 02 00 43 78 00 00 " +
     		"00 00 00 00 02 00 43 78 00 00 00 00 00 00 " +
     		"02 00 43 76 00 00 00 00 00 00 02 00 43 77 " +
     		"00 00 00 00 00 00 02 00 43 78 00 00 00 00 " +
     		"00 00 02 00 43 76 00 00 00 00 00 00 02 00 " +
     		"28 35 90";
	 BlobAdapter adapter = new BlobAdapter();
     try {
 		Blob blob = adapter.unmarshal(textString);
 		if(blob != null){
 			System.out.println(textString);
 			InputStream in = blob.getBinaryStream();
 			byte[] bytes = new byte[512];
 			in.read(bytes);
 			// All 512 slots are printed, so positions past the decoded data show as 00.
 			for(int i=0; i<bytes.length; i++){
 				String hex = Integer.toHexString(0xff&bytes[i]);
 				if (hex.length() == 1) {hex = '0' + hex;}
 				System.out.print(hex.toUpperCase()+" ");
 			}
 			System.out.println("");
 		}
 	} catch (Exception e) {
 		e.printStackTrace();
 	}
    }
}
