/* Stand-in for the serializer of the message bus (com.nari.serialize, not served by any registry): Java serialization. */
package com.nari.serialize;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

public class SerializeUtil {

	/**
	 * The object in Java serialized form; an object that cannot be serialized throws
	 * NotSerializableException.
	 */
	public static byte[] Serialize(Object object) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(object);
		out.close();
		return bytes.toByteArray();
	}
}
