/*
 * Runs HTTP GET and POST requests one at a time on a dedicated HandlerThread and reports each
 * outcome to a Listener on that worker thread. The request methods post Messages whose what field
 * selects GET or POST, and the handler dispatches to doGet or doPost. Only status 200 reaches
 * onSuccess with the response stream, which is closed once the callback returns, so listeners must
 * read it inside onSuccess. Non-200 codes, IO errors and unopenable URLs reach onFailure. The
 * thread starts in the constructor; cancelling only drops queued messages.
 */
package com.nhn.android.navernotice;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpSender {
	private final static String LOG_TAG = "HttpSender";
	private final static boolean DEBUG = false;
	
	/**
	 * These message what values also serve as the argument to cancelRequest.
	 */
	private static final int GET_METHOD = 0;
	private static final int POST_METHOD = 1;
	
	private static final String HTTP_HEADER_USER_AGENT = "User-Agent";
	private static final String HTTP_HEADER_REFERER = "Referer";
	
	private static final int HTTP_READ_TIMEOUT = 10000; /** 10sec */
	/**
	 * Marks both "no thread priority requested" and "no response code available".
	 */
	private static final int INVALID_INT_VALUE = -1;	

	int threadPriority;
	Listener listener;	
	private Handler threadHandler;
	private HandlerThread workerThread;	
	private String cookie;
	String threadName;
	private String userAgent;
	private String referer;
	
	public interface Listener {
		public void onSuccess(String url, InputStream is);
		/** 실패나 Notmodified 공통으로 사용한다. */
		public void onFailure(String url);
	}
	
	/**
	 * Fields are assigned before startThread because the worker thread reads the name and
	 * priority.
	 */
	public HttpSender(int threadPriority, Listener listener, String threadName) {
		super();		
		this.threadPriority = threadPriority;
		this.listener = listener;
		this.threadName = threadName;		
		startThread();
		
	}	

	public HttpSender(Listener listener, String threadName) {
		this(INVALID_INT_VALUE, listener, threadName);
	}
	
	private void startThread() {

		workerThread = new HandlerThread(threadName);
		// The priority is applied only when a caller supplied one.
		if (threadPriority != INVALID_INT_VALUE) {
			workerThread.setPriority(threadPriority);
		}
		
		workerThread.start();

		// getLooper waits until the worker thread's looper is ready, and the Handler bound to it
		// runs every request on that thread in the order posted.
		threadHandler = new Handler(workerThread.getLooper()) {

			@Override
			public void handleMessage(Message msg) {
				if (msg.what == GET_METHOD) {
					doGet((String)msg.obj);
				} else {
					String[] objs = (String[])msg.obj;
					doPost(objs[0], objs[1]);
					}
				}
		};	
	}
	
	public void requestSendByGetMethod(String url) {
		// Returns at once; the result arrives later through the listener on the worker thread.
		Message.obtain(threadHandler, GET_METHOD, url).sendToTarget();
	}
	
	// POST url과 param을 합쳐서 1건의 메세지로 보낸다.
	public void requestSendByPostMethod(String url, String postContent) {
		// Packs the URL and body into one message so they are queued and cancelled together.
		String[] objs = {url, postContent};
		Message.obtain(threadHandler, POST_METHOD, objs).sendToTarget();
	}
	
	void doGet(String urlStr) {
		
		// A null URL is dropped with no callback at all.
		if (urlStr == null ) {
			return;
		}

		HttpURLConnection conn = openConnection(urlStr);

		if (conn != null) {
			InputStream is = null;
			try {
				is = conn.getInputStream();
				// Error statuses usually surface earlier as an IOException from getInputStream and
				// reach onFailure through the catch.
				int responseCode = conn.getResponseCode();
				processResponse(urlStr, responseCode, is);

			} catch (IOException ioe) {
				Log.e(LOG_TAG, ioe.getMessage(), ioe);
				callBackOnFailure(urlStr, INVALID_INT_VALUE);

			} finally {
				// Closing happens after processResponse, so the listener has finished with the
				// stream by then.
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		} else {
			callBackOnFailure(urlStr, INVALID_INT_VALUE);
		}
	}	

	void doPost(String urlStr, String postContent) {

		if (urlStr == null) {
			return;
		}

		HttpURLConnection conn = openConnection(urlStr);
		if (conn != null) {
			InputStream is = null;
			try {
				setPostRequestHeader(conn);

				conn.setDoOutput(true);

				// With a null body the request goes out with no content written.
				if (postContent != null) {
					byte[] dataBytes = postContent.getBytes("UTF-8");
					// The length is counted in UTF-8 bytes, not characters, and must be set before
					// getOutputStream is called.
					conn.setFixedLengthStreamingMode(dataBytes.length);
					writePostContent(conn.getOutputStream(), dataBytes);
				}

				is = conn.getInputStream();
				int responseCode = conn.getResponseCode();
				processResponse(urlStr, responseCode, is);

			} catch (IOException ioe) {
				Log.e(LOG_TAG, ioe.getMessage(), ioe);
				callBackOnFailure(urlStr, INVALID_INT_VALUE);

			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		} else {
			callBackOnFailure(urlStr, INVALID_INT_VALUE);
		}
	}

	private void setPostRequestHeader(HttpURLConnection conn) {
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		if (!TextUtils.isEmpty(cookie)) {
			// The cookie is attached only to POST requests, since only setPostRequestHeader adds
			// it.
			conn.setRequestProperty("Cookie", cookie);
		}			
	}
	
	/**
	 * Returns null when the URL cannot be parsed or opened, and both callers then report failure.
	 */
	private HttpURLConnection openConnection(String urlStr) {
		HttpURLConnection conn = null;
		try {
			URL url = new URL(urlStr);
			conn = (HttpURLConnection) url.openConnection();
			conn.setReadTimeout(HTTP_READ_TIMEOUT);
			if (userAgent != null) {
				conn.setRequestProperty(HTTP_HEADER_USER_AGENT, userAgent);	
			}

			if (referer != null) {
				conn.setRequestProperty(HTTP_HEADER_REFERER, referer);	
				
			}
		} catch (MalformedURLException e) {
			Log.e(LOG_TAG, e.getMessage(), e);
			return null;

		} catch (IOException e) {
			Log.e(LOG_TAG, e.getMessage(), e);
			return null;

		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}

		return conn;
	}	
	
	private void writePostContent(OutputStream os, byte[] dataBytes) throws IOException {
		OutputStream out = new BufferedOutputStream(os);
		out.write(dataBytes, 0, dataBytes.length);
		out.flush();
		// Closing the buffered wrapper also closes the connection's output stream, which ends the
		// request body.
		out.close();		
	}

	private void processResponse(String urlStr, int resposeCode, InputStream is) {		
		// Only an exact 200 counts as success, so 204 or 304 goes to onFailure.
		if (resposeCode == HttpURLConnection.HTTP_OK) {
			callBackOnSuccess(urlStr, is);
		} else {
			callBackOnFailure(urlStr, resposeCode);
		}
	}
	
	private void callBackOnSuccess(String url, InputStream is) {
		if (listener != null) {
			listener.onSuccess(url, is);
		}
	}
	
	/** 실패나 Notmodified 공통으로 사용한다. */
	private void callBackOnFailure(String url, int responseCode) {
		if (listener != null) {
			// The response code is not passed on; the listener learns only the URL.
			listener.onFailure(url);
		}
	}

	void cancelRequest(int whichMethod) {
		try {
			// Removes queued messages of one kind that have not started yet; a request already
			// running still completes and calls back.
			threadHandler.removeMessages(whichMethod);	
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}	
	
	public void cancelAllRequests() {
		try {
			// A null token removes every pending message of both kinds.
			threadHandler.removeCallbacksAndMessages(null);	
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	public void quit() {
		// Stops the looper, so messages posted afterwards are never handled.
		workerThread.quit();
	}
	
	public void setCookie(String cookie) {
		// Setters affect only requests whose headers are set after the call runs on the worker
		// thread.
		this.cookie = cookie;
	}	
	
	public void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}

	public void setReferer(String referer) {
		this.referer = referer;
	}

}
