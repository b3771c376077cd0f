/*
 * Sends a text value as a text/plain part whose charset both labels the header and encodes the
 * bytes.
 */
package com.nhn.android.m2base.worker.multipart;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

/**
 * A text field, sent as text/plain in the given charset.
 */
public class StringPart extends Part {
	private static final String CONTENT_TYPE = "text/plain";

	private String name;
	private String value;
	private String charset;
	private byte[] content;

	public StringPart(String name, String value, String charset) {
		this.name = name;
		this.value = value;
		this.charset = charset;
	}

	@Override
	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	@Override
	public String getContentType() {
		return CONTENT_TYPE;
	}

	@Override
	public String getCharSet() {
		return charset;
	}

	/**
	 * Encoded once and cached so lengthOfData and sendData see the same bytes. An unsupported
	 * charset name falls back to the platform default encoding, while the header still names the
	 * given charset.
	 */
	private byte[] getContent() {
		if (content == null) {
			try {
				content = value.getBytes(charset);
			} catch (UnsupportedEncodingException e) {
				content = value.getBytes();
			}
		}
		return content;
	}

	@Override
	protected void sendData(OutputStream out) throws IOException {
		out.write(getContent());
	}

	@Override
	protected long lengthOfData() {
		return getContent().length;
	}
}
