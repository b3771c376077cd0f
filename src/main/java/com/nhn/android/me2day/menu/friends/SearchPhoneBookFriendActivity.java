/*
 * Shows the phonebook as a searchable list and returns the contact the user taps to the calling
 * screen. onCreate builds the views first and then starts the phonebook load through
 * PhonebookHelper. Both a cached preload and a fresh success replace inviteePhonebookArrayList,
 * hide the loading view and refill the list. Each change to the search text runs AutoSearchFilter,
 * which matches on phone number, name and Hangul search helpers and publishes any non-empty result
 * into the same list view. While rows are drawn, a group header letter is shown only when a row's
 * index differs from the row above it.
 */
package com.nhn.android.me2day.menu.friends;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nhn.android.m2base.object.ApiResponse;
import com.nhn.android.m2base.object.BaseObj;
import com.nhn.android.m2base.worker.listener.PreloadProgressJsonListener;
import com.nhn.android.me2day.R;
import com.nhn.android.me2day.base.Me2dayBaseActivity;
import com.nhn.android.me2day.customview.CustomHoloEditView;
import com.nhn.android.me2day.customview.TemplateListView;
import com.nhn.android.me2day.customview.listener.TemplateListViewEventListener;
import com.nhn.android.me2day.customview.listener.TemplateListViewProcessListener;
import com.nhn.android.me2day.helper.PhonebookHelper;
import com.nhn.android.me2day.object.Invitee;
import com.nhn.android.me2day.object.PhoneBook;
import com.nhn.android.me2day.util.AutoSearchHangulUtils;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.NicknameCompareUtil;

import java.util.ArrayList;
import java.util.Date;

/**
 * 전화번호부 친구 검색 관련 activity.
 */
public class SearchPhoneBookFriendActivity extends Me2dayBaseActivity implements TextWatcher, Filterable {
	private static Logger logger = Logger.getLogger(SearchPhoneBookFriendActivity.class);

	private CustomHoloEditView edtSearchKeyword;
	private ImageView imgSearchDelete;
	private TextView txtCancel;

	/**
	 * Set by a row tap and sent back as the result; completeSelectFriend casts it to Parcelable,
	 * so an item that does not implement it throws ClassCastException there.
	 */
	private BaseObj selectedPhoneObj;
	private ArrayList<Invitee> selectedPhonebookArrayList = new ArrayList<Invitee>();
	/**
	 * Master list filled by the loader; updateUI shows it in full, AutoSearchFilter searches it
	 * and onPause unchecks every entry.
	 */
	private ArrayList<Invitee> inviteePhonebookArrayList = new ArrayList<Invitee>();
	private TemplateListView listViewPhonebook;

	private View loadingView;
	private TextView txtProgressTitle;
	private ProgressDialog progressDial;

	/**
	 * Shared by the cancel text and the delete icon; any other id does nothing.
	 */
	View.OnClickListener mClickListerner = new View.OnClickListener() {

		@Override
		public void onClick(View sourceView) {

			switch (sourceView.getId()) {

				case R.id.txt_cancel:
					finishThisActivity();
					break;

				case R.id.img_search_delete:
					if (edtSearchKeyword != null) {
						// An empty keyword that reaches doFiltering makes AutoSearchFilter publish
						// the whole master list again.
						edtSearchKeyword.setInputText("");
					}
					break;

				default:
					break;
			}

		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_friend_search);
		if (selectedPhonebookArrayList != null) {
			selectedPhonebookArrayList.clear();
		}

		// initUI must run before initData, because the load callbacks call updateUI, which uses
		// listViewPhonebook set up by initUI.
		initUI();
		initData();
	}

	private void initData() {
		logger.d("initData()");

		doLoadPhonebook();
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Clears selections and check marks each time the screen leaves the foreground; the loaded
		// entries themselves are kept.
		clearListInfo();
	}

	private void initUI() {
		logger.d("initUI()");

		edtSearchKeyword = (CustomHoloEditView) findViewById(R.id.edt_search_keyword);
		imgSearchDelete = (ImageView) findViewById(R.id.img_search_delete);
		txtCancel = (TextView) findViewById(R.id.txt_cancel);

		imgSearchDelete.setOnClickListener(mClickListerner);
		txtCancel.setOnClickListener(mClickListerner);

		// Hidden until text exists; onTextChanged toggles it with every edit.
		imgSearchDelete.setVisibility(View.INVISIBLE);

		edtSearchKeyword.setHintText(getString(R.string.search_name_phone));
		edtSearchKeyword.setInputType(InputType.TYPE_CLASS_TEXT);
		if (edtSearchKeyword.getInput() != null) {
			// The activity is its own TextWatcher, and only onTextChanged does any work.
			edtSearchKeyword.getInput().addTextChangedListener(this);
		}

		initPhonebookListView();
	}

