/*
 * Shows one notice URL in a full-screen WebView and reports to NaverNoticeManager when the screen
 * is dismissed. onCreate reads the intent extras and binds the views. It then lays out the event
 * bar from the closeOption extra, and only after that configures the WebView and loads the page,
 * adding auth parameters for me2day hosts. Clicked links are routed by shouldOverrideUrlLoading to
 * the store, the manager's login handler, app screens or the WebView itself. Closing by button or
 * Back posts WEBNOTICE_CONFIRM to the manager, and the promotion button first stores a close
 * option through NaverNoticeUtil.
 */
package com.nhn.android.navernotice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.nhn.android.me2day.MainAppUrlActionActivity;
import com.nhn.android.me2day.R;
import com.nhn.android.me2day.base.BaseProtocol;
import com.nhn.android.me2day.base.Me2dayApplication;
import com.nhn.android.me2day.m1.talk.BASE64;
import com.nhn.android.me2day.sharedpref.UserSharedPrefModel;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.RedirectUtility;

import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Locale;

import junit.framework.Assert;

/**
 * 
 * 설명 : 공지사항 웹뷰
 * 
 */
public class NaverNoticeWebView extends Activity {

	public static final String MARKET_HTTP_DEATILS_STARTS_WITH = "http://market.android.com/details?";
	public static final String MARKET_HTTP_SEARCH_STARTS_WITH = "http://market.android.com/search?";
	
	private static Logger logger = Logger.getLogger(NaverNoticeWebView.class);
	
	/**
	 *  공지 클릭시 confirm처리 알림
	 */
	public static final int WEBNOTICE_CONFIRM = 0;
	
	private Button closeBtn = null;
	
	/**
	 * Bound to the same view id as dayCheckTextView, so both fields refer to one widget: it shows
	 * the day text and takes the promotion click.
	 */
	private Button noticerPomotionText = null;
	
	WebView webView = null;
	Context context;
	
	private String linkUrl;
	/**
	 * -1 when the "seq" extra is absent.
	 */
	private int noticeSeq;
	/**
	 * null means no option was given, "NULL" or "" means close only, and "0" means never show
	 * again. Any other value is a day count that Integer.parseInt reads when the promotion button
	 * is used.
	 */
	private String closeOption;
	private boolean isEventType;
	
	private TextView dayCheckTextView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must come before setContentView. setIntentData must run before the
		// layout code that reads closeOption and isEventType.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.navernoticeweb);
		context = this;
		setIntentData();
		createUI();
		
    	// Every branch calls showEventTypeLayout and setEventClick with the same arguments, and
    	// those methods do their own case analysis on closeOption.
    	if (isEventType){
			if(closeOption == null){
		    	showEventTypeLayout(isEventType, closeOption);
		    	setEventClick(isEventType,closeOption);
			} else if ((!closeOption.equals("NULL"))&&(!"".equals(closeOption))){
				if(closeOption.equals("0")){
					showEventTypeLayout(isEventType, closeOption);
					setEventClick(isEventType,closeOption);
				} else {
					showEventTypeLayout(isEventType, closeOption);
					setEventClick(isEventType,closeOption);
				}

			} else {
				setEventClick(isEventType,closeOption);
				showEventTypeLayout(isEventType, closeOption);
			}
		} else {
			// Non-event notices: the WebView fills the screen and the event bar, close button and
			// day text are hidden.
			LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			webView.setLayoutParams(lp);
			
			View eventLaytout = this.findViewById(R.id.navernotice_webview_eventlayout);
			if(eventLaytout != null){
				eventLaytout.setVisibility(View.GONE);
			}
			
			Button closeBtn = (Button)findViewById(R.id.notice_close);
			if(closeBtn != null){
				closeBtn.setVisibility(View.GONE);
			}
			
			if(dayCheckTextView != null){
				dayCheckTextView.setVisibility(View.GONE);
			}
		}
    	
