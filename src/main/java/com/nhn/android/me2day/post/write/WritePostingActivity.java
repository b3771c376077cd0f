/*
 * Runs the screen for writing a post, targeting either the user's own me2day or one of their
 * bands. The draft lives in a PostingDataModel. onCreate seeds band and pingback state from that
 * model, builds four parts and registers them, wires the buttons, and then builds the destination
 * popup. Each lifecycle callback is forwarded to the registered parts in registration order. On
 * pause the parts flush their data into the model, which is committed as a draft unless the post
 * was sent or cancelled. Upload turns the model into a PostingData and hands it to PostingService.
 */
package com.nhn.android.me2day.post.write;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nhn.android.me2day.R;
import com.nhn.android.me2day.base.Me2dayBaseActivity;
import com.nhn.android.me2day.customview.ICSStyleCustomDialog;
import com.nhn.android.me2day.customview.PingbackPostTextView;
import com.nhn.android.me2day.m1.util.Me2dayUIUtility;
import com.nhn.android.me2day.object.Band;
import com.nhn.android.me2day.object.PostingData;
import com.nhn.android.me2day.post.write.parts.AutoCallPart;
import com.nhn.android.me2day.post.write.parts.BaseWritePostingPart;
import com.nhn.android.me2day.post.write.parts.CategoryPart;
import com.nhn.android.me2day.post.write.parts.LinkPart;
import com.nhn.android.me2day.post.write.parts.WritePostPart;
import com.nhn.android.me2day.service.upload.PostingService;
import com.nhn.android.me2day.sharedpref.PostingDataModel;
import com.nhn.android.me2day.sharedpref.UserSharedPrefModel;
import com.nhn.android.me2day.stat.AppStatManager;
import com.nhn.android.me2day.stat.NClickManager;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.ScreenUtility;
import com.nhn.android.me2day.util.Utility;
import com.nhn.android.me2day.util.quickaction.ActionItem;
import com.nhn.android.me2day.util.quickaction.QuickAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WritePostingActivity extends Me2dayBaseActivity {
	private static Logger logger = Logger.getLogger(WritePostingActivity.class);

	// ActionBar를 위한 상수 정의

	private static final int POSTING_WRITE_MY_METOO = 1;

	/**
	 * Action id shared by every band entry; the entry's band id travels as the item's extra id.
	 */
	private static final int POSTING_WRITE_BAND = 2;

	/**
	 * Action id of the band section header; the click listener matches neither branch for it, but
	 * still reloads categories and rewrites the current band into the model.
	 */
	private static final int POSTING_WRITE_DIVIDER = 3;

	// ActionBar Spinner Component
	private PopupWindow popupWindow;

	private TextView title;

	private RelativeLayout spinnerBtn;

	/**
	 * A null bandId means the post goes to the user's own me2day. Both values are seeded from the
	 * model, changed by the popup and written back to the model.
	 */
	private String bandName, bandId;

	private PostingDataModel postingDataModel;

	private TextView sendBtn;

	private WritePostPart writePostPart;

	/**
	 * Created lazily by registerParts. The broadcast loops iterate it without a null check, so
	 * createPart must run before any broadcast.
	 */
	ArrayList<BaseWritePostingPart> registeredPartList = null;

	private ImageView attachContentIcon;

	private CategoryPart categoryPart = null;

	private AutoCallPart autoCallPart = null;

	private LinkPart linkPart = null;

	private String pingbackPostId = null;

	/**
	 * True when the model holds a non-empty pingback post id; it shows the quoted post body and is
	 * passed on at upload.
	 */
	private boolean isPingbackPost = false;

	/**
	 * Set before finishing after an upload so onPause does not write the draft again.
	 */
	private boolean isSendCompleted = false;

	/**
	 * Set by the confirm-cancel dialog so onPause does not refill the model that was just cleared.
	 */
	private boolean isWriteCanceled = false;

	/**
	 * Maps band id to Band. It is built only when the user has at least one band and stays null
	 * otherwise.
	 */
	private HashMap<String, Band> bandMap;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.write_posting_layout);
		postingDataModel = PostingDataModel.get();

		bandName = postingDataModel.getBandName();
		bandId = postingDataModel.getBandId();
		pingbackPostId = postingDataModel.getPingbackPostId();
		isPingbackPost = Utility.isNotNullOrEmpty(pingbackPostId);

		// Order matters here. updateUI's listeners use the parts created first, and initActionBar
		// needs spinnerBtn and title, which updateUI looks up; running it earlier would hit a null
		// spinnerBtn.
		createPart();
		updateUI();
		broadcastOnCreate();

		initActionBar();
	}

	private void initActionBar() {
		final QuickAction quickAction = new QuickAction(this, 1);
		// Indents the popup by 13.33dp converted to pixels for the current screen.
		quickAction.setLeftMargin((int) ScreenUtility.getPixelFromDP(13.33f));

		final UserSharedPrefModel userModel = UserSharedPrefModel.get();
		final List<Band> bandArr = userModel.getBands();

		final ActionItem myMetoo = new ActionItem(POSTING_WRITE_MY_METOO, getString(R.string.write_my_metoo), "", ActionItem.ItemLayoutType.ITEM_NO_BOTTOM_LINE);
		quickAction.addActionItem(myMetoo);

		// The header and band entries are added only for a non-empty band list; otherwise the
		// popup holds just the personal item.
		if (bandArr != null && bandArr.size() != 0) {

			logger.d("band is not null");

			final ActionItem divder = new ActionItem(POSTING_WRITE_DIVIDER, getString(R.string.posting_spinner_title_me2band), "", ActionItem.ItemLayoutType.ITEM_GROUP_LAYER_NO_ICON);

			quickAction.addActionItem(divder);

			// Read after the personal item and the header are added, so band index i sits at popup
			// position quickActionSize + i. If both items are counted, the first band is at 2 and
			// the third at 4.
			final int quickActionSize = quickAction.getActionItemSize();

			bandMap = new HashMap<String, Band>();

			for (int index = 0; index < bandArr.size(); index++) {
				final Band band = bandArr.get(index);
				final String bandName = band.getNickname();
				logger.d("bandName[%s]", bandName);
				bandMap.put(band.getBandId(), band);
				final ActionItem actionItem = new ActionItem(POSTING_WRITE_BAND, bandName, band.getBandId(), ActionItem.ItemLayoutType.ITEM_NORMAL);
				quickAction.addActionItem(actionItem);

				// The preselected band is matched by nickname, not by id, against the name
				// restored from the model.
				if (Utility.isNotNullOrEmpty(this.bandName) && this.bandName.equals(bandName)) {
					quickAction.setDefaultCheckItemId(quickActionSize + index);
				}
			}
		}

		quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
			@Override
			public void onItemClick(final QuickAction source, final int pos, final int actionId) {
				// pos is the popup position, used to fetch the clicked item; actionId tells a
				// personal, band or header click apart.
				final ActionItem actionItem = quickAction.getActionItem(pos);
				postingDataModel.setCloseComment(false);
				if (actionId == POSTING_WRITE_MY_METOO) {
					// Choosing the personal item clears the band so the post goes to the user's
					// own me2day.
					bandId = null;
					bandName = null;
					title.setText(getString(R.string.write_my_metoo));
				} else if (actionId == POSTING_WRITE_BAND) {
					title.setText(actionItem.getTitle());
					bandId = actionItem.getExtraItemId();
					if (bandMap != null) {
						// bandMap is non-null whenever band items exist, because both are built in
						// the same block.
						bandName = bandMap.get(bandId).getNickname();
					}
				}

				// The category list is reloaded and the model updated after every selection, so
				// the draft and a later upload use the new destination.
				getCategoryPart().loadCategoryList();
				postingDataModel.setBandId(bandId);
				postingDataModel.setBandName(bandName);
			}

		});
		spinnerBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				quickAction.show(v);
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		broadcastOnDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Saving after a send or cancel would write back data the model no longer should hold.
		if (!isSendCompleted && !isWriteCanceled) {
			broadcastSavePostingData();
			postingDataModel.commit();
		}
		broadcastOnPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		broadcastOnRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		broadcastOnResume();
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		broadcastOnActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		broadcastOnConfigurationChanged(newConfig);
	}

	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		broadcastOnSaveInstanceState(outState);
	}

	@Override
	public void onBackPressed() {
		// The back key only logs and does not close the screen; leaving goes through the cancel,
		// send or attach buttons.
		logger.d("onBackPressed");
	}

	// ////////////////////////////////////////////////////////////////////////////////////
	//
	// broadcast
	//
	// ////////////////////////////////////////////////////////////////////////////////
	private void broadcastOnCreate() {
		for (final BaseWritePostingPart parts : registeredPartList) {
			parts.onCreate();
		}
	}

	private void broadcastOnResume() {
		for (final BaseWritePostingPart parts : registeredPartList) {
			parts.onResume();
		}
	}

	private void broadcastOnPause() {
		for (final BaseWritePostingPart parts : registeredPartList) {
			parts.onPause();
		}
	}

	private void broadcastOnRestart() {
		for (final BaseWritePostingPart parts : registeredPartList) {
			parts.onRestart();
		}
	}

	private void broadcastOnSaveInstanceState(final Bundle outState) {
		for (final BaseWritePostingPart parts : registeredPartList) {
			parts.onSaveInstanceState(outState);
		}
	}

	private void broadcastOnDestroy() {
		for (final BaseWritePostingPart parts : registeredPartList) {
			parts.onDestroy();
		}
	}

	private void broadcastOnConfigurationChanged(final Configuration newConfig) {
		for (final BaseWritePostingPart parts : registeredPartList) {
			parts.onConfigurationChanged(newConfig);
		}
	}

	/**
	 * Stops at the first part that reports it handled the result, so registration order decides
	 * which part gets first chance.
	 */
	private boolean broadcastOnActivityResult(final int requestCode, final int resultCode, final Intent data) {
		for (final BaseWritePostingPart parts : registeredPartList) {
			if (parts.onActivityResult(requestCode, resultCode, data)) {
				return true;
			}
		}
		return false;
	}

	private void broadcastSavePostingData() {
		// Only these two parts flush their state into the model; the auto-call and link parts are
		// not asked.
		writePostPart.savePostingData();
		categoryPart.savePostingData();
	}

	public String getBandId() {
		return bandId;
	}

	public WritePostPart getWritePostPart() {
		return writePostPart;
	}

	public CategoryPart getCategoryPart() {
		return categoryPart;
	}

	public AutoCallPart getAutoCallPart() {
		return autoCallPart;
	}

	public LinkPart getLinkPart() {
		return linkPart;
	}

	/**
	 * Part 들을 생성하고 Register 한다.
	 */
	private void createPart() {
		writePostPart = new WritePostPart(this);
		categoryPart = new CategoryPart(this);
		// The auto-call part receives writePostPart, so it must be created after it. Registration
		// order, and so broadcast order, is write, category, auto-call, link.
		autoCallPart = new AutoCallPart(this, writePostPart);
		linkPart = new LinkPart(this);

		// 파트 등록
		registerParts(writePostPart);
		registerParts(categoryPart);
		registerParts(autoCallPart);
		registerParts(linkPart);
	}

	/**
	 * 생명주기 및 ActivityResult 이벤트를 전달받을 Part를 등록한다.
	 */
	private void registerParts(final BaseWritePostingPart parts) {
		if (registeredPartList == null) {
			registeredPartList = new ArrayList<BaseWritePostingPart>();
		}

		// 중복체크
		for (final BaseWritePostingPart registeredParts : registeredPartList) {
			// Duplicates are found by identity; registering the same part twice leaves a single
			// entry.
			if (registeredParts == parts) {
				return;
			}
		}

		registeredPartList.add(parts);
	}

	public TextView getSendBtn() {
		return sendBtn;
	}

	public PostingDataModel getPostingDataModel() {
		return postingDataModel;
	}

	private void updateUI() {
		final ImageView cancelBtn = (ImageView) findViewById(R.id.cancel_btn);

		if (cancelBtn != null) {
			cancelBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					final String message = writePostPart.getPostMessage();

					final boolean isNotNullMessage = Utility.isNotNullOrEmpty(message);
					final boolean isCheckPostingData = checkPostingData();

					// Any typed text or attached data asks for confirmation first; an empty draft
					// is cleared and closed at once with result 999.
					if (isNotNullMessage || isCheckPostingData) {
						showNotifyFinishDialog();
					} else {
						postingDataModel.clear();
						setResult(999);
						finish();
					}
				}
			});
		}

		spinnerBtn = (RelativeLayout) findViewById(R.id.area_item_category);
		title = (TextView) findViewById(R.id.area_item_desc);

		// Without a restored band name, the title keeps the layout's own text.
		if (title != null && Utility.isNotNullOrEmpty(bandName)) {
			title.setText(bandName);
		}

		sendBtn = (TextView) findViewById(R.id.send_btn);

		if (sendBtn != null) {
			sendBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View v) {

					// When upload is not allowed, the text decides the toast: non-empty text gets
					// the over-length message, and empty text gets the empty-post message.
					if (writePostPart.isEnableUpload()) {
						NClickManager.requestNClick(NClickManager.ClickType.CCKEY_POST_UPD);
						onClickUpload();
					} else {

						// The previous toast popup is dismissed first so repeated taps do not
						// stack popups.
						if (popupWindow != null) {
							popupWindow.dismiss();
							popupWindow = null;
						}

						final String message = writePostPart.getPostMessageView().getText().toString();

						final int stringResId = Utility.isNotNullOrEmpty(message) ? R.string.notify_message_over_length_posting : R.string.notify_message_empty_posting;

						popupWindow = Me2dayUIUtility.showToast(WritePostingActivity.this, getResources().getString(stringResId));
					}
				}
			});

		}

		final RelativeLayout pingbackPostBody = (RelativeLayout) findViewById(R.id.pingback_post_body);

		if (isPingbackPost && pingbackPostBody != null) {
			pingbackPostBody.setVisibility(View.VISIBLE);
			// The quoted body and its author's nickname come from the launching intent and fill
			// the format string in that order.
			final String postBody = getIntent().getStringExtra("pingback");
			final String nickname = getIntent().getStringExtra("nickname");
			final PingbackPostTextView pingbackPostMessage = (PingbackPostTextView) findViewById(R.id.pingback_post_message);
			pingbackPostMessage.setMaxLines(2);
			pingbackPostMessage.setText(String.format(getResources().getString(R.string.pingback_post_body_info), postBody, nickname));
		}

		final RelativeLayout categoryBtn = (RelativeLayout) findViewById(R.id.category_btn);

		if (categoryBtn != null) {
			categoryBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {

					categoryPart.execute();
				}
			});
		}

		final ImageView recallBtn = (ImageView) findViewById(R.id.auto_call_btn);
		if (recallBtn != null) {
			recallBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					autoCallPart.execute();
				}
			});
		}

		final ImageView linkBtn = (ImageView) findViewById(R.id.link_btn);
		if (linkBtn != null) {
			linkBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					linkPart.execute();
				}
			});
		}

		attachContentIcon = (ImageView) findViewById(R.id.attach_content_btn);

		if (attachContentIcon != null) {
			// The icon reflects attachments present when the screen opens; nothing in this class
			// refreshes it later.
			updateAttachContentBtn(isAttachedContent());

			attachContentIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					finishWritePosting();
				}
			});
		}

		// At start the send button is enabled only by attached photos, spot or theme, not by text.
		updateSendBtn(checkPostingData());
	}

	private void updateSendBtn(final boolean isEnable) {
		if (isEnable) {
			sendBtn.setTextColor(Color.parseColor("#6350ac"));
			sendBtn.setEnabled(true);
		} else {
			// The 7f alpha prefix draws the same colour at about half opacity for the disabled
			// state.
			sendBtn.setTextColor(Color.parseColor("#7f6350ac"));
			sendBtn.setEnabled(false);
		}
	}

	/**
	 * Enables sending only when the message view holds text; attachments are not considered here.
	 */
	public void updateSendBtn() {
		final String message = writePostPart.getPostMessageView().getText().toString();
		updateSendBtn(Utility.isNotNullOrEmpty(message));
	}

	private void updateAttachContentBtn(final boolean isAttachedContent) {
		if (isAttachedContent) {
			attachContentIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_posting_attach_a));
		} else {
			attachContentIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_posting_attach_n));
		}
	}

	public boolean isDefaultMessage() {
		final String message = writePostPart.getPostMessage();
		// getPostMessage must not return null, or equals throws.
		return message.equals(getResources().getString(R.string.write_post_hint));
	}

	public boolean checkPostingData() {
		// True when any photo, a spot or a theme is selected; isAttachedContent tests the same
		// three conditions.
		return postingDataModel.getPhotoCount() > 0 || Utility.isNotNullOrEmpty(postingDataModel.getSelectedSpotId()) || Utility.isNotNullOrEmpty(postingDataModel.getSelectedThemeKey());
	}

	public boolean isAttachedContent() {
		return Utility.isNotNullOrEmpty(postingDataModel.getSelectedSpotId()) || Utility.isNotNullOrEmpty(postingDataModel.getSelectedThemeKey()) || postingDataModel.getPhotoCount() > 0;
	}

	private void showNotifyFinishDialog() {

		final ICSStyleCustomDialog notifyDialog = new ICSStyleCustomDialog(this, R.style.Theme_menu_dialog);
		notifyDialog.setICSStyleDialogBtnClickListener(new ICSStyleCustomDialog.ICSStyleDialogBtnClickListener() {

			@Override
			public void onClickConfirm() {
				notifyDialog.dismiss();

				// The flag is set before finish so the onPause that follows skips saving the
				// cleared draft.
				isWriteCanceled = true;

				postingDataModel.clear();
				setResult(999);
				finish();
			}

			@Override
			public void onClickCancel() {

			}
		});

		notifyDialog.setTitle(getResources().getString(R.string.write_post));
		notifyDialog.setBody(getResources().getString(R.string.notify_message_cancel_writing));
		// The left button reads "no" and the right "yes"; onClickConfirm runs the discard path,
		// and onClickCancel does nothing.
		notifyDialog.setLeftBtnText(getResources().getString(R.string.no));
		notifyDialog.setRightBtnText(getResources().getString(R.string.yes));

		notifyDialog.show();
	}

	public void finishWritePosting() {
		final Intent intent = new Intent();
		// Unlike cancel or upload, this returns result 1000 with a write-mode extra and leaves the
		// draft in the model. onPause then saves it because neither flag is set.
		intent.putExtra("param_write_mode", 599);
		setResult(1000, intent);
		finish();
	}

	private PostingData getPostingData() {
		final List<String> attachment = postingDataModel.getPhotos();

		// One statistics request is sent for a single photo and another for several photos;
		// nothing is sent without photos.
		if (attachment != null && attachment.size() > 0) {

			if (attachment.size() == 1) {
				AppStatManager.sendRequest(337);
			} else {
				AppStatManager.sendRequest(338);
			}
		}

		// The parts flush and the model commits before body and tag are read, so the latest typed
		// text is included.
		broadcastSavePostingData();
		postingDataModel.commit();

		final String body = postingDataModel.getMessage();
		final String tag = postingDataModel.getTag();

		final PostingData data = new PostingData();
		data.setBandId(bandId);
		data.setBody(body);
		data.setTag(tag);
		data.setAttachment(attachment);

		data.setSelectedThemeType(postingDataModel.getThemeSelectType());
		data.setSelectedThemeProvider(postingDataModel.getSelectedThemeProvider());
		data.setThemeKey(postingDataModel.getSelectedThemeKey());
		final String spotId = postingDataModel.getSelectedSpotId();
		data.setSelectedSpotId(spotId);

		// The free-form address is sent only when no spot is chosen. Latitude and longitude are
		// copied in both cases.
		if (Utility.isNullOrEmpty(spotId)) {
			data.setCurrentLocation(postingDataModel.getAddress());
		}

		data.setLatitude(postingDataModel.getLatitude());
		data.setLongitude(postingDataModel.getLongitude());

		data.setSelectedCategoryNo(postingDataModel.getSelectedCategoryNo());
		data.setClosedComment(postingDataModel.isCloseComment());
		data.setPingbackPostId(pingbackPostId);
		data.setSelectedVideo(postingDataModel.isSelectedVideo());

		return data;
	}

	public void onClickUpload() {
		// The flag is set first because finish triggers onPause, which would otherwise save the
		// draft again; getPostingData has already committed it.
		isSendCompleted = true;
		final Intent intent = new Intent(this, PostingService.class);
		intent.putExtra("postingData", (Parcelable) getPostingData());

		startService(intent);
		// Returns 999, the same result code the cancel paths use.
		setResult(999);
		finish();
	}
}
