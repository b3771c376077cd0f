/*
 * Hosts a WebView in an activity whose layout is a RelativeLayout: a head container pinned to the
 * top, a tail container pinned to the bottom, and the WebView filling the space between them.
 * Subclasses supply head and tail content by overriding the two view getters. onCreate builds the
 * plugin list, then the layout, then the WebView client, chrome client and download listener, so
 * initWebView depends on onCreateView having set mWebView. URLs given to loadURL are offered to
 * the plugins in list order before the WebView sees them. WebView timers resume in onResume and
 * pause in onPause or onDestroy, with a flag keeping each call from repeating.
 */
package com.nhn.android.inappwebview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nhn.android.inappwebview.listeners.OnPageLoadingListener;
import com.nhn.android.inappwebview.plugins.CustomUriPlugIn;
import com.nhn.android.inappwebview.plugins.IgnoreCasePlugIn;
import com.nhn.android.inappwebview.plugins.KnownUriPlugIn;
import com.nhn.android.inappwebview.system.WebViewResources;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Vector;

/**
 * WebView Activity
 */
public class InAppBaseWebViewActivity extends Activity implements OnPageLoadingListener {

	static final String TAG = "InAppBaseWebViewActivity";
		
	static final int ACTIVITY_REQUEST_CODE_LOGIN = 10;
	static final int ACTIVITY_REQUEST_CODE_LOCATION_AGREE = 11;
	public static final int 	ACTIVITY_REQUEST_OPEN_SETTINGS = 13;

	/* IDs for Menus */
	static final int MENU_ID_BACK				= 0;
	static final int MENU_ID_FORWARD			= 1;
	static final int MENU_ID_RETRY				= 2;
	static final int MENU_ID_HOME				= 3;
	static final int MENU_ID_OPEN_BROWSER		= 4;
	static final int MENU_ID_GO_TOP				= 5;
	static final int MENU_ID_OPEN_BAR			= 6;
	static final int MENU_ID_HIDE_BAR			= 7;
	static final int MENU_ID_LOCATION_SEARCH_ON	= 8;
	static final int MENU_ID_LOCATION_SEARCH_OFF = 9;
	static final int MENU_ID_SETTINGS 			= 10;
	static final int MENU_ID_OPEN_SETUP 		= 12;
	
	static String mUserAgentKey = "NAVER(inapp; search; 100)";
	public final static String SEARCH_HOST = "m.search.naver.com";
 	public static final String SEARCH_HOST_KEY = "query=";
	public static final String SEARCH_CC = "cc.naver.com";
	public static final String SEARCH_KEYWORD_PARAMETER_PREFIX = "query=";
	public static final String PATTERN_SEARCH_URL_PREFIX = "(http://)?(m\\.)?search.naver.com/";
	public static final String PATTERN_SEARCH_KEYWORD_PREFIX = "query=[^&]*";
	public static final String EXTRA_RETRY_DISPLAY = "retry_display";
	
	private static final int FOCUS_NODE_HREF = 100;
	
	/* URL 입력/히스트로기 Request Code */
	public static final int ACTIVITY_REQUEST_CODE_URL_INPUT = 12;

	
	/* 메뉴 타입 */
	public static final int MENU_TYPE_NONE = 0;
	public static final int MENU_TYPE_NORMAL = 1;
	

	/* IDs for RelativeView */
	public static int ID_HEAD_VIEW = 10000;
	public static int ID_TAIL_VIEW = 10001;
	public static int ID_BODY_VIEW = 10002;
	public static int ID_PROGRESSBAR = 10003;

	protected WebViewClient mWebViewClient;
	protected InAppWebChromeClient mGeoClient;
	
	/**
	 * Consulted in insertion order by processUrl; initPlugIns fills it once from onCreate, so a
	 * subclass overriding initPlugIns decides both the set and the order.
	 */
	Vector<WebServicePlugin> mPlugInList = new Vector<WebServicePlugin>();
	
	protected View mRootView = null;
	protected InAppBaseWebView mWebView = null;
	boolean mUseMenu = true;
	boolean mRequestLocationAgreeCheck = false;
	
