/*
 * Shows one notice handed over in the intent: the title followed by a grey start date, the body or
 * content text, and an action button whose visibility and label depend on the link URL, type,
 * provide flag and end date. Tapping the button first rejects ended events of type 3 or 4, then
 * opens market links with a VIEW intent and all other links in WebViewPage, then sends a click
 * statistic chosen by type. A date parse failure anywhere in init skips all remaining setup.
 */
package com.nhn.android.navernotice;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.nhn.android.me2day.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class NaverNoticeArchiveDetailActivity extends Activity {
	private NaverNoticeData notice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.naver_notice_archive_detail_activity);
		init();
	}

	public void init() {
		try {
			notice = (NaverNoticeData) getIntent().getParcelableExtra("intent_notice");

			TextView titleView = (TextView) findViewById(R.id.naver_notice_detail_title);
			StringBuilder strb = new StringBuilder();

			// With no notice every view keeps its layout defaults and the button is never wired.
			if (notice == null) {
				Log.i("navernotice", "notice is null");

			} else {
				String title = notice.getTitle();

				strb.append(title);

				int titleLength = strb.length();

				String date = notice.getExpsStartDate();
				Date startTime = new SimpleDateFormat("yyyy-MM-dd")
						.parse(date);
				// Two leading spaces separate the date from the title, for example "  3/05".
				SimpleDateFormat formatsdf = new SimpleDateFormat("  M/dd",
						Locale.KOREA);
				date = formatsdf.format(startTime).toString();
				strb.append(date);

				SpannableStringBuilder sp = new SpannableStringBuilder(strb
						.toString());

				sp.setSpan(
						new ForegroundColorSpan(Color.parseColor("#888888")),
						titleLength, strb.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				titleView.append(sp);

				TextView contentView = (TextView) findViewById(R.id.naver_notice_detail_content);

				String body = notice.getBody();
				String content = notice.getContent();

				// An empty body falls back to content, empty content falls back to body, a null
				// body falls back to content; otherwise body wins. Example: body "" with content
				// "x" shows "x".
				if (body != null && "".equals(body)) {
					contentView.setText(content);
				} else if (content != null && "".equals(content)) {
					contentView.setText(body);
				} else if (body == null) {
					contentView.setText(content);
				} else {
					contentView.setText(body);
				}

				Button button = (Button) findViewById(R.id.naver_notice_detail_button);

				final String linekURL = notice.getLinkURL();

				// The literal text "null" is treated as no link, the same as null or blank.
				boolean isButtonInvisibleState = (linekURL == null
						|| linekURL.equals("null") || linekURL.trim().length() == 0);

				if (isButtonInvisibleState) {

					button.setVisibility(View.GONE);

				} else {

					// Type 2 always shows the update label. Types 1 and 3 show it when the body is
					// missing; with a body, only a non-"Y" provide, or "Y" with
					// isValideEventNotice false, shows it, and a null provide hides it. Other
					// types always show it.
					if (notice.getType() == 2) {
						button.setText("최신 버전 업데이트 하기");
						button.setVisibility(View.VISIBLE);
					} else if (notice.getType() == 1
							|| notice.getType() == 3) {

						// (공통) 이벤트 종료여부
						String noticeProvide = notice.getProvide();
						boolean isValide = NaverNoticeUtil
								.isValideEventNotice(notice.getExpsEndDate());

						if (body == null || "".equals(body)) {
							button.setText("자세히 보기");
							button.setVisibility(View.VISIBLE);

						} else {
							if (noticeProvide != null) {
								if ("Y".equals(noticeProvide)) {
									if (isValide == false) {
										button.setVisibility(View.VISIBLE);
										button.setText("자세히 보기");
									} else {
										button.setVisibility(View.GONE);
									}
								} else {
									button.setVisibility(View.VISIBLE);
									button.setText("자세히 보기");
								}
							} else {
								button.setVisibility(View.GONE);
							}
						}

					} else {
						button.setVisibility(View.VISIBLE);
						button.setText("자세히 보기");
					}

					button.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							if (notice.getType() == 4
									|| notice.getType() == 3) {

								try {
									Date endTime = new SimpleDateFormat(
											"yyyy-MM-dd").parse(notice
											.getExpsEndDate());

									boolean isInvalidEventNotice = NaverNoticeUtil
											.isOutOfDateNotice(endTime);

									if (isInvalidEventNotice) {
										NaverNoticeUtil.showAlertDialog(
												"종료된 이벤트 입니다.",
												NaverNoticeArchiveDetailActivity.this,
												null);
										return;
									}

								} catch (ParseException e) {
									Log.w("navernotice", "date convert error");
								}
							}

							// linekURL is non-null here because the button is hidden and never
							// wired when the link is missing.
							boolean isUpdate = (linekURL.startsWith("market://") || isMarketWeb(linekURL));

							if (isUpdate) {
								// 마켓 오픈
								Intent viewIntent = new Intent(
										"android.intent.action.VIEW");
								viewIntent.setData(Uri.parse(linekURL));
								try {
									startActivity(viewIntent);
								} catch (Throwable e) {
									e.printStackTrace();
									// The same intent is tried once more after a failure; a second
									// failure is ignored silently.
									try {
										viewIntent.setData(Uri.parse(linekURL));
										startActivity(viewIntent);
									} catch (Exception ee) {
									}
								}
							} else {
								// 웹뷰 생성
								Intent intent = new Intent(
										NaverNoticeArchiveDetailActivity.this,
										WebViewPage.class);
								intent.putExtra("intent_url", linekURL);
								startActivity(intent);
							}

							// Type 1 and type 2 have their own statistic codes; every other type
							// is reported as an event detail.
							switch (notice.getType()) {
							case 1:
								NClickSender.send("lst.ndetail");
								break;
							case 2:
								NClickSender.send("lst.update");
								break;
							default:
								NClickSender.send("lst.edetail");
								break;
							}

						}
					});

				}
			}
		} catch (ParseException e) {
			Log.w("navernotice", "date convert error");
		}

	}

	/*
	 * 마켓 웹 링크인지 판단하기 위한 Url 시작 문자열.
	 */
	private static final String MARKET_HTTP_DEATILS_STARTS_WITH = "http://market.android.com/details?";
	private static final String MARKET_HTTP_SEARCH_STARTS_WITH = "http://market.android.com/search?";

	private boolean isMarketWeb(String url) {
		boolean isMarketWeb = (url.startsWith(MARKET_HTTP_DEATILS_STARTS_WITH) || url
				.startsWith(MARKET_HTTP_SEARCH_STARTS_WITH));

		return isMarketWeb;
	}

	@Override
	public void onSaveInstanceState(final Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		NaverNoticeUtil.saveImportantBundleState(savedInstanceState);
	}

	@Override
	public void onRestoreInstanceState(final Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		NaverNoticeUtil.restoreImportantBundleState(savedInstanceState);
	}

}
