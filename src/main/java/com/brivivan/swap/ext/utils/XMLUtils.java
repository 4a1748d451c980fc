package com.brivivan.swap.ext.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.net.URL;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.jdom.transform.XSLTransformer;
import org.jdom.xpath.XPath;

/**
 * Title: XML解析与操作的公共类<br>
 * Description：XML解析与操作的公共类<br>
 */
public final class XMLUtils {

	/**
	 * GBK编码标识
	 */
	public static final String ENCODE_GBK = "GBK";
	/**
	 * UTF8编码标识
	 */
	public static final String ENCODE_UTF8 = "UTF-8";
	/**
	 * UTF16编码标识
	 */
	public static final String ENCODE_UTF16 = "UTF-16";
	/**
	 * GB2312编码标识
	 */
	public static final String ENCODE_GB2312 = "gb2312";
	/**
	 * ISO88591编码标识
	 */
	public static final String ENCODE_ISO8859 = "ISO8859-1";

	/**
	 * Shared by every output method. The methods below set encoding, indent and empty-element
	 * style on it, and each setting stays in effect for later calls; UTF-8 applies only until the
	 * first call that changes it.
	 */
	private static Format format = Format.getPrettyFormat();
	static{
		format.setEncoding(ENCODE_UTF8);
	}
	
	/**
	 * 关闭外部实体与外部DTD的加载
	 */
	private static SAXBuilder disableExternalEntities(SAXBuilder sb) {
		// With external entities and external DTD loading turned off, a DOCTYPE's external subset
		// and external entity files are not read during parsing.
		sb.setFeature("http://xml.org/sax/features/external-general-entities", false);
		sb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		// This feature name is specific to Xerces; the other two are standard SAX features.
		sb.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		return sb;
	}
	