	String mRetryDisplay = null;
	
	/* 화면 표시 및 Timers.resumeTimers() 주기와 관계 */
	boolean mWebViewTimerResumed = false;
	/**
	 * Starts true so no timers count as needed before the first onResume; together with
	 * mPageLoading it decides whether an unforced pause may go ahead.
	 */
	boolean mActivityInPause = true;
	boolean mPageLoading = false;	
	
	String mFailingUrl;
	
	private Dialog 	mLoadingDialog = null;
	
	protected boolean 	mShowLoginActivity = false;
	
	protected int redirectDuringLogin = 0;  // 로그인을 한 뒤 redirect 횟수 (쿠키값 세팅 위함)
	protected int indexBeforeLogin = 0;		// 로그인 시도하기 전 history.list의 길이를 가지고 있음
	
	/**
	 * Created on the first file-chooser request and reused afterwards, so onActivityResult reaches
	 * the same instance that started the pick.
	 */
	InAppFileUploader mFileUploader = null;
	
	/* 개별 초기화 처리 */
	protected void initPlugIns() {
		
		// Order matters: processUrl stops at the first plugin that handles a URL, so the
		// custom-scheme plugin gets the first chance.
		mPlugInList.add(new CustomUriPlugIn());
		
		mPlugInList.add(new KnownUriPlugIn());

		mPlugInList.add(new IgnoreCasePlugIn());	
	}
	