    	setWebViewSetting();
	}
	
	private void setIntentData(){
		linkUrl = getIntent().getStringExtra("url");
		noticeSeq = getIntent().getIntExtra("seq", -1);
		closeOption = getIntent().getStringExtra("closeOption");
		isEventType = getIntent().getBooleanExtra("eventtype", false);
	}
	
	private void createUI(){
		
		dayCheckTextView = (TextView) findViewById(R.id.notice_promotion_text);
		
		closeBtn = (Button)findViewById(R.id.notice_close);
		noticerPomotionText = (Button)findViewById(R.id.notice_promotion_text);
		
		//webview설정
		webView = (WebView) findViewById(R.id.navernotice_webview);
		webView.getSettings().setJavaScriptEnabled(true);
	}
	
	private void showEventTypeLayout(boolean isEventType,String closeOption){
		
		if(isEventType){
		    	/* null : 옵션 정보 없음. */
			if(closeOption == null){
				// null and "0" both show the never-show-again text. The rule is added to the
				// existing params object in place, without calling setLayoutParams.
				dayCheckTextView.setText(R.string.notiice_dont_show_agin_text);
				LayoutParams params=(LayoutParams) closeBtn.getLayoutParams();
		        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,R.id.notice_close);

				
		    } else if((!closeOption.equals("NULL"))&&(!"".equals(closeOption))){
		    	if(closeOption.equals("0")){
					dayCheckTextView.setText(R.string.notiice_dont_show_agin_text);
					LayoutParams params=(LayoutParams) closeBtn.getLayoutParams();
			        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,R.id.notice_close);
					
			    } else {
					// Any other value is treated as a day count, such as "7", and formatted into
					// the promotion string.
					dayCheckTextView.setText(String.format(getResources().getString(R.string.notice_promotion_text, closeOption)));
					LayoutParams params=(LayoutParams) closeBtn.getLayoutParams();
			        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,R.id.notice_close);
			    }
		    } else {
				// Close-only case: the day text is hidden and the close button is centred.
				dayCheckTextView.setVisibility(View.GONE);
				LayoutParams params=(LayoutParams) closeBtn.getLayoutParams();
		        params.addRule(RelativeLayout.CENTER_IN_PARENT,R.id.notice_close);
		        closeBtn.setLayoutParams(params);
			}
		 }
	 }
	
	
	
	private void setEventClick(boolean isEventType, String closeOption){
		 
        if (isEventType) { //이벤트 공지 메시지인 경우 버튼 이벤트 등록
	    
        	if(closeOption == null){
	    		 registerPromotionButtonEvent(closeOption);
	    		 registerCloseButtonEvent(closeOption);
	    	 } else if((!closeOption.equals("NULL"))&&(!"".equals(closeOption))){
	    		 if(closeOption.equals("0")){
		    		 registerPromotionButtonEvent(closeOption);
		    		 registerCloseButtonEvent(closeOption);
		    	 } else {
		    		 registerPromotionButtonEvent(closeOption);
		    		 registerCloseButtonEvent(closeOption);
		    	 }

	    	 } else { 
	    		 // The close-only case registers no promotion click listener.
	    		 registerCloseButtonEvent(closeOption);
	    	 }
		 }
	 }
	
	private void setWebViewSetting(){
    	webView.setWebViewClient( new WebViewClient(){
    		@Override
    		public boolean shouldOverrideUrlLoading(WebView view, String url) {
    			
    			// The decoded form is used only for matching; the original url is what gets loaded
    			// or dispatched.
    			String url0 = URLDecoder.decode(url);
    			
    			// Links to these two hosts load in this same view.
    			if (url0.indexOf("//cr.naver.com/")>=0 ||  url0.indexOf("//cc.naver.com/")>=0){
    				 view.loadUrl(url);
    				 return false;
    			}
    			
    			// Store links go to the system as a new task. A failure is printed and the same
    			// intent is tried once more; a second failure is ignored. Returning true keeps the
    			// WebView from loading them.
    			if (url.startsWith("market://") || isMarketWeb(url)){
					Intent marketIntent = new Intent(
							Intent.ACTION_VIEW);
					marketIntent.setData(Uri
							.parse(url));
					marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					try {
						startActivity(marketIntent);
					} catch (Throwable e) {
						e.printStackTrace();
						try {
							marketIntent.setData(Uri
									.parse(url));
							startActivity(marketIntent);
						} catch (Exception e1) {
						}
					}
    				return true;
    			}

				// 로그인/로그아웃 url은 로그인 요청 핸들러로 넘긴다.
				NaverNoticeManager instance = NaverNoticeManager.getInstance();
				Assert.assertNotNull(instance);
				// Login and logout URLs are intercepted only when the manager has a login handler;
				// the view is stored on the manager before the handler runs. Without a handler
				// they fall through to processMe2day.
				if (instance.mLoginRequestHandler != null) {
					if (WebViewUrlFilter.isNaverLogin(url0)) {

						instance.setWebView(view);

						if (instance.mLoginRequestHandler != null) {
							Assert.assertNotNull(instance.mLoginRequestHandler);
							instance.mLoginRequestHandler.onRequestLogin();
						}
						return true;
					} else if (WebViewUrlFilter.isNaverLogout(url0)) {
						instance.setWebView(view);
						if (instance.mLoginRequestHandler != null) {
							Assert.assertNotNull(instance.mLoginRequestHandler);
							instance.mLoginRequestHandler.onRequestLogout();
						}
						return true;
					}
				}
				// Returning true means http and https pages load only through processMe2day's
				// explicit loadUrl.
				processMe2day(url, view);
    			return true;
    		}
    	} );
    	
    	webView.setDownloadListener(new DownloadListener(){
    		@Override
    		public void onDownloadStart(String url, String userAgent,
    				String contentDisposition, String mimetype,
    				long contentLength) {
				// Downloads are handed to another app by URL and MIME type. The retry uses
				// setData, which clears the type, so any app that handles the bare URL may take
				// it.
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setDataAndType(Uri.parse(url), mimetype);
				try{
					startActivity(i);
				}catch (Throwable t) {
					t.printStackTrace();
					try{
						i.setData(Uri.parse(url));
						startActivity(i);
					}catch(Exception e){}
				}
			}
    		
    		
    	});
    	
    	webView.setWebChromeClient( new WebChromeClient(){
    		@Override
    		public void onProgressChanged(WebView view, int newProgress) {
    		}
    	} );
    	
    	// me2day hosts get a redirect URL from BaseProtocol.redirectAfterAuth, with the auth
    	// parameters appended after "&". Other links load unchanged.
    	if (isMe2dayHost(linkUrl)) {
	    	String requestRedirectUrl = BaseProtocol.redirectAfterAuth(linkUrl);
	    	String authParam = createAuthParameter();
	    	webView.loadUrl(requestRedirectUrl + "&" + authParam);
    	} else {
    		webView.loadUrl(linkUrl);	
    	}
		webView.setVerticalScrollbarOverlay(true);
		webView.setHorizontalScrollbarOverlay(true);
    	
	}
	
	private void processMe2day(String url, WebView view) {
		if (url.startsWith("intent:")) {
			try {
			    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
			    
			    String customURL = intent.getDataString();
			    if("me2day://account/login_signup".equals(customURL)) {
		    		RedirectUtility.LoginActivity(this, intent, 212);
			    } else if (customURL != null) {
					Intent linkIntent = new Intent(this, MainAppUrlActionActivity.class);
					linkIntent.setData(Uri.parse(customURL));
					startActivity(linkIntent);
					finish();
			    }
			    
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
		} else if (url.startsWith("me2day:")) {
			// Plain me2day: links open MainAppUrlActionActivity but leave this screen open.
			Intent linkIntent = new Intent(this, MainAppUrlActionActivity.class);
			linkIntent.setData(Uri.parse(url));
			startActivity(linkIntent);
		} else if (url.startsWith("http://") || url.startsWith("https://")) {
			logger.d("view.loadUrl(%s)", url);
			// The app's user agent is set on the view before every http or https load.
			view.getSettings().setUserAgentString(
					Me2dayApplication.getCurrentApplication(this)
							.getUserAgent());
			view.loadUrl(url);
		} else {
			// Any other scheme goes to the system as ACTION_VIEW.
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			startActivity(intent);
		}
	}
	
	private static boolean isMe2dayHost(String url) {
		if (url == null) {
			return false;
		}
		String host = Uri.parse(url).getHost();
		if (host == null) {
			return false;
		}
		host = host.toLowerCase(Locale.US);
		return host.equals("me2day.net") || host.endsWith(".me2day.net");
	}
	
	public static boolean isMarketWeb(String url) {

		boolean isMarketWeb = false;

		// A plain prefix test on http only, so https store addresses do not match.
		if (url.startsWith(MARKET_HTTP_DEATILS_STARTS_WITH) ||
				url.startsWith(MARKET_HTTP_SEARCH_STARTS_WITH)) {
			isMarketWeb = true;
		}

		return isMarketWeb;
	}	
	
	
	private String createAuthParameter() {
		
		UserSharedPrefModel pref = UserSharedPrefModel.get();
		String loginId = pref.getUserId();
		String fullAuthToken = pref.getFullAuthToken();
		// With no login id the token is dropped from the credential text.
		if (TextUtils.isEmpty(loginId)) {
			fullAuthToken = "";
		}
		
		StringBuffer authBuffer = new StringBuffer();
		// Builds "id:full_auth_token token", Base64-encodes it with BASE64(false), and prefixes
		// "Basic ". The same buffer is then cleared and reused for the header value.
		authBuffer.append(loginId).append(":").append("full_auth_token ").append(fullAuthToken);
		BASE64 base64 = new BASE64(false);
		String encodeValue = base64.encode(authBuffer.toString());
		authBuffer.setLength(0);
		authBuffer.append("Basic ").append(encodeValue);
		String authorization = authBuffer.toString();

		String aKey = Me2dayApplication.getCurrentApplication().getAppKey();
		String aSig = Me2dayApplication.getCurrentApplication().getAppSig();

		StringBuffer buffer = new StringBuffer();
		// Each value is URL-encoded so that "+", "/", "=" and spaces survive as query parameter
		// values.
		buffer.append("Authorization").append("=").append(convertUrlEncode(authorization));
		buffer.append("&").append("Me2_application_key").append("=").append(convertUrlEncode(aKey));
		buffer.append("&").append("Me2_asig").append("=").append(convertUrlEncode(aSig));
		buffer.append("&").append("Me2_application_version").append("=").append(convertUrlEncode(Me2dayApplication.getCurrentApplication().getUserAgent()));
		return buffer.toString();
	}
	
	private String convertUrlEncode(String value) {
		String result = value;
		try {
			// The one-argument encode uses the platform default charset. If encoding throws, the
			// raw value is returned.
			result = URLEncoder.encode(value);
		} catch (Exception e) {
		}
		return result;
	}
	
	
	/*
	 * 
	 * 이벤트 공지 처리 로직들
	 * 
	 **/
	private void registerPromotionButtonEvent(String closeOption){
		noticerPomotionText.setOnClickListener(new View.OnClickListener() {
    		 
    		@Override
            public void onClick(View v) {
            	// eventNever is true for null or "0" and stores -1, meaning never show again.
            	// Otherwise closeOption is parsed as days: "7" stores now plus seven days and
            	// sends evt.00day.
            	boolean eventNever =false;
            	if (null != closeOption) {
					if ("0".equals(closeOption)) {
	        			eventNever = true;
	        		}
				} else {
					eventNever = true;
				}
         			
        		// The option is committed before onCloseClick finishes the activity and posts the
        		// confirm.
        		NaverNoticeUtil.setSaveCloseOption(NaverNoticeWebView.this, noticeSeq , eventNever ? -1 : Integer.parseInt(closeOption));
    			onCloseClick();
    			if (eventNever) {
    				NClickSender.send("evt.never");
				} else {
					NClickSender.send("evt.00day");
				}
            }
    	});
	}
	
	private void registerCloseButtonEvent(String closeOption){
		closeBtn.setOnClickListener(new View.OnClickListener() {
        	@Override
            public void onClick(View v) {
				// The close button only dismisses and stores no close option. "NULL" or "" sends
				// evt.X, a day count sends evt.00dayX, and null or "0" sends evt.neverX.
				onCloseClick();
				boolean justClose = false;
				if (null != closeOption) {
					if (closeOption.equals("NULL") || "".equals(closeOption)) {
						justClose = true;
					}
				}
				
				if (justClose) {
					NClickSender.send("evt.X");
				} else {
					if (null != closeOption && !"0".equals(closeOption)) {
						NClickSender.send("evt.00dayX");
					} else {
						NClickSender.send("evt.neverX");
					}
				}
            }
		});
	}
	
	private final Runnable confirmHandler = new Runnable() {

		@Override
		public void run() {
			// Sends WEBNOTICE_CONFIRM to the manager's confirm handler. getConfirmHandler must
			// return a non-null handler here.
			NaverNoticeManager manager = NaverNoticeManager.getInstance();
			Handler handler = manager.getConfirmHandler();
			handler.sendMessage(Message.obtain(handler, WEBNOTICE_CONFIRM));
		}
	};
	
	private void onCloseClick() {
		postConfirm();
	    finish();
	}
	
	@Override
	public void onBackPressed() {
		postConfirm();
		
		super.onBackPressed();
	}
	
	private void postConfirm() {
		// The new Handler is bound to the calling thread's looper, the UI thread here. The confirm
		// therefore runs after finish or super.onBackPressed has returned.
		Handler handler = new Handler();
		handler.post(confirmHandler);
	}
	
	@Override
    protected void onResume() {
        super.onResume();
        WebView webView = (WebView) findViewById(R.id.navernotice_webview);
        if (webView != null) {
            // resumeTimers and pauseTimers affect every WebView in the process, so onResume and
            // onPause must stay paired.
            webView.resumeTimers();
        }
    }
	
	@Override
    protected void onPause() {
        super.onPause();
        WebView webView = (WebView) findViewById(R.id.navernotice_webview);
        if (webView != null) {
            webView.pauseTimers();
        }
    }
}
