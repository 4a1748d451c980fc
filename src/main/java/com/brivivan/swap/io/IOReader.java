/*
 * Abstract character reader over a stream that also offers DataInput and position-indexed IReader
 * reads.
 */
package com.brivivan.swap.io;

import java.io.DataInput;
import java.io.InputStream;
import java.io.InputStreamReader;

public abstract class IOReader extends InputStreamReader implements DataInput,IReader{

	public IOReader(InputStream inputStream) {
		super(inputStream);
	}

}
