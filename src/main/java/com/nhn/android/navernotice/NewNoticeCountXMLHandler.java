package com.nhn.android.navernotice;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the new-notice count answer: the number in its count element, e.g.
 * &lt;result&gt;&lt;count&gt;2&lt;/count&gt;&lt;/result&gt;. 0 when missing or not a number.
 */
public class NewNoticeCountXMLHandler extends DefaultHandler {

	private int newNoticeCount = 0;
	private StringBuilder builder = null;

	public int getNewNoticeCount() {
		return newNoticeCount;
	}

	@Override
	public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
		if (NaverNoticeDefine.COUNT.equalsIgnoreCase(elementName(localName, name))) {
			builder = new StringBuilder();
		}
	}

	@Override
	public void endElement(String uri, String localName, String name) throws SAXException {
		if (builder != null && NaverNoticeDefine.COUNT.equalsIgnoreCase(elementName(localName, name))) {
			try {
				newNoticeCount = Integer.parseInt(builder.toString().trim());
			} catch (NumberFormatException e) {
				newNoticeCount = 0;
			}
			builder = null;
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		if (builder != null) {
			builder.append(ch, start, length);
		}
	}

	// localName is empty when the parser is not namespace aware
	private static String elementName(String localName, String name) {
		return (localName != null && localName.length() > 0) ? localName : name;
	}
}
