/*
 * Bridges the stream interface to the XML element interface. Reading parses a JDOM document and
 * hands its root to the subclass's decode. Writing wraps the subclass's encode result in a
 * document and prints it. Subclasses supply only encode and decode, and the byte-stream and
 * character-stream paths share the same steps and output format.
 */
package com.brivivan.swap.rule;

import com.brivivan.swap.ext.utils.XMLUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public abstract class XMLRule implements IRule, IXMLParsable
{

    @Override
    public void readFromStream(InputStream in) throws Exception
    {
        Document doc = XMLUtils.readDocument(in);
        // A null document leaves the rule's current state untouched.
        if (doc != null)
        {
            Element root = doc.getRootElement();
            decode(root);
        }
    }

    @Override
    public void writeToStream(OutputStream out) throws Exception
    {
        Element root = encode();
        Document doc = new Document(root);
        // Compact output with a one-space indent, self-closing empty elements and newline line
        // ends, so both write methods produce identical text.
        Format format = Format.getCompactFormat();
        format.setIndent(" ");
        format.setExpandEmptyElements(false);
        format.setLineSeparator("\n");
        XMLOutputter xmlOut = new XMLOutputter(format);
        xmlOut.output(doc, out);
    }

    public void readFromReader(Reader reader) throws Exception
    {
        Document doc = XMLUtils.readDocument(reader);
        if (doc != null)
        {
            Element root = doc.getRootElement();
            decode(root);
        }
    }

    public void writeToWriter(Writer writer) throws Exception
    {
        Element root = encode();
        Document doc = new Document(root);
        Format format = Format.getCompactFormat();
        format.setIndent(" ");
        format.setExpandEmptyElements(false);
        format.setLineSeparator("\n");
        XMLOutputter xmlOut = new XMLOutputter(format);
        xmlOut.output(doc, writer);
    }

}
