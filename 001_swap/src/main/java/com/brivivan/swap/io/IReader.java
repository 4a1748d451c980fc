package com.brivivan.swap.io;

import java.io.IOException;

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

	public String readDate(int index) throws IOException;

	public String readBigDecimal(int index) throws IOException;

	public String readBigInteger(int index) throws IOException;

    public byte[] readByteArray(int index) throws IOException;

	public String readCharArray(int index) throws IOException;

}
