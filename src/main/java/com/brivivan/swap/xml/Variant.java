/*
 * Holds any object as Java serialization bytes in a field that JAXB maps to an attribute of a
 * "var" element. Setting the object serializes it once, and every read deserializes a fresh copy.
 */
package com.brivivan.swap.xml;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "var")
@XmlAccessorType(XmlAccessType.FIELD)
public class Variant implements Serializable {

	private static final long serialVersionUID = 3839751648273184056L;

	@XmlAttribute
	private byte[] value;

	public Variant() {

	}

	public Variant(Object vo) throws Exception {
		setValueObject(vo);
	}

	public void setValueObject(Object vo) throws Exception {

		ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(byteOut);

		out.writeObject(vo);
		out.flush();

		// Taken after flush, so bytes still buffered in the object stream are included.
		value = byteOut.toByteArray();

		out.close();
	}

	public Object getValueObject() throws Exception {

		// Null is returned only when no object was ever set, because serializing a null object
		// still produces bytes, which read back as null.
		if (value != null) {

			ByteArrayInputStream byteIn = new ByteArrayInputStream(value);
			ObjectInputStream in = new ObjectInputStream(byteIn);

			Object obj = in.readObject();

			in.close();

			return obj;
		}

		return null;
	}

	@Override
	public String toString() {
		try {
			// Deserializes on every call, and on failure it prints the stack trace and shows the
			// exception message instead.
			return "Variant [value=" + getValueObject() + "]";
		} catch (Exception e) {
			e.printStackTrace();
			return "Variant [value=" + e.getLocalizedMessage() + "]";
		}
	}
}
