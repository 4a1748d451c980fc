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
			Class<?> entityClass = value.getClass();

			Attribute attribute = new Attribute("class", entityClass.getName());
			TransferHelper.startElement(buffer, "collection", attribute);
			
			Iterator iterator = value.iterator();
			while ( iterator.hasNext() ) {
				Object obj = iterator.next();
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
				if(className!=null){
					@SuppressWarnings("unchecked")
					Class<? extends Collection> entityClass = (Class<? extends Collection>)Class.forName(className);
					Collection collection = entityClass.newInstance();
	
					@SuppressWarnings("unchecked")
					List<Element> children = root.getChildren();
					if ( children != null ) {
						Object entity = null;
						for(int i=0; i<children.size(); i++){
							Element node = (Element)children.get(i);
							if(node.getName().equals("value")){
								className = node.getAttributeValue("class");
								@SuppressWarnings("unchecked")
								Class<?> valueClass = Class.forName(className);
								entity = ObjectFactory.decode(valueClass, node.getText());
							}
							else{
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