	/**
	 * 
	 * 创建Document对象<br>
	 */
	public static Document createDocument() {
		// Returns null when creating fails; the stack trace is printed and nothing is thrown.
		try {
			// A new document, empty until a root element is set.
			return new Document();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * 读取一个xml文档<br>
	 * 
	 * @param filePath
	 *            文件路径
	 * @return Document对象 当前选用jdom.jar包<br>
	 */
	public static Document readDocument(String filePath) throws IOException {
		// Any failure, whether a missing file or malformed XML, is rethrown as an IOException
		// holding only the original message.
		try {
			SAXBuilder sb = disableExternalEntities(new SAXBuilder(false));
			return sb.build(new File(filePath));
		} catch (Exception e) {
			e.printStackTrace();
			throw new IOException(e.getMessage());
		}
	}
	
	/**
	 * 读取一个xml文档<br>
	 * 
	 * @param input
	 *            输入流，读取后关闭
	 * @return Document对象 当前选用jdom.jar包<br>
	 */
	public static Document readDocument(InputStream input) throws IOException {
		try {
			SAXBuilder sb = disableExternalEntities(new SAXBuilder(false));
			Document doc = sb.build(input);
			// The stream is closed only after a successful parse; if parsing throws, closing stays
			// with the caller.
			input.close();
			return doc;
		} catch (Exception e) {
			throw new IOException(e.getMessage());
		}
	}
	
	public static Document readDocument(Reader reader) throws IOException {
		try {
			SAXBuilder sb = disableExternalEntities(new SAXBuilder(false));
			Document doc = sb.build(reader);
			// Same contract as the stream variant: the reader is closed on success only, and every
			// failure is rethrown as IOException.
			reader.close();
			return doc;
		} catch (Exception e) {
			throw new IOException(e.getMessage());
		}
	}
	
	/**
	 * 通过File类型读取xml文档
	 * 
	 * @param srcFile
	 *            File对象
	 * @return Document Document对象
	 * @throws IOException
	 *             IO异常
	 */
	public static Document readDocument(File srcFile) throws IOException {
		Document srcDoc = null;
		try {
			// The no-argument SAXBuilder is also non-validating.
			SAXBuilder sbBuilder = disableExternalEntities(new SAXBuilder());
			srcDoc = sbBuilder.build(srcFile);
		} catch (Exception e) {
			throw new IOException(e.getMessage());
		}
		return srcDoc;
	}
	
	/**
	 * 在xml文档中增加标签<br>
	 * 
	 * @param document
	 *            Object标识Document对象
	 * @param parentElementPath
	 *            字符串标识xpath访问路径的父元素
	 * @param elementName
	 *            新增标签名<br>
	 */
	public static void addElement(Object document, String parentElementPath,
			String elementName) {
		try {
			// If the path matches nothing, the null parent causes a NullPointerException, which is
			// caught and printed, so nothing is added and the caller is not told. A match that is
			// not an Element ends the same way through the cast.
			Element parentElement = (Element) XPath.selectSingleNode(
					document, parentElementPath);
			Element newElement = new Element(elementName);
			parentElement.addContent(newElement);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 添加Element
	 * 
	 * @param document
	 * @param parentElementPath
	 * @param newElement
	 */
	public static void addElement(Object document, String parentElementPath, Element newElement) {
		try {
			Element parentElement = (Element) XPath.selectSingleNode(
					document, parentElementPath);
			// A JDOM element that already has a parent cannot be added here; the resulting
			// exception is caught and printed like the others.
			parentElement.addContent(newElement);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取根元素下的子节点<br>
	 * 
	 * @param document
	 *            Document对象
	 * @param visitedNodeName
	 *            要访问的字符串标识xpath
	 */
	public static List<?> getChildrenElement(Object document,
			String visitedNodeName) {
		List<?> visitElements = null;
		try {
			// Returns null if the XPath cannot be evaluated and an empty list if nothing matches.
			// Entries are whatever nodes the expression selects, not only elements.
			visitElements = XPath.selectNodes(document, visitedNodeName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return visitElements;
	}

	/**
	 * 获取某个属性的子节点<br>
	 * 
	 * @param document
	 *            Document对象
	 * @param visitedNodeName
	 *            要访问的字符串标识xpath
	 */
	public static Element getChildElement(Object document,
			String visitedNodeName, String attributeName,
			String attributeValue) {
		Element visitElement = null;
		try {
			// The filter is built as text: visitedNodeName "item", attributeName "id" and
			// attributeValue "7" give item[@id='7']. A value containing a single quote makes the
			// expression invalid, and null is returned. Only the first match is returned.
			visitElement = (Element) XPath.selectSingleNode(document,
					visitedNodeName + "[@" + attributeName + "='"
							+ attributeValue + "']");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return visitElement;
	}

	/**
	 * 获取子节点<br>
	 * 
	 * @param document
	 *            Document对象
	 * @param visitedNodeName
	 *            要访问的字符串标识xpath
	 */
	public static Element getChildElement(Object document,
			String visitedNodeName) {
		Element visitElement = null;
		try {
			visitElement = (Element) XPath.selectSingleNode(document,
					visitedNodeName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return visitElement;
	}

	/**
	 * 删除子节点<br>
	 * 
	 * @param document
	 *            Document对象;removeNodeName标识要删除的节点路径
	 * @return boolean true删除成功，false删除失败
	 */
	public static boolean removeChildElement(Object document,
			String removeNodeName) {
		Element visitElement = null;
		boolean isRemoved = false;
		try {
			// Returns false both when nothing matches and when evaluation fails.
			visitElement = (Element) XPath
					.selectSingleNode(document, removeNodeName);
			if (visitElement != null) {
				// 获取父节点
				isRemoved = visitElement.getParent().removeContent(
						visitElement);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isRemoved;
	}

	/**
	 * 删除某个属性的子节<br>
	 * 
	 * @param document
	 *            Document对象
	 * @return boolean true删除成功，false删除失败
	 * @param removeNodeName
	 *            要访问的字符串标识xpath
	 */
	public static boolean removeChildElement(Object document,
			String removeNodeName, String attributeName, String attributeValue) {
		List<?> removeElements = null;
		Element visitElement = null;
		boolean isRemoved = false;
		try {
			removeElements = XPath.selectNodes(document, removeNodeName + "[@"
					+ attributeName + "='" + attributeValue + "']");
			if (removeElements != null) {
				// Every matching element is removed, but isRemoved records only the last removal;
				// with no match it stays false.
				for (int i = 0; i < removeElements.size(); i++) {
					visitElement = (Element) removeElements.get(i);
					isRemoved = visitElement.getParent().removeContent(
							visitElement);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isRemoved;
	}

	/**
	 * 将xml文档输出到控制台<br>
	 * 
	 * @param doc
	 *            Document对象<br>
	 */
	public static void outputDocument(Document doc) {
		// 格式设置
		format.setIndent(" ");
		// These settings stay on the shared format and apply to every later output call.
		format.setExpandEmptyElements(false);
		try {
			XMLOutputter outputter = new XMLOutputter(format);
			outputter.output(doc, System.out);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 将xml文档输出到输出流<br>
	 * 
	 * @param doc
	 *            Document对象<br>
	 */
	public static void outputDocument(Document doc, OutputStream output) {
		// 格式设置
		format.setIndent(" ");
		format.setExpandEmptyElements(false);
		try {
			XMLOutputter outputter = new XMLOutputter(format);
			// The stream is not closed here; closing it stays with the caller.
			outputter.output(doc, output);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 用XSL规则转换文档并输出
	 * 
	 * @param doc
	 *            Document对象
	 * @param xslPath
	 *            规则的文件路径
	 * @param output
	 *            输出流
	 */

	public static void transformXSL(Document doc, String xslPath,
			OutputStream output) {
		File fXsl = new File(xslPath);
		XMLOutputter op = new XMLOutputter();
		try {
			XSLTransformer xslt = new XSLTransformer(fXsl);
			// Output uses the shared format, so its encoding is whichever one was set last.
			op.setFormat(format);
			op.output(xslt.transform(doc), output);
		} catch (JDOMException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void transformXSL(String xmlPath, String xslPath,
			OutputStream output) {
		File fXml = new File(xmlPath);
		File fXsl = new File(xslPath);
		SAXBuilder saxb = disableExternalEntities(new SAXBuilder());
		XMLOutputter op = new XMLOutputter();
		try {
			XSLTransformer xslt = new XSLTransformer(fXsl);
			Document xmldoc = saxb.build(fXml);
			op.setFormat(format);
			op.output(xslt.transform(xmldoc), output);
		} catch (JDOMException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 将xml文档保到xml文件<br>
	 * 
	 * @param doc
	 *            Document对象
	 * @param outputFilePath
	 *            要保存的xml文件路径<br>
	 */
	public static void outputDocumentToFile(Document doc, String outputFilePath) {
		// GB2312 is the default for files; it is written into the shared format and remains there
		// for later output calls.
		outputDocumentToFile(doc, outputFilePath, ENCODE_GB2312);
	}
	
	public static void outputDocumentToFile(Document doc,
			String outputFilePath, String encodingMode) {
		format.setEncoding(encodingMode);

		// 格式设置
		format.setIndent(" ");
		format.setExpandEmptyElements(false);
		Writer writer = null;
		try {
			XMLOutputter outputter = new XMLOutputter(format);
			// The bytes take the encoding that the declaration names.
			writer = new OutputStreamWriter(new FileOutputStream(outputFilePath), encodingMode);
			outputter.output(doc, writer);
			// Closing again in finally covers the failure path; a second close after success has
			// no effect.
			writer.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (writer != null)
					writer.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 将xml文档转化成字符串<br>
	 * 
	 * @param doc
	 *            Document对象<br>
	 */
	public static String outputDocumentString(Document doc) {
		// GBK is the default for strings and, like the file default, stays on the shared format
		// afterwards.
		return outputDocumentString(doc, ENCODE_GBK);
	}
	
	/**
	 * 将xml文档转化成字符串<br>
	 * 
	 * @param document
	 *            Document<br>
	 * @param encodingMode
	 *            编码格式<br>
	 * @return 字符串
	 */
	public static String outputDocumentString(Document document,
			String encodingMode) {
		// The result is a String, so encodingMode is not applied to bytes; it goes into the XML
		// declaration.
		format.setEncoding(encodingMode);
		// 格式设置
		format.setIndent(" ");
		format.setExpandEmptyElements(false);
		XMLOutputter outputter = new XMLOutputter(format);
		return outputter.outputString(document);
	}

	/**
	 * 在指定节点中设置Element的属性<br>
	 * 
	 * @param document
	 *            Document文档对象<br>
	 * @param nodePath
	 *            节点的XPath路径<br>
	 * @param name
	 *            属性的名字<br>
	 * @param value
	 *            属性的值
	 */
	public static void setElementAttributeValue(Object document,
			String nodePath, String name, String value) {
		// If nodePath matches nothing, the NullPointerException is caught and printed, and no
		// attribute is set.
		try {
			((Element) XPath.selectSingleNode(document, nodePath))
					.setAttribute(name, value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 在某个属性的节点中设置Element的属性<br>
	 * 
	 * @param document
	 *            Object类型Document
	 * @param nodePath
	 *            要访问的字符串标识xpath
	 * @param attrName
	 *            xml节点的属性名<br>
	 * @param attrValue
	 *            xml节点的属性值<br>
	 * @param name
	 *            要设置的属性名字<br>
	 * @param value
	 *            设置的属性值<br>
	 */
	public static void setElementAttributeValue(Object document,
			String nodePath, String attrName, String attrValue, String name,
			String value) {
		// For example, nodePath "item", attrName "id" and attrValue "7" become item[@id='7']; only
		// the first matching element gets the attribute.
		nodePath = nodePath + "[@" + attrName + "='" + attrValue + "']";
		setElementAttributeValue(document, nodePath, name, value);
	}

	/**
	 * 设置<br>
	 * 节点名＝text<br>
	 * 
	 * @param document
	 *            Object类型Document
	 * @param nodePath
	 *            要访问的字符串标识xpath
	 * @param text
	 *            xml节点值<br>
	 */
	public static void setElementText(Object document, String nodePath,
			String text) {
		// setText replaces all existing content of the element, child elements included. A path
		// with no match sets nothing and only prints the exception.
		try {
			((Element) XPath.selectSingleNode(document, nodePath))
					.setText(text);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * <br>
	 * 在某个属性的节点中设置节点的值 节点名[@属性名称＝“属性值”]＝text<br>
	 * 
	 * @param document
	 *            Object类型Document
	 * @param nodePath
	 *            节点路径
	 * @param attrName
	 *            属性名称
	 * @param attrValue
	 *            属性值
	 * @param text
	 *            xml节点值
	 */
	public static void setElementText(Object document, String nodePath,
			String attrName, String attrValue, String text) {
		// Uses the same filter form as above; only the first match receives the text.
		nodePath = nodePath + "[@" + attrName + "='" + attrValue + "']";
		setElementText(document, nodePath, text);
	}
	
	/**
	 * Changes the encoding for all later output calls until another method sets it again.
	 */
	public static void setEncoding(String encode){
		format.setEncoding(encode);
	}

	/**
	 * Reads an object of the JAXB-annotated class cls from the XML at url; the listener, which may
	 * be null, hears each unmarshalled element.
	 */
	public static Object decode(URL url, Unmarshaller.Listener listener, Class<?> cls) throws JAXBException {
		return createUnmarshaller(listener, cls).unmarshal(url);
	}

	public static Object decode(InputStream input, Unmarshaller.Listener listener, Class<?> cls) throws JAXBException {
		return createUnmarshaller(listener, cls).unmarshal(input);
	}

	public static Object decode(Reader reader, Unmarshaller.Listener listener, Class<?> cls) throws JAXBException {
		return createUnmarshaller(listener, cls).unmarshal(reader);
	}

	/**
	 * Reads the object from the XML text itself.
	 */
	public static Object decode(String xml, Unmarshaller.Listener listener, Class<?> cls) throws JAXBException {
		return decode(new StringReader(xml), listener, cls);
	}

	/**
	 * Writes obj as XML of the JAXB-annotated class cls; the listener may be null.
	 */
	public static void encode(Object obj, Writer writer, Marshaller.Listener listener, Class<?> cls) throws JAXBException {
		Marshaller marshaller = JAXBContext.newInstance(cls).createMarshaller();
		marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
		marshaller.setListener(listener);
		marshaller.marshal(obj, writer);
	}

	private static Unmarshaller createUnmarshaller(Unmarshaller.Listener listener, Class<?> cls) throws JAXBException {
		Unmarshaller unmarshaller = JAXBContext.newInstance(cls).createUnmarshaller();
		unmarshaller.setListener(listener);
		return unmarshaller;
	}

	public static void main(String[] args) throws Exception {
		Document doc = readDocument("D:\\rule.xml");

		transformXSL(doc, "c:\\t.xml", System.out);
	}

}
