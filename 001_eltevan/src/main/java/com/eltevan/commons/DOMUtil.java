/*
 * Static helpers over the standard DOM API: parse a stream into a Document, turning any parse or
 * setup failure into LeafException; find elements by tag under a node; and read an attribute with
 * null for absence.
 */
package com.eltevan.commons;

import com.eltevan.leaf.exception.LeafException;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 功能描述: DOM工具。
 */
public class DOMUtil implements IPublished {

	public static Document loadDocumentFromInputStream(InputStream in) {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
		} catch (Exception e) {
			throw new LeafException("解析XML出错！", e);
		}
	}

	/** node下所有名为tag的元素 */
	public static NodeList getMultiNodes(Node node, String tag) {
		if (node instanceof Document)
			return ((Document) node).getElementsByTagName(tag);
		// A node that is neither a Document nor an Element fails this cast with
		// ClassCastException.
		return ((Element) node).getElementsByTagName(tag);
	}

	/** 元素的属性值，没有该属性时为null */
	public static String getAttributeValue(Element element, String attr) {
		// DOM getAttribute gives an empty string for a missing attribute, so hasAttribute is
		// checked first to tell absent from empty.
		return element.hasAttribute(attr) ? element.getAttribute(attr) : null;
	}
}
