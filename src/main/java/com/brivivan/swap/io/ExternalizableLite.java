/*
 * Pairs a stream-based read and write over DataInput/DataOutput with Java serialization, for types
 * that encode themselves.
 */
package com.brivivan.swap.io;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.Serializable;

public interface ExternalizableLite extends Serializable{

	 public void readExternal(DataInput in) throws IOException;

	 public void writeExternal(DataOutput out) throws IOException;
	
}
