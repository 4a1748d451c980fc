/*
 * Converts an object to XML text and back by reflection. encode wraps the object in an "entity"
 * element and ends the record with a newline, while decode parses only the next line of its
 * reader. Each non-null field becomes a child element: fields whose declared type gets an
 * XmlAdapter from ObjectFactory hold the adapter's text, and other fields nest recursively with a
 * "class" attribute naming their runtime class. Both directions select fields through getFields
 * and adapters by declared type, so encoding and decoding stay aligned.
 */
package com.brivivan.swap.xml;

import com.brivivan.swap.ext.utils.XMLUtils;

import java.io.IOException;
import java.io.InvalidClassException;
import java.io.LineNumberReader;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.persistence.Embeddable;
import javax.persistence.Entity;
import javax.xml.bind.annotation.adapters.XmlAdapter;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.XMLOutputter;

public final class TransferHelper {

	public static void encode(Writer writer, Object entity) throws Exception {
		StringBuffer sb = new StringBuffer();
		encodeNode("entity", entity, sb);
		writer.append(sb).append("\n");
	}

	/**
	 * Given name "n", an object of class a.B with adapter-backed field id and plain field pk
	 * yields <n class="a.B"><id>text</id><pk class="...">...</pk></n>.
	 */
	public static void encodeNode(String name, Object entity, StringBuffer buffer) throws Exception {
		Class<?> entityClass = entity.getClass();
		Attribute attribute = new Attribute("class", entityClass.getName());
		startElement(buffer, name, attribute);

		Field[] fields = getFields(entityClass);
		for (Field field : fields) {
			field.setAccessible(true);

			Object value = field.get(entity);
			if (value == null) {
				// left out: decoding leaves the field as a new instance has it
				continue;
			}

			// Decoding picks the adapter from the same declared type, so both sides agree on text
			// versus nested element.
			XmlAdapter<String, Object> adapter = ObjectFactory.createAdapter(field.getType());
			if (adapter == null) {

				encodeNode(field.getName(), value, buffer);

			} else {

				startElement(buffer, field.getName());

				String text = adapter.marshal(value);
				// A null result leaves an empty element, which decoding passes to unmarshal as an
				// empty string rather than null.
				if (text != null) {
					buffer.append(text);
				}

				endElement(buffer, field.getName());
			}
		}

		endElement(buffer, name);
	}

	public static Object decode(Reader source) throws Exception {

		// A given LineNumberReader is used as is, because a fresh buffering wrapper could read
		// ahead and consume the lines of later records.
		LineNumberReader lineReader = (source instanceof LineNumberReader ? (LineNumberReader) source : new LineNumberReader(source));
		String line = lineReader.readLine();

		Document document = XMLUtils.readDocument(new StringReader(line));

		Element root = document.getRootElement();

		if (root != null) {
			return decodeNode(root);
		}

		return null;
	}

	public static Object decodeNode(Element root) throws Exception {

		String className = root.getAttributeValue("class");
		if (className != null) {

			// only an entity or its embedded id, as the writers encode them, checked before the
			// class is initialised
			Class<?> entityClass = Class.forName(className, false, TransferHelper.class.getClassLoader());
			if (!entityClass.isAnnotationPresent(Entity.class) && !entityClass.isAnnotationPresent(Embeddable.class)) {
				throw new InvalidClassException(className, "not an entity");
			}
			// Needs an accessible no-argument constructor, and this is the first point at which
			// the class is initialised.
			Object entity = entityClass.newInstance();

			Map<String, Field> properties = new HashMap<String, Field>();

			Field[] fields = getFields(entityClass);
			for (Field field : fields) {
				properties.put(field.getName(), field);
			}

			List<?> children = root.getChildren();
			if (children != null) {
				for (int i = 0; i < children.size(); i++) {

					Element element = (Element) children.get(i);
					// Elements with no matching field are ignored, and fields with no element keep
					// the value the constructor gave them.
					Field property = properties.get(element.getName());
					if (property != null) {

						Object value = null;

						XmlAdapter<String, Object> adapter = ObjectFactory.createAdapter(property.getType());
						if (adapter == null) {
							// Without an adapter the child element must carry its own "class"
							// attribute, or the recursive call throws.
							value = decodeNode(element);
						} else {
							value = adapter.unmarshal(elementText2String(element));
						}

						property.setAccessible(true);
						property.set(entity, value);
					}
				}
			}

			return entity;
		}

		// Reached only when the element has no "class" attribute.
		throw new ClassNotFoundException("Can not found attribute 'class' from element '" + root.getName() + "'");
	}

	/**
	 * Lists the class's own non-static, non-final, non-transient fields first, then those of each
	 * superclass, stopping before Object.
	 */
	public static Field[] getFields(Class<?> entityClass) {
		List<Field> fields = new LinkedList<Field>();
		loadAllFields(entityClass, fields);
		return fields.toArray(new Field[fields.size()]);
	}

	private static void loadAllFields(Class<?> entityClass, List<Field> fieldList) {

		Field[] fields = entityClass.getDeclaredFields();
		for (Field field : fields) {
			if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers()) && !Modifier.isTransient(field.getModifiers())) {
				fieldList.add(field);
			}
		}

		Class<?> superClass = entityClass.getSuperclass();
		if (!superClass.equals(Object.class)) {
			loadAllFields(superClass, fieldList);
		}
	}

	/**
	 * Attributes are written in the order given, each as name="value".
	 */
	public static void startElement(StringBuffer sb, String name, Attribute... attributes) {
		sb.append("<").append(name);
		if (attributes != null && attributes.length > 0) {
			for (Attribute attribute : attributes) {
				sb.append(" ");
				sb.append(attribute.getName()).append("=\"").append(attribute.getValue()).append("\"");
			}
		}
		sb.append(">");
	}

	public static void endElement(StringBuffer sb, String name) {
		sb.append("</").append(name).append(">");
	}

	/**
	 * Writes only the element's content, not its own tags, so nested child elements come back as
	 * markup in the string.
	 */
	public static String elementText2String(Element element) throws Exception {

		XMLOutputter outputter = new XMLOutputter();

		StringWriter writer = new StringWriter();
		try {
			outputter.outputElementContent(element, writer);
			return writer.toString();
		} catch (IOException e) {
			throw e;
		} finally {
			try {
				writer.close();
			} catch (IOException e) {
				throw e;
			}
		}
	}
}
