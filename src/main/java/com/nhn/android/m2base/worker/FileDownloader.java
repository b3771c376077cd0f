/*
 * Streams the body of an HTTP GET into a sibling file named after the target with ".download"
 * appended, then renames it onto the target path. download() returns the finished file or null.
 * doWork keeps that value in result, which postSync reads once run() returns. Unless the worker
 * was canceled or has no listener, doWork then posts the outcome through the main-thread handler.
 * A non-200 status, an I/O error, a cancel during the copy or a failed rename all yield null,
 * which the listener receives as an error response.
 */
package com.nhn.android.m2base.worker;

import com.nhn.android.m2base.object.ApiResponse;
import com.nhn.android.m2base.util.internal.M2baseLogger;
import com.nhn.android.m2base.worker.listener.ApiRequestListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a URL into a file (through a temporary file, so a broken download leaves nothing at
 * the target path). postSync() works on the calling thread; post() works in the background and
 * answers the listener on the main thread.
 */
public class FileDownloader extends Worker {
	private static M2baseLogger logger = M2baseLogger.getLogger(FileDownloader.class);

	private static final int TIMEOUT = 30 * 1000;

	private String url;
	private String targetPath;
	private ApiRequestListener<File, ApiResponse> listener;
	private File result;

	public FileDownloader(String url, String targetPath, ApiRequestListener<File, ApiResponse> listener) {
		this.url = url;
		this.targetPath = targetPath;
		this.listener = listener;
	}

	/**
	 * The downloaded file, or null when the download failed.
	 */
	public File postSync() {
		run();
		return result;
	}

	@Override
	protected void doWork() {
		result = download();
		if (listener == null || isCanceled()) {
			return;
		}
		// The anonymous Runnable needs a final local, and the copy pins the value posted even if a
		// later run overwrites result.
		final File file = result;
		getHandler().post(new Runnable() {
			public void run() {
				if (file != null) {
					listener.onSuccess(file);
				} else {
					ApiResponse response = new ApiResponse();
					response.setCode("999");
					response.setMessage("download failed");
					listener.onError(response);
				}
			}
		});
	}

	private File download() {
		File target = new File(targetPath);
		// For example, "/x/a.jpg" downloads into "/x/a.jpg.download".
		File temp = new File(targetPath + ".download");
		HttpURLConnection connection = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			File parent = target.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}

			logger.d("download: %s -> %s", url, targetPath);
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.setUseCaches(false);
			int status = connection.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				logger.w("download failed: %s %s", status, url);
				return null;
			}

			in = connection.getInputStream();
			out = new FileOutputStream(temp);
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1) {
				// Cancel is checked once per 8 KB chunk; throwing lands in the catch, so the
				// method returns null and the finally deletes the partial temp file.
				if (isCanceled()) {
					throw new IOException("canceled");
				}
				out.write(buffer, 0, read);
			}
			// The stream must be closed before the rename, and nulling it keeps the finally block
			// from closing it twice.
			out.close();
			out = null;

			// renameTo does not reliably replace an existing file, so the old target is removed
			// first.
			if (target.exists()) {
				target.delete();
			}
			if (!temp.renameTo(target)) {
				return null;
			}
			return target;
		} catch (IOException e) {
			logger.e(e);
			return null;
		} finally {
			closeQuietly(in);
			closeQuietly(out);
			// After a successful rename the temp file is gone, so this only removes leftovers of
			// failed runs.
			if (temp.exists()) {
				temp.delete();
			}
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private static void closeQuietly(java.io.Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				logger.e(e);
			}
		}
	}
}
