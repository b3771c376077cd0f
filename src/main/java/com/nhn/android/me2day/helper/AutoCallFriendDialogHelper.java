/*
 * Shows a floating friend-autocomplete list beside an EditText and rewrites the text when a friend
 * is picked. The friend list comes from the shared-preference cache or, if that is empty, from a
 * JsonWorker request whose raw response is cached. While the user types, doFilteringWithSymbol or
 * doFilteringWithoutSymbol records in startAutoComplete where the current token begins. They pass
 * the text from there to the cursor to the adapter's filter, whose results return through
 * onPublishResults to show or dismiss the dialog. Position, size and gravity must be set before
 * show, which applies them to the window on every call.
 */
package com.nhn.android.me2day.helper;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.nhn.android.m2base.object.ApiResponse;
import com.nhn.android.m2base.object.BaseObj;
import com.nhn.android.m2base.worker.JsonWorker;
import com.nhn.android.m2base.worker.listener.JsonListener;
import com.nhn.android.me2day.R;
import com.nhn.android.me2day.base.BaseProtocol;
import com.nhn.android.me2day.customview.TemplateListAdapter;
import com.nhn.android.me2day.customview.TemplateListView;
import com.nhn.android.me2day.customview.listener.TemplateListViewEventListener;
import com.nhn.android.me2day.object.AutocompleteFriend;
import com.nhn.android.me2day.object.AutocompleteFriends;
import com.nhn.android.me2day.sharedpref.UserSharedPrefModel;
import com.nhn.android.me2day.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class AutoCallFriendDialogHelper implements AutoCallFriendFilter.IAutoCallFriendFilterListener {

	private static Logger logger = Logger.getLogger(AutoCallFriendDialogHelper.class);

	private Dialog dialog;
	private TemplateListView listView;
	private IAutoCallFriendHelperListener helperListener;
	/**
	 * x, y, width, height and gravity stay 0 until their setters are called, and show copies them
	 * into the window attributes.
	 */
	private int x;
	private int y;
	private int width;
	private int height;
	private int gravity;
	private EditText currentEditText;
	private List<AutocompleteFriend> autocompleteFriendList;
	/**
	 * Flipped when a token boundary is seen; a new token starts only when it ends up true, and it
	 * is reset to false right after.
	 */
	private boolean isStatusEnableFiltering = false;
	/**
	 * Index in the text where the current token starts: just past the symbol in symbol mode, one
	 * before the cursor otherwise; 0 means no token is active.
	 */
	private int startAutoComplete = 0;
	private Activity activity;
	private boolean mIsAddSpace = false;

	/**
	 * The EditText is taken from the listener once here, so later calls work on that same field.
	 */
	public AutoCallFriendDialogHelper(Activity activity, final IAutoCallFriendHelperListener listener) {
		this.activity = activity;
		helperListener = listener;

		currentEditText = helperListener.getCurrentEditText();

		if (dialog != null)
			dialog = null;
		
		dialog = new Dialog(activity, R.style.Theme_autoCall_dialog);
		dialog.setContentView(R.layout.autocomplete_list_view);
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);// 배경이 아닌쪽 dim처리 없앰.

		// NOT_TOUCH_MODAL lets touches outside the dialog reach the window behind, and
		// NOT_FOCUSABLE keeps keyboard focus in the EditText while the list is shown.
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		dialog.setCancelable(true);

		if (listView != null)
			listView = null;
		listView = (TemplateListView) dialog.findViewById(R.id.autocomplete_list);

		// A null or empty cache triggers a network load; otherwise the list listeners are set up
		// at once.
		autocompleteFriendList = UserSharedPrefModel.get().getAutocompleteFriendGroup();
		if (autocompleteFriendList == null) {
			loadData();
		} else if (autocompleteFriendList.size() == 0) {
			loadData();
		} else {
			updateAutocompleteFriendList();
		}

	}

	public void show() {
		try {
			// Copies the cached list; if the cache is still null, addAll throws and the exception
			// is only logged.
			List<AutocompleteFriend> objList = new ArrayList<AutocompleteFriend>();
			objList.addAll(autocompleteFriendList);
			show(objList);
		} catch (Exception e) {
			logger.e(e);
		}
	}

	public void show(List<AutocompleteFriend> objList) {
		
		// Returns early while the activity is finishing, so no window is shown for it.
		if (activity!=null&&activity.isFinishing()) return;
		
		try {
			if (dialog != null) {
				listView.clearObjList();
				listView.addAllObjList(objList);
				listView.refreshList();

				WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
				lp.x = x;
				lp.y = y;
				lp.width = width;
				lp.height = height;
				lp.gravity = gravity;
				dialog.getWindow().setAttributes(lp);

				dialog.show();
			}

		} catch (Exception e) {
			logger.e(e);
		}

	}

	public void dismiss() {
		try {
			if (dialog != null && dialog.isShowing()) {
				logger.d("###### A.lee dismiss()");
				dialog.dismiss();
			}
		} catch (Exception e) {
			logger.e(e);
		}
	}

	/**
	 * On success the parsed friends replace the list, the raw response is cached and the list
	 * listeners are set up. On error it only logs, so the list stays as it was.
	 */
	private void loadData() {

		String url = BaseProtocol.getAutocompleteFriendGroup();
		JsonWorker jsonWorker = new JsonWorker(url, new JsonListener() {

			@Override
			public void onSuccess(BaseObj response) {
				logger.d("on Sccess response=%s", response);
				if (response != null) {
					AutocompleteFriends autocompleteFriends = response.as(AutocompleteFriends.class);
					autocompleteFriendList = autocompleteFriends.getAutocompleteFriends();

					UserSharedPrefModel.get().setAutocompleteFriendGroup(response.toString());

					updateAutocompleteFriendList();

				}

			}

			@Override
			public void onError(int statusCode, ApiResponse result) {
				logger.d("on onError response=%s statusCode=%s", result, statusCode);

			}
		});
		jsonWorker.post();

	}

	public void setAddSpace(boolean addSpace) {
		mIsAddSpace = addSpace;
	}
	
	private void updateAutocompleteFriendList() {
		listView.setLayoutId(R.layout.autocomplete_list_item);
		// Registers this helper to receive the adapter filter's results through onPublishResults.
		listView.getAdapter().setAutoCallFriendFilterListener(this);

		listView.setEventListener(new TemplateListViewEventListener() {

			@Override
			public boolean onViewLongClicked(View view, int pos, BaseObj obj) {
				return false;
			}

			@Override
			public void onViewClicked(View view, int pos, BaseObj obj) {
			}

			@Override
			public void onItemClicked(View view, int pos, BaseObj baseObj) {
				// Text is rewritten before onSelected runs, so the listener sees the updated
				// EditText; the "id" and "nickname" values are cast to String.
				setAutoCompleteSelectedItem((String)baseObj.get("id"));
				helperListener.onSelected((String)baseObj.get("id"), (String)baseObj.get("nickname"));
			}

			@Override
			public boolean onItemLongClicked(View view, int pos, BaseObj obj) {
				return false;
			}
		});

	}

	public void setPosition(int x, int y ) {
		this.x = x;
		this.y = y;
	}
	
	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
		
	}

	public void setGravity(int gravity) {
		this.gravity = gravity;
	}
	
	@Override
	public void onPublishResults(ArrayList<AutocompleteFriend> filteredDatalist) {

		if (filteredDatalist == null)
			dismiss();
		else {
			logger.d("## filteredDatalist.count >> %s", filteredDatalist.size());
			if (filteredDatalist != null && filteredDatalist.size() > 0) {
				show(filteredDatalist);
			} else {
				dismiss();
			}
		}
	}

	/**
	 * Dismisses when the text is empty or the cursor is at the start, and also clears token state
	 * when text is empty but the cursor is past 0. Returns the current text.
	 */
	private String initAutoView() {
		String message = currentEditText.getText().toString();
		if (currentEditText.length() == 0 || currentEditText.getSelectionStart() == 0) {
			dismiss();
		}
		if (currentEditText.getSelectionStart() > 0 && message.length() == 0) {
			dismiss();
			isStatusEnableFiltering = false;
			startAutoComplete = 0;
		}
		return message;
	}

	/**
	 * Replaces the token with info and keeps the text after the cursor. In symbol mode, "hi /ki"
	 * with startAutoComplete 4 and the cursor at 6 keeps substring(0,3) "hi ". Since the character
	 * at index 2 is already a space, none is added, so the text becomes "hi /kim/" for info "kim".
	 * A trailing space is added when mIsAddSpace is true. Without a symbol, the text up to
	 * startAutoComplete is kept and info plus ", " follows.
	 */
	public void setAutoCompleteSelectedItem(String info) {

		String message = currentEditText.getText().toString();
		StringBuffer messageBuffer = new StringBuffer();
		boolean withSymbol = helperListener.isAttachSymbol();

		if (withSymbol) {
			if (startAutoComplete > 1 && message.length() >= startAutoComplete)
				messageBuffer.append(message.substring(0, startAutoComplete - 1));

			if (startAutoComplete > 1 && !(message.substring(startAutoComplete - 2, startAutoComplete - 1)).equals(" "))
				messageBuffer.append(" ");

			messageBuffer.append("/" + info + "/");

			if (mIsAddSpace) {
				messageBuffer.append(" ");
			}

		} else {
			if (startAutoComplete > 1)
				messageBuffer.append(message.substring(0, startAutoComplete));

			messageBuffer.append(info + ", ");
		}

		// Length of the text after the cursor, so the new cursor lands just before that tail.
		int afterRecallString = 0;
		int textEnd = currentEditText.getSelectionStart();

		if (textEnd < currentEditText.length()) {
			afterRecallString = message.substring(textEnd, currentEditText.length()).length();
			messageBuffer.append(message.substring(textEnd, currentEditText.length()));
		}

		currentEditText.setText(messageBuffer);
		currentEditText.setSelection(currentEditText.length() - afterRecallString);

		isStatusEnableFiltering = false;

	}

	/**
	 * A cursor at 0 dismisses and filters with a single space.
	 */
	public void doFilteringWithoutSymbol() {

		TemplateListAdapter adapter = listView.getAdapter();

		String message = initAutoView();

		int currentCursor = currentEditText.getSelectionStart();

		if (currentCursor == 0) {
			dismiss();
			adapter.doFiltering(" ");

		} else if (currentCursor > 0 && message.length() > 0 && currentCursor <= message.length()) {
			char beforeText;
			// Looks two characters back when the cursor is past 2, otherwise one back.
			if (currentCursor > 2)
				beforeText = message.charAt(currentCursor - 2);
			else {
				beforeText = message.charAt(currentCursor - 1);
			}
			if (beforeText != ' ' && currentCursor != 1) {

				if (beforeText == ' ') {
					isStatusEnableFiltering = false;
					startAutoComplete = 0;
					dismiss();
				} else if (startAutoComplete >= 0 && startAutoComplete <= currentCursor) {
					// Filters with the text from the token start to the cursor. Typing "ab cd"
					// with the token at 3 and the cursor at 5 filters "cd".
					String inputAutoCompelete = message.toString().substring(startAutoComplete, currentCursor);
					adapter.doFiltering(inputAutoCompelete);
				}

			} else {

				// 처음일때, 즉 입력받은 글자수가 없을 때.
				if (currentCursor == 1) {
					isStatusEnableFiltering = true;
				} else {
					isStatusEnableFiltering = isStatusEnableFiltering == false ? true : false;
				}

				if (isStatusEnableFiltering) {
					dismiss();

					isStatusEnableFiltering = false;
					// At a boundary the token starts one before the cursor. For "ab c" with the
					// cursor at 4, the character at index 2 is a space, so startAutoComplete
					// becomes 3, the full list is shown, and then it is narrowed with "c".
					startAutoComplete = currentCursor - 1;

					show();
					String inputAutoCompelete = message.toString().substring(startAutoComplete, currentCursor);
					adapter.doFiltering(inputAutoCompelete);
				}

			}
		}
	}

	/**
	 * Cursor position comes from the editText argument, while the text comes from currentEditText
	 * via initAutoView. Returns true only when a symbol just before the cursor has started a new
	 * token.
	 */
	public boolean doFilteringWithSymbol(EditText editText) {
		
		TemplateListAdapter adapter = listView.getAdapter();
		
		logger.d("###### A.lee doFilteringWithSymbol");
		String message = initAutoView();

		boolean show = false;
		
		int currentCursor = editText.getSelectionStart();

		if (currentCursor == 0) {
			dismiss();
		}

		if (currentCursor > 0 && message.length() > 0 && currentCursor <= message.length()) {
			char beforeText = message.charAt(currentCursor - 1);

			if (isAutoCompleteSymbol(beforeText)) {
				logger.d("###### A.lee isAutoCompleteSymbol == true, currentCursor = %s", currentCursor);
				if (currentCursor == 1) {
					isStatusEnableFiltering = true;
				} else {
					isStatusEnableFiltering = isStatusEnableFiltering == false ? true : false;
				}

				if (isStatusEnableFiltering) {
					isStatusEnableFiltering = false;
					// The token starts just past the symbol: in "hi /" the cursor is at 4, so
					// later typing "ki" filters substring(4,6).
					startAutoComplete = currentCursor;

					show = true;
					if (!dialog.isShowing()) {
						logger.d("###### A.lee isAutoCompleteSymbol == true, statusAutocomplete == true");
						show();
					} else {
						// If the dialog is already open, it is refilled with the full cached list
						// instead of being shown again.
						listView.clearObjList();
						listView.addAllObjList(autocompleteFriendList);
						listView.refreshList();
					}
				}

			} else {
				logger.d("###### A.lee isAutoCompleteSymbol == false");
				// A space ends the token: the dialog closes and the state resets until the next
				// symbol.
				if (beforeText == ' ') {
					isStatusEnableFiltering = false;
					startAutoComplete = 0;
					dismiss();
				} else if (startAutoComplete > 0) {
					if (startAutoComplete < currentCursor) {
						String inputAutoCompelete = message.toString().substring(startAutoComplete, currentCursor);
						adapter.doFiltering(inputAutoCompelete);

					} else {
						// Used when the cursor is at or before the token start, such as after
						// deleting back. This only happens when the text begins with one of the
						// symbols; then the last '/' is searched first, and the other symbols only
						// when no '/' exists.
						int startFiltering = 0;

						if (message.toString().startsWith("/") || message.toString().startsWith("\\") || message.toString().startsWith("￦") || message.toString().startsWith("＼")) {
							if (message.toString().lastIndexOf("/") != -1) {
								startFiltering = message.toString().lastIndexOf("/");
							} else if (message.toString().lastIndexOf("\\") != -1) {
								startFiltering = message.toString().lastIndexOf("\\");
							} else if (message.toString().lastIndexOf("￦") != -1) {
								startFiltering = message.toString().lastIndexOf("￦");
							} else if (message.toString().lastIndexOf("＼") != -1) {
								startFiltering = message.toString().lastIndexOf("＼");
							}
						}

						// With no usable symbol after index 0, startAutoComplete becomes 0 and
						// filtering stops until a new symbol is typed.
						if (startFiltering > 0 && (startFiltering + 1) < currentCursor) {
							String inputAutoCompelete = message.toString().substring(startFiltering + 1, currentCursor);
							adapter.doFiltering(inputAutoCompelete);
						} else {
							startAutoComplete = 0;
						}
					}

				}
			}
		}
		
		return show;
	}

	/**
	 * Matches the same four characters that doFilteringWithSymbol searches for in its recovery
	 * path.
	 */
	private boolean isAutoCompleteSymbol(char symbol) {
		if (symbol == '/' || symbol == '\\' || symbol == '￦' || symbol == '＼')
			return true;
		else
			return false;
	}

	/**
	 * Supplies the target EditText, picks symbol or comma mode through isAttachSymbol, and gets
	 * the chosen id and nickname after the text is rewritten.
	 */
	public interface IAutoCallFriendHelperListener {
		EditText getCurrentEditText();		
		boolean isAttachSymbol();
		void onSelected(String id, String nickname);
	}
}
