package com.nhn.android.m2base.worker;

import com.nhn.android.m2base.object.BaseObj;
import com.nhn.android.m2base.util.internal.M2baseLogger;
import com.nhn.android.m2base.util.internal.M2baseUtility;
import com.nhn.android.m2base.worker.listener.JsonListener;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Sends a JSON API call as a multipart/form-data POST: the URL's query pairs become text fields
 * and attached files go in "attachment" parts. The body is first written without file contents
 * to learn its length, then for real, so the upload streams with a fixed length and its progress
 * can be read (getSendigFileLength / getTotalFileLength).
 */
public class AndroidHttpJsonWorker extends JsonWorker {
	private static M2baseLogger logger = M2baseLogger.getLogger(AndroidHttpJsonWorker.class);

	/**
	 * Same boundary as subclasses that write their own fields (CreatePostWorker) close with.
	 */
	private static final String BOUNDARY = "*****b*o*u*n*d*a*r*y*****";
	private static final String TWO_HYPHENS = "--";
	private static final String CRLF = "\r\n";
	private static final String ATTACHMENT = "attachment";
	private static final String FILE_CONTENT_TYPE = "application/octet-stream";

	private List<File> attachment = null;
	private String method = "POST";
	/**
	 * Volatile so that abort() on another thread sees the connection doWork has just opened.
	 */
	private volatile HttpURLConnection connection;
	private long totalFileLength = 0;
	private long sendingFileLength = 0;

	public AndroidHttpJsonWorker(String url) {
		this(url, null);
	}

	public AndroidHttpJsonWorker(String url, JsonListener listener) {
		super(url, listener);
	}

	public void setAttachment(File file) {
		if (attachment == null) {
			attachment = new ArrayList<File>();
		}
		attachment.add(file);
	}

	protected List<File> getAttachment() {
		return attachment;
	}

	protected String getMethod() {
		return method;
	}

	public long getTotalFileLength() {
		return totalFileLength;
	}

	public long getSendigFileLength() {
		return sendingFileLength;
	}

	/**
	 * Runs the call on this thread and returns its answer: the model, one with hasError() true for
	 * an error answer, or null when the request failed. A listener, if any, is also answered.
	 */
	public BaseObj postSync() {
		run();
		return getResult();
	}

	/**
	 * Cancels the call and cuts the connection of a request in flight.
	 */
	public void abort() {
		// Cancel comes first so the write loop and the retry check see it. The disconnect then
		// breaks a read or write that is blocked.
		cancel();
		// A local copy, because doWork may set the field to null at the same moment.
		HttpURLConnection current = connection;
		if (current != null) {
			current.disconnect();
		}
	}

	protected void setupHttps() {
		if (M2baseUtility.isUnderFroyo()) {
			// This system property is process-wide and affects every later connection, not just
			// this one.
			System.setProperty("http.keepAlive", "false");
		}
	}

	@Override
	protected void doWork() {
		String url = getUrl();
		String endpoint = url;
		String pathQuery = null;
		int index = url.indexOf('?');
		if (index >= 0) {
			endpoint = url.substring(0, index);
			pathQuery = url.substring(index + 1);
		}

		// The total is computed once for all attempts. The sent count starts again at 0 on each
		// retry.
		totalFileLength = 0;
		if (attachment != null) {
			for (File file : attachment) {
				totalFileLength += file.length();
			}
		}

		int tryCount = 0;
		while (true) {
			tryCount++;
			sendingFileLength = 0;
			try {
				// Length of everything but the file contents.
				ByteArrayOutputStream counter = new ByteArrayOutputStream();
				DataOutputStream countStream = new DataOutputStream(counter);
				// The same writer runs for counting and for sending, so headers and boundaries
				// match byte for byte. Only the file bytes differ, and those are added from
				// File.length().
				writeFields(countStream, pathQuery, false);
				countStream.flush();

				logger.d("request: %s %s", getMethod(), url);
				connection = createConnection(endpoint, counter.size());
				DataOutputStream outputStream = new DataOutputStream(connection.getOutputStream());
				writeFields(outputStream, pathQuery, true);
				outputStream.flush();
				outputStream.close();

				// The answer is read before the finally block disconnects.
				onResponse(connection);
				return;
			} catch (IOException e) {
				logger.d("request failed (%s/%s): %s", tryCount, getRetrycount(), e);
				// Only IOExceptions that reach here are retried. The retry count is the total
				// number of tries: 3 means at most 3 requests. A cancel ends at once with a
				// network error.
				if (tryCount >= getRetrycount() || isCanceled()) {
					onNetworkError(e);
					return;
				}
			} finally {
				// This also runs after the return above, so every attempt closes its connection.
				if (connection != null) {
					connection.disconnect();
					connection = null;
				}
			}
		}
	}

