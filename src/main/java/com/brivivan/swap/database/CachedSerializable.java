/*
 * Serializes a subclass's own instance fields for Coherence's ExternalizableLite through
 * reflection. Both directions visit the fields declared directly on the runtime class, skipping
 * static, final and public ones, and pass each value through ExternalizableHelper. Reading assigns
 * values in the order the fields are visited, so it depends on getDeclaredFields returning the
 * same order when writing and when reading. Superclass fields are not visited.
 */
package com.brivivan.swap.database;

import com.tangosol.io.ExternalizableLite;
import com.tangosol.util.ExternalizableHelper;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class CachedSerializable implements ExternalizableLite {

	private static final long serialVersionUID = -2708932608239358524L;

	@Override
	public void readExternal(DataInput input) throws IOException {
		Field[] fields = this.getClass().getDeclaredFields();
		for (Field field : fields) {
			// Filter must match writeExternal exactly, or the values read land in the wrong
			// fields.
			if (!Modifier.isStatic(field.getModifiers())
					&& !Modifier.isFinal(field.getModifiers())
					&& !Modifier.isPublic(field.getModifiers())) {
				try {
					Object value = ExternalizableHelper.readObject(input);
					field.setAccessible(true);
					field.set(this, value);
				} catch (Exception e) {
					// Reflection and cast failures are wrapped so callers see only IOException.
					throw new IOException(e);
				}
			}
		}
	}

	@Override
	public void writeExternal(DataOutput output) throws IOException {
		Field[] fields = this.getClass().getDeclaredFields();
		for (Field field : fields) {
			if (!Modifier.isStatic(field.getModifiers())
					&& !Modifier.isFinal(field.getModifiers())
					&& !Modifier.isPublic(field.getModifiers())) {
				try {
					// Needed because the chosen fields are non-public.
					field.setAccessible(true);
					Object value = field.get(this);

					ExternalizableHelper.writeObject(output, value);
				} catch (Exception e) {
					throw new IOException(e);
				}
			}
		}
	}

}
