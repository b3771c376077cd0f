/*
 * Fetches notice entries from a server, filters them for this device, and shows them one at a time
 * as dialogs or a web page, checking types in the order 2, 1, 3, then 4. A caller sets the app
 * code with init, and requestNaverNotice then starts an HTTP request through
 * NaverNoticeRequestHandler, which later calls onPostExecute on the main thread. Filtering marks
 * each entry valid or invalid, using confirmed-notice records, saved update times and close
 * options read through NaverNoticeUtil. Dialog buttons mark their entry as confirmed and call
 * showNotices again, so the chain goes on until no valid entry is left and the completion callback
 * fires. State lives in one shared instance, plus static fields for the app code, the refresh time
 * and the required-update flag.
 */
package com.nhn.android.navernotice;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;

import com.nhn.android.me2day.base.BaseProtocol;
import com.nhn.android.me2day.base.Me2dayApplication;
import com.nhn.android.me2day.util.LocaleUtility;
import com.nhn.android.me2day.util.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

import junit.framework.Assert;

public class NaverNoticeManager {
	private static Logger logger = Logger.getLogger(NaverNoticeManager.class);
	
	/**
	 * Set by init. requestNaverNotice and checkNewNoticeCount refuse to run while it is null, and
	 * getNaverNoticeUrl puts it in the query string.
	 */
	static String sAppCode = null;
	static String sNClicksUserAgent = null;
	static String sNClicksReferer = null;

	/**
	 * Set by the update button when the chosen notice is required ("Y"). showUpdateNoticePopup
	 * only shows a dialog while this is true, and it clears the flag once it builds that dialog.
	 */
	private static boolean isUpdateRequired = false;
	
	/**
	 * Milliseconds of the last count check. Zero means no check has been made yet, so the next
	 * call always runs.
	 */
	private static long refreshTime = 0; 	// 새로고침 동작 시간 : 1시간 이내에는 다시 동작하지 않도록 제어

	
	protected Context context;
	/**
	 * The latest list given to noticeAction. Filtering removes older update notices from it and
	 * sets each entry's valid flag, and showNotice scans it in order.
	 */
	protected List<NaverNoticeData> noticeLists;
	
	public static final int SERVER_TYPE_REAL = 0; //real server
	public static final int SERVER_TYPE_REAL_TEST = 1; //test server
	public static final int SERVER_TYPE_ALPHA = 2; //test server	
		
	public interface CompletedNaverNotice {
		void onCompletedNaverNotice();
	}
	
	private CompletedNaverNotice completedNaverNoticeHandler;
	
	private static NaverNoticeManager instance;
	public LoginRequestHandler mLoginRequestHandler = null;

	
	public interface NewNoticeCountRequestHandler {		
		void onNewNoticeCount(int newNoticeCount);
	}

	/**
	 * 로그인 처리를 담당하는 핸들러 <br>
	 * 
	 * {@link #mLoginRequestHandler} 에 등록한다<br>
	 */
	public interface LoginRequestHandler {
		void onRequestLogin();
		void onRequestLogout();
	}

	private NewNoticeCountRequestHandler newNoticeCountRequestHandler = null;

	/**
	 * When true, onPostExecute only reports completion and resets state instead of showing
	 * dialogs.
	 */
	protected boolean justCheckBrandNewNotices = false;
	
	/**
	 * Once forceShowNotices sets this, hasBrandNewNotices reports false. Nothing here clears it.
	 */
	private boolean forceShowNotices = false;
	/**
	 * Blocks a second requestNaverNotice while a run is active. It is reset when the show chain
	 * ends, when a dialog fails, or in check-only mode.
	 */
	private boolean didExecuted = false;
	/**
	 * Web view set by setWebView for reloadWebView. It is cleared after one reload.
	 */
	WebView mWebView = null;
	
