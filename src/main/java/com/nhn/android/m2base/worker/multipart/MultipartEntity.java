/*
 * Wraps an array of parts as an HTTP client entity. The constructor picks a random boundary and
 * advertises it in the Content-Type. writeTo, getContentLength and getContent all hand the same
 * parts and boundary to Part's static helpers.
 */
package com.nhn.android.m2base.worker.multipart;

import org.apache.http.entity.AbstractHttpEntity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;

/**
 * HttpEntity for a multipart/form-data request body made of the given parts, with a random
 * boundary.
 */
public class MultipartEntity extends AbstractHttpEntity {
	private static final char[] BOUNDARY_CHARS = "-_1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"
			.toCharArray();

	private Part[] parts;
	private byte[] boundary;

	public MultipartEntity(Part[] parts) {
		this.parts = parts;
		this.boundary = generateBoundary();
		setContentType("multipart/form-data; boundary=" + new String(boundary));
	}

	private static byte[] generateBoundary() {
		Random random = new Random();
		// nextInt(11) gives 0 to 10, so the boundary is 30 to 40 characters drawn from the
		// 64-character set.
		int size = random.nextInt(11) + 30;
		byte[] bytes = new byte[size];
		for (int i = 0; i < size; i++) {
			bytes[i] = (byte) BOUNDARY_CHARS[random.nextInt(BOUNDARY_CHARS.length)];
		}
		return bytes;
	}

	public boolean isRepeatable() {
		for (Part part : parts) {
			if (!part.isRepeatable()) {
				return false;
			}
		}
		return true;
	}

	public long getContentLength() {
		try {
			return Part.getLengthOfParts(parts, boundary);
		} catch (IOException e) {
			// -1 reports the length as unknown to the HTTP client instead of failing the request.
			return -1;
		}
	}

	public InputStream getContent() throws IOException {
		// The whole body is built in memory, so a large file part is held there in full.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		writeTo(out);
		return new ByteArrayInputStream(out.toByteArray());
	}

	public void writeTo(OutputStream out) throws IOException {
		Part.sendParts(out, parts, boundary);
	}

	public boolean isStreaming() {
		return false;
	}
}
