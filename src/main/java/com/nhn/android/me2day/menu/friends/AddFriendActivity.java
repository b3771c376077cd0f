/*
 * Shows the device phonebook as a checkable list and sends SMS invitations to the checked
 * contacts. onCreate reads the user id and country code, then initUI wires the clicks, builds the
 * list and starts doLoadPhonebook, whose callbacks fill phonebookArrayList and redraw it through
 * updateUI. Checked state lives on the Invitee objects themselves, and notifySelectInvitee
 * rebuilds selectedPhonebookArrayList from them, so it must run after every check change and
 * before anything is sent. On a GSM/CDMA device the bottom bar opens the SMS composer for each
 * selected number. Otherwise it confirms the user's registered number and has the server send the
 * invitations through sendSms.
 */
package com.nhn.android.me2day.menu.friends;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nhn.android.m2base.object.ApiResponse;
import com.nhn.android.m2base.object.BaseObj;
import com.nhn.android.m2base.worker.JsonWorker;
import com.nhn.android.m2base.worker.listener.JsonListener;
import com.nhn.android.m2base.worker.listener.PreloadProgressJsonListener;
import com.nhn.android.me2day.R;
import com.nhn.android.me2day.base.BaseProtocol;
import com.nhn.android.me2day.base.Me2dayBaseActivity;
import com.nhn.android.me2day.customview.TemplateListView;
import com.nhn.android.me2day.customview.listener.TemplateListViewEventListener;
import com.nhn.android.me2day.customview.listener.TemplateListViewProcessListener;
import com.nhn.android.me2day.helper.PhonebookHelper;
import com.nhn.android.me2day.helper.ProgressDialogHelper;
import com.nhn.android.me2day.invitation.InvitationUtility;
import com.nhn.android.me2day.m1.util.Me2dayUIUtility;
import com.nhn.android.me2day.object.Invitee;
import com.nhn.android.me2day.object.PhoneBook;
import com.nhn.android.me2day.object.Setting;
import com.nhn.android.me2day.sharedpref.UserSharedPrefModel;
import com.nhn.android.me2day.stat.NClickManager;
import com.nhn.android.me2day.util.CellphoneNumberUtility;
import com.nhn.android.me2day.util.IGetPostList;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.Utility;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Screen controller for friend invitation; the IGetPostList paging methods are implemented with
 * empty bodies.
 */
public class AddFriendActivity extends Me2dayBaseActivity implements IGetPostList {
	private static Logger logger = Logger.getLogger(AddFriendActivity.class);
	/**
	 * Stays -1 until initUI sets it to 0; updateUI and notifySelectInvitee only touch the
	 * phonebook list when it is 0.
	 */
	public int currentScopeIndex = -1;

	ImageView imgBackArrow;
	TextView txtTitle;
	boolean isTabFocused;
	TextView txtSendInvitation;
	RelativeLayout areaPhonebook = null;
	RelativeLayout areaOtherband = null;
	RelativeLayout areaSearch = null;
	RelativeLayout areaBottom;
	public String userId;
	TextView txtSelectInfo;
	/**
	 * Default that onCreate replaces with the system country code; checkSupportedCountryCode puts
	 * it back to "+82".
	 */
	String selectedCountryCode = "+82";
	ImageButton backBtn;
	/**
	 * Holds the last "created_token" returned by the server and is overwritten by each token
	 * request.
	 */
	String mInviteToken = "";

	/**
	 * Data source of the list, and the only place checked flags are read from.
	 */
	private List<Invitee> phonebookArrayList = new ArrayList<Invitee>();
	/**
	 * Holds the same Invitee references as phonebookArrayList that are checked; it is rebuilt, not
	 * edited, by notifySelectInvitee.
	 */
	private List<Invitee> selectedPhonebookArrayList = new ArrayList<Invitee>();

	/**
	 * Extra key on a row object; rows with this flag set ignore row clicks in the list event
	 * listener.
	 */
	private static final String ITEM_TYPE_MANUALLY = "type_manually";
	private TemplateListView listViewPhonebook;

	View loadingView;
	TextView txtProgressTitle;
	ProgressDialog progressDial;
	/**
	 * Last contact returned by the search screen; updateUI scrolls to it while it stays checked.
	 */
	BaseObj selectedPhoneObj;