	/**
	 * Opens the POST with the API headers; with files attached it streams with a fixed length of
	 * streamingSize plus the files' sizes.
	 */
	protected HttpURLConnection createConnection(String endpoint, int streamingSize) throws IOException {
		setupHttps();

		HttpURLConnection connection = (HttpURLConnection) new URL(endpoint).openConnection();
		connection.setConnectTimeout(TIMEOUT);
		connection.setReadTimeout(TIMEOUT);
		connection.setDoInput(true);
		connection.setDoOutput(true);
		connection.setUseCaches(false);
		connection.setRequestMethod(getMethod());
		// Without files, the body is small and is sent in the default mode with no fixed length.
		if (attachment != null && attachment.size() > 0) {
			long length = streamingSize;
			// Files must keep their size until they are sent, since the declared length comes from
			// File.length().
			for (File file : attachment) {
				length += file.length();
			}
			connection.setFixedLengthStreamingMode((int) length);
		}
		// The boundary declared here must be the one that separates the parts written in
		// writeFields.
		connection.setRequestProperty("Content-Type", String.format("multipart/form-data;boundary=%s", BOUNDARY));
		setupHeaders(connection);
		// The method and headers must be set before connect(); the body is written after it.
		connection.connect();
		return connection;
	}

	/**
	 * Query pairs (URL-decoded) as text fields, each attached file as an "attachment" part, then
	 * the closing boundary. withContent false leaves the file contents out (length counting).
	 */
	protected void writeFields(DataOutputStream outputStream, String pathQuery, boolean withContent) {
		if (pathQuery != null && pathQuery.length() > 0) {
			for (String pair : pathQuery.split("&")) {
				// Empty pairs, as in "a=1&&b=2" or after a trailing '&', are skipped.
				if (pair.length() == 0) {
					continue;
				}
				int index = pair.indexOf('=');
				// A pair without '=' becomes a field with an empty value. Only the first '='
				// splits, so "a=b=c" gives name a and value "b=c".
				if (index < 0) {
					writeFormField(outputStream, decode(pair), "");
				} else {
					writeFormField(outputStream, decode(pair.substring(0, index)), decode(pair.substring(index + 1)));
				}
			}
		}

		if (attachment != null) {
			for (File file : attachment) {
				writeFileField(outputStream, ATTACHMENT, file, FILE_CONTENT_TYPE, withContent);
			}
		}

		try {
			// The closing delimiter ends the body. It is written in both passes, so it is part of
			// the counted length.
			outputStream.writeBytes(TWO_HYPHENS + BOUNDARY + TWO_HYPHENS + CRLF);
			outputStream.flush();
		} catch (IOException e) {
			logger.e(e);
		}
	}

	protected void writeFormField(DataOutputStream outputStream, String name, String value) {
		try {
			outputStream.writeBytes(TWO_HYPHENS + BOUNDARY + CRLF);
			// Names are written as UTF-8. writeBytes keeps only the low byte of each char, which
			// is enough for the ASCII boundary and line breaks.
			outputStream.write(("Content-Disposition: form-data; name=\"" + name + "\"" + CRLF).getBytes("UTF-8"));
			outputStream.writeBytes(CRLF);
			// The length is counted in bytes, not chars: "é" takes 2. Both passes write the same
			// bytes, so the count still matches.
			outputStream.write(value.getBytes("UTF-8"));
			outputStream.writeBytes(CRLF);
		} catch (IOException e) {
			logger.e(e);
		}
	}

	/**
	 * One file part; with withContent the file's bytes are written and counted as sent.
	 */
	protected void writeFileField(DataOutputStream outputStream, String name, File file, String contentType,
			boolean withContent) {
		try {
			outputStream.writeBytes(TWO_HYPHENS + BOUNDARY + CRLF);
			outputStream.write(("Content-Disposition: form-data; name=\"" + name + "\"; filename=\"" + file.getName()
					+ "\"" + CRLF).getBytes("UTF-8"));
			// contentType goes through writeBytes, so it must be ASCII.
			outputStream.writeBytes("Content-Type: " + contentType + CRLF);
			outputStream.writeBytes(CRLF);
			if (withContent) {
				writeFile(outputStream, file);
			}
			outputStream.writeBytes(CRLF);
		} catch (IOException e) {
			logger.e(e);
		}
	}

	private void writeFile(OutputStream outputStream, File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1) {
				// Cancellation is checked once per 8 KB chunk.
				if (isCanceled()) {
					throw new IOException("aborted");
				}
				outputStream.write(buffer, 0, read);
				// Progress counts file bytes only, not part headers or fields.
				sendingFileLength += read;
			}
		} finally {
			in.close();
		}
	}

	private static String decode(String text) {
		try {
			// '+' and "%20" both decode to a space.
			return URLDecoder.decode(text, "UTF-8");
		} catch (Exception e) {
			// Text with a malformed escape such as "%zz" is sent as it is.
			return text;
		}
	}
}