	private void initPhonebookListView() {
		listViewPhonebook = (TemplateListView) findViewById(R.id.lst_phonebook);
		listViewPhonebook.setLayoutId(R.layout.member_phonesearch_list_item);
		listViewPhonebook.setProcessListener(new TemplateListViewProcessListener() {

			@Override
			public void onProcessView(int position, View v, BaseObj baseObj) {

				// Only Invitee rows get the index header treatment.
				if (baseObj instanceof Invitee) {
					updateIndexGroupViewHolder(position, v, (Invitee) baseObj);
				}
			}
		});
		listViewPhonebook.setEventListener(new TemplateListViewEventListener() {

			@Override
			public void onViewClicked(View v, int position, BaseObj baseObj) {

			}

			@Override
			public void onItemClicked(View view, int position, BaseObj baseObj) {
				// A single tap selects and returns at once; there is no multi-select path here.
				SearchPhoneBookFriendActivity.this.selectedPhoneObj = baseObj;
				completeSelectFriend();
			}

			@Override
			public boolean onItemLongClicked(View view, int position, BaseObj baseObj) {
				return false;
			}

			@Override
			public boolean onViewLongClicked(View v, int position, BaseObj baseObj) {
				return false;
			}
		});
	}

	private void completeSelectFriend() {
		logger.d("completeSelectFriend()");

		Intent intent = new Intent();

		intent.putExtra("searched_friend", (Parcelable) selectedPhoneObj);

		setResult(RESULT_OK, intent);

		finish();
	}

	private void updateUI() {
		logger.d("updateUI()");

		// Replaces whatever the list shows, including a filtered view, with the full master list.
		listViewPhonebook.clearObjList();
		listViewPhonebook.addAllObjList(inviteePhonebookArrayList);
		listViewPhonebook.refreshList();
	}

	private void clearListInfo() {
		if (selectedPhonebookArrayList != null) {
			selectedPhonebookArrayList.clear();
		}
		if (inviteePhonebookArrayList != null) {
			for (int i = 0; i < inviteePhonebookArrayList.size(); i++) {
				inviteePhonebookArrayList.get(i).setChecked(false);
			}
		}
	}