	/**
	 * Creates the shared instance and sets the SAX driver system property, so that
	 * XMLReaderFactory.createXMLReader in the request handler picks that parser.
	 */
	private static NaverNoticeManager getNewInstance() {
		instance = new NaverNoticeManager();
		instance.setJustCheckBrandNewNotice(false);
		System.setProperty("org.xml.sax.driver","org.xmlpull.v1.sax2.Driver");
		return instance;
	}
	
	/**
	 * Returns the one shared instance, creating it on the first call.
	 */
	public static NaverNoticeManager getInstance() {
		if (instance == null) {
			instance = getNewInstance();
		}
		return instance;
	}
	
	public void setLoginRequestHandler(LoginRequestHandler handler) {
		mLoginRequestHandler = handler;
	}
	
	public void setCompletedNaverNoticeHandler(CompletedNaverNotice completedNaverNotice) {
		this.completedNaverNoticeHandler = completedNaverNotice;
	}
	
	public void setJustCheckBrandNewNotice(boolean justCheckBrandNewNotice) {
		this.justCheckBrandNewNotices = justCheckBrandNewNotice;
	}
	
    /**
     * Steps back in history before reloading. If the current entry's URL contains the host checked
     * here, it goes back two entries; otherwise it goes back one. The reload is posted so it runs
     * after the navigation is queued. The reference is then dropped, so a second call does nothing
     * until setWebView is called again.
     */
    public void reloadWebView() {
    	if(mWebView != null) {
        	// 이전페이지 무시하고 갱신
        	WebBackForwardList backForwardList = mWebView.copyBackForwardList();
        	// Index of the entry now shown, used to read its URL.
        	int cindex = backForwardList.getCurrentIndex();
        	WebHistoryItem curItem = backForwardList.getItemAtIndex(cindex);
        	
        	String url = curItem.getUrl();
            if(url.contains("cc.naver.com")) {
            	mWebView.goBackOrForward(-2);
            }else {
            	mWebView.goBack();
            }
        	
        	mWebView.post(new Runnable() {
				@Override
				public void run() {
					mWebView.reload();
					mWebView = null;
				}
			});
    	}
    }

	
	public void setWebView(WebView webview) {
		this.mWebView = webview;
	}
	
	/**
	 * 공지사항 동작 초기화
	 * 
	 * @param appCode
	 * @param nClicksUserAgent
	 * @param nClicksReferer
	 */
	public void init(String appCode, String nClicksUserAgent, String nClicksReferer) {
		sAppCode = appCode;
		sNClicksUserAgent = nClicksUserAgent;
		sNClicksReferer = nClicksReferer;
		// Resetting this lets the next checkNewNoticeCount run at once, whatever the hour limit.
		refreshTime = 0; 	// 초기화..
	}
	
	/**
	 * 공지사항 요청
	 * 
	 * @param context
	 * @return 요청을 시작했으면 true
	 */
	public boolean requestNaverNotice(Context context) {
		// Returns false without sending a request when init has not set the app code, or when a
		// run is already active (didExecuted). Otherwise it marks the run as started and passes
		// the built URL to a new NaverNoticeRequestHandler.
		boolean didCreateNaverNoticeTask = false;
		
		// Kept because filtering, the dialogs and the URL builder all use this context later.
		this.context = context;
		
		boolean isInvalidRequest = (sAppCode == null) ? true : false;
		
		if (!isInvalidRequest &&
				!didExecuted) {
			didExecuted = true;
			NaverNoticeRequestHandler naverNoticeRequestHandler = new NaverNoticeRequestHandler();
			naverNoticeRequestHandler.requestNaverNotice(getNaverNoticeUrl(), context, this);
			didCreateNaverNoticeTask = true;
		}
		
		return didCreateNaverNoticeTask;
	}
	
