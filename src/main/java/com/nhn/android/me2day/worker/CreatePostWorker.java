/*
 * Builds and sends a multipart/form-data request that creates a post, on top of a JSON HTTP worker
 * base class. The caller copies post fields in through setPostingData, and optionally setPhotoIds,
 * and writeFields reads them later, so the setters must run before the request body is written.
 * createConnection opens the connection, switches to POST with fixed-length streaming when files
 * are attached, and adds a Basic Authorization header built from the user id and auth token.
 * writeFields writes the query pairs, each non-empty post field, then either the attachment file
 * or the joined photo ids, and finally the closing boundary.
 */
package com.nhn.android.me2day.worker;

import com.nhn.android.m2base.util.Base64Utility;
import com.nhn.android.m2base.worker.AndroidHttpJsonWorker;
import com.nhn.android.m2base.worker.JsonWorker;
import com.nhn.android.m2base.worker.listener.JsonListener;
import com.nhn.android.me2day.object.PostingData;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.Utility;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class CreatePostWorker extends AndroidHttpJsonWorker {

	private static Logger logger = Logger.getLogger(CreatePostWorker.class);
	private String body;
	private String tag;
	private String longitude;
	private String latitude;
	private String spotId;
	private String location;
	private String themeKey;
	private String themeSelectProvider;
	private int themeSelectType;

	private List<String> photoIds = null;

	private String pingbackPostId = null;
	
	private boolean isSelectedVideo = false;
	private int categoryNo = 0;
	private boolean isCloseComment = false;
	
	/**
	 * The Content-Type header announces this boundary, and the closing delimiter in writeFields is
	 * built from it, so both must use this same string.
	 */
	private final static String BOUNDARY = "*****b*o*u*n*d*a*r*y*****"; // Boundary delimit for multipart form data
	private final static String TWO_HYPHENS = "--";
	private final static String CRLF = "\r\n";

	public CreatePostWorker(String url) {
		super(url);
	}

	public CreatePostWorker(String url, JsonListener jsonListener) {
		super(url, jsonListener);
	}

	public void setPostingData(PostingData postingData) {
		this.body = postingData.getBody();
		this.tag = postingData.getTag();
		this.pingbackPostId = postingData.getPingbackPostId();
		
		this.longitude = postingData.getLongitude();
		this.latitude = postingData.getLatitude();
		
		this.spotId = postingData.getSelectedSpotId();
		this.location = postingData.getCurrentLocation();
		
		this.themeKey = postingData.getThemeKey();
		this.themeSelectType = postingData.getSelectedThemeType();
		this.themeSelectProvider = postingData.getSelectedThemeProvider();
		
		this.categoryNo = postingData.getSelectedCategoryNo();
		this.isCloseComment = postingData.isClosedComment();
		
		this.isSelectedVideo = postingData.isSelectedVideo();
	}

	@Override
	protected void doWork() {
		super.doWork();
	}

	public void setPhotoIds(List<String> photoIds) {
		this.photoIds = photoIds;
	}

	@Override
	protected HttpURLConnection createConnection(String endpoint, int streamingSize) throws IOException {
		this.setupHttps();

		logger.d("createConnection: %s %s", endpoint, streamingSize);
		URL url = new URL(endpoint);
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();

		connection.setRequestProperty("User-agent", JsonWorker.application.getUserAgent());
		connection.setDoInput(true);
		connection.setUseCaches(false);
		if (isMethodPost()) {
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			// Fixed-length mode needs the exact body size, so the length of every attachment is
			// added to the size passed in; for example, 500 plus a 2000-byte file gives 2500.
			if(getAttachment()!=null && getAttachment().size() > 0 ) {
				for(File selectedFile : getAttachment()) {
					streamingSize = (int) (streamingSize + selectedFile.length());
				}
				connection.setFixedLengthStreamingMode(streamingSize);
			}
			connection.setRequestProperty("Content-Type", String.format("multipart/form-data;boundary=%s", BOUNDARY));
		}

		// Header setting
		String userId = JsonWorker.application.getMe2dayUserId();
		String authToken = JsonWorker.application.getFullAuthToken();

		StringBuffer sb = new StringBuffer();
		// The credential is "userId:full_auth_token token"; it is Base64-encoded and then prefixed
		// with "Basic ".
		sb.append(userId).append(":").append("full_auth_token ").append(authToken);

		Base64Utility bu = new Base64Utility(false);
		String encodeStr = bu.encode(sb.toString());

		// The same buffer is reused for the header value, so it is cleared first.
		sb.setLength(0);
		sb.append("Basic ").append(encodeStr);
		
		String authValue = sb.toString();
		
		connection.setRequestProperty("Authorization", authValue);
		
		// All request properties must be set before connect(), because HttpURLConnection rejects
		// header changes once connected.
		connection.connect();

		return connection;
	}

	@Override
	protected void writeFields(DataOutputStream outputStream, String pathQuery,
			boolean contentType) {

		// Query pairs are split on "&" and then "=", and values are written as-is with no URL
		// decoding. "a=1&b" writes a=1 and b with an empty value; a piece like "a=b=c" splits into
		// three parts and is dropped.
		if (pathQuery != null && pathQuery.length() > 0) {
			String[] qqs = pathQuery.split("&");

			for (String qq : qqs) {
				String data[] = qq.split("=");
				if (data.length == 2) {
					writeFormField(outputStream, data[0], data[1]);
				} else if (data.length == 1) {
					writeFormField(outputStream, data[0], "");
				}
			}

		}
		
		if (Utility.isNotNullOrEmpty(body)) {
			writeFormField(outputStream, "post[body]", body);
		}
		if (Utility.isNotNullOrEmpty(tag)) {
			writeFormField(outputStream, "post[tags]", tag);
		}
		
		// A category of 0, the default, means no category, so the field is sent only for positive
		// numbers.
		if (categoryNo > 0) {
			writeFormField(outputStream, "post[icon]", String.format("%d", categoryNo));
			logger.d("11111111categoryNo = %s", categoryNo);
		}
		
		if( Utility.isNotNullOrEmpty(pingbackPostId) ) {
			logger.d("pingbackPostId = %s", pingbackPostId);
			
			writeFormField(outputStream, "pingback_post_id", pingbackPostId);
		}
		
		if(isCloseComment) {
			writeFormField(outputStream, "close_comment", "true");
		}
		
		String domain = "";
		if( Utility.isNotNullOrEmpty(themeKey)) {
	
			// Types 1001, 1002 and 1003 choose a domain; any other type leaves it empty, giving
			// "|key|provider". For example, type 1002 with key k and provider p sends "movie|k|p".
			switch (themeSelectType) {
				case 1001:
					domain = "music_album";
					break;
				case 1002:
					domain = "movie";
					break;
				case 1003:
					domain = "book";
					break;
				default:
			}
			
			StringBuffer sb = new StringBuffer();
			sb.append(domain).append("|").append(themeKey).append("|").append(themeSelectProvider);
			logger.d("settingHttpClient THEME PARTS domain (%s) provider (%s) key (%s)", domain, themeSelectProvider, themeKey);
			
			writeFormField(outputStream, "multi_theme", sb.toString());
		}
		
		// A selected spot is sent as a pair of fields: a fixed domain plus the spot id as key.
		if(Utility.isNotNullOrEmpty(spotId)) {
			writeFormField(outputStream, "domain", "me2spot");
			writeFormField(outputStream, "key", spotId);
		}
		
		if (Utility.isNotNullOrEmpty(longitude)) {
			writeFormField(outputStream, "longitude", longitude);
		}
		
		if (Utility.isNotNullOrEmpty(latitude)) {
			writeFormField(outputStream, "latitude", latitude);
		}
		if (Utility.isNotNullOrEmpty(location)) {
			logger.d("spot.getName(%s) zzzzzzz", location);
			writeFormField(outputStream, "location", location);
		}
		
		// Only the first attachment file is written, and photo ids are sent only when there is no
		// attachment list.
		if (getAttachment() != null) {
			writeFileField(outputStream, "attachment", getAttachment().get(0), "application/octet-stream; charset=ISO-8859-1", contentType);
			
			if (isSelectedVideo) {
				logger.d("isSelectedVideo(%s)", isSelectedVideo);
			}
		} else {
			if (photoIds != null) {
				// Each id is followed by ";", so ["a","b"] becomes "a;b;".
				StringBuffer attachment_ids = new StringBuffer();
				for (String pid : photoIds) {
					attachment_ids.append(pid);
					attachment_ids.append(";");
				}
				writeFormField(outputStream, "attachment_id", attachment_ids.toString());
			}
		}

		// This writes the final "--boundary--" line that ends the multipart body. An IOException
		// here is logged and not rethrown.
		try {
			outputStream.writeBytes(TWO_HYPHENS + BOUNDARY
					+ TWO_HYPHENS + CRLF);

			outputStream.flush();
		} catch (IOException e) {
			logger.e(e);
		}
	}

	public boolean isMethodPost() {
		// The method name is compared without regard to case.
		return "POST".equalsIgnoreCase(getMethod());
	}
}
