/*
 * Runs password login, OTP login and logout as HTTP GET requests and keeps the parsed outcome in
 * mLoginResult, which getResult returns. Each public call first clears mLoginResult, creates an
 * HTTP client if needed, and in finally shuts the client down and nulls it, so no connection
 * outlives a call. Password login first fetches key text, hands it to LoginRequestBuilder to form
 * the request URL, then parses the XML reply and captures Set-Cookie headers on success.
 * setSvcType and setExtraParam take effect only if called before login.
 */
package com.nhn.android.naver.cpagree;

import android.util.Log;

import com.nhn.android.naver.login.LoginDefine;
import com.nhn.android.naver.login.logger.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class LoginConnection2 {

	private String tag = "SA";

	private HttpClient mHttpClient = null;

	private String mSvcType = null;
	private String mExtraParam = null;

	private LoginResult mLoginResult = null;

	public LoginConnection2() {
	}

	/**
	 * Always replaces mHttpClient with a fresh client, which a caller such as login then reuses
	 * and shuts down. The whole body is read in 1024-char chunks before trimming.
	 */
	private String fetchText(final String url, final int deleteChar) throws ClientProtocolException,
			IOException {
		String text = null;
		char[] temp = null;
		mHttpClient = new DefaultHttpClient();

		HttpGet httpRequest = new HttpGet(url);
		HttpResponse httpResponse = null;

		httpResponse = mHttpClient.execute(httpRequest);

		HttpEntity entity = httpResponse.getEntity();

		if (entity != null) {
			final long sz = entity.getContentLength() - deleteChar;
			BufferedReader reader = new BufferedReader(new InputStreamReader(entity.getContent()));
			try {
				final StringBuilder sb = new StringBuilder();
				temp = new char[1024];
				int len;
				while ((len = reader.read(temp, 0, temp.length)) > 0) {
					sb.append(temp, 0, len);
				}
				// Drops deleteChar trailing characters. A 10-char body with deleteChar 1 keeps 9,
				// and a body no longer than deleteChar leaves nothing, so null is returned.
				sb.setLength(Math.max(0, sb.length() - deleteChar));
				if (sb.length() <= 0) {
					return text;
				}
				temp = sb.toString().toCharArray();
			} catch (IOException e) {
				throw e;
			} catch (RuntimeException e) {
				// Aborting the request releases the connection before a runtime error propagates.
				httpRequest.abort();
				throw e;
			} finally {
				if (reader != null) {
					reader.close();
				}
			}
		}

		text = String.valueOf(temp);
		return text;

	}

	/**
	 * Joins every Set-Cookie header value with "; ", so headers "A=1" and "B=2" give "A=1; B=2".
	 * Any attributes inside a header value are kept as they are.
	 */
	private String extractCookies(final HttpResponse httpResponse) {
		StringBuilder returnStr = new StringBuilder();
		returnStr.setLength(0);

		final Header[] cookies = httpResponse.getHeaders("Set-Cookie");
		if (cookies != null) {
			for (int i = 0; i < cookies.length; i++) {
				final String headerValue = cookies[i].getValue();
				if (returnStr.length() > 0) {
					returnStr.append("; ");
				}
				returnStr.append(headerValue);
			}
		}
		return returnStr.toString();
	}

	/**
	 * Reads the first result element and copies each child's first text value into mLoginResult by
	 * tag name. Children without a first child are skipped. It returns true only once a code
	 * element has been seen, whatever its value. With no result element, rootNode is null and the
	 * exception reaches the caller's catch.
	 */
	private boolean parseResult(final InputStream readStream_) throws Exception {
		if (mLoginResult == null) {
			mLoginResult = new LoginResult();
		}

		DocumentBuilderFactory dbfactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder dbuilder = dbfactory.newDocumentBuilder();
		Document doc = dbuilder.parse(readStream_);

		Element root = doc.getDocumentElement();

		NodeList result = root.getElementsByTagName("result");
		Node rootNode = result.item(0);

		final NodeList children = rootNode.getChildNodes();
		final int count = children.getLength();
		boolean isFilledData = false;
		for (int i = 0; i < count; ++i) {
			final Node childNode = children.item(i);
			final Node subChild = childNode.getFirstChild();
			if (subChild == null) {
				continue;
			}

			final String nodeKey = childNode.getNodeName();
			final String nodeValue = subChild.getNodeValue();
			// matches takes a regex, but these plain literals make it a whole-string equality
			// test. Either Success or LoginWarning sets success.
			if (nodeKey.matches("code")) {
				mLoginResult.code = nodeValue;
				if (nodeValue.equalsIgnoreCase("Success") || nodeValue.equalsIgnoreCase("LoginWarning") == true) {
					mLoginResult.success = true;
					isFilledData = true;
				} else {
					mLoginResult.success = false;
					isFilledData = true;
				}
			} else if (nodeKey.matches("text")) {
				mLoginResult.text = nodeValue;
			} else if (nodeKey.matches("auto")) {
				mLoginResult.autoValue = nodeValue;
				Logger.info(tag, "[SSLLoginConnection] mAutoValue received");
			} else if (nodeKey.matches("title")) {
				mLoginResult.title = nodeValue;
			} else if (nodeKey.matches("token")) {
				mLoginResult.token = nodeValue;
				Logger.info(tag, "[SSLLoginConnection] mResultToken received");
			} else if (nodeKey.matches("token_secret")) {
				mLoginResult.tokenSecret = nodeValue;
				Logger.info(tag, "[SSLLoginConnection] mResultTokenSecret received");
			} else if (nodeKey.matches("junior")) {
				if (nodeValue.equalsIgnoreCase("yes")) {
					mLoginResult.junior = true;
				} else {
					mLoginResult.junior = false;
				}
			} else if (nodeKey.matches("birthday")) {
				mLoginResult.birthday = nodeValue;
			} else if (nodeKey.matches("redirect_url")) {
				mLoginResult.redirectUrl = nodeValue;
			} else if (nodeKey.matches("me2day")) {
				mLoginResult.me2day = nodeValue;
			} else if (nodeKey.matches("list")) {
				// Takes the second child node of list and scans its children. A repeated tag
				// overwrites the earlier value, so the last one wins.
				final Node listNode = childNode.getChildNodes().item(1);
				final NodeList children2 = listNode.getChildNodes();
				final int count2 = children2.getLength();
				for (int j = 0; j < count2; j++) {
					final Node innerNode = children2.item(j);
					final String nodeKey2 = innerNode.getNodeName();
					final Node subInnerNode = innerNode.getFirstChild();
					if (subInnerNode == null) {
						continue;
					}
					// 리스트 구조로 들어오는 데이터이지만 하나씩만 파싱한다.
					if (nodeKey2.matches("r_info_url")) {
						mLoginResult.infoUrl = subInnerNode.getNodeValue();
					}
					if (nodeKey2.matches("r_info_name")) {
						mLoginResult.infoName = subInnerNode.getNodeValue();
					}
					if (nodeKey2.matches("r_info_value")) {
						final String urlValue = subInnerNode.getNodeValue();
						mLoginResult.infoValueUrl = LoginDefine.NID_BASE + urlValue;
					}
				}
			}
		}
		return isFilledData;
	}

	public LoginResult getResult() {
		return mLoginResult;
	}

	public void setSvcType(final String svcType) {
		mSvcType = svcType;
	}

	/**
	 * The outcome is false on any early exit or exception. On success getResult holds the parsed
	 * fields and the cookie string.
	 */
	public boolean login(final SavedLoginInfo loginInfo) throws Exception {
		mLoginResult = null;

		final String id = loginInfo.getId();
		final String password = loginInfo.getPassword();
		String serviceCode = loginInfo.getServiceCode();
		final String otpEnable = loginInfo.getOtp();
		String otpAutoValue = loginInfo.getAutoValue(id);

		InputStream readStream = null;

		boolean isFinished = false;

		try {
			if (mHttpClient == null) {
				mHttpClient = new DefaultHttpClient();
			}

			final String reqURL = LoginDefine.NID_BASE + "/enclogin/keys.nhn";
			// deleteChar 1 strips the body's final character before the key text is handed to the
			// request builder.
			final String resultText = fetchText(reqURL, 1);
			if (resultText == null || resultText.length() <= 0) {
				return false;
			}

			LoginRequestBuilder loginInfoEndpoint = new LoginRequestBuilder();
			String serviceURL = LoginDefine.NID_BASE + "/nidlogin.login";
			String type = "131072";
			// The default type is replaced only when setSvcType was called.
			if (mSvcType != null) {
				type = mSvcType;
			}
			loginInfoEndpoint.buildLoginQuery(resultText, serviceURL, id, password, serviceCode, type, mExtraParam, otpEnable, otpAutoValue);
			// A builder that could not form a complete query stops the login before any
			// credentials are sent.
			if (loginInfoEndpoint.isComplete() == false) {
				return false;
			}

			String query = loginInfoEndpoint.getQuery();

			HttpGet httpRequest = new HttpGet(query);
			HttpResponse httpResponse = null;
			httpResponse = mHttpClient.execute(httpRequest);
			if (httpResponse == null || httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				return false;
			}

			readStream = httpResponse.getEntity().getContent();
			if (readStream == null) {
				return false;
			}

			isFinished = parseResult(readStream);

			// parseResult always creates mLoginResult, so this dereference is non-null here.
			// Cookies are captured only for a successful code.
			if (mLoginResult.success) {
				mLoginResult.cookie = extractCookies(httpResponse);
			}

			Logger.info(tag, "mAutoValue => " + (mLoginResult.autoValue != null ? "received" : "null"));
		} catch (Exception e) {
			e.printStackTrace();
			isFinished = false;
			return isFinished;
		} finally {
			// Runs on every path, including the early returns, so each login call ends with no
			// client held.
			mHttpClient.getConnectionManager().shutdown();
			mHttpClient = null;
		}

		return isFinished;
	}

	public void setExtraParam(String extraParam) {
		mExtraParam = extraParam;
	}

	public boolean otpLogin(final SavedLoginInfo loginInfo) throws Exception {
		mLoginResult = null;

		String query;
		final String id = loginInfo.getId();
		final String password = loginInfo.getPassword();
		final String serviceCode = loginInfo.getServiceCode();
		final String otpCert = loginInfo.getOtp();
		final String sessionKey = loginInfo.getSessionKey();

		final String otpAutoValue = loginInfo.getAutoValue(id);
		Logger.debug(tag, "[OtpLogin] otpAuto present : " + (loginInfo.getAutoValue(id) != null));
		// sessionKey serves as the URL prefix, with otp and auto parameters appended. "init" is
		// sent when no auto value is stored for this id.
		if (otpAutoValue == null) {
			query = String.format("%s&otp=%s&auto=%s", sessionKey, otpCert, "init");
		} else {
			query = String.format("%s&otp=%s&auto=%s", sessionKey, otpCert, otpAutoValue);
		}

		InputStream readStream = null;

		boolean isFinished = false;

		try {
			if (mHttpClient == null) {
				mHttpClient = new DefaultHttpClient();
			}

			HttpGet httpRequest = new HttpGet(query);
			HttpResponse httpResponse = null;
			httpResponse = mHttpClient.execute(httpRequest);
			Logger.debug(tag, "[request Query] sent");

			if (httpResponse == null || httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				Logger.error(tag, "error httpResponse.getStatusLine().getStatusCode() : "+ httpResponse.getStatusLine().getStatusCode());
				return false;
			}

			readStream = httpResponse.getEntity().getContent();
			if (readStream == null) {
				Log.e(tag, "error :readStream is null !!");
				return false;
			}

			isFinished = parseResult(readStream);

			if (mLoginResult.success) {
				mLoginResult.cookie = extractCookies(httpResponse);
			}
		} catch (Exception e) {
			e.printStackTrace();
			isFinished = false;
			return isFinished;
		} finally {
			mHttpClient.getConnectionManager().shutdown();
			mHttpClient = null;
		}

		return isFinished;
	}

	/**
	 * The caller's cookie string is sent as the Cookie header. Success means only an HTTP 200
	 * reply; nothing is parsed, so getResult returns null afterward.
	 */
	public boolean logout(String targetCookieValue) throws Exception {
		mLoginResult = null;

		boolean isFinished = false;

		try {
			if (mHttpClient == null) {
				mHttpClient = new DefaultHttpClient();
			}

			String type = "131072";
			if (mSvcType != null) {
				type = mSvcType;
			}

			final String query = LoginDefine.NID_BASE + "/nidlogin.logout?svctype=" + type;

			HttpGet httpRequest = new HttpGet(query);
			httpRequest.addHeader("Cookie", targetCookieValue);

			HttpResponse httpResponse = null;
			httpResponse = mHttpClient.execute(httpRequest);

			if (httpResponse == null || httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				Log.e("SA", "[SSLLoginConnection] logout error..");
				return isFinished;
			}

			isFinished = true;
		} catch (Exception e) {
			e.printStackTrace();
			isFinished = false;
			return isFinished;
		} finally {
			mHttpClient.getConnectionManager().shutdown();
			mHttpClient = null;
		}

		return isFinished;
	}
}
