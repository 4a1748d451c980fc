/*
 * Writes any Map as an XML string and rebuilds it. marshal emits a collection element naming the
 * map's class, with one entry per mapping, each holding a key child and a value child. encodeField
 * gives a child a class attribute and adapter text when ObjectFactory has an adapter for it;
 * otherwise it writes an entity node from TransferHelper. unmarshal instantiates the named map
 * class and puts each entry back through decodeEntry and decodeField, which mirror the encode
 * pair.
 */
package com.brivivan.swap.xml;

import com.brivivan.swap.ext.utils.XMLUtils;

import java.io.StringReader;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.annotation.adapters.XmlAdapter;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;

public class MapAdapter extends XmlAdapter<String, Map> {

	@Override
	public String marshal(Map map) throws Exception {
		if(map!=null){
			StringBuffer buffer = new StringBuffer();
			Class<?> mapClass = map.getClass();
			Attribute attribute = new Attribute("class", mapClass.getName());
			// The root is named collection, as in CollectionAdapter; neither unmarshal checks the
			// name, only the class attribute.
			TransferHelper.startElement(buffer, "collection", attribute);
			
			Set set = map.entrySet();
			Iterator iterator = set.iterator();   
	        while(iterator.hasNext())   
	        {   
	            Map.Entry entry = (Map.Entry)iterator.next();   
	            encodeEntry(entry, buffer);   
	        }   
			
			TransferHelper.endElement(buffer, "collection" );
			return(buffer.toString());
		}
		return(null);
	}

	@Override
	public Map unmarshal(String value) throws Exception {
		if (value != null && value.trim().length()>0 ) {
			Document doc = XMLUtils.readDocument( new StringReader(value) );
			Element root = doc.getRootElement();
			if(root != null){
				String className = root.getAttributeValue("class");
				if(className!=null){
					// only a map, as marshal names it, loaded without running its initialisers
					Class<? extends Map> mapClass = Class.forName(className, false, MapAdapter.class.getClassLoader()).asSubclass(Map.class);
					// newInstance needs an accessible no-argument constructor, and a class that is
					// not a Map fails in asSubclass first.
					Map map = mapClass.newInstance();
	
					@SuppressWarnings("unchecked")
					List<Element> children = root.getChildren();
					if ( children != null ) {						
						for(int i=0; i<children.size(); i++){
							Element entry = children.get(i);
							// Entry names match in any case, and other children are skipped.
							if(entry.getName().equalsIgnoreCase("entry")){
								decodeEntry(map, entry);
							}
						}
						return(map);
					}
					return(map);
				}
			}
		}
		return(null);
	}
	
	
	private void encodeEntry(Map.Entry entry, StringBuffer buffer) throws Exception{
		TransferHelper.startElement(buffer, "entry");
		
		Object key = entry.getKey();
		encodeField(buffer, "key", key);
		
		Object value = entry.getValue();
		encodeField(buffer, "value", value);
				
		TransferHelper.endElement(buffer, "entry" );
	}
	
	private void encodeField(StringBuffer buffer, String name, Object value) throws Exception{
		// A null value gets no adapter, so it falls to the empty-element branch.
		XmlAdapter<String, Object> adapter = (value == null) ? null : ObjectFactory.createAdapter( value.getClass() );
		if(adapter != null){
			TransferHelper.startElement(buffer, name, new Attribute("class", value.getClass().getName()));
			buffer.append( adapter.marshal(value) );
		}
		else{
			TransferHelper.startElement(buffer, name);
			// a null key or value leaves the element empty
			if(value != null){
				TransferHelper.encodeNode( "entity"
										 , value
										 , buffer 
										 );
			}
		}
		TransferHelper.endElement(buffer, name);
	}
	
	private void decodeEntry(Map map, Element entry) throws Exception{
		Element keyElement = entry.getChild("key");
		Object key = decodeField(keyElement);
		
		Element valueElement = entry.getChild("value");
		Object value = decodeField(valueElement);
		
		// Entries are put in document order, so a repeated key keeps its last value.
		map.put(key, value);
	}
	
	@SuppressWarnings("unchecked")
	private Object decodeField(Element element) throws Exception{
		String className = element.getAttributeValue("class");
		// A class attribute marks adapter text. Without one, the child holds an entity node or,
		// for null, nothing.
		if(className != null){
			// the class only picks the adapter, so it is loaded without running its initialisers
			Class<?> valueClass = Class.forName(className, false, MapAdapter.class.getClassLoader());
			return(ObjectFactory.decode(valueClass, TransferHelper.elementText2String(element)));
		}
		else{
			Element entityElement = element.getChild("entity");
			return(entityElement == null ? null : TransferHelper.decodeNode( entityElement ));
		}
	}
}