	@Override
	protected  void onCreate(Bundle savedInstanceState) {
		// The counter is static and shared by all instances; it rises here and falls in onDestroy,
		// so it tracks live instances.
		mInstanceCount++;
		super.onCreate(savedInstanceState);
 				
		// WebServicePlugin 초기화
		WebServicePlugin.mActivity = this;
		
		// 사용할 Plugin 초기화
		initPlugIns();
		
		// 화면 생성
		setContentView(onCreateView(this));
		// The resource lookup runs after setContentView, and initWebView must come after
		// onCreateView because it binds the clients to the mWebView that onCreateView assigns.
		mRetryDisplay = WebViewResources.getInstance().getString(2);
		
		// WebView Client 설정  
		initWebView();
	}

	
	/**
	 * Constructing InAppBaseWebViewClient also sets the static WebServicePlugin activity again, to
	 * this same activity.
	 */
	void initWebView() {
		// WebViewClient 생성
		mWebViewClient = new InAppBaseWebViewClient(this);
		
		// 웹뷰에 bind
		mWebView.setWebViewClient(mWebViewClient);

		// ChromeClient 생성
		mGeoClient = InAppWebChromeClient.newInstance(this);
		mGeoClient.setFileChooseListener(new InAppFileUploader.FileChooserListener() {
			
			@Override
			public void uploadFile(ValueCallback<Uri> uploadMsg) {
				
				if (mFileUploader == null)
					mFileUploader = new InAppFileUploader(InAppBaseWebViewActivity.this);
								
				mFileUploader.uploadFile(uploadMsg);
			}
		});
		// ChromeClient 설정
		mWebView.setWebChromeClient(mGeoClient);
		mGeoClient.setContext(this);
		
		// iphone style scrollbar 설정
		ScrollbarAbs.getInstance().setScrollbar(mWebView);
		
		// Context Menu 생성
		registerForContextMenu(mWebView);
		
		// DL 리스너 등록
		mWebView.setDownloadListener(new DownloadListener() {
			
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {

				// 파일 DL창으로 돌아왔을 때 Reload 필요함을 표시
				mNeededToReloadOnResume = true;

				// The reload flag above is set before the package check, so even an ignored
				// package download reloads the page on return.
				Intent viewIntent = new Intent(Intent.ACTION_VIEW);
				viewIntent.setDataAndType(Uri.parse(url), mimetype);

				// Apk 파일은 처리하지 않음
				if(mimetype != null) {
					// Any MIME string containing the Android package type is dropped here and no
					// activity is started for it.
					if (mimetype.indexOf("application/vnd.android.package-archive") >= 0) {
						return;
					}
				}

				try {
					startActivity(viewIntent);
				} catch (Throwable e) {
					e.printStackTrace();
					// The retry calls setData, which clears the MIME type, so the system can match
					// on the URI alone when no activity accepts the typed intent.
					try {
						viewIntent.setData(Uri.parse(url));
						startActivity(viewIntent);						
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}

			}
		});
		
	}
	
	/* Head View를 반환 */
	protected View getHeadView(View parent) {
		// UI 비주얼을 하는 서브 액티비티에서 오버라이드함		
		return null;
	}

	/* Tail View를 반환 */
	protected View getTailView(View parent) {
		// UI 비주얼을 하는 서브 액티비티에서 오버라이드함		
		return null;
	}

	/* 뷰의 생성 및 초기화 */
	public View onCreateView(Context ctx) {
		// Top(Head) 프로그래스바, 하단(Tail) UI 를 감쌀 RelativeView 생성 
		RelativeLayout layout = new RelativeLayout(ctx);
		// Both containers are added even when a getter returns null, so the IDs used in the
		// WebView's layout rules always exist.
		FrameLayout headView = new FrameLayout(ctx);
		FrameLayout tailView = new FrameLayout(ctx);


		// 서브 클래스에서 오버라이드된 함수로 부터 뷰 load/생성 
		View subViewHead = getHeadView(headView);
		View subViewTail = getTailView(tailView);

		// Head View 와 Tail 뷰를 각각 Container 에 Add 
		if (subViewHead != null)
		headView.addView(subViewHead, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		if (subViewTail != null)
		tailView.addView(subViewTail, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		// WebView 생성 후 Body View ID 생성 
		InAppBaseWebView webView = new InAppBaseWebView(ctx);
		// The WebView's BELOW and ABOVE rules refer to these IDs; with empty WRAP_CONTENT
		// containers the WebView fills the whole window.
		headView.setId(ID_HEAD_VIEW);
		tailView.setId(ID_TAIL_VIEW);
		webView.setId(ID_BODY_VIEW);

		// RelativeView 에 HEAD 부터 Add
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
		              ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
		layout.addView(headView, lp);
				
		// Tail View 추가 (하단 정렬 됨) 
		RelativeLayout.LayoutParams lpt = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
	              ViewGroup.LayoutParams.WRAP_CONTENT);
		lpt.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
		layout.addView(tailView, lpt);

		// 전체 윈도우에서 Head/Tail 영역을 제외한 곳에 WebView 출력 
		RelativeLayout.LayoutParams lpb = new RelativeLayout.LayoutParams(
		              ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		lpb.addRule(RelativeLayout.BELOW,ID_HEAD_VIEW);
		lpb.addRule(RelativeLayout.ABOVE,ID_TAIL_VIEW);
		layout.addView(webView, lpb);

		mWebView = webView; 			// UI 없을 경우 바로 webview 사용 
		mRootView = layout;
		
		return layout;
	}
	
	protected int mTaskId = -1;
	
	
	/* FAKE 타이틀바  */
	private InAppWebViewProgressTitleBar mProgressTitleBar = null;	
	private View mFakeTitleBar = null;

	/**
	 * Creates the progress title bar at most once; a false argument leaves any existing one
	 * untouched.
	 */
	private void initTitleBar(boolean useProgressTitleBar) {

		if (useProgressTitleBar) {
			/* 프로그래스 타이틀 바를 생성 */
			if (mProgressTitleBar == null) {
				mProgressTitleBar = new InAppWebViewProgressTitleBar(this);
			}
		}
	}

	protected void setTitleBarData() {

	}
	
	private boolean mInLoad = false;
	private String mUrl = null;
    
	/**
	 * Stops any current load, then lets the plugins try the URL; the WebView loads it only when no
	 * plugin reports it handled. processUrl reads the buffer but does not change it, so the text
	 * loaded is the text given.
	 */
	public void loadURL(String url) {
		
		mWebView.stopLoading();
		StringBuffer urlbuffer = new StringBuffer(url);
		
		if(!processUrl(urlbuffer)) {
			
			mWebView.loadUrl(urlbuffer.toString());
		}
	}
	
	@Override
	protected void onUserLeaveHint() { 
		super.onUserLeaveHint();
	}
	
	/**
	 * WebView timers apply to every WebView in the process, so the flag keeps resume and pause
	 * calls paired.
	 */
	public void resumeWebViewTimersIfPaused() {
		if (!mWebViewTimerResumed) {
			mWebViewTimerResumed = true;
			mWebView.resumeTimers();
		}
	}
	
	public void pauseWebViewTimersIfResumed(boolean forceToPause) {
		// Without force, timers pause only when the activity is paused and no page is loading.
		// Example: flag true, mPageLoading false, mActivityInPause true, so it pauses; with
		// mPageLoading true they keep running until a later forced call from onDestroy.
		if (mWebViewTimerResumed && (forceToPause || (!mPageLoading && mActivityInPause))) {
			mWebViewTimerResumed = false;
			mWebView.pauseTimers();			
		}
	}
	
	static int mInstanceCount = 0;
	private boolean isFromSearchPage(String url)
	{
		if (url == null || url.length() == 0) {
			return false;
		}
		
		boolean isFromSearchPage = false;
		
		int pos = url.indexOf("m.search.naver.com");
		if (pos > 0) {
			if (url.indexOf("query=", pos) >= 0) {
				isFromSearchPage = true;
			}
		}
		
		return isFromSearchPage;
	}
	
	@Override
	protected void onResume() {
		super.onResume();  
		mActivityInPause = false;

		// Timers are resumed before the reload below so it can run; the reload flag, set by
		// downloads and plugin matches, is cleared after one use.
		resumeWebViewTimersIfPaused();
		
		// Plugin 실행 처리로 인하여 Reload가 필요한 경우 처리
		if (mNeededToReloadOnResume) {
			mWebView.reload();
			mNeededToReloadOnResume = false;
		}
		
		// 기본 타이틀 바를 셋팅 
		setTitleBarData();
	}
	
	@Override
	protected void onPause() {
		
		// The pause flag is set first because pauseWebViewTimersIfResumed reads it.
		mActivityInPause = true;
		pauseWebViewTimersIfResumed(false);

		super.onPause();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
		// bReturn starts false, so the framework handler always decides the result; onKeyUp works
		// the same way.
		boolean bReturn = false;
		
		if (!bReturn) {
			bReturn = super.onKeyDown(keyCode, event);
		}
		return bReturn;
	}
	
	public boolean onBackKeyPressed() {
		boolean processed = false;
		
		// Steps back when history allows but returns false in every case, so callers treat the key
		// as not handled.
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		}
		
		return processed;
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean bReturn = false;

 		if (!bReturn) {
			bReturn = super.onKeyUp(keyCode, event);
		}
		return bReturn;  
	}
	
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	
    	super.onCreateOptionsMenu(menu);
        // Returning true shows the options menu, though no items are added here.
        return true;
    }
    
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) { 
	        return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) { 
		super.onOptionsItemSelected(item);
		return true;
	}

	
	@Override
	public void onLowMemory() {

		// Null-checked because onLowMemory can arrive when no WebView exists.
		if (mWebView != null)
			mWebView.freeMemory();

		super.onLowMemory();
	}
	