	public void showToastMessage(final String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	private void finishThisActivity() {
		finish();
	}

	/**
	 * 전화번호부 목록을 불러옴.
	 * 
	 */
	private void doLoadPhonebook() {
		logger.d("doLoadPhonebook()");

		loadingViewOnOff(true);
		// onPreload delivers cached data and onSuccess delivers fresh data; both clear and refill
		// the master list, so a later result overwrites an earlier one. onError only hides the
		// loading view and leaves the list as it was.
		PhonebookHelper.requestLoadPhonebook(new PreloadProgressJsonListener() {

			@Override
			public void onProgress(int progress, int total) {
				updateLoadingView(progress, total);
			}

			@Override
			public void onPreload(BaseObj result, Date cachedDate) {
				PhoneBook phoneBook = result.as(PhoneBook.class);

				inviteePhonebookArrayList.clear();
				inviteePhonebookArrayList.addAll(phoneBook.getMembers());
				logger.d("doLoadPhonebook(), onPreload, inviteePhonebookArrayList.size(%s)",
						inviteePhonebookArrayList.size());
				completeLoadPhonebook();
			}

			@Override
			public void onSuccess(BaseObj result) {
				PhoneBook phoneBook = result.as(PhoneBook.class);

				inviteePhonebookArrayList.clear();
				inviteePhonebookArrayList.addAll(phoneBook.getMembers());
				logger.d("doLoadPhonebook(), onSuccess, inviteePhonebookArrayList.size(%s)",
						inviteePhonebookArrayList.size());
				completeLoadPhonebook();
			}

			@Override
			public void onError(int statusCode, ApiResponse result) {
				logger.d("doLoadPhonebook(), onError");
				loadingViewOnOff(false);
			}
		});
	}

	private void completeLoadPhonebook() {
		logger.d("completeLoadPhonebook()");

		loadingViewOnOff(false);
		updateUI();
	}

	private void updateLoadingView(final int progress, final int total) {
		// The progress callback may come off the main thread, so the label update is posted to the
		// UI thread.
		SearchPhoneBookFriendActivity.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (txtProgressTitle != null) {
					// A progress of zero hides the title, but its text is still updated below.
					if (progress == 0) {
						txtProgressTitle.setVisibility(View.INVISIBLE);
					}

					// Fills the loading_phonebook format string with the two counts, for example
					// 30 and 120.
					txtProgressTitle.setText(String.format(getString(R.string.loading_phonebook), progress, total));
				}
			}
		});
	}

	private void loadingViewOnOff(boolean showFlag) {

		// Views are looked up on every call, so txtProgressTitle stays null until the first call;
		// updateLoadingView checks for that.
		loadingView = findViewById(R.id.loading_view);
		txtProgressTitle = (TextView) findViewById(R.id.loading_title);

		if (showFlag) {
			loadingView.setVisibility(View.VISIBLE);
			txtProgressTitle.setText(getString(R.string.initializing));
		} else {
			loadingView.setVisibility(View.GONE);
		}
	}

	private void updateIndexGroupViewHolder(int position, View v, Invitee itemObj) {

		if (v == null) {
			logger.w("updateIndexGroupViewHolder(), view is null");
		} else {

			TextView indexgroup = (TextView) v.findViewById(R.id.alphabet_index);
			if (indexgroup != null) {
				if (listViewPhonebook == null) {
					return;
				}
				Invitee prevItemObj = null;
				// The first row has no previous row, so prevItemObj stays null and its header is
				// always shown. A non-Invitee neighbour is treated the same way.
				if (position > 0) {
					BaseObj tempObj = (BaseObj) listViewPhonebook.getItemAtPosition(position - 1);
					if (tempObj instanceof Invitee) {
						prevItemObj = (Invitee) listViewPhonebook.getItemAtPosition(position - 1);
					}
				}
				diffIndexGroup(prevItemObj, itemObj, indexgroup);
			}
		}
	}

	private void diffIndexGroup(Invitee prevItemObj, Invitee itemObj, TextView indexgroup) {

		// Rows are recycled, so the header text is reset before it is decided again.
		indexgroup.setText(" ");
		if (prevItemObj == null) {

			// An English index of -1 falls back to the Korean index. Otherwise the index picks
			// from the 36-character table, for example 10 gives 'A'.
			int engIndex = NicknameCompareUtil.getEnglishIndex(itemObj.getName());
			if (engIndex == -1) {
				int korIndex = NicknameCompareUtil.getKoreanIndex(itemObj.getName());
				if (korIndex != -1) {
					// A Korean index picks a character from the fixed table, and -1 from both
					// lookups shows the etc label.
					indexgroup.setText(String.format("%c",
							"\u3131\u3134\u3137\u3139\u3141\u3142\u3145\u3147\u3148\u314a\u314b\u314c\u314d\u314e"
									.codePointAt(korIndex)));
				} else {
					indexgroup.setText(String.format("%s", getString(R.string.etc)));
				}
			} else {
				indexgroup.setText(String.format("%c", "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ".codePointAt(engIndex)));
			}
			indexgroup.setVisibility(View.VISIBLE);
		} else {
			int itemEngIndex = NicknameCompareUtil.getEnglishIndex(itemObj.getName());
			int prevEngIndex = NicknameCompareUtil.getEnglishIndex(prevItemObj.getName());

			// When neither name has an English index, the header appears only if their Korean
			// indexes differ. Two names with no index (-1 and -1) stay grouped with no header.
			if ((itemEngIndex == -1) && (prevEngIndex == -1)) {
				int itemKorIndex = NicknameCompareUtil.getKoreanIndex(itemObj.getName());
				int prevKorIndex = NicknameCompareUtil.getKoreanIndex(prevItemObj.getName());
				if (itemKorIndex != prevKorIndex) {
					if (itemKorIndex != -1) {
						indexgroup.setText(String.format("%c",
								"\u3131\u3134\u3137\u3139\u3141\u3142\u3145\u3147\u3148\u314a\u314b\u314c\u314d\u314e"
										.codePointAt(itemKorIndex)));
					} else {
						indexgroup.setText(String.format("%s", getString(R.string.etc)));
					}
					indexgroup.setVisibility(View.VISIBLE);
				} else {
					// engIndex는 모두 -1이고 korIndex값이 같을 경우, 쌓일수 있는 경우 : 한국어가
					// 아닌경우
					indexgroup.setVisibility(View.GONE);
				}
			} else {
				// Reached when at least one name has an English index. A changed index shows a
				// header, and an index outside 0 to 35 shows etc; for example, previous 'A' (10)
				// and current -1 shows etc.
				if (itemEngIndex != prevEngIndex) {
					if (("0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ".length() <= itemEngIndex) || (itemEngIndex < 0)) {
						indexgroup.setText(String.format("%s", getString(R.string.etc)));
					} else {
						indexgroup.setText(String.format("%c",
								"0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ".codePointAt(itemEngIndex)));
					}
					indexgroup.setVisibility(View.VISIBLE);
				} else {
					indexgroup.setText(String.format("%s", getString(R.string.etc)));
					indexgroup.setVisibility(View.GONE);
				}
			}
		}
	}

	/*
	 * TextWatcher
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		// Every keystroke starts a new filter pass.
		doFiltering(s.toString());

		if (s.length() > 0) {
			imgSearchDelete.setVisibility(View.VISIBLE);
		} else {
			imgSearchDelete.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	public void doFiltering(String keyword) {
		logger.d("doFiltering(%s)", keyword);

		// Before the phonebook loads the master list is empty, so typing then leaves the list
		// unchanged.
		if ((inviteePhonebookArrayList.size() > 0) && (keyword != null && getFilter() != null)) {
			try {
				getFilter().filter(keyword);
			} catch (Exception e) {
				logger.e(e);
			}
		}
	}

	/**
	 * Created lazily by getFilter and reused for every search.
	 */
	private Filter filter;

	@Override
	public Filter getFilter() {
		if (filter == null) {
			filter = new AutoSearchFilter();
		}

		return filter;
	}

	private class AutoSearchFilter extends Filter {

		/**
		 * Android's Filter runs this on a worker thread and publishResults on the UI thread.
		 */
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			logger.d("performFiltering(%s)", constraint.toString());

			// Lowercases the keyword so name matching ignores case; phone numbers are compared
			// against the lowercased keyword.
			constraint = constraint.toString().toLowerCase();
			FilterResults result = new FilterResults();
			if (constraint != null && constraint.toString().length() > 0) {

				ArrayList<Invitee> filterDataList = new ArrayList<Invitee>();

				if (inviteePhonebookArrayList != null) {

					int size = inviteePhonebookArrayList.size();
					for (int i = 0; i < size; i++) {
						Invitee obj = inviteePhonebookArrayList.get(i);
						String phone = obj.getCellphone();
						String name = obj.getName().toLowerCase();

						logger.d("performFiltering(%s)", phone, name);

						// An entry matches if the keyword is in its phone number or lowercased
						// name, is in the initial-sound string AutoSearchHangulUtils builds for
						// the name, or if the name contains the helper's search-optimized form of
						// the keyword.
						if (phone.contains(constraint) || name.contains(constraint)
								|| AutoSearchHangulUtils.getHangulInitialSound(name, constraint.toString()).contains(constraint)
								|| name.contains(AutoSearchHangulUtils.getSearchOptimizedString(constraint.toString()))) {
							filterDataList.add(obj);
						}
					}
				}

				result.count = filterDataList.size();
				result.values = filterDataList;

			} else {
				// add all objects
				synchronized (this) {
					// An empty keyword returns the master list itself, not a copy.
					result.values = inviteePhonebookArrayList;
					result.count = inviteePhonebookArrayList.size();
				}
			}
			return result;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {

			ArrayList<Invitee> filteredDatalist = (ArrayList<Invitee>) results.values;
			// An empty match set publishes nothing, so the list keeps showing the previous
			// results.
			if (filteredDatalist != null && filteredDatalist.size() > 0) {
				logger.d("publishResults(%s)", filteredDatalist.size());
				listViewPhonebook.clearObjList();
				listViewPhonebook.addAllObjList(filteredDatalist);
				listViewPhonebook.refreshList();
			} else {
				logger.d("publishResults(), filteredDatalist is null");
			}
		}
	}

}