	/** 공지사항 새로운 카운트 확인 요청까지만 처리하기 */
	public boolean checkNewNoticeCount(Context context, NewNoticeCountRequestHandler NewNoticeCountRequestHandler) {
		// Returns false when init has not run or no handler is given. Otherwise it always returns
		// true, even when the hour limit skips the check.
		boolean isInvalidRequest = (sAppCode == null || NewNoticeCountRequestHandler == null) ? true : false;
		
		if(isInvalidRequest)
			return false;
		else
			this.newNoticeCountRequestHandler = NewNoticeCountRequestHandler;
		
		boolean CheckNewNoticeCount = true;			// 일정 시간이 지나지 않은 이후에는 새로고침 동작되지 않도록 체크하기 위해..
		
		long currentTime = Calendar.getInstance().getTimeInMillis();
		
		// Example: last check at 10:00 and a call at 10:30 gives a gap of 1,800,000 ms, which is
		// under 3,600,000, so no request is sent. A call at 11:00 or later checks again.
		if(refreshTime > 0){
			if((currentTime - refreshTime) < 3600000) // 마지막 확인 후 1시간 이내에는 다시 확인하지 않는다.
				CheckNewNoticeCount = false;
		}
		
		if(CheckNewNoticeCount){
			// Recorded before the request, so calls within the next hour are skipped even if this
			// request fails.
			refreshTime = currentTime;

			NewNoticeCountHandler newNoticeCountHandler = new NewNoticeCountHandler();
			newNoticeCountHandler.checkNewNoticeCount(NewNoticeCountRequestHandler, context);
		}
		
		return true;
	}
	
	/**
	 * Always passes zero to the stored count handler.
	 */
	void checkNewNoticeCountFinished() {
		if(this.newNoticeCountRequestHandler != null)
			this.newNoticeCountRequestHandler.onNewNoticeCount(0);
	}
	
	/**
	 * Returns the saved update notice only while the app's version code is still below that
	 * notice's update version. Returns null when no context is set, nothing is saved, or the app
	 * is already current.
	 */
	public NaverNoticeData getSavedUpdateInfo() {
		if(this.context != null) {
			Assert.assertNotNull(this.context);
			NaverNoticeData item = NaverNoticeUtil.getSavedUpdateNoticeInfo(context);
			
			if(item != null) {
				Assert.assertNotNull(item);
				
				boolean isVestion = isValidUpdateVersion(item);
				if(isVestion) {
					return item;
				}
			}
		}
		return null;
	}
	
