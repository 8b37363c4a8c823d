package com.eltevan.cp.tree;

import com.eltevan.leaf.exception.LeafException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * <em>BaseNode</em> wraps one DOM node of a menu tree and offers the operations that all tree
 * tags share: the id, label and title attributes.
 * <p>
 * The wrapped node is written and read by this class itself, as a copy of its whole element tree
 * plus the position of the node in it, so that a tree kept in the session can be serialized
 * whatever DOM implementation built it.
 */
public class BaseNode implements Serializable {
	private static final long serialVersionUID = 3257180412548331316L;

	/** Attribute that holds the node's ID, e.g. "0102". */
	static final String ID = "id";

	/** Attribute that holds the text shown for the node. */
	static final String LABEL = "label";

	/** Attribute that holds the node's key (a function ID or group ID). */
	static final String TITLE = "title";

	private transient Node node;

	/**
	 * Constructor with the DOM node to wrap.
	 * 
	 * @param node the wrapped node; attributes can only be added when it is an Element.
	 */
	public BaseNode(Node node) {
		this.node = node;
	}

	/**
	 * Gets the wrapped node.
	 * 
	 * @return the wrapped node.
	 */
	public Node getNode() {
		return node;
	}

	/**
	 * Replaces the wrapped node, e.g. to re-root a tree at one of its elements.
	 * 
	 * @param node the new node.
	 */
	public void setNode(Node node) {
		this.node = node;
	}

	/**
	 * Gets the ID of this node, the prefix of its children's IDs.
	 * 
	 * @return the "id" attribute, or "" when the node has none (the root of a tree).
	 */
	public String getID() {
		if (node instanceof Element && ((Element) node).hasAttribute(ID))
			return ((Element) node).getAttribute(ID);
		return "";
	}

	/**
	 * Formats a child's position as the part it adds to its parent's ID: two digits at least, so
	 * 3 gives "03" and 12 gives "12"; 100 and above keep all their digits.
	 * 
	 * @param position the position of the child, counted from 1.
	 * @return the formatted ID part.
	 */
	public String handleID(int position) {
		if (position > 9 || position < 0)
			return String.valueOf(position);
		return new StringBuffer("0").append(position).toString();
	}

	/**
	 * Sets an attribute on the wrapped element. A null value is stored as "", so that every
	 * attribute that was added can be read back as a string.
	 * 
	 * @param name the attribute name.
	 * @param value the attribute value.
	 */
	public void addAttribute(String name, String value) {
		((Element) node).setAttribute(name, value == null ? "" : value);
	}

	/**
	 * Sets the text shown for this node (attribute "label").
	 * 
	 * @param label the text.
	 */
	public void addLabel(String label) {
		addAttribute(LABEL, label);
	}

	/**
	 * Sets the key of this node (attribute "title"); MenuHelper.getSubTree looks trees up by it.
	 * 
	 * @param title the key.
	 */
	public void addTitle(String title) {
		addAttribute(TITLE, title);
	}

	/**
	 * Creates an empty DOM document.
	 */
	static Document newDocument() {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		} catch (Exception e) {
			throw new LeafException("创建DOM文档出错！", e);
		}
	}

	/**
	 * Gets the positions (child indexes) that lead from the top element down to the node.
	 */
	static int[] pathOf(Node top, Node target) {
		List reversed = new ArrayList();
		Node current = target;
		while (current != null && current != top) {
			Node parent = current.getParentNode();
			if (parent == null)
				return null;
			NodeList siblings = parent.getChildNodes();
			int index = 0;
			while (siblings.item(index) != current)
				index++;
			reversed.add(Integer.valueOf(index));
			current = parent;
		}
		if (current == null)
			return null;
		int[] path = new int[reversed.size()];
		for (int i = 0; i < path.length; i++)
			path[i] = ((Integer) reversed.get(path.length - 1 - i)).intValue();
		return path;
	}

	/**
	 * Follows the child indexes of a path from the top element.
	 */
	static Node followPath(Node top, int[] path) {
		Node current = top;
		for (int i = 0; path != null && i < path.length; i++)
			current = current.getChildNodes().item(path[i]);
		return current;
	}

	/**
	 * Gets the top element above a node: the document element for a node of a document, or the
	 * highest ancestor element of a detached node.
	 */
	private static Node topOf(Node node) {
		if (node instanceof Document)
			return ((Document) node).getDocumentElement();
		Node top = node;
		while (top.getParentNode() != null && !(top.getParentNode() instanceof Document))
			top = top.getParentNode();
		return top;
	}

	// synchronized with Trees.clone, the other reader of a tree kept in the session
	private synchronized void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
		Node top = node == null ? null : topOf(node);
		if (top == null) {
			// no node, or an empty document: read back as no node
			out.writeObject(null);
			return;
		}
		out.writeObject(toData(top));
		out.writeBoolean(node instanceof Document);
		out.writeObject(node instanceof Document ? null : pathOf(top, node));
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		Object data = in.readObject();
		if (data == null) {
			node = null;
			return;
		}
		Document doc = newDocument();
		Node top = fromData(doc, data);
		doc.appendChild(top);
		boolean isDocument = in.readBoolean();
		int[] path = (int[]) in.readObject();
		node = isDocument ? doc : followPath(top, path);
	}

	/**
	 * Turns an element into serializable data: a String for text, or an Object[] of the tag name,
	 * the attribute names and values, and the list of the children's data.
	 */
	private static Object toData(Node n) {
		if (n.getNodeType() != Node.ELEMENT_NODE)
			return n.getNodeValue() == null ? "" : n.getNodeValue();
		NamedNodeMap attrs = n.getAttributes();
		String[] attributes = new String[attrs.getLength() * 2];
		for (int i = 0; i < attrs.getLength(); i++) {
			attributes[i * 2] = attrs.item(i).getNodeName();
			attributes[i * 2 + 1] = attrs.item(i).getNodeValue();
		}
		ArrayList children = new ArrayList();
		NodeList childNodes = n.getChildNodes();
		for (int i = 0; i < childNodes.getLength(); i++)
			children.add(toData(childNodes.item(i)));
		return new Object[] { n.getNodeName(), attributes, children };
	}

	private static Node fromData(Document doc, Object data) {
		if (data instanceof String)
			return doc.createTextNode((String) data);
		Object[] parts = (Object[]) data;
		Element element = doc.createElement((String) parts[0]);
		String[] attributes = (String[]) parts[1];
		for (int i = 0; i < attributes.length; i += 2)
			element.setAttribute(attributes[i], attributes[i + 1]);
		List children = (List) parts[2];
		for (int i = 0; i < children.size(); i++)
			element.appendChild(fromData(doc, children.get(i)));
		return element;
	}
}