	/**
	 * Completion popup from sendSms, kept so the previous one can be dismissed before a new one is
	 * shown.
	 */
	private PopupWindow popupWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_add_friends);
		userId = UserSharedPrefModel.get().getUserId();

		// Starts the screen with an empty selection before the list is built.
		if (selectedPhonebookArrayList != null) {
			selectedPhonebookArrayList.clear();
		}
		selectedCountryCode = CellphoneNumberUtility.getSystemCountryCode(this);

		logger.w("onCreate(), selectedCountryCode(%s)", selectedCountryCode);

		initUI();
		// FIXME 추천 친구 목록 연결 작업 필요
		loadRecFriend(userId);
	}

	/**
	 * Used by the invitation dialog's confirm button: it asks the server for an "sms" invitation
	 * token, stores it, and passes it to sendSms, which sends to the current selection. A null
	 * response does nothing.
	 */
	public void requestGetInvitationToken() {
		logger.d("Called requestGetInviteToken()");

		String url = BaseProtocol.createInvitationToken("sms");

		JsonWorker jsonWorker = new JsonWorker(url, new JsonListener() {

			@Override
			public void onSuccess(BaseObj response) {
				logger.d("on Sccess response=%s", response);
				if (null != response) {
					mInviteToken = response.getString("created_token");
					sendSms(mInviteToken);
				}
			}

			@Override
			public void onError(int statusCode, ApiResponse result) {
				logger.d("on onError response=%s statusCode=%s", result, statusCode);
				String description = result.getDescription();
				String message = result.getMessage();
				// Prefers the server description and falls back to the message when the
				// description is null or empty.
				if (Utility.isNullOrEmpty(description)) {
					Toast.makeText(AddFriendActivity.this, message, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(AddFriendActivity.this, description, Toast.LENGTH_SHORT).show();
				}
			}
		});
		jsonWorker.post();

	}

	/**
	 * Order matters here: the list view must exist before doLoadPhonebook, because its callbacks
	 * call updateUI, and currentScopeIndex must be 0 before clearListInfo, or notifySelectInvitee
	 * skips the list.
	 */
	@Override
	public void initUI() {
		View root = findViewById(R.id.area_main_view);
		backBtn = (ImageButton) findViewById(R.id.imgBack);
		areaBottom = (RelativeLayout) findViewById(R.id.area_bottom_view);
		areaSearch = (RelativeLayout) findViewById(R.id.area_search_name);

		if (areaBottom != null) {
			areaBottom.setOnClickListener(mClickListerner);
		}
		if (backBtn != null) {
			backBtn.setOnClickListener(mClickListerner);
		}

		if (backBtn != null) {
			backBtn.setOnClickListener(mClickListerner);
		}

		areaSearch.setOnClickListener(mClickListerner);

		// This button starts a KakaoTalk invitation, which is separate from the SMS flow.
		View layButtons = findViewById(R.id.layButtons);
		if (null != layButtons)
			layButtons.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					InvitationUtility invite = new InvitationUtility(AddFriendActivity.this);
					invite.startInvitation(InvitationUtility.INVITE_TYPE.KAKAOTALK);
				}
			});

		initPhonebookListView();

		RelativeLayout layout = (RelativeLayout) findViewById(R.id.area_search_name);
		areaPhonebook = (RelativeLayout) findViewById(R.id.area_phonebook);
		txtSelectInfo = (TextView) findViewById(R.id.txt_bottom);

		currentScopeIndex = 0;

		if (txtSelectInfo != null) {
			txtSelectInfo.setText(String.format(getResources().getString(R.string.send_invite_sms), 0));
		}
		areaPhonebook.setVisibility(View.VISIBLE);
		// Empties the selection and shows a count of 0 before any phonebook data arrives.
		clearListInfo();
		doLoadPhonebook();

		this.loadPosts(false);
	}

	/**
	 * 단말이 GSM/CDMA 전화 기능을 가지고 있는지 확인한다.
	 */
	private boolean isPhone() {
		TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);

		// Only GSM or CDMA counts as a phone; NONE or SIP returns false, which sends the
		// bottom-bar click to the server-side checkRegCellPhone path.
		int phoneType = tm.getPhoneType();
		if (phoneType == TelephonyManager.PHONE_TYPE_CDMA || phoneType == TelephonyManager.PHONE_TYPE_GSM) {
			return true;
		}
		return false;
	}

	/**
	 * Requests an "sms" token and puts the returned invitation_url into the message_invitation_sms
	 * template, then hands the text to sendPhoneSMS. Any exception while reading or formatting is
	 * shown as a toast.
	 */
	private void sendPhoneSMSWithToken() {
		String url = BaseProtocol.createInvitationToken("sms");
		JsonWorker jsonWorker = new JsonWorker(url, new JsonListener() {

			@Override
			public void onSuccess(BaseObj response) {
				logger.d("on Sccess response=%s", response);
				if (null != response) {
					mInviteToken = response.getString("created_token");
					try {
						String url = response.getString("invitation_url");
						String inviteSMS = String.format(getResources().getString(R.string.message_invitation_sms), url);
						sendPhoneSMS(inviteSMS);

					} catch (Exception e) {
						Toast.makeText(AddFriendActivity.this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void onError(int statusCode, ApiResponse result) {
				logger.d("on onError response=%s statusCode=%s", result, statusCode);
				String description = result.getDescription();
				String message = result.getMessage();
				if (Utility.isNullOrEmpty(description)) {
					Toast.makeText(AddFriendActivity.this, message, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(AddFriendActivity.this, description, Toast.LENGTH_SHORT).show();
				}
			}
		});
		jsonWorker.post();
	}

	/**
	 * Opens the SMS composer once per selected number with the same body; a launch that throws is
	 * logged and the loop continues. For example, 3 selected contacts give three startActivity
	 * calls. Afterwards every contact is unchecked and the list is redrawn. An empty selection
	 * returns before anything is cleared.
	 */
	private void sendPhoneSMS(String message) {

		if (selectedPhonebookArrayList.size() < 1) {
			return;
		}

		for (int i = 0; i < selectedPhonebookArrayList.size(); i++) {
			Invitee obj = selectedPhonebookArrayList.get(i);
			String phoneNumber = obj.getCellphone();

			try {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.putExtra("address", phoneNumber);
				intent.putExtra("sms_body", message);
				intent.setType("vnd.android-dir/mms-sms");
				startActivity(intent);
			} catch (Exception e) {
				logger.e(e);
			}
		}

		this.clearListInfo();
		updateUI();
	}

	/**
	 * Replaces the list contents with phonebookArrayList and refreshes, so checked flags set on
	 * the objects show up.
	 */
	private void updateUI() {
		logger.d("updateUI()");

		if (currentScopeIndex == 0) {
			listViewPhonebook.clearObjList();

			BaseObj headerObj = new BaseObj();
			listViewPhonebook.addAllObjList(phonebookArrayList);
			listViewPhonebook.refreshList();

			// When a search result is checked but lies outside the visible rows, the list jumps to
			// it. indexOf matches by equals and yields -1 when the object is absent; the try block
			// catches a bounds error from setSelection.
			if (selectedPhoneObj != null) {
				int itemPosition = phonebookArrayList.indexOf(selectedPhoneObj);
				int firstVizPosition = listViewPhonebook.getFirstVisiblePosition();
				int lastVizPosition = listViewPhonebook.getLastVisiblePosition();
				Invitee inviteeObj = (Invitee) selectedPhoneObj;

				logger.d("updateUI(), checkeditem(%s, %s) visible range(%s, %s)", itemPosition,
						inviteeObj.isChecked(), firstVizPosition, lastVizPosition);
				if (inviteeObj.isChecked() && (itemPosition < firstVizPosition || itemPosition > lastVizPosition)) {
					try {
						listViewPhonebook.setSelection(itemPosition);
					} catch (IndexOutOfBoundsException ioe) {
						ioe.printStackTrace();
					}
				}
			} else {
				logger.w("updateUI(), selectedPhoneObj is null");
			}
		}
	}

	/**
	 * Joins the selected numbers with "|" and no trailing separator, so A, B, C become "A|B|C" and
	 * an empty selection gives "". The server performs the sending. The selection is not cleared
	 * on this path.
	 */
	private void sendSms(String token) {
		StringBuffer receivers = new StringBuffer();
		for (int i = 0; i < selectedPhonebookArrayList.size(); i++) {
			if (i == selectedPhonebookArrayList.size() - 1) {
				receivers.append(selectedPhonebookArrayList.get(i).getCellphone());
			} else {
				receivers.append(selectedPhonebookArrayList.get(i).getCellphone()).append("|");
			}
		}
		String url = BaseProtocol.sendInvitationByPhone(receivers.toString(), token);

		JsonWorker jsonWorker = new JsonWorker(url, new JsonListener() {

			@Override
			public void onSuccess(BaseObj response) {
				logger.d("on Sccess response=%s", response);
				// Dismisses any earlier completion popup so only one stays on screen.
				if (popupWindow != null) {
					popupWindow.dismiss();
					popupWindow = null;
				}
				popupWindow = Me2dayUIUtility.showToast(AddFriendActivity.this, R.drawable.icon_people_keyword_re,
						getString(R.string.complete_send_sms));
			}

			@Override
			public void onError(int statusCode, ApiResponse result) {
				Utility.showToastErrorMessage(AddFriendActivity.this, result);
				logger.d("on onError response=%s statusCode=%s", result, statusCode);
			}
		});
		jsonWorker.post();

	}

	/**
	 * Shows the long toast, then closes the whole screen; it is reached when no number is
	 * registered or the settings request fails.
	 */
	private void showMustRegPhoneMessage() {
		String message = getResources().getString(R.string.message_invitation_reg_phone);
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();

		finish();
	}

	/**
	 * Confirmation dialog showing the user's own registered number and an invite URL built from
	 * userId. Confirm dismisses it, records the click statistic and starts the token request that
	 * leads to sendSms.
	 */
	private void showInvitationDialog(String cellPhone) {
		final Dialog dialog = new Dialog(this);
		View view = View.inflate(this, R.layout.dialog_send_sms, null);

		TextView txtCellPhone = (TextView) view.findViewById(R.id.txt_phone_number);
		TextView txtCancel = (TextView) view.findViewById(R.id.txt_cancel);
		TextView txtConfirm = (TextView) view.findViewById(R.id.txt_confirm);
		TextView txtUrl = (TextView) view.findViewById(R.id.txt_url);

		txtCellPhone.setText(cellPhone);
		txtUrl.setText(String.format(getResources().getString(R.string.invite_url), userId));

		txtCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});

		txtConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
					NClickManager.requestNClick(NClickManager.ClickType.CCKEY_SMS_FRD);
					requestGetInvitationToken();
				}
			}
		});

		// The no-title feature has to be requested before setContentView, and the zero-colour
		// drawable makes the window background transparent.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

				// Search is consumed; Back dismisses the dialog but still returns false.
				if (keyCode == KeyEvent.KEYCODE_SEARCH) {
					return true;
				} else if (keyCode == KeyEvent.KEYCODE_BACK) {
					dialog.dismiss();
				}
				return false;
			}
		});
		dialog.show();
	}

	/**
	 * 사용자 번호가 등록이 되어있는지 확인한다.
	 */
	private void checkRegCellPhone() {

		// Does nothing with no selection. Otherwise it reads the "cellphone" setting: a null or
		// empty number, or any request error, ends the screen through showMustRegPhoneMessage, and
		// a present number opens the confirmation dialog.
		if (selectedPhonebookArrayList.size() < 1) {
			return;
		}

		String url = BaseProtocol.getSettings("cellphone");
		JsonWorker jsonWorker = new JsonWorker(url, new JsonListener() {

			@Override
			public void onSuccess(BaseObj response) {
				logger.d("on Sccess response=%s", response);
				if (null != response) {
					Setting setting = response.as(Setting.class);

					if (setting.getCellphone() == null || setting.getCellphone().isEmpty()) {
						showMustRegPhoneMessage();
					} else {// 번호가 있는 경우
						showInvitationDialog(setting.getCellphone());
					}
				}
			}

			@Override
			public void onError(int statusCode, ApiResponse result) {
				logger.d("on onError response=%s statusCode=%s", result, statusCode);
				showMustRegPhoneMessage();
			}
		});
		jsonWorker.post();
	}

	/**
	 * Single handler shared by the back button, the search area and the bottom bar, dispatched on
	 * view id; unknown ids are ignored.
	 */
	View.OnClickListener mClickListerner = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			int id = v.getId();
			switch (id) {
			case R.id.imgBack:
				finish();
				break;
			case R.id.area_search_name:
				gotoFriendSearchActivity();
				break;
			case R.id.area_bottom_view:
				// A phone sends from its own SMS app; other devices go through the server after
				// the registered number is checked.
				if (isPhone()) {
					sendPhoneSMSWithToken();
				} else {
					checkRegCellPhone();
				}
				break;
			}
		}
	};

	private void gotoFriendSearchActivity() {
		logger.d("gotoFriendSearchActivity()");

		Intent intent = new Intent(this, SearchPhoneBookFriendActivity.class);
		// Request code 107 is the one matched in onActivityResult.
		startActivityForResult(intent, 107);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		logger.d("onActivityResult(), requestCode(%s) resultCode(%s)", requestCode, resultCode);

		switch (requestCode) {
		case 107:
			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {
					// The returned contact replaces the first phonebook entry with the same
					// cellphone, so its checked flag reaches the list. If no entry matches,
					// notifySelectInvitee, which reads only phonebookArrayList, leaves it
					// unselected.
					selectedPhoneObj = (BaseObj) data.getParcelableExtra("searched_friend");
					if (selectedPhoneObj != null && selectedPhoneObj instanceof Invitee) {
						logger.d("onActivityResult(REQ_CODE_FRIEND_SEARCH), selectedPhoneObj(%s)", selectedPhoneObj);
						Invitee inviObj = (Invitee) selectedPhoneObj;
						inviObj.setChecked(true);
						for (int i = 0; i < phonebookArrayList.size(); i++) {
							Invitee tempObj = phonebookArrayList.get(i);
							if (inviObj.getCellphone().equals(tempObj.getCellphone())) {
								phonebookArrayList.set(i, inviObj);
								break;
							}
						}
						notifySelectInvitee(false);
						updateUI();
					}
				}
			}
			break;

		}

	}

	/**
	 * 추천 친구 얻기
	 * 
	 * @param memberId
	 *            : 사용자 아이디
	 */
	private void loadRecFriend(String memberId) {

	}

	@Override
	public void loadPosts(boolean skipPreload) {

	}

	@Override
	public void refreshList() {

	}

	@Override
	public void loadNextPage() {

	}

	@Override
	public void loadPosts(String direction, String targetPostdate, boolean skipPreload) {

	}

	/**
	 * Sets the code back to "+82" without checking anything.
	 */
	private void checkSupportedCountryCode() {

		logger.d("checkSupportedCountryCode()");
		selectedCountryCode = "+82";

	}

	private void showProgressDialog(boolean flagShow) {
		logger.d("showProgressDialog(%s)", flagShow);

		// True shows the shared progress dialog with Search consumed; false dismisses it.
		if (flagShow) {
			ProgressDialogHelper.show(AddFriendActivity.this, new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_SEARCH) {
						return true;
					}
					return false;
				}
			}, true);
		} else {
			ProgressDialogHelper.dismiss();
		}
	}

	public void showToastMessage(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	private void loadingViewOnOff(boolean flag) {

		// Views are looked up on every call; this also fills txtProgressTitle, so progress updates
		// that arrive before the first call are skipped.
		loadingView = findViewById(R.id.loading_view);
		txtProgressTitle = (TextView) findViewById(R.id.loading_title);

		if (flag) {
			loadingView.setVisibility(View.VISIBLE);
			txtProgressTitle.setText(getString(R.string.initializing));
		} else {
			loadingView.setVisibility(View.GONE);
		}
	}

	/**
	 * 전화번호부 목록 리스트 초기화한다.
	 */
	private void initPhonebookListView() {
		logger.d("initPhonebookListView()");

		// Each row uses member_phonebook_list_item; the process listener does no extra binding.
		listViewPhonebook = (TemplateListView) findViewById(R.id.listview_phonebook);
		listViewPhonebook.setLayoutId(R.layout.member_phonebook_list_item);
		listViewPhonebook.setProcessListener(new TemplateListViewProcessListener() {

			@Override
			public void onProcessView(int viewType, View convertView, BaseObj baseObj) {

			}

		});
		listViewPhonebook.setEventListener(new TemplateListViewEventListener() {

			@Override
			public void onItemClicked(View view, int position, BaseObj baseObj) {

				// A row tap toggles the contact's checked flag, then rebuilds the selection and
				// redraws. Rows flagged ITEM_TYPE_MANUALLY are left alone.
				if (!baseObj.getBoolean(ITEM_TYPE_MANUALLY)) {
					if (baseObj instanceof Invitee) {
						Invitee inviObj = (Invitee) baseObj;
						inviObj.setChecked(!inviObj.isChecked());
					}
					notifySelectInvitee(false);
					updateUI();
				}
			}

			@Override
			public void onViewClicked(View view, int position, BaseObj baseObj) {

				// Taps on child views inside a row, such as the checkbox, go to
				// onListViewItemClicked.
				onListViewItemClicked(view, baseObj);
			}

			@Override
			public boolean onItemLongClicked(View view, int position, BaseObj baseObj) {
				return false;
			}

			@Override
			public boolean onViewLongClicked(View view, int position, BaseObj baseObj) {
				return false;
			}
		});
	}

	/**
	 * 전화번호부 Phonebook을 로딩한다.(서버/로컬)
	 */
	private void doLoadPhonebook() {
		logger.d("doLoadPhonebook()");

		// The loading view stays until completeLoadPhonebook or onError hides it.
		loadingViewOnOff(true);

		PhonebookHelper.requestLoadPhonebook(new PreloadProgressJsonListener() {

			@Override
			public void onProgress(int current, int total) {
				updateLoadingView(current, total);
			}

			@Override
			public void onPreload(BaseObj result, Date cachedDate) {
				// onPreload delivers a cached phonebook and onSuccess a fresh one. Each replaces
				// the whole list and completes the load, so completeLoadPhonebook can run twice.
				PhoneBook phoneBook = result.as(PhoneBook.class);
				phonebookArrayList.clear();
				phonebookArrayList.addAll(phoneBook.getMembers());
				logger.d("doLoadPhonebook(), onPreload, phonebookArrayList.size(%s)", phonebookArrayList.size());
				completeLoadPhonebook();
			}

			@Override
			public void onSuccess(BaseObj result) {
				PhoneBook phoneBook = result.as(PhoneBook.class);
				phonebookArrayList.clear();
				phonebookArrayList.addAll(phoneBook.getMembers());
				logger.d("doLoadPhonebook(), onSuccess, phonebookArrayList.size(%s)", phonebookArrayList.size());
				completeLoadPhonebook();
			}

			@Override
			public void onError(int statusCode, ApiResponse result) {
				// On error the list keeps whatever it already held; only the loading view is
				// hidden.
				logger.d("doLoadPhonebook(), onError");

				loadingViewOnOff(false);
			}
		});
	}

	/**
	 * Resets the count text, then notifySelectInvitee(true) unchecks every contact and writes 0
	 * again.
	 */
	private void clearListInfo() {
		if (selectedPhonebookArrayList != null) {
			selectedPhonebookArrayList.clear();
		}
		if (txtSelectInfo != null) {
			txtSelectInfo.setText(String.format(getResources().getString(R.string.send_invite_sms), 0));
		}
		notifySelectInvitee(true);
	}

	private void completeLoadPhonebook() {
		logger.d("completeLoadPhonebook()");

		loadingViewOnOff(false);
		updateUI();
	}

	/**
	 * 선택된 초대 대상 목록을 다시 만들고 선택 개수를 표시한다. initFlag가 true이면 선택을 모두 해제한다.
	 */
	public void notifySelectInvitee(boolean initFlag) {
		logger.d("notifySelectInvitee()");

		// Example: 5 contacts with 2 checked and initFlag false gives a selection of those 2 and a
		// count of 2. With initFlag true both are unchecked, the selection stays empty and 0 is
		// shown. When the scope is not 0, 0 is written.
		int nSelect = 0;

		if (currentScopeIndex == 0) {
			if (selectedPhonebookArrayList != null) {
				selectedPhonebookArrayList.clear();
			} else {
				logger.d("notifySelectInvitee(), selectedPhonebookArrayList is NULL");
				selectedPhonebookArrayList = new ArrayList<Invitee>();
			}

			if (phonebookArrayList != null) {
				for (int i = 0; i < phonebookArrayList.size(); i++) {
					Invitee obj = phonebookArrayList.get(i);
					if (obj.isChecked()) {
						if (initFlag) {
							obj.setChecked(false);
						} else {
							selectedPhonebookArrayList.add(obj);
							nSelect++;
						}
					}
				}
			}
		}

		if (txtSelectInfo != null) {
			txtSelectInfo.setText(String.format(getResources().getString(R.string.send_invite_sms), nSelect));
		}
	}

	private void updateLoadingView(final int current, final int total) {
		// The text change is posted to the UI thread, whichever thread reports progress. At
		// current 0 the title is hidden; otherwise loading_phonebook is formatted with current and
		// total, e.g. 40 and 200.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (txtProgressTitle != null) {
					if (current == 0) {
						txtProgressTitle.setVisibility(View.INVISIBLE);
					}
					txtProgressTitle.setText(String.format(getString(R.string.loading_phonebook), current, total));
				}
			}
		});
	}

	private void onListViewItemClicked(View view, BaseObj baseObj) {
		// Only the checkbox id is handled. The contact takes the checkbox's current state rather
		// than being toggled, so the flag follows the widget.
		switch (view.getId()) {
		case R.id.chk_select_phonebook:
			((Invitee) baseObj).setChecked(((CheckBox) view).isChecked());
			notifySelectInvitee(false);
			updateUI();
			break;

		}
	}
}