	protected void goTop() {
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	
	/*
	* Plug-In의 우선 순위 다른 이벤트가 연쇄적으로 발생할 수 있는 브라우저의 특성을 고려하여
	* Custom URL Scheme 으로 등록된 이벤트를 블록 및 브라우저로 반환하여 처리가 용이하도록함 
	*/
	boolean processUrl(StringBuffer url) {
		
		// Any match sets the reload-on-resume flag, even if that plugin then declines. A match
		// whose plugin code is 1006 ends the walk with false so the URL goes to the WebView;
		// otherwise the first plugin whose processURL returns true ends it with true. Example:
		// list [A, B], A matches and returns false, B matches and returns true, so the result is
		// true with the flag set.
		String strUrl = url.toString();

		boolean ret = false;
		for (WebServicePlugin uriPlugIn : mPlugInList) {
			if (uriPlugIn.isMatchedURL(strUrl)) {
				mNeededToReloadOnResume = true;
				
				// 브라우저로 반환 
				if (uriPlugIn.getPlugInCode() == 1006)
					break;
				ret = uriPlugIn.processURL(mWebView, strUrl,null); 
				if (ret)
					break;
			}
		}

		return ret;
	}
	
	/*
	 * 페이지 로딩 전 처리 
	 * 로그인 중인 경우 redirect 횟수를 센다 
	 */
	boolean interceptPageLoading(String url) {
		
		// Always returns false; it only counts redirects while the login activity is showing.
		boolean ret = false;
		
		if(mShowLoginActivity){
			redirectDuringLogin++;
		}
		
		return ret;
	}

	
	protected void emulateShiftHeld(WebView view) {
        try { 
            // A shift-down event with zero times and repeat count, dispatched straight to the
            // view; any failure is logged and no toast is shown.
            KeyEvent shiftPressEvent = new KeyEvent(0,0, 
                    KeyEvent.ACTION_DOWN, 
                    KeyEvent.KEYCODE_SHIFT_LEFT, 
                    0,0); 
            shiftPressEvent.dispatch(view); 
            
          	registerForContextMenu(view);
           	Toast.makeText(this, "select_text_now", Toast.LENGTH_SHORT).show();
        } catch (Exception e) { 
            Log.e("dd","Exception in emulateShiftHeld()", e); 
        } 
    } 
	
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    	// Every result goes to the uploader first, whatever the request code; a return from
    	// settings then reloads the page.
    	if(mFileUploader!=null)mFileUploader.onResult(requestCode, resultCode, data);

		switch (requestCode) {
        case ACTIVITY_REQUEST_OPEN_SETTINGS:
            mWebView.reload(); 
            break;
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
    
    /*
     * Page Loading 요청 처리 
     * Runnable를 이용 지정된 시간후 실행되게함 
     */
    protected class UrlLoadingRunnable implements Runnable 
	{
    	String mUrl;
    	
    	/**
    	 * Cleared by stop(); a stopped runnable still fires when its delay ends but does nothing,
    	 * which is how a newer pending load or onDestroy cancels an older one without removing it
    	 * from the Handler.
    	 */
    	boolean mRun = true;
    	
    	public UrlLoadingRunnable(String url) {
    		mUrl = url;
    	}
    	
		@Override
		public void run()
		{
			if (mRun) {
				loadURL(mUrl);
			}
		}
		
		public void stop() {
			mRun = false;
		}
	}
    
	UrlLoadingRunnable mUrlLoadRunnable;
    String mPendingURL;	
    /**
     * Set by downloads and plugin matches, consumed once in onResume.
     */
    boolean mNeededToReloadOnResume = false;
    
	/**
	 * 저장된 pendingURL을 약간의 delay 후 Load
	 */ 
	public void loadPendingPage() {
	
		// Only the newest request loads: the previous runnable is stopped and a new one is posted
		// with a 500 ms delay on a Handler bound to the calling thread's looper. mPendingURL is
		// not cleared, so calling again loads the same URL again.
		if (mPendingURL != null) {
			/* 중복 요청 차단. 하나만 약간의 delay 하에 로딩 처리 */
			if (mUrlLoadRunnable != null) {
				mUrlLoadRunnable.stop();
			}
			
			mUrlLoadRunnable =  new UrlLoadingRunnable(mPendingURL);
			new Handler().postDelayed(mUrlLoadRunnable,500);
		}
	}	
	
	
	public boolean setPendingPage(String pendingURL) {
	
		boolean isSetting = false;
		
		// Null clears the pending URL and counts as set; a non-null URL is stored only when it
		// contains none of the three host strings, otherwise the old value stays and false is
		// returned.
		if (pendingURL == null) {
			mPendingURL = pendingURL;	
			isSetting = true;
		} else if (pendingURL.indexOf("nid.naver.com") == -1 && pendingURL.indexOf("cc.naver.com") == -1 && pendingURL.indexOf("cr.naver.com") == -1 ) {	
			//Login, Search 페이지에 따라 문제가 발생할 수 있으므로 여기서도 차단함 
			mPendingURL = pendingURL;	
			isSetting = true;
		}
		
		return isSetting;
	}
	
    
	public void locationAgeeeComplete() {
		mRequestLocationAgreeCheck = false;
		DialogManager.getInstance().hideIndecator();
		
	}	    
    
	
    public void onUpdateHistory() {
    }

    public void hideLoginLoadingDialog() {
    	if(mLoadingDialog != null) {
    		mLoadingDialog.hide();
    	}
    }

	public boolean onShowLoginActivity() {
		return false;
	}   
    
    @Override
    public int getTaskId() {
    	// -1 means no override, so the framework's task id is returned; setting mTaskId reports a
    	// different one.
    	int taskid = mTaskId;
    	
    	if (taskid == -1) {
    		taskid = super.getTaskId();
    	}    	
    	return taskid;
    }
    
	protected boolean mIsDirectInput = false;
    /* URL 처리 이벤트 - 개별 모바일 플젝에서 Override 해서 사용 */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
    	// When this activity is the client's page loading listener, returning false makes
    	// InAppBaseWebViewClient go on to its own plugins.
    	return false;
    }
    
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    	
    }

