/*
 * Pulls text out of DOM nodes: the list overload reads the first child of the first element and
 * yields an empty string when any step is absent, while the single-node overload returns null
 * instead.
 */
package com.nhn.android.me2day.m1.util;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlUtil {
	public static final String getElementValue(NodeList nodes) {
		String strResult = "";
		if (nodes != null) {
			Element firstElement = (Element) nodes.item(0);
			if (firstElement != null) {
				Node first = firstElement.getFirstChild();
				if (first != null)
					strResult = first.getNodeValue();
			}
		}
		return strResult;
	}

	public static final String getElementValue(Node elem) {
		Node kid;
		if (elem != null) {
			if (elem.getNodeType() == Node.ELEMENT_NODE
					|| elem.getNodeType() == Node.TEXT_NODE) {
				// The DOM gives an element node a null value, so elements always reach the child
				// scan below; text nodes return here.
				String v = elem.getNodeValue();
				if (v != null)
					return v;
				// fall back to the first text or CDATA child
				kid = elem.getFirstChild();
				while (kid != null) {
					switch (kid.getNodeType()) {
					case Node.CDATA_SECTION_NODE:
					case Node.TEXT_NODE:
						return kid.getNodeValue();

					}

					kid = kid.getNextSibling();
				}
			}
		}

		return null;
	}
}
