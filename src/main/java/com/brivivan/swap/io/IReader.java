/*
 * Reads typed values by position rather than in stream order, with each call naming the slot it
 * wants. EntityManager's IOReader path passes positions counting up from 0. It reads a boolean
 * presence flag before each value and expects the layout that the matching IWriter calls produced.
 */
package com.brivivan.swap.io;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;

public interface IReader {

	public boolean readBoolean(int index) throws IOException;

	public byte readByte(int index) throws IOException;

	public char readChar(int index) throws IOException;

	public double readDouble(int index) throws IOException;

	public float readFloat(int index) throws IOException;

	public int readInt(int index) throws IOException;

	public long readLong(int index) throws IOException;

	public short readShort(int index) throws IOException;

	public String readString(int index) throws IOException;

	public Date readDate(int index) throws IOException;

	public BigDecimal readBigDecimal(int index) throws IOException;

	public BigInteger readBigInteger(int index) throws IOException;

    public byte[] readByteArray(int index) throws IOException;

	public char[] readCharArray(int index) throws IOException;

}