    @Override
    public void onPageFinished(WebView view, String url) {

    }
    	
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

    }

    @Override
    public void onLoadResource(WebView view, String url) {
    	
    }   


	@Override
	public void onDestroy() {
		// Order matters: the pending load is neutralised, loading stops, the WebView is detached
		// from its parent before destroy, and timers are force-paused so the flag stays in step.
		if (mUrlLoadRunnable != null) {
			mUrlLoadRunnable.stop();
		}
		mInstanceCount--;
		mWebView.stopLoading();
		
		((ViewGroup)mWebView.getParent()).removeView(mWebView);
		pauseWebViewTimersIfResumed(true);
		mWebView.destroy();
		
		super.onDestroy();
	}

    
    /* 커스텀 뷰 표시 관련 리스너 */
    public interface CustomViewListener	{
    	
    	/* 커스텀 뷰 위치에 원하는 View를 오버라이드하여 전달 */
 		abstract public boolean onShowCustomView(View view);
		
    	/* 커스텀 뷰가 닫힐때 발생되는 이벤트 */ 		
    	abstract public void onHideCustomView();
    	
    	/* 비디오 로딩 프로그래스 뷰를 반환하는 함수를 오버라이드 */
    	abstract public View getVideoLoadingProgressView();

    }
    
    Bundle saveStateBundle = null;
    public Bundle getSavedStateBundle() {
    	// Builds a fresh bundle on each call from the WebView's saved state plus the add-view flag
    	// under "IS_FROM_ADDVIEW"; the saveStateBundle field is not touched.
    	Bundle bundle = new Bundle();
    	mWebView.saveState(bundle);
   		bundle.putBoolean("IS_FROM_ADDVIEW", mWebView.bIsFromAddView);

   		return bundle;
    }
    
	// WebView.setEmbeddedTitleBar를 리플렉션으로 호출
	public void setEmbeddedTitleBar(WebView theWebView, View titleBar) {
		try {
			// Where the platform lacks this method, getMethod throws, the exception is caught and
			// printed, and the title bar is left unset.
			Method method = WebView.class.getMethod("setEmbeddedTitleBar", View.class);
			method.invoke(theWebView, titleBar);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	ArrayList<Integer> mImageDownloadList = new ArrayList<Integer>();
	
	public final int ID_OPEN_LINK = 0;
	public final int ID_OPEN_NEW_LINK = 1;
	public final int ID_SAVE_URL = 2;
	public final int ID_SAVE_IMAGE = 3;
}
