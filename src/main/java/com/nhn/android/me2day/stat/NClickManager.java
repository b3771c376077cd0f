package com.nhn.android.me2day.stat;

import android.os.Handler;

import com.nhn.android.me2day.util.Logger;

/**
 * NClick 통계 요청을 보낸다.
 *
 */
public class NClickManager {
	private static Logger logger = Logger.getLogger(NClickManager.class);
	/**
	 * cnt and manager are set up here but are not read anywhere in this class.
	 */
	public static int cnt = 0;
	static NClickManager manager = new NClickManager();

	/**
	 * Creating the Handler needs a Looper on the calling thread, so this must be called from the
	 * main thread or another looper thread.
	 */
	public static void requestNClick(final ClickType clickTypeEnum) {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				NClickDataWorker worker = new NClickDataWorker();
				String url = createCCUrl(clickTypeEnum);
				worker.post(url);
			}
		}, 0l);
	}

    /**
     * The doubled percent survives String.format as "%3A", so u is sent URL-encoded as
     * "about:blank"; the first %s takes the host, the second the code, e.g. a=exe.cnt.
     */
    private static final String NCLICK_DATA_URL = "http://%s/cc?nsc=androidapp.me2day3&a=%s&m=0&u=about%%3Ablank";

	private static String createCCUrl(ClickType clickType) {
		String nClickId = clickType.getnClickCode();

		logger.d("sendNClicks: %s", nClickId);

		// The host; the system property me2.nclicks.host (else the host of me2.api.base) points it elsewhere.
		String host = System.getProperty("me2.nclicks.host", System.getProperty("me2.api.base", "http://cc.naver.com").replaceFirst("^https?://", ""));
		return String.format(NCLICK_DATA_URL, host, nClickId);
	}

		public static enum ClickType {
		CCKEY_CNT_EXT("exe.cnt"), // 앱 실행 카운트 측정 코드

		CCKEY_NOTI_TMN("tmn.noti"), // 터치로그인 유입:알림
		CCKEY_CHAT_TMN("tmn.chat"), // 터치로그인 유입:채팅
		CCKEY_SET_TMN("tmn.set"), // 터치로그인 유입:설정

		CCKEY_MERGE_BMN("bmn.merge"), // 계정연동 통합 버튼
		CCKEY_MY_BMN("bmn.my"), // 내 버튼
		CCKEY_FRIENDS_BMN("bmn.friends"), // 친구 버튼
		CCKEY_PEOPLE_BMN("bmn.people"), // 피플 버튼
		CCKEY_NEAR_BMN("bmn.near"), // 주변 버튼

		// 내버튼
		CCKEY_PRFIMG_MYD("myd.prfimg"), // 프로필 이미지 수정
		CCKEY_COVIMG_MYD("myd.covimg"), // 커버 이미지 수정
		CCKEY_ALBUM_MYD("myd.album"), // 앨범
		CCKEY_CONTENT_MYD("myd.content"), // 컨텐츠
		CCKEY_METOO_MYD("myd.metoo"), // 나도요
		CCKEY_PROFILE_MYD("myd.profile"), // 프로필 편집
		CCKEY_FRDADD_MYD("myd.frdadd"), // 친구신청
		// 친구신청
		CCKEY_KAKAO_FRD("frd.kakao"), // 카카오톡
		CCKEY_SMS_FRD("frd.sms"), // 문자
		// 피플
		CCKEY_PEOPLE_PLE("ple.people"), // "피플" 쿼터
		CCKEY_PHOTO_PLE("ple.photo"), // "사진" 쿼터
		CCKEY_STAR_PLE("ple.star"), // "연예인" 쿼터
		CCKEY_REVIEW_PLE("ple.review"), // "리뷰" 쿼터
		CCKEY_EVENT_PLE("ple.event"), // "이벤트" 쿼터
		CCKEY_KEYWORD_PLE("ple.keyword"), // "키워드" 쿼터
		// 본문수정
		CCKEY_POST_UPD("upd.post"), // 본문
		CCKEY_COMMENT_UPD("upd.comment"), // 본문 댓글
		CCKEY_CHAT_UPD("upd.chat"), // 채팅
		// 신규가입
		CCKEY_NAVER_SNU("snu.naver"), // naver 가입
		CCKEY_METOO_SNU("snu.metoo"), // metoo 가입
		// 로그인
		CCKEY_EASY_LGN("lgn.easy"), // 간편 로그인
		CCKEY_NAVER_LGN("lgn.naver"), // 네이버 로그인
		CCKEY_METOO_LGN("lgn.metoo"); // 미투 로그인
		
		private ClickType(String nClickCode) {
			this.nClickCode = nClickCode;
		}

		private String nClickCode;

		public String getnClickCode() {
			return nClickCode;
		}

		/**
		 * Enum constants are shared app-wide; changing a code here changes it for every later
		 * request of that type.
		 */
		public void setnClickCode(String nClickCode) {
			this.nClickCode = nClickCode;
		}
	}
}
