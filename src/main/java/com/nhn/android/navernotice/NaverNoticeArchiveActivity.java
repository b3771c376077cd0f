/*
 * Shows the archived notice list. On creation it registers itself as the one-shot result callback
 * on the archive manager singleton, asks the manager to fetch notices and shows a cancelable
 * progress dialog until onCompletedNaverNotice fires. A non-null list is cut to its first thirty
 * entries, filtered to those flagged valid and bound to the inner adapter, which renders each row
 * as a coloured spannable with a type label, the title, the start date and optional event-status
 * and "new" icons. A null list with a network or server code shows an alert whose button finishes
 * the activity. After a successful load the current time is saved as the last update time, which
 * the adapter reads first to decide which rows count as new.
 */
package com.nhn.android.navernotice;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nhn.android.me2day.R;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class NaverNoticeArchiveActivity extends Activity implements
		NaverNoticeArchiveManager.CompletedNaverNoticeArchive,
		DialogInterface.OnClickListener, DialogInterface.OnCancelListener {

	/**
	 * Filtered notices backing the list; the item click handler indexes it by position, so it must
	 * be the same list the adapter was given.
	 */
	private List<NaverNoticeData> mNoticeList;
	/**
	 * Applied before the validity filter, so with invalid entries among the first 30 fewer than 30
	 * rows appear.
	 */
	private static final int NOTICE_MAX_SIZE = 30;
	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before setContentView, so this comes ahead of the
		// layout being set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.naver_notice_archive_activity);
		init();
	}

	private void init() {
		try {
			NaverNoticeArchiveManager manager = NaverNoticeArchiveManager
					.getArchiveInstance();
			// The callback is registered before the request is sent so that a completed request
			// has a target.
			manager.setCompletedNaverNoticeHandler(this);
			manager.requestNaverNotice(this);
			// Cancelling this dialog, for example with the back key, reaches onCancel and closes
			// the screen.
			showLoadingDialog();
		} catch (Exception e) {
			Log.e("navernotice", "error", e);
		}
	}

	private void showLoadingDialog() {
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage("잠시만 기다려주십시오.");
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setOnCancelListener(this);
		mProgressDialog.show();
	}

	private void hideLoadingDialog() {
		try {
			// Errors while dismissing are swallowed and the field is cleared either way, so a
			// second call does nothing.
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
				mProgressDialog = null;
			}
		} catch (Exception e) {

			System.out.println("dialog exception:" + e.toString());

			mProgressDialog = null;
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		finish();
	}

	public void onCompletedNaverNotice(Long result,
			List<NaverNoticeData> noticeLists) {
		hideLoadingDialog();

		// A result that arrives after the user has left is ignored, so no views are filled and no
		// dialog is shown on a finishing activity.
		if (isFinishing() == false) {
			if (noticeLists != null) {
				processLayout(noticeLists);
				// Must run after processLayout, which reads the previous update time; saving first
				// would flag only notices starting after now as new.
				setNewNoticeCountUpdateTime();
			} else {
				// Any other code with a null list shows nothing. Passing this as listener makes
				// the alert's button finish the activity through onClick.
				if (result == NaverNoticeArchiveManager.EXCUTE_ERROR_NETWORK) {

					NaverNoticeUtil
							.showAlertDialog(
									"공지사항을 확인할 수 없습니다.\n"
											+ "네트워크 연결 상태를 확인해 주세요.", this,
									this);

				} else if (result == NaverNoticeArchiveManager.EXCUTE_ERROR_SERVER) {
					NaverNoticeUtil.showAlertDialog("공지사항을 불러오지 못했습니다.\n"
							+ "잠시 후 다시 시도해 주세요.", this, this);
				}
			}
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		finish();
	}

	private void processLayout(List<NaverNoticeData> noticeLists) {
		mNoticeList = new ArrayList<NaverNoticeData>();

		final TextView content = (TextView) findViewById(R.id.naver_notice_content);
		final ListView listView = (ListView) findViewById(R.id.naver_notice_listview);

		// A null or empty list takes the else branch, which hides the list and shows the "no
		// notices" text instead.
		boolean isNotice = noticeLists != null && noticeLists.size() > 0;

		if (isNotice) {

			long lastNoticeCountUpdateTime = NaverNoticeUtil
					.getNewNoticeCountUpdateTime(this);

			content.setVisibility(View.GONE);

			// Example: 45 fetched notices, of which the first 30 are checked; any whose valid flag
			// the manager cleared are dropped.
			int size = Math.min(noticeLists.size(), NOTICE_MAX_SIZE);

			for (int i = 0; i < size; i++) {
				NaverNoticeData notice = noticeLists.get(i);
				if (notice.getValidNotice()) {
					mNoticeList.add(notice);
				}
			}

			NoticeListAdapter adapter = new NoticeListAdapter(this,
					R.layout.naver_notice_archive_list_item, mNoticeList,
					lastNoticeCountUpdateTime);

			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					NaverNoticeData notice = mNoticeList.get(position);

					// Type 4 notices open their link directly in WebViewPage; every other type
					// opens the detail screen with the notice serialized into the intent.
					if (notice.getType() == 4) {
						try {

							// If the end date cannot be parsed, the warning is logged and the link
							// is still opened.
							Date endTime = new SimpleDateFormat("yyyy-MM-dd")
									.parse(notice.getExpsEndDate());

							String provide = notice.getProvide();

							// Expiry is checked only when provide is absent or "Y"; an ended event
							// shows an alert and returns before navigating or sending the click
							// statistic.
							if (provide == null || "Y".equals(provide)) {
								boolean isInvalidEventNotice = NaverNoticeUtil
										.isOutOfDateNotice(endTime);

								if (isInvalidEventNotice) {
									NaverNoticeUtil.showAlertDialog(
											"종료된 이벤트 입니다.", NaverNoticeArchiveActivity.this, null);
									return;
								}
							}
						} catch (ParseException e) {
							Log.w("navernotice", "date convert error");
						}

						Intent intent = new Intent(
								NaverNoticeArchiveActivity.this,
								WebViewPage.class);
						intent.putExtra("intent_url",
								notice.getLinkURL());
						startActivity(intent);
					} else {
						Intent intent = new Intent(
								NaverNoticeArchiveActivity.this,
								NaverNoticeArchiveDetailActivity.class);
						intent.putExtra("intent_notice",
								(Serializable) notice);
						startActivity(intent);
					}
					// Sent after either navigation path, but skipped by the ended-event early
					// return.
					NClickSender.send("lst.list");
				}
			});
		} else {
			listView.setVisibility(View.GONE);
			content.setText("등록된 공지가 없습니다.");
		}

	}

	private void setNewNoticeCountUpdateTime() {
		// Wall-clock milliseconds are stored and come back on the next visit as
		// lastNoticeCountUpdateTime in processLayout.
		Calendar saveUpdate = Calendar.getInstance();
		Date currentDate = saveUpdate.getTime();
		long currentTime = currentDate.getTime();
		NaverNoticeUtil.setNewNoticeCountUpdateTime(this, currentTime);

		// The manager notification is posted to the UI thread.
		runOnUiThread(new Runnable() {
			public void run() {
				NaverNoticeManager.getInstance().checkNewNoticeCountFinished();
			}
		});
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

	/*
	 * ====================================================================
	 * 
	 * NoticeAdapter
	 */
	private class NoticeListAdapter extends BaseAdapter {
		/* 컨텍스트 */
		private Context mContext;
		/* 한 행의 레이아웃 */
		private int mLayout;
		/* 공지사항 리스트 */
		private List<NaverNoticeData> mNoticeItems;
		/* 레이아웃 Inflater */
		private LayoutInflater mInflater;
		/* 마지막으로 공지사항 갯수를 갱신한 시간 */
		private long lastNoticeCountUpdateTime;

		/**
		 * 어뎁터 초기화
		 * 
		 * @param context
		 *            호출한 컨텍스트
		 * @param layout
		 *            한 행의 레이아웃
		 * @param items
		 *            공지사항 항목들
		 */
		private NoticeListAdapter(Context context, int layout,
				List<NaverNoticeData> items, long lastNoticeCountUpdateTime) {
			mContext = context;
			mLayout = layout;
			mNoticeItems = items;
			mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Captured once at construction; every row's new-icon decision compares against this
			// same value.
			this.lastNoticeCountUpdateTime = lastNoticeCountUpdateTime;
		}

		/**
		 * 목록 갯수 return
		 */
		public int getCount() {
			return mNoticeItems != null ? mNoticeItems.size() : 0;
		}

		/**
		 * 아이템 내용 return
		 * 
		 * @param position
		 *            아이템 인덱스
		 */
		public Object getItem(int position) {
			// Returns the title string, not the notice; the click handler reads mNoticeList
			// directly instead of using this.
			return mNoticeItems.get(position).getTitle();
		}

		/**
		 * 아이템 ID return
		 * 
		 * @param position
		 *            아이템 인덱스
		 */
		public long getItemId(int position) {
			return position;
		}

		/**
		 * position 번째 항목의 View 즉, xml에서 inflate 된 View를 넘겨준다.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final int pos = position;

			// Rows are recycled, so a layout is inflated only when no old row view is passed in.
			if (convertView == null) {
				convertView = mInflater.inflate(mLayout, parent, false);
			}

			RichTextView contentView = (RichTextView) convertView
					.findViewById(R.id.naver_notice_list_item_notice);

			// 등록된 공지가 없을 때 중앙정렬하기 위함.
			boolean isNoNotice = getCount() == 1
					&& mNoticeItems.get(0).getContent() != null
					&& mNoticeItems.get(0).getContent()
							.equals("등록된 공지가 없습니다.");

			// A single item whose content equals the placeholder text is drawn centered with its
			// arrow hidden.
			if (isNoNotice) {
				contentView.setText("등록된 공지가 없습니다.");
				ImageView arrowView = (ImageView) convertView
						.findViewById(R.id.naver_notice_list_item_arrow);
				arrowView.setVisibility(View.GONE);
				contentView.setGravity(Gravity.CENTER_HORIZONTAL);
			} else {

				SpannableStringBuilder spbuilder = new SpannableStringBuilder();

				NaverNoticeData naverNoticeData = mNoticeItems.get(pos);

				int type = naverNoticeData.getType();

				String noticeType = "공지";

				// Types 3 and 4 both get the event label, type 2 the update label; any other value
				// keeps the default notice label.
				switch (type) {

				case 2:
					noticeType = "업데이트";
					break;
				case 3:
					noticeType = "이벤트";
					break;
				case 4:
					noticeType = "이벤트";
					break;
				default:
					break;

				}

				/* 제목 */
				spbuilder.append("[" + noticeType + "]");
				// Marks the end of the bracketed label; for "[공지]" this is 4, so the blue span
				// covers characters 0 to 4.
				int typeStringLength = spbuilder.length();

				String title = naverNoticeData.getTitle();

				spbuilder.append(" " + title);
				// End of the title; the grey span runs from here over any event icon and the date.
				// Example: "[공지] Hello" gives 4 and 10.
				int middleLength = spbuilder.length();
				/* 날짜 */
				try {
					// Appended before the date so the event icon sits between the title and the
					// date.
					appendProgressImage(naverNoticeData, spbuilder);

					String date = naverNoticeData.getExpsStartDate();
					Date startTime = new SimpleDateFormat("yyyy-MM-dd")
							.parse(date);
					// Example: a start date of 2012-03-05 becomes " 3/05", with a leading space
					// separating it from the title.
					SimpleDateFormat formatsdf = new SimpleDateFormat(" M/dd",
							Locale.KOREA);
					date = formatsdf.format(startTime).toString();
					spbuilder.append(date);

					// [] + 한글자
					spbuilder.setSpan(
							new ForegroundColorSpan(Color.parseColor("#4a78d8")),
							0, typeStringLength,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

					spbuilder.setSpan(
							new ForegroundColorSpan(Color.parseColor("#888888")),
							middleLength, spbuilder.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

					// Appended after both colour spans were set, so the new icon lies outside the
					// grey range.
					appendNewIcon(naverNoticeData, spbuilder);
					spbuilder.append(" ");
					contentView.setText(spbuilder);
				} catch (ParseException e) {
					// On a parse failure setText is not called, so a recycled row keeps the text
					// it showed before.
					Log.w("navernotice", "date convert error");
				}
			}

			return convertView;
		}

		/**
		 * 새 공지가 있다면, [공지사항] 스트링 끝에 new icon을 표시해준다.
		 */
		private void appendNewIcon(NaverNoticeData data, SpannableStringBuilder sp) {
			if (isNewNotice(data)) {
				// Two spaces are added and the image span covers only the last one, leaving the
				// first as a gap before the icon.
				sp.append("  ");
				Bitmap bm = BitmapFactory.decodeResource(getResources(),
						R.drawable.ico_n);
				sp.setSpan(new ImageSpan(bm, ImageSpan.ALIGN_BASELINE),
						sp.length() - 1, sp.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}

		/*
		 * 이벤트 공지라면 종료 또는 진행중 상태 아이콘을 붙인다.
		 */
		private void appendProgressImage(NaverNoticeData naverNoticeData,
				SpannableStringBuilder sp) {

			// Only event types 3 and 4 get a status icon: ended shows ico_event_2, running shows
			// ico_event_1, not yet started shows none, and a parse failure skips the icon.
			if (naverNoticeData.getType() == 3
					|| naverNoticeData.getType() == 4) {
				String date = naverNoticeData.getExpsStartDate();
				try {
					// 이벤트 시작일자
					Date startTime = new SimpleDateFormat("yyyy-MM-dd")
							.parse(date);
					// 이벤트 종료일자
					Date endTime = new SimpleDateFormat("yyyy-MM-dd")
							.parse(naverNoticeData.getExpsEndDate());

					boolean isEnd = NaverNoticeUtil.isOutOfDateNotice(endTime);

					if (isEnd) {

						sp.append("  ");

						Bitmap bm = BitmapFactory.decodeResource(
								getResources(), R.drawable.ico_event_2);

						sp.setSpan(new ImageSpan(bm, ImageSpan.ALIGN_BASELINE),
								sp.length() - 1, sp.length(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

					} else {

						boolean isProgress = NaverNoticeUtil
								.betweenCurrentDate(startTime, endTime);

						if (isProgress) {
							sp.append("  ");
							Bitmap bm = BitmapFactory.decodeResource(
									getResources(), R.drawable.ico_event_1);
							sp.setSpan(new ImageSpan(bm,
									ImageSpan.ALIGN_BASELINE),
									sp.length() - 1, sp.length(),
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
					}

				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}

		/**
		 * 'New' 아이콘을 표시할지 여부
		 * 
		 * @param data
		 *            NaverNoticeData
		 */
		private boolean isNewNotice(NaverNoticeData data) {
			// Stays false when no update time has been stored yet (zero or less) or when either
			// date and time fails to parse.
			boolean isNewNotice = false;

			try {
				StringBuilder stb = new StringBuilder();
				stb.append(data.getExpsStartDate());
				stb.append(" ");
				stb.append(data.getExpsStartTime());

				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm");

				// 공지사항 시작 날자
				String startDate = stb.toString();
				long noticeStartTime = sdf.parse(startDate).getTime();

				if (lastNoticeCountUpdateTime > 0) {
					stb.setLength(0);
					stb.append(data.getExpsEndDate());
					stb.append(" ");
					stb.append(data.getExpsEndTime());

					// 공지사항 종료 날자
					String endDate = stb.toString();
					long noticeEndTime = sdf.parse(endDate).getTime();

					long currentTime = Calendar.getInstance().getTime()
							.getTime();

					// Example: last update at 10:00 and a notice starting at 11:00 that ends
					// tomorrow gives true; one that started at 09:00 gives false, as does any
					// notice already ended.
					if (noticeEndTime < currentTime) {
						isNewNotice = false;
					} else if (lastNoticeCountUpdateTime <= noticeStartTime
							&& lastNoticeCountUpdateTime < noticeEndTime) {
						isNewNotice = true;
					} else {
						isNewNotice = false;
					}
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}

			return isNewNotice;
		}
	}

}