	/**
	 * 강제 업데이트 표시
	 * 
	 * @param context
	 */
	public void showUpdateNoticePopup(Context context) {
		
		// 강제 업데이트 확인
		if(isUpdateRequired) {	
		    // getSavedUpdateInfo reads through this.context, so the context is set first.
		    this.context = context;
		    NaverNoticeData item = getSavedUpdateInfo();
		    
		    if(item != null && "Y".equals(item.getRequired())) {
		    	
		    	AlertDialog.Builder ab = new AlertDialog.Builder(context);
				ab.setTitle(item.getTitle());
				ab.setMessage(item.getContent());
				ab.setCancelable(false);
				
				// Cleared before showing, so the popup appears once per press of the update
				// button, which sets the flag again.
				isUpdateRequired = false;
				
				final Intent intent = new Intent(context, NaverNoticeWebView.class);
				intent.putExtra("seq", item.getSeq());
				intent.putExtra("url", item.getLinkURL());

				setUpdateButton(ab, item);
			
				try {
					ab.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
		    } else {
		    	// The context is dropped when no required update is saved.
		    	this.context = null;
		    }
		}
	}
	
	public void noticeAction(List<NaverNoticeData> data) {
		
		// Stores the list and filters it. Showing happens separately, in onPostExecute or
		// showNotices.
		this.noticeLists = data;
		
		filterNoticeList();
	}
	
	
	
	/**
	 * First keeps only the newest update notice, then sets each entry's valid flag. Every entry
	 * starts invalid and stays invalid if its language matches neither the current locale string
	 * nor "df", if its OS list does not match, or, for type 2, if the app is already at or above
	 * the update version. Confirmed non-event notices are skipped, except a type 2 notice whose
	 * 24-hour later window has passed. Type 4 entries depend on their saved close option; other
	 * entries that pass become valid.
	 */
	private void filterNoticeList() {
		filterUpdateNotice();
		
		if(noticeLists != null && noticeLists.size() > 0) {
			
			for(int i=0; i < noticeLists.size(); i++) {
				NaverNoticeData item = noticeLists.get(i);
				item.setValidNotice(false);
				
				String systemLocaleString = "";
				// The locale is read for each entry from the current activity. Outside the
				// supported locales, Locale.US gives "en_US", which becomes "en-US".
				if (LocaleUtility.isLocaleMe2day(Me2dayApplication.getCurrentActivity())) {
					systemLocaleString = LocaleUtility.getSystemLocaleString(Me2dayApplication.getCurrentActivity());
				} else {
					systemLocaleString = Locale.US.toString().replace("_", "-");
				}
				
				String language = item.getLanguage();
				// 해당 국가만 허용하는 경우
				if(language.equals(systemLocaleString)) {
					// 아무것도 안함.
				}else if(language.equals("df")) {
					// 모든 국가 허용하는 경우.
				}else {
					continue;
				}
				
				// 공지 스킵 처리는 공지 타입이 4(이벤트가 아닌)때만 사용
				int type = item.getType();
				if(type != 4) {
					// 확인 한 공지는 처리안함.
					boolean ck = NaverNoticeUtil.isConfirmedNotice(context, item.getSeq());
					if(ck) {
						// 업데이트 공지는 예외
						if(item.getType() == 2) {
							// A confirmed update notice comes back once isValidSavedUpdate finds
							// no saved time, or more than 24 hours since "later" was pressed.
							if(!isValidSavedUpdate())
								continue;
						}else {
							// 건네 뛴다.
							continue;
						}
					}
					
				}else {
					
					// 이벤트 공지인경우 처리
					if(item.getType() == 4) {
						// 이전 세이브 데이터 삭제
						// 만료된 날 데이터 저장소에서 지우기
						try {
							NaverNoticeUtil.removeEventSaveData(context, item.getSeq());
							long saveTime = NaverNoticeUtil.getSaveCloseOption(context, String.valueOf(item.getSeq()));
							
							long currTime = System.currentTimeMillis();
							if(saveTime > 0) {
								// A saved close time later than now keeps the event hidden. Zero
								// or a past time lets the checks continue.
								if((currTime - saveTime) < 0) {
									continue;
								}
							}
							
						}catch (Exception e) {
							
							boolean ck = NaverNoticeUtil.isConfirmedNotice(context, item.getSeq());
							if(ck) {
								item.setValidNotice(false);
							}else {
								item.setValidNotice(true);
							}
						}
						
					}
				}
				
				
				// os 버전 체크하는경우
				boolean OsVersion = isValidOsVersion(item);
				if(!OsVersion)
					continue;
				
				// 업데이트 정보는 app 버전정보도 체크
				boolean validUpdateVersion = false;
				// Only type 2 requires the app version to be below the notice's update version.
				if(type == 2) {
					
					validUpdateVersion = isValidUpdateVersion(item);
					if(!validUpdateVersion)
						continue;
				}
				
				
				if(item.getType() == 4) {
					try {
						long saveTime = NaverNoticeUtil.getSaveCloseOption(context, String.valueOf(item.getSeq()));
						// A close option of -1 leaves the event invalid. Any other value,
						// including zero, makes it valid.
						if(saveTime != -1)
							item.setValidNotice(true);
						else {
							item.setValidNotice(false);
						}
						
					}catch (Exception e) {
						// If reading the close option throws, the confirmed record decides
						// instead.
						boolean ck = NaverNoticeUtil.isConfirmedNotice(context, item.getSeq());
						
						if(ck) {
							item.setValidNotice(false);
						}else {
							item.setValidNotice(true);
						}
					}
				}else
					item.setValidNotice(true);
			}
		}
	}
	
	/**
	 * Runs after parsing. In check-only mode it fires and clears the completion callback, then
	 * resets the list and the running flag so a later request can start. Otherwise the show chain
	 * takes over and resets them when it ends.
	 */
	void onPostExecute() {
		if (!justCheckBrandNewNotices) {
			showNotices();
		} else {
			if (completedNaverNoticeHandler != null) {
				completedNaverNoticeHandler.onCompletedNaverNotice();
				completedNaverNoticeHandler = null;
			}
			noticeLists = null;
			didExecuted = false;
		}
	}
	
	/** 
	 * 공지사항 업데이트 관련 : 
	 * 업데이트 공지사항 중 최신 버전만 적용한다.
	 */
	private void filterUpdateNotice() {
		
		// Example: update notices with versions 3.1, 3.4 and 3.2 keep 3.4. The 3.1 entry is queued
		// when 3.4 replaces it, and 3.2 is queued when it loses to 3.4. With equal versions the
		// first one seen is kept. A version that fails to parse ends the scan, and nothing is
		// removed.
		try{
			NaverNoticeData compareNotice = null;
			
			if(this.noticeLists != null && this.noticeLists.size() > 0) {
				List<Integer> removeWillNotice = new ArrayList<Integer>();
				
				// 업데이트 하는 공지사항중에서 최신버전만 남기고 다 삭제한다.
				for(int i=0; i < noticeLists.size(); i++) {
					NaverNoticeData item = noticeLists.get(i);
					if(item.getType() == 2) {
						float ft = Float.parseFloat(item.getUpdateVersion());
						if(compareNotice == null)
							compareNotice = item;
						else {
							float compVersion = Float.parseFloat(compareNotice.getUpdateVersion());
							if(compVersion < ft) {
								removeWillNotice.add(compareNotice.getSeq());
								compareNotice = item;
								
							}else {
								removeWillNotice.add(item.getSeq());
							}
						}
					}
				}
				
				// Removal happens after the scan, so the index loop above never sees a shrinking
				// list.
				for(int i = 0; i< removeWillNotice.size(); i++) {
					int seq = removeWillNotice.get(i);
					removeNoticeBySeq(seq);
				}
			}
		}catch(Exception e) {}
	
	}
	
	/**
	 * Removes only the first entry with that seq.
	 */
	private void removeNoticeBySeq(int seq) {
		if(this.noticeLists != null && this.noticeLists.size() > 0) {
			NaverNoticeData item = null;
			
			for(int i=0; i < noticeLists.size(); i++) {
				item = noticeLists.get(i);
				if(item.getSeq() == seq) {
					noticeLists.remove(item);
					break;
				}
			}
		}
	}
	
	/**
	 * True when no "later" time is saved (0) or more than 24 hours have passed since it. For
	 * example, a time saved 20 hours ago gives a gap under 86,400,000 ms and returns false.
	 */
	private boolean isValidSavedUpdate() {
		long ts = NaverNoticeUtil.getSavedUpdateTime(context);
		if(ts == 0)
			return true;
		else {
			Calendar calendar = Calendar.getInstance();
		    Date date = calendar.getTime();
		    long tsNow = date.getTime();
		    
		    long gap = tsNow - ts;
		    
		    // 시간체크는 과거와 비교로 체크한다. 현재 시간에서 과거시간을 뺀다(현재가 과거보다 커야한다)
		    if(gap <= 24 * 60 * 60 * 1000) { // 24시간 이내
		    	return false;
		    }else {
		    	return true;
		    }
			
		}
	}
	
	/**
	 * The device version is cut to three characters, or to four when the fourth is a digit:
	 * "4.0.3" becomes "4.0", "4.10" stays "4.10", and "10" stays whole. The entry's comma list
	 * then matches on "ALL" or on that prefix, ignoring case. Tokens are not trimmed, so " 4.0"
	 * does not equal "4.0".
	 */
	protected boolean isValidOsVersion(NaverNoticeData item) {
		// 기기 OS 버전의 앞부분을 비교용으로 자른다
		String deviceOsVersion = Build.VERSION.RELEASE;
		String deviceVersion;
		if(deviceOsVersion.length() > 3) {
			String minorDigit = deviceOsVersion.substring(3, 4);
			try {
				Integer.parseInt(minorDigit);
				deviceVersion = deviceOsVersion.substring(0, 4);
			} catch (Exception e) {
				deviceVersion = deviceOsVersion.substring(0, 3);
			}
		} else {
			deviceVersion = deviceOsVersion;
		}
		
		// 콤마로 구분된 OS 버전 중 "ALL" 이거나 기기 버전과 같은 것이 있으면 유효
		StringTokenizer osVersions = new StringTokenizer(item.getOsVersion(), ",");
		while(osVersions.hasMoreTokens()) {
			String version = osVersions.nextToken();
			if(version.equalsIgnoreCase("ALL") || deviceVersion.equalsIgnoreCase(version)) {
				return true;
			}
		}
		
		return false;
	}
	
	
	/**
	 * 앱버전과 업데이트 버전을 비교한다.
	 * @param item
	 * @return 앱버전이 업데이트 버전보다 낮으면 true
	 */
	private boolean isValidUpdateVersion(NaverNoticeData item) {

		// Compares the package versionCode, as a float, with the notice's update version. For
		// example, versionCode 30 and update version "31" gives true. No context, a missing
		// package or an unparsable version each return false.
		try
			{
			if(this.context != null) {
				Assert.assertNotNull(this.context);
				
				float ft = 0.0f;
				PackageManager pm = context.getPackageManager();
				PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
				float packageVersionCode = pi.versionCode;
				ft = Float.parseFloat(item.getUpdateVersion());
				
				if(packageVersionCode < ft)
					return true;
				else
					return false;
	
			}
		}
		catch(Exception e){}
		
		return false;
	}
	
	/**
	 * Returns true at the first entry still marked valid. Always false once forceShowNotices has
	 * been called.
	 */
	public boolean hasBrandNewNotices() {
		boolean hasNotices = false;
		if(!forceShowNotices) {
			if(this.noticeLists != null && this.noticeLists.size() > 0) {
				for(int i=0; i < noticeLists.size(); i++) {
					NaverNoticeData item = noticeLists.get(i);
					if(item.getValidNotice())
						return true;
				}
			}
		}
		
		return hasNotices;
	}
	
	public void forceShowNotices() {
		forceShowNotices = true;
		showNotices();
	}
	
	/**
	 * 공지사항 표시는 type에 따라 우선순위로 동작한다
	 * 2 -> 1 -> 3 -> 4 순서로 진행한다
	 */
	protected void showNotices() {
		
		// Each call shows at most one notice, and the dialog buttons call it again, so notices
		// appear one after another. Only when no type has a valid entry does the completion
		// callback fire and didExecuted reset.
		if(!showNotice(2)) { // 업데이트 체크
			if(!showNotice(1)) { // 일반공지 체크
				if(!showNotice(3)) { // 이벤트 공지 체크
					if(!showNotice(4)) { // 이벤트 페이지 체크
						if (completedNaverNoticeHandler != null) {
							completedNaverNoticeHandler.onCompletedNaverNotice();
							completedNaverNoticeHandler = null;
						}
						
						this.didExecuted = false;
					}
				}
									
			}
		}
	}
	
	
	/**
	 * 해당 타입의 공지사항만 찾는다.
	 * @param type : 찾을 타입
	 * @return 현재 타입을 찾았으며 팝업을 띄웠으면 true 를 못찾을경우 false
	 */
	private boolean showNotice(int type) {
		// Type 4 entries open NaverNoticeWebView with the close option and an event flag, then are
		// marked invalid so the next pass skips them. Other types with content get a dialog. A
		// type 2 entry with no content is only saved as update info; it stays valid and the scan
		// goes on.
		if(this.noticeLists != null && this.noticeLists.size() > 0) {
			NaverNoticeData item = null;
			
			for(int i=0; i < noticeLists.size(); i++) {
				item = noticeLists.get(i);
				if(!item.getValidNotice())
					continue;
				
				if(item.getType() == type) {
					
					// 이벤트에 해당하는 공지
					if(type == 4) {
						final Intent intent = new Intent(this.context, NaverNoticeWebView.class);
						intent.putExtra("url", item.getLinkURL());
						intent.putExtra("seq", item.getSeq());
						intent.putExtra("closeOption", item.getCloseOPT());
						intent.putExtra("eventtype", true);
			           
						this.context.startActivity(intent);
						item.setValidNotice(false);
						return true;
					}else {
						// 내용이 없는데? 최신버전 저장..
						if(item.getContent() == null || "".equals(item.getContent())) {
							if(type == 2) {
								NaverNoticeUtil.saveUpdateNoticeInfo(context, item);
							}
						}else {
							showNoticeDialog(item);
							return true;
						}
					}
					
				} // end if ; item Type 체크 
				
			}
		}
		
		return false;
	}
	
	// 공지사항 확인 후 다음 공지를 표시하는 핸들러
	private final Handler confirmHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) { 
                case 0:
                	showNotices();
                    break;

            }
        }
    };
        
    public Handler getConfirmHandler() {
    	return confirmHandler;
    }

	
	/**
	 * Chooses buttons by link and type. No link, or an empty one, gives a single OK button that
	 * confirms and continues. With a link, types 1 and 3 get go and cancel buttons, type 2 is
	 * saved and gets update buttons, and any other type returns without showing anything. Go
	 * buttons confirm and open the link without calling showNotices. Any exception resets
	 * didExecuted.
	 */
	private void showNoticeDialog(final NaverNoticeData item) {
        try {
			
			AlertDialog.Builder ab = new AlertDialog.Builder(context);
			ab.setTitle(item.getTitle());
			ab.setMessage(item.getContent());
			ab.setCancelable(false);
			
			final Intent intent = new Intent(context, NaverNoticeWebView.class);
			intent.putExtra("seq", item.getSeq());
			intent.putExtra("url", item.getLinkURL());
	
				if (item.getLinkURL() == null) {

					ab.setPositiveButton("확인",new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,int id) {
	
											dialog.cancel();
											confirmedNotice(item);				
											showNotices();
											if(item.getType() == 3) {
												NClickSender.send("evt.ok");
											}else {
												NClickSender.send("nrm.ok");
											}
										}
									});
	
				} else if (item.getLinkURL().length() == 0) {
	
					ab.setPositiveButton("확인",
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog,
													int id) {
	
												dialog.cancel();
	
												confirmedNotice(item);				
												showNotices();
												
												if(item.getType() == 3) {
													NClickSender.send("evt.ok");
												}else {
													NClickSender.send("nrm.ok");
												}
											}
										});
	
				} else {
	
					if (item.getType() == 1) {
	
						ab.setPositiveButton("바로가기",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.cancel();
										confirmedNotice(item);
										context.startActivity(intent);
										
										NClickSender.send("nrm.go");
									}
								});
	
						ab.setNeutralButton("취소",new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog,
													int id) {
												dialog.cancel();
	
	
												confirmedNotice(item);				
												showNotices();
												
												NClickSender.send("nrm.cancel");
	
											}
										});
	
					} else if (item.getType() == 3) {
	
						ab.setPositiveButton("이벤트 바로가기",
								new DialogInterface.OnClickListener() {
	
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.cancel();
										confirmedNotice(item);
										
										context.startActivity(intent);
										
										NClickSender.send("evt.go");
									}
								});
	
						ab.setNeutralButton("취소",new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog,
													int id) {
												dialog.cancel();
	
												confirmedNotice(item);				
												showNotices();

												NClickSender.send("evt.cancel");
											}
										});
					}
	
					else if (item.getType() == 2) {
						
						// Saved first, so getSavedUpdateInfo and showUpdateNoticePopup can find
						// this notice later.
						NaverNoticeUtil.saveUpdateNoticeInfo(context, item);
						// 필수 여부가 없거나, 잘못된경우 취소버튼 처리함.
						if(item.getRequired() != null) {
							if("Y".equals(item.getRequired().trim())) {
								setUpdateButton(ab, item);
							}else {
								setLaterButton(ab, item);
								setUpdateButton(ab, item);
							}
						
						}else {
							setLaterButton(ab, item);
							setUpdateButton(ab, item);
						}
					} else {
						return;
					}
	
				}
			ab.show();
			
		} catch (Exception e) {
			e.printStackTrace();
			this.didExecuted = false;
		}
	}
	
	/**
	 * Clears the in-memory flag and records the seq as confirmed, so filtering skips this notice
	 * on later runs.
	 */
	private void confirmedNotice(NaverNoticeData item) {
		item.setValidNotice(false);
		
		NaverNoticeUtil.addConfirmedNotice(context, item.getSeq(), true);
	}
	
	
	/**
	 * 업데이트 버튼 팝업 설정
	 * @param ab
	 * @param item
	 */
	private void setUpdateButton(AlertDialog.Builder ab, final NaverNoticeData item) {
		// Clears the saved later time, confirms the notice, and sets isUpdateRequired from the
		// untrimmed required value. It then continues the chain before opening the link in a new
		// task.
		ab.setNeutralButton("지금 업데이트",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
				
				NaverNoticeUtil.setSavedUpdateTime(context, 0);
				confirmedNotice(item);
				
				if(item.getRequired() != null) {
					if("Y".equals(item.getRequired())) {
						isUpdateRequired = true;
					}else {
						isUpdateRequired = false;
					}
				}else {
					isUpdateRequired = false;
				}
				
				
				showNotices();
				
	            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getLinkURL()));
	            browserIntent.setData(Uri.parse(item.getLinkURL()));
	            browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            context.startActivity(browserIntent);
				
	            if(isUpdateRequired) {
	            	NClickSender.send("upd.mandatory");
	            }else {
	            	NClickSender.send("upd.update");
	            }
			}
		});
	}
	
	/**
	 * 나중에 버튼 팝업 설정 
	 * @param ab
	 * @param item
	 */
	private void setLaterButton(AlertDialog.Builder ab, final NaverNoticeData item) {
		// 확인 버튼 클릭후 시간기록함.
		ab.setPositiveButton("나중에",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
				
				java.util.Calendar calendar = java.util.Calendar.getInstance();
			    java.util.Date date = calendar.getTime();
			    // This timestamp starts the 24-hour window that isValidSavedUpdate checks.
			    long ts = date.getTime();
				
				// 시작시간 저장
				NaverNoticeUtil.setSavedUpdateTime(context, ts);
				confirmedNotice(item);				
				showNotices();
				
				NClickSender.send("upd.later");
			}
		});
	}

	/**
	 * Appends app, a fixed ver of 3.0, and appVer to the server URL. Every parameter begins with
	 * '&', so the base URL must already hold a query start. appVer is the package versionCode, or
	 * "xxx" when there is no context or the package is not found.
	 */
	protected String getNaverNoticeUrl() {
		String server = BaseProtocol.getNoticeServerUrl();
		
		StringBuilder stb = new StringBuilder(server);
		stb.append("&app=");
		stb.append(sAppCode);
		stb.append("&ver=");
		stb.append("3.0"); //고정값
		
		stb.append("&appVer=");
		
		String appVersion = "xxx";
		
		try {
			if (context != null) {
				PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
				appVersion = String.valueOf(pi.versionCode);
			}
		} catch (PackageManager.NameNotFoundException e) {
		 }
		stb.append(appVersion);
		
		logger.d("## getNaverNoticeUrl[%s]", stb.toString());

		return stb.toString();
	}
	
	

}
