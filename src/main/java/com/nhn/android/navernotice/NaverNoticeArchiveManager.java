/*
 * Archive flavour of the notice manager, kept as a lazily built singleton. It flags each received
 * notice valid only when its OS version check passes, delivers the list with a normal result code
 * to the one registered callback, and extends the base request URL with archive and body options.
 * After a delivery it clears both the callback and the singleton, so the next getArchiveInstance
 * call builds a fresh manager that needs its callback set again before requesting.
 */
package com.nhn.android.navernotice;

import java.util.List;

public class NaverNoticeArchiveManager extends NaverNoticeManager {

	/**
	 * Result codes handed to the callback; showNotices only ever sends EXCUTE_NORMAL.
	 */
	public static final long EXCUTE_ERROR_NETWORK = 1L;
	public static final long EXCUTE_ERROR_SERVER = 2L;
	public static final long EXCUTE_NORMAL = 0L;

	private CompletedNaverNoticeArchive completedNaverNoticeHandler;

	private static NaverNoticeArchiveManager instance;

	/**
	 * Returns the same singleton as getArchiveInstance, typed as the base class.
	 */
	public static NaverNoticeManager getInstance() {
		return getArchiveInstance();
	}

	private static NaverNoticeArchiveManager getNewInstance() {
		instance = new NaverNoticeArchiveManager();
		instance.setJustCheckBrandNewNotice(false);
		// Each newly built instance also sets the JVM-wide SAX driver property to the XmlPull
		// driver.
		System.setProperty("org.xml.sax.driver", "org.xmlpull.v1.sax2.Driver");
		return instance;
	}

	public static NaverNoticeArchiveManager getArchiveInstance() {
		if (instance == null) {
			return getNewInstance();
		}

		return instance;
	}

	public void setCompletedNaverNoticeHandler(
			CompletedNaverNoticeArchive completedNaverNotice) {
		this.completedNaverNoticeHandler = completedNaverNotice;
	}

	/**
	 * set notice list and mark the valid notices
	 * 
	 * @param noticeLists
	 */
	public void noticeAction(List<NaverNoticeData> noticeLists) {
		super.noticeLists = noticeLists;

		filterNoticeList();
	}

	private void filterNoticeList() {
		if (noticeLists != null && noticeLists.size() > 0) {
			for (int i = 0; i < noticeLists.size(); i++) {
				NaverNoticeData notice = noticeLists.get(i);
				// Each flag is reset to false first so a value left over from an earlier pass
				// cannot survive a failed version check.
				notice.setValidNotice(false);

				if (isValidOsVersion(notice)) {
					notice.setValidNotice(true);
				}
			}
		}
	}

	/**
	 * display method
	 */
	protected void showNotices() {
		if (this.completedNaverNoticeHandler != null) {
			this.completedNaverNoticeHandler.onCompletedNaverNotice(
					EXCUTE_NORMAL, noticeLists);
			// Delivery is one-shot: the callback and singleton are dropped, and with no callback
			// registered nothing is delivered.
			completedNaverNoticeHandler = null;
			instance = null;
		}
	}

	/*
	 * 보관 목록과 본문을 함께 받기 위한 ('archive=Y&includeBody=Y') 파라메터.
	 */

	private static final String ARCHIVE_OPTION = "&archive=Y&includeBody=Y";

	/**
	 * @return String NaverNotice URL
	 */
	protected String getNaverNoticeUrl() {
		// The option starts with an ampersand, so the base URL must already carry a query string,
		// for example "...?a=1" becomes "...?a=1&archive=Y&includeBody=Y".
		StringBuilder noticeURL = new StringBuilder(super.getNaverNoticeUrl());
		noticeURL.append(ARCHIVE_OPTION);
		return noticeURL.toString();
	}

	/*
	 * ====================================================================
	 * 
	 * CompletedNaverNoticeArchive
	 */
	public interface CompletedNaverNoticeArchive {
		public void onCompletedNaverNotice(Long result,
				List<NaverNoticeData> noticeLists);
	}

}
