/*
 * Encodes single values and arrays onto DataOutput and decodes them from DataInput, each writeX
 * paired with a readX that expects the same byte layout. Primitives use the DataOutput forms
 * directly, and byte and char arrays carry an int length prefix. Dates are stored as epoch
 * milliseconds. BigInteger is a length-prefixed two's-complement byte array, and BigDecimal is
 * that unscaled value followed by an int scale. EntityManager's stream path depends on these pairs
 * matching.
 */
package com.brivivan.swap.io;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.Date;

public final class ExternalizableHelper {

	/**
	 * Caps the first allocation in readByteArray, so a large declared length is not allocated in
	 * full before its bytes arrive.
	 */
	private static final int READ_CHUNK_SIZE = 8192;

	public static Byte readByte(DataInput input) throws IOException {
		return Byte.valueOf(input.readByte());
	}

	public static Character readChar(DataInput input) throws IOException {
		return Character.valueOf(input.readChar());
	}
	
	public static Boolean readBoolean(DataInput input) throws IOException {
		return Boolean.valueOf(input.readBoolean());
	}

	public static Integer readInt(DataInput input) throws IOException  {
		return Integer.valueOf(input.readInt());
	}
	
	public static Short readShort(DataInput input) throws IOException  {
		return Short.valueOf(input.readShort());
	}
	
	public static Long readLong(DataInput input) throws IOException  {
		return Long.valueOf(input.readLong());
	}

	public static Float readFloat(DataInput input) throws IOException  {
		return Float.valueOf(input.readFloat());
	}
	
	public static Double readDouble(DataInput input) throws IOException {
		return Double.valueOf(input.readDouble());
	}
	
	public static String readString(DataInput input) throws IOException {
		return input.readUTF();
	}
	
	/**
	 * A length of zero or less yields an empty array. Otherwise the buffer starts at min(size,
	 * 8192) and doubles, capped at size, each time it fills. For size 20000 it reads 8192, grows
	 * to 16384, reads 8192, then grows to 20000 and reads 3616. readFully throws EOFException if
	 * the input ends first.
	 */
	public static byte[] readByteArray(DataInput input) throws IOException {
		byte[] b = new byte[0];
		int size = input.readInt();
		if(size > 0){
			b = new byte[Math.min(size, READ_CHUNK_SIZE)];
			int offset = 0;
			while(offset < size){
				if(offset == b.length){
					b = Arrays.copyOf(b, (int) Math.min(size, (long) b.length * 2));
				}
				int len = b.length - offset;
				input.readFully(b, offset, len);
				offset += len;
			}
		}
		return b;
	}
	
	/**
	 * Allocates the declared length at once; a negative length throws NegativeArraySizeException.
	 */
	public static char[] readCharArray(DataInput input) throws IOException{
		char[] c = new char[input.readInt()];
		for(int i = 0; i < c.length; i++){
			c[i] = input.readChar();
		}
    	return c;
    }

	public static Date readDate(DataInput input) throws IOException {
		return new Date(input.readLong());
	}
	
	/**
	 * Reads in the order writeBigDecimal writes, unscaled value first and scale second; 12.34 is
	 * stored as 1234 with scale 2.
	 */
	public static BigDecimal readBigDecimal(DataInput input) throws IOException{
		BigInteger unscaled = readBigInteger(input);
		return new BigDecimal(unscaled, input.readInt());
	}
	
	public static BigInteger readBigInteger(DataInput input) throws IOException{
		byte[] b = readByteArray(input);
		return b != null ? new BigInteger(b) : null;
	} 
	
	public static void writeByte(DataOutput output,byte b) throws IOException {
		output.writeByte(b);
	}

	public static void writeChar(DataOutput output,char c) throws IOException {
		output.writeChar(c);
	}
	
	public static void writeBoolean(DataOutput output,boolean b) throws IOException {
		output.writeBoolean(b);
	}

	public static void writeInt(DataOutput output,int i) throws IOException  {
		output.writeInt(i);
	}
	
	public static void writeShort(DataOutput output,short s) throws IOException  {
		output.writeShort(s);
	}
	
	public static void writeLong(DataOutput output,long l) throws IOException  {
		output.writeLong(l);
	}

	public static void writeFloat(DataOutput output,float f) throws IOException  {
		output.writeFloat(f);
	}
	
	public static void writeDouble(DataOutput output,double d) throws IOException {
		output.writeDouble(d);
	}
	
	/**
	 * writeUTF uses modified UTF-8 with an unsigned 16-bit byte count, so it throws
	 * UTFDataFormatException when the encoded text exceeds 65535 bytes.
	 */
	public static void writeString(DataOutput output,String s) throws IOException {
		output.writeUTF(s);
	}
	
	public static void writeByteArray(DataOutput output,byte[] b) throws IOException {
		output.writeInt(b.length);
		output.write(b);
	}
	
	public static void writeCharArray(DataOutput output,char[] c) throws IOException{
		output.writeInt(c.length);
		for(char ch : c){
			output.writeChar(ch);
		}
	}

	public static void writeDate(DataOutput output,Date d) throws IOException {
		output.writeLong(d.getTime());
	}
	
	public static void writeBigDecimal(DataOutput output,BigDecimal b) throws IOException {
		writeBigInteger(output,b.unscaledValue());
		output.writeInt(b.scale());
	}
	
	public static void writeBigInteger(DataOutput output,BigInteger b) throws IOException {
		writeByteArray(output,b.toByteArray());
	}
	
}
