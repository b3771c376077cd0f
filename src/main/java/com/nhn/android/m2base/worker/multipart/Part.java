/*
 * Writes one multipart/form-data part and predicts its exact byte count, with static helpers that
 * do both for an array of parts plus the closing boundary. Subclasses supply the name, content
 * type, charset and data through sendData and lengthOfData, and send lays out the framing around
 * them. length rebuilds the same header into a buffer, so the count includes any subclass
 * additions to the disposition header.
 */
package com.nhn.android.m2base.worker.multipart;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * One part of a multipart/form-data body: boundary line, Content-Disposition with the part's
 * name, Content-Type, an empty line, the data and a line end.
 */
public abstract class Part {
	protected static final byte[] CRLF = toAscii("\r\n");
	protected static final byte[] EXTRA = toAscii("--");

	public abstract String getName();

	public abstract String getContentType();

	public abstract String getCharSet();

	protected abstract void sendData(OutputStream out) throws IOException;

	protected abstract long lengthOfData() throws IOException;

	/**
	 * True when the data can be sent more than once.
	 */
	public boolean isRepeatable() {
		return true;
	}

	protected void sendDispositionHeader(OutputStream out) throws IOException {
		out.write(toAscii("Content-Disposition: form-data; name=\""));
		out.write(getName().getBytes("UTF-8"));
		out.write(toAscii("\""));
	}

	public void send(OutputStream out, byte[] boundary) throws IOException {
		out.write(EXTRA);
		out.write(boundary);
		out.write(CRLF);
		sendDispositionHeader(out);
		out.write(CRLF);
		String contentType = getContentType();
		if (contentType != null) {
			StringBuilder sb = new StringBuilder("Content-Type: ").append(contentType);
			if (getCharSet() != null) {
				sb.append("; charset=").append(getCharSet());
			}
			out.write(toAscii(sb.toString()));
			out.write(CRLF);
		}
		out.write(CRLF);
		sendData(out);
		out.write(CRLF);
	}

	/**
	 * Length in bytes of what send writes.
	 */
	public long length(byte[] boundary) throws IOException {
		// The header is built with the same steps as send so its size matches exactly, and a
		// change to one must be made in the other. E.g. a StringPart named a, with value hi,
		// charset UTF-8 and a 30-byte boundary, gives 119 header bytes, 2 data bytes and 2 for the
		// final CRLF: 123 in all.
		ByteArrayOutputStream header = new ByteArrayOutputStream();
		header.write(EXTRA);
		header.write(boundary);
		header.write(CRLF);
		sendDispositionHeader(header);
		header.write(CRLF);
		String contentType = getContentType();
		if (contentType != null) {
			StringBuilder sb = new StringBuilder("Content-Type: ").append(contentType);
			if (getCharSet() != null) {
				sb.append("; charset=").append(getCharSet());
			}
			header.write(toAscii(sb.toString()));
			header.write(CRLF);
		}
		header.write(CRLF);
		return header.size() + lengthOfData() + CRLF.length;
	}

	/**
	 * All parts followed by the closing boundary.
	 */
	public static void sendParts(OutputStream out, Part[] parts, byte[] boundary) throws IOException {
		for (Part part : parts) {
			part.send(out, boundary);
		}
		out.write(EXTRA);
		out.write(boundary);
		out.write(EXTRA);
		out.write(CRLF);
	}

	public static long getLengthOfParts(Part[] parts, byte[] boundary) throws IOException {
		long total = 0;
		for (Part part : parts) {
			total += part.length(boundary);
		}
		// The closing line is --boundary--CRLF, e.g. 36 bytes for a 30-byte boundary.
		return total + EXTRA.length + boundary.length + EXTRA.length + CRLF.length;
	}

	protected static byte[] toAscii(String text) {
		try {
			return text.getBytes("US-ASCII");
		} catch (java.io.UnsupportedEncodingException e) {
			return text.getBytes();
		}
	}
}
