/*
 * Writes typed values at numbered positions as the counterpart of IReader. A value written at a
 * position is meant to be read back from that position with the read method of the same type.
 * EntityManager fills positions from 0 upward: a boolean presence flag for each value, then the
 * value itself in the next position when it is not null.
 */
package com.brivivan.swap.io;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;

public interface IWriter {

	public void writeBoolean(int index,boolean b) throws IOException;
	
	public void writeByte(int index,byte b) throws IOException;

	public void writeChar(int index,char c) throws IOException;

	public void writeDouble(int index,double d) throws IOException;

	public void writeFloat(int index,float f) throws IOException;

	public void writeInt(int index,int i) throws IOException;

	public void writeLong(int index,long l) throws IOException;

	public void writeShort(int index,short s) throws IOException;
	
	public void writeString(int index,String s) throws IOException;

	public void writeDate(int index,Date d) throws IOException;

	public void writeBigDecimal(int index,BigDecimal d) throws IOException;

	public void writeBigInteger(int index,BigInteger d) throws IOException;

    public void writeByteArray(int index,byte[] b) throws IOException;
    
    public void writeCharArray(int index,char[] c) throws IOException;
	
}
