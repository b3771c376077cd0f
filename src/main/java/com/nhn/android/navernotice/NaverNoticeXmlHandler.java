/*
 * Turns a notice XML feed into a list of NaverNoticeData records and hands the list to the manager
 * when parsing ends. startDocument creates the list and a text buffer shared by all elements; each
 * "notice" start tag opens a new record and appends it at once; characters collects text;
 * endElement copies the trimmed text into the matching field of the current record and then
 * empties the buffer. Tag names are compared case-insensitively on the local name. getNoticeLists
 * returns null until startDocument has run.
 */
package com.nhn.android.navernotice;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class NaverNoticeXmlHandler extends DefaultHandler {

	// ======================================================================
	// Member variables.
	// ======================================================================
	private final NaverNoticeManager manager;

	/**
	 * The same list instance is filled during the parse, passed to the manager and returned by
	 * getNoticeLists.
	 */
	private List<NaverNoticeData> noticeLists;
	/**
	 * Null before the first notice, so field text seen earlier is dropped; it is never cleared, so
	 * field tags after a notice closes still write into the last notice.
	 */
	private NaverNoticeData currentNotice;
	/**
	 * Not emptied on start tags, so for a newline and indent followed by "<seq>5</seq>" the buffer
	 * holds the whitespace plus "5" at the end tag, and trim reduces it to "5".
	 */
	private StringBuilder builder;

	public NaverNoticeXmlHandler(NaverNoticeManager mgr) {
		super();
		manager = mgr;
	}
	
	public List<NaverNoticeData> getNoticeLists() {
		return noticeLists;
	}

	@Override
	public void startDocument() {
		this.builder = new StringBuilder();
		this.noticeLists = new ArrayList<NaverNoticeData>();
	}

	@Override
	public void endDocument() {
		// With no manager, the result is only reachable through getNoticeLists.
		if (manager != null)
			manager.noticeAction(noticeLists);
	}

	@Override
	public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
		super.startElement(uri, localName, name, attributes);

		// The record is listed on the start tag, so a notice with no child fields still appears in
		// the list with its fields unset.
		if (localName.equalsIgnoreCase("notice")) {
			currentNotice = new NaverNoticeData();
			noticeLists.add(currentNotice);
		}
	}

	@Override
	public void endElement(String uri, String localName, String name) throws SAXException {
		if (currentNotice != null) {
			if (localName.equalsIgnoreCase("seq")) {
				currentNotice.setSeq(this.builder.toString().trim());
			} else if (localName.equalsIgnoreCase("type")) {
				currentNotice.setType(this.builder.toString().trim());
			} else if (localName.equalsIgnoreCase("title")) {
				currentNotice.setTitle(this.builder.toString().trim());
			} else if (localName.equalsIgnoreCase("content")) {
				// Turns each two-character sequence of a backslash and the letter n into a real
				// newline; only content and body get this step.
				String str = this.builder.toString().trim().replace("\\n", "\n");
				currentNotice.setContent(str);
			} else if (localName.equalsIgnoreCase("body")) {
				String str = this.builder.toString().trim().replace("\\n", "\n");
				currentNotice.setBody(str);
			} else if (localName.equalsIgnoreCase("linkURL")) {
				currentNotice.setLinkURL(this.builder.toString().trim());
			} else if (localName.equalsIgnoreCase("updateVersion")) {
			    currentNotice.setUpdateVersion(this.builder.toString().trim());
            } else if (localName.equalsIgnoreCase("updateVersionName")) {
                currentNotice.setUpdateVersionName(this.builder.toString().trim());
            } else if (localName.equalsIgnoreCase("osVersion")) {
                currentNotice.setOsVersion(this.builder.toString().trim());
			} else if (localName.equalsIgnoreCase("language")) {
				currentNotice.setLanguage(this.builder.toString().trim());
			} else if (localName.equalsIgnoreCase("expsStartDate")) {
				currentNotice.setExpsStartDate(this.builder.toString().trim());
			} else if (localName.equalsIgnoreCase("expsEndDate")) {
				currentNotice.setExpsEndDate(this.builder.toString().trim());
			} else if (localName.equalsIgnoreCase("expsStartTime")) {
				currentNotice.setExpsStartTime(this.builder.toString().trim());
			} else if (localName.equalsIgnoreCase("expsEndTime")) {
				currentNotice.setExpsEndTime(this.builder.toString().trim());
			} else if (localName.equalsIgnoreCase("closedOPT")) {
				currentNotice.setCloseOp(this.builder.toString().trim());
			} else if (localName.equalsIgnoreCase("provide")) {
                currentNotice.setProvide(this.builder.toString().trim());
             } else if (localName.equalsIgnoreCase("required")) {
                currentNotice.setRequired(this.builder.toString().trim());
            }
		}

		// Runs after every end tag, matched or not, so one element's text never carries into the
		// next field.
		this.builder.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		// SAX may split one text run over several calls, so the pieces are buffered until the end
		// tag.
		for (int i = start; i < (start + length); i++) {
			this.builder.append(ch[i]);
		}
	}
}
