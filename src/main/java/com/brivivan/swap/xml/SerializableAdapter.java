package com.brivivan.swap.xml;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class SerializableAdapter extends XmlAdapter<String, Serializable> {
	
	@Override
	public String marshal(Serializable vo) throws Exception {
		if(vo != null){
			ObjectOutputStream out = null;
			try{
				ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
				out = new ObjectOutputStream(byteOut);
				out.writeObject(vo);
				out.flush();
				byte[] value = byteOut.toByteArray();
				return(bytes2hex(value, 0, value.length));
			}
			catch(Exception e){
				throw(e);
			}
			finally{
				out.close();
			}
		}
		return(null);
	}

	@Override
	public Serializable unmarshal(String v) throws Exception {
		if(v!=null && v.trim().length()>0){
			String text = v.trim().replace(" ", "");
			byte[] bytes = hexstr2bytes(text);
			if(bytes != null){			
				ObjectInputStream in = null;
				try{
					ByteArrayInputStream byteIn = new ByteArrayInputStream(bytes);
					in = new ObjectInputStream(byteIn){
						// only the JDK's value types and the program's own classes are read
						protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
							if(!isValueClass(desc.getName())){
								throw new InvalidClassException(desc.getName(), "not a value of an entity");
							}
							return super.resolveClass(desc);
						}
					};
					return((Serializable)in.readObject());
				}
				catch(Exception e){
					throw(e);
				}
				finally{
					// the stream stays null when the header is corrupt
					if(in != null){
						in.close();
					}
				}
			}
		}
		return(null);
	}
	
	
	/**
	 * Whether a serialized value of this class may be read: primitives, the JDK's value types
	 * (java.lang, java.util, java.math, java.sql) and the program's own classes, arrays of them too.
	 */
	public static boolean isValueClass(String className) {
		String name = className.replaceFirst("^\\[+L?", "");
		return name.indexOf('.') < 0 || name.matches("java\\.(lang|util|math|sql)\\.[^.]+|com\\.brivivan\\.swap\\..+");
	}
	
	/**
	 * 转化字节数组为十六进制字符串 
	 *
	 * @param     byte[] b        byte数组 
	 * @return    String
	 */
	public static String bytes2hex(byte[] b, int offset, int length) { 
		String result="";
		if(b!=null && b.length>offset && b.length>=length && offset<length){
			for (int i = offset; i < length; i ++) {
				if(i>0){
					result += " "; 
				}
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
		byte b =0;
		int value = 0;
		if (hex != null && hex.length() <= 2) {
			hex = hex.toUpperCase();
			if(hex.length()==0){
				return(0);
			}
			if(hex.length()>=1){
				value = hex.charAt(0);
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
}
