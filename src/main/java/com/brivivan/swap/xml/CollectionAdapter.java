/*
 * Writes any Collection as an XML string and rebuilds it. marshal emits a collection element
 * naming the concrete class, then one child per element. That child is either a value element
 * whose text comes from the adapter ObjectFactory picks for the element's class (empty and
 * classless for null), or an entity node from TransferHelper.encodeNode. unmarshal parses the
 * string with XMLUtils, instantiates the named class and adds each child decoded the matching way,
 * so element names here and in unmarshal must stay in step.
 */
package com.brivivan.swap.xml;

import com.brivivan.swap.ext.utils.XMLUtils;

import java.io.StringReader;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.xml.bind.annotation.adapters.XmlAdapter;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;

/**
 * 对象编码中集合值的编码器
 */
public class CollectionAdapter extends XmlAdapter<String, Collection>{
	
	@Override
	public String marshal(Collection value) throws Exception {
		if (value != null) {
			StringBuffer buffer = new StringBuffer();
			Class<?> collectionClass = value.getClass();

			Attribute attribute = new Attribute("class", collectionClass.getName());
			TransferHelper.startElement(buffer, "collection", attribute);
			
			Iterator iterator = value.iterator();
			while ( iterator.hasNext() ) {
				Object obj = iterator.next();
				if(obj == null){
					// a null element: a value without a class
					TransferHelper.startElement(buffer, "value");
					TransferHelper.endElement(buffer, "value" );
					continue;
				}
				// Nested collections and maps also get an adapter here, so their whole XML becomes
				// the value text.
				XmlAdapter<String, Object> adapter = ObjectFactory.createAdapter( obj.getClass() );
				if(adapter != null){
					TransferHelper.startElement(buffer, "value", new Attribute("class", obj.getClass().getName()));
					buffer.append( adapter.marshal(obj) );
					TransferHelper.endElement(buffer, "value" );
				}
				else{
					TransferHelper.encodeNode( "entity"
											 , obj
											 , buffer 
											 );
				}
			}
			TransferHelper.endElement(buffer, "collection" );
			return(buffer.toString());
		}
		return(null);
	}

	@Override
	public Collection unmarshal(String value) throws Exception {
		if (value != null && value.trim().length()>0 ) {
			Document doc = XMLUtils.readDocument( new StringReader(value) );
			Element root = doc.getRootElement();
			if(root != null){
				String className = root.getAttributeValue("class");
				// A root without a class attribute makes the result null.
				if(className!=null){
					// only a collection, as marshal names it, loaded without running its initialisers
					Class<? extends Collection> collectionClass = Class.forName(className, false, CollectionAdapter.class.getClassLoader()).asSubclass(Collection.class);
					// newInstance needs an accessible no-argument constructor; otherwise an
					// exception propagates.
					Collection collection = collectionClass.newInstance();
	
					@SuppressWarnings("unchecked")
					List<Element> children = root.getChildren();
					if ( children != null ) {
						Object entity = null;
						// Children are added in document order, so a List keeps marshal's order
						// and a Set collapses duplicates.
						for(int i=0; i<children.size(); i++){
							Element node = children.get(i);
							if(node.getName().equals("value")){
								className = node.getAttributeValue("class");
								// a null element has no class; the class only picks the adapter, so it is
								// loaded without running its initialisers
								Class<?> valueClass = (className == null) ? null : Class.forName(className, false, CollectionAdapter.class.getClassLoader());
								entity = (valueClass == null) ? null : ObjectFactory.decode(valueClass, TransferHelper.elementText2String(node));
							}
							else{
								// Any child not named value is decoded as an entity node.
								entity = TransferHelper.decodeNode( node );
							}
							collection.add(entity);
						}
						return(collection);
					}
					return(collection);
				}
			}
		}
		return(null);
	}
}
