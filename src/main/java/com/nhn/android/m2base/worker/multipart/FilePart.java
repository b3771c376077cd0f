/*
 * Streams a readable file as one multipart field, adds a filename to the Content-Disposition
 * header, and counts written bytes so another thread can show upload progress. The constructor
 * checks the file once and wraps it in a PartSource. That source opens a fresh stream on each
 * sendData call, so the part can be sent again. getSendingDataLength divided by getTotalLength
 * gives the fraction done.
 */
package com.nhn.android.m2base.worker.multipart;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A file field, sent as application/octet-stream. The file name in its header is the file's own
 * unless setHeaderFileName gives another. Counts the bytes sent so far for progress.
 */
public class FilePart extends Part {
	private static final String CONTENT_TYPE = "application/octet-stream";
	private static final String CHARSET = "ISO-8859-1";

	private String name;
	private PartSource source;
	private String headerFileName;
	/**
	 * Volatile because a progress reader polls it from another thread while sendData updates it;
	 * it is reset to 0 at the start of every send.
	 */
	private volatile long sendingDataLength = 0;

	public FilePart(String name, final File file) throws FileNotFoundException {
		if (file == null || !file.isFile()) {
			throw new FileNotFoundException("File is not a normal file: " + file);
		}
		if (!file.canRead()) {
			throw new FileNotFoundException("File is not readable: " + file);
		}
		this.name = name;
		this.source = new PartSource() {
			public String getFileName() {
				return file.getName();
			}

			public long getLength() {
				return file.length();
			}

			public InputStream createInputStream() throws IOException {
				return new FileInputStream(file);
			}
		};
	}

	public void setHeaderFileName(String headerFileName) {
		this.headerFileName = headerFileName;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getContentType() {
		return CONTENT_TYPE;
	}

	@Override
	public String getCharSet() {
		return CHARSET;
	}

	/**
	 * Bytes of the file written so far by the current send.
	 */
	public long getSendingDataLength() {
		return sendingDataLength;
	}

	public long getTotalLength() {
		return source.getLength();
	}

	@Override
	protected void sendDispositionHeader(OutputStream out) throws IOException {
		super.sendDispositionHeader(out);
		// The override wins over the file's own name, and with neither no filename attribute is
		// written; the name goes out as UTF-8 bytes while the rest of the header is ASCII.
		String fileName = (headerFileName != null) ? headerFileName : source.getFileName();
		if (fileName != null) {
			out.write(toAscii("; filename=\""));
			out.write(fileName.getBytes("UTF-8"));
			out.write(toAscii("\""));
		}
	}

	@Override
	protected void sendData(OutputStream out) throws IOException {
		sendingDataLength = 0;
		InputStream in = source.createInputStream();
		try {
			byte[] buffer = new byte[4096];
			int read;
			// Each read gives at most 4096 bytes, e.g. a 10000-byte file may go out as 4096, 4096
			// and 1808, with the counter ending at 10000.
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
				sendingDataLength += read;
			}
		} finally {
			in.close();
		}
	}

	@Override
	protected long lengthOfData() {
		return source.getLength();
	}
}
