/*
 * Builds a kakaolink URI from values fixed in the constructor and checks whether any installed
 * activity resolves it. getData URL-encodes each value with the given charset and appends the API
 * version as is. It adds the metainfo JSON only for a non-empty list. isAvailable queries with the
 * URI from getData, so both see the same link.
 */
package com.nhn.android.me2day.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A link message for the KakaoTalk messenger: a "kakaolink://sendurl" URI holding the message,
 * the link and this app's name, id and version, plus per-OS install and launch URLs (meta info).
 * It is sent as the data of an ACTION_SEND intent; isAvailable() tells whether an installed app
 * handles it.
 */
public class KakaoLink {

	private static Logger logger = Logger.getLogger(KakaoLink.class);

	private static final String SCHEME = "kakaolink://sendurl";
	private static final String API_VERSION = "2.0";

	private Context context;
	private String url;
	private String appId;
	private String appVer;
	private String message;
	private String appName;
	private ArrayList<Map<String, String>> metaInfo;
	private String encoding;

	public KakaoLink(Context context, String url, String appId, String appVer, String message, String appName,
			ArrayList<Map<String, String>> metaInfo, String encoding) {
		this.context = context;
		this.url = url;
		this.appId = appId;
		this.appVer = appVer;
		this.message = message;
		this.appName = appName;
		this.metaInfo = metaInfo;
		this.encoding = encoding;
	}

	/**
	 * True when an installed app handles the link.
	 */
	public boolean isAvailable() {
		// MATCH_DEFAULT_ONLY limits the query to activities that accept the default category, the
		// ones a plain startActivity call would reach.
		Intent intent = new Intent(Intent.ACTION_SEND, getData());
		List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		return list != null && list.size() > 0;
	}

	public Uri getData() {
		StringBuilder sb = new StringBuilder(SCHEME);
		sb.append("?msg=").append(encode(message));
		sb.append("&url=").append(encode(url));
		sb.append("&appid=").append(encode(appId));
		sb.append("&appver=").append(encode(appVer));
		sb.append("&appname=").append(encode(appName));
		// The API version is a fixed ASCII constant, so it is appended without encoding.
		sb.append("&apiver=").append(API_VERSION);
		sb.append("&encoding=").append(encode(encoding));
		// A null or empty list leaves out the metainfo parameter altogether.
		if (metaInfo != null && metaInfo.size() > 0) {
			sb.append("&metainfo=").append(encode(getMetaInfoJson()));
		}
		return Uri.parse(sb.toString());
	}

	/**
	 * {"metainfo":[{"os":"android","installurl":"...","executeurl":"..."}, ...]}
	 */
	private String getMetaInfoJson() {
		try {
			JSONArray items = new JSONArray();
			// Each map becomes one JSON object holding its key-value pairs, e.g. {os=android}
			// gives {"os":"android"}.
			for (Map<String, String> info : metaInfo) {
				JSONObject item = new JSONObject();
				for (Map.Entry<String, String> entry : info.entrySet()) {
					item.put(entry.getKey(), entry.getValue());
				}
				items.put(item);
			}
			JSONObject json = new JSONObject();
			json.put("metainfo", items);
			return json.toString();
		} catch (Exception e) {
			// The empty result still makes getData append "&metainfo=" with an empty value,
			// because encode("") gives "".
			logger.e(e);
			return "";
		}
	}

	private String encode(String value) {
		// A null value becomes an empty parameter, e.g. a null appName yields "&appname=".
		if (value == null) {
			return "";
		}
		try {
			// The constructor's encoding is used when set, UTF-8 otherwise. The same field is also
			// sent as the encoding parameter, empty when it is null.
			return URLEncoder.encode(value, encoding != null ? encoding : "UTF-8");
		} catch (UnsupportedEncodingException e) {
			logger.e(e);
			// With an unsupported charset name, the raw unencoded value is appended instead.
			return value;
		}
	}
}
