/*
 * Abstract character writer over a stream that also offers DataOutput and position-indexed IWriter
 * writes.
 */
package com.brivivan.swap.io;

import java.io.DataOutput;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

public abstract class IOWriter extends OutputStreamWriter implements DataOutput,IWriter{

	public IOWriter(OutputStream out) {
		super(out);
	}
	
}
