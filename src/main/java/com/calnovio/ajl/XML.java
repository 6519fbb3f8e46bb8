/*
 * Parses an XML string with dom4j into a held document, then answers XPath lookups on it; parse
 * must run first and returns this for chaining.
 */
package com.calnovio.ajl;

import java.io.StringReader;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;
import org.xml.sax.InputSource;

public class XML 
{
	Document doc;
	
	public XML parse(String str)
	{
		try
		{
			// external entities and DTDs are not resolved
			SAXReader reader = new SAXReader();
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			doc = reader.read(new InputSource(new StringReader(str)));
		}
		catch(Exception e)
		{
			throw new RuntimeException(e);
		}
		return this;
	}

	public String valueOf(String xpath)
	{
		// A missing node yields an empty string rather than null.
		String rv = "";
		Node n = doc.selectSingleNode(xpath);
		if (n != null)
		{
			rv = n.getText();			
		}
		return rv;
	}

	public String valueOf(String xpath, String defaultText)
	{
		String rv = defaultText;
		Node n = doc.selectSingleNode(xpath);
		if (n != null)
		{
			rv = n.getText();
			// A node with empty text also falls back to the default, e.g. valueOf("/a", "x") on
			// <a/> gives x.
			if (rv == null || rv.equals(""))
			{
				rv = defaultText;
			}
		}
		return rv;
	}
	
	public List nodesAt(String xpath)
	{
		return doc.selectNodes(xpath);
	}
}
