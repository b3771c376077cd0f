/*
 * Runs the text input bar of a talk room. It keeps a plain-text copy of what is typed, enables the
 * send button only for non-blank text, and sends the text through TalkHelper. Texts over 300
 * characters are cut into chunks that an OperationChain sends one after another. Each reply is
 * either added to the activity's list handler or stored as a failed message. Room kind 1004 locks
 * sending for a one-second-step countdown after each successful send. The bar also offers picking
 * or taking a photo through the owning activity, and initLayout must run before any other method.
 */
package com.nhn.android.me2day.m1.talk;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nhn.android.me2day.R;
import com.nhn.android.me2day.base.Me2dayApplication;
import com.nhn.android.me2day.config.AppBuildCheckFlag;
import com.nhn.android.me2day.m1.api.Me2dayJsonDataWorker;
import com.nhn.android.me2day.m1.talk.handler.TalkMessageListViewHandler;
import com.nhn.android.me2day.m1.talk.object.TalkMessageObj;
import com.nhn.android.me2day.m1.util.Me2dayUIUtility;
import com.nhn.android.me2day.sharedpref.UserSharedPrefModel;
import com.nhn.android.me2day.stat.NClickManager;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.OperationChain;
import com.nhn.android.me2day.util.OperationRunnable;
import com.nhn.android.me2day.util.SimpleDateFormatFactory;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TalkMessageWriteLayout extends RelativeLayout implements TextWatcher {

	private static Logger logger = Logger.getLogger(TalkMessageWriteLayout.class);

	/**
	 * Longer texts are split into chunks of at most this many characters. The room-1004 send lock
	 * is only applied when the whole text fits within this limit.
	 */
	private static final int MAX_SEND_MESSAGE_LENGTH = 300;

	public static final String TEMP_MY_MESSAGE_PREFIX = "Temp_My_Message";

	TalkMessageListViewHandler talkMessageHandler;

	private String roomId;

	private int roomKind;

	private String commentText;

	private Context context;

	EditText editText;

	Button sendButton;

	Button photoAddButton;

	TextView commentCount;

	RelativeLayout relCountBtn;

	private String tempCameraPath;

	TalkMessageListActivity talkMessageListActivity;

	/**
	 * True while the room-1004 countdown runs. While it is set, onTextChanged leaves the send
	 * button and the button area alone, so only the countdown's end re-enables sending.
	 */
	private boolean isBlockBtn = false;

	/**
	 * Message codes that mUpdateTimeTask sends to mHandler: end stops the countdown, and any other
	 * value schedules the next tick.
	 */
	private static int HANLDER_END = 1;

	private static int HANLDER_ING = 0;

	private static final int CELEB_SEND_BUTTON_CHECK_DELAY = 1000;

	/**
	 * Starts as a plain Handler. celebButtonBlock replaces it with one that reacts to the
	 * countdown messages, and mUpdateTimeTask's sendMessage depends on that replacement having
	 * happened.
	 */
	private Handler mHandler = new Handler();

	/**
	 * Seconds left in the room-1004 countdown. It is decremented once per tick and set back to 5
	 * when the countdown ends.
	 */
	private int celebSendBtnCount = 5;

	public TalkMessageWriteLayout(Context mContext) {
		super(mContext);
		this.context = mContext;
	}

	public TalkMessageWriteLayout(Context mContext,
			AttributeSet attrs) {
		super(mContext, attrs);
		this.context = mContext;

	}

	/**
	 * Must be called once after construction, because the activity, list handler and room fields
	 * used by every other method are only filled here.
	 */
	public void initLayout(
			TalkMessageListActivity mTalkMessageListActivity, int userType) {

		// User type 2004 gets the watcher layout and returns early, leaving the activity, handler,
		// room fields and views unset, and wiring no listeners.
		if (userType == 2004) {
			RelativeLayout rootLayout = (RelativeLayout) View.inflate(
					getContext(), R.layout.talk_message_write_watcher, null);
			addView(rootLayout);
			return;
		} else {
			RelativeLayout rootLayout = (RelativeLayout) View.inflate(
					getContext(), R.layout.talk_message_write, null);
			this.talkMessageListActivity = mTalkMessageListActivity;
			this.talkMessageHandler = talkMessageListActivity
					.getListViewHandler();
			this.roomId = talkMessageListActivity.getRoomId();
			this.roomKind = talkMessageListActivity.getRoomKind();
			addView(rootLayout);
			initUI();
		}
	}

	/**
	 * Looks up the views inflated by initLayout and attaches the listeners. Null checks cover the
	 * count area, the edit field and the send button, but the photo area's view is assumed
	 * present.
	 */
	private void initUI() {

		relCountBtn = (RelativeLayout) findViewById(R.id.relative_bottom_right);

		if (relCountBtn != null) {
			relCountBtn.setVisibility(View.GONE);
		}

		editText = (EditText) findViewById(R.id.edt_comment_write);
		if (editText != null) {
			editText.setHint(R.string.talk_write_message_init_string);
			editText.setCursorVisible(false);
			// Filling commentText before the listener is attached means setSendButtonState below
			// finds a non-null string even when nothing has been typed yet.
			setCommentText();
			editText.addTextChangedListener(this);
			editText.setOnFocusChangeListener(new OnFocusChangeListener() {


				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						// Gaining focus puts the caret after the last character instead of
						// wherever the tap landed.
						editText.setSelection(editText.getText().length(),
								editText.getText().length());
					}
				}
			});

			editText.setOnTouchListener(new OnTouchListener() {


				// Returning false lets the EditText still process the touch itself (focus, caret),
				// while this code reveals the count area, clears the hint and scrolls the list
				// down.
				public boolean onTouch(View view, MotionEvent motionevent) {
					logger.d("editText onTouch=%s", motionevent);
					relCountBtn.setVisibility(VISIBLE);
					editText.setHint("");
					editText.setCursorVisible(true);
					talkMessageHandler.scrollMyListViewToBottom();
					talkMessageListActivity.setKeyBoardShow(true);
					return false;
				}

			});
		}

		sendButton = (Button) findViewById(R.id.comment_send_button);

		if (sendButton != null) {
			sendButton.setOnClickListener(new OnClickListener() {


				public void onClick(View v) {
					// Disabling the button first stops repeated taps from sending the same text
					// twice. The request callbacks turn it back on.
					sendButton.setEnabled(false);

					// 전송버튼 Click
					onClickSendMessage(roomId, commentText);

				}

			});
		}

		setSendButtonState();
		// The photo button is offered only in room kinds 1001, 1002 and 1003, or when the room
		// user type is 2002.
		if(talkMessageListActivity.getRoomKind() == 1001
				|| talkMessageListActivity.getRoomKind() == 1002
				|| talkMessageListActivity.getRoomKind() == 1003
				|| talkMessageListActivity.getRoomUserType() == 2002) {
			View v = findViewById(R.id.photo_add_lay);
			v.setVisibility(VISIBLE);
			photoAddButton = (Button) findViewById(R.id.btn_photo_add);
			if (photoAddButton != null) {
				photoAddButton.setOnClickListener(new OnClickListener() {

					public void onClick(View v) {
						onClickCameraButton();
					}
				});
			}
		}
	}

	private void onClickCameraButton() {
		Dialog dialog = new AlertDialog.Builder(talkMessageListActivity)
				.setItems(R.array.talk_camera_menu,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								switch (which) {
								case 0: { // 사진
									Intent i = new Intent(Intent.ACTION_PICK,
											MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
									// Request code 2 marks a gallery pick for the activity's
									// result handling.
									talkMessageListActivity.startActivityForResult(i, 2);
									break;
								}
								case 1: { // 촬영
									Intent i = new Intent(
											MediaStore.ACTION_IMAGE_CAPTURE);

									// Build.VERSION.SDK is the API level as a string, so it is
									// parsed before being compared.
									int version = Integer.parseInt(Build.VERSION.SDK);
									// On API levels other than 3 and 4, the camera writes to a new
									// timestamped file whose path is kept in tempCameraPath for
									// later reading. On levels 3 and 4 the extra is the media
									// store URI as a string, and tempCameraPath is left unchanged.
									if (version != 3 && version != 4) {
										File file = getPhotoTempFile();
										tempCameraPath = file.getAbsolutePath();
										logger.d("onClickCameraButton tempCameraPath(%s)", tempCameraPath);
										i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
									} else {
										String storage = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString();
										i.putExtra(MediaStore.EXTRA_OUTPUT, storage);
									}
									// Request code 3 marks a camera capture for the activity's
									// result handling.
									talkMessageListActivity.startActivityForResult(i, 3);
									break;
								}
								}
							}
						}).create();
		dialog.setTitle(R.string.upload);
		dialog.show();
	}

	private File getPhotoTempFile() {
		File folder = Me2dayApplication.getCurrentApplication().getExternalImagesFolder();
		File file = null;
		String fileName = "me2day_chat_camera.jpg";
		SimpleDateFormat sdf = SimpleDateFormatFactory.get("yyyy-MM-dd_hhmmss");

		// The extension is split off and the time is inserted before it. For example, the base
		// name plus an underscore plus the formatted time, followed by ".jpg", gives one file name
		// per second.
		fileName = String.format("%s_%s.%s",
				fileName.substring(0, fileName.lastIndexOf('.')),
				sdf.format(new Date()),
				fileName.substring(fileName.lastIndexOf('.') + 1));

		logger.d("getPhotoTempFile(%s)", fileName);

		// Falls back to the activity's cache directory when the application has no external images
		// folder.
		if (folder != null) {
			file = new File(folder.getAbsolutePath(), fileName);
		} else {
			file = new File(talkMessageListActivity.getCacheDir().getAbsolutePath(), fileName);
		}
		return file;
	}

	public void setKeyboardShow(boolean showFlag) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (editText != null && imm != null) {
			// Nothing happens unless the input method manager reports itself active, so both
			// showing and hiding are skipped in that case.
			boolean isShow = imm.isActive();
			if (isShow) {
				if (showFlag) {
					imm.showSoftInput(editText, InputMethodManager.RESULT_SHOWN);
				} else {
					imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
				}
			}
		}
	}

	/**
	 * Shows or hides the keyboard, the caret and the count area together. It does nothing when the
	 * views were never found.
	 */
	public void setUploadButtonArea(boolean showFlag) {
		if (editText != null && relCountBtn != null) {
			setKeyboardShow(showFlag);
			editText.setCursorVisible(showFlag);
			if (showFlag) {
				relCountBtn.setVisibility(VISIBLE);

			} else {
				relCountBtn.setVisibility(GONE);
			}
		}
	}

	/**
	 * Uses the trimmed text, so input made only of spaces or newlines keeps the button disabled.
	 */
	private void setSendButtonState() {
		String message = commentText.trim();
		if (message.length() == 0) {
			sendButton.setEnabled(false);
		} else {
			sendButton.setEnabled(true);
		}
	}

	private void setCommentText() {
		// commentText holds the text after Me2dayUIUtility.getPlainText, and that converted text
		// is what gets sent.
		commentText = Me2dayUIUtility.getPlainText(editText.getText().toString());
	}

	/**
	 * Puts text into the field from outside and moves the caret to its end. The TextWatcher then
	 * refreshes commentText and the send button.
	 */
	public void setCommentText(String text) {
		talkMessageListActivity.setKeyBoardShow(true);
		editText.setText(text);
		editText.setSelection(text.length());
	}

	/**
	 * Called on every edit, including the setText("") calls made after a send. Those empty the
	 * field again, which disables the send button unless the countdown lock is active.
	 */
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		setCommentText();
		logger.d("onTextChanged event roomKind=%s, isBlockBtn=%s", roomKind, isBlockBtn);
		if (!isBlockBtn) {
			if (relCountBtn.getVisibility() != View.VISIBLE) {
				setUploadButtonArea(true);
			}
			setSendButtonState();
		}
	}

	public void afterTextChanged(Editable s) {
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	private void onClickSendMessage(String mRoomId, String messageText) {
		if (M1Utility.isNotNullOrEmpty(messageText)) {
			int messageLength = messageText.length();
			logger.d("messageLength1=%s, MAX_SEND_MESSAGE_LENGTH=%s", messageLength, MAX_SEND_MESSAGE_LENGTH );
			// The lock flag is raised before the request is made, and only for a single-request
			// send in room 1004.
			if (roomKind == 1004 && messageLength <= MAX_SEND_MESSAGE_LENGTH) {
				isBlockBtn = true;
			}
			NClickManager.requestNClick(NClickManager.ClickType.CCKEY_CHAT_UPD);

			if (messageLength > MAX_SEND_MESSAGE_LENGTH) {
				// 글자가 300자를 넘으면 잘라서 보낸다
				int retryCnt = messageLength / MAX_SEND_MESSAGE_LENGTH;
				float retryCntEx = messageLength % MAX_SEND_MESSAGE_LENGTH;

				logger.d("retryCnt=%s, retryCntEx=%s", retryCnt, retryCntEx);

				OperationChain operationRunner = new OperationChain();
				int endPosition = MAX_SEND_MESSAGE_LENGTH;
				int startPosition = 0;
				for (int i = 0; i < retryCnt; i++) {
					logger.d("messageLength2=%s, endPosition=%s", messageLength, endPosition);
					// endPosition never exceeds retryCnt times 300 inside the loop, so this check
					// holds on every pass.
					if (messageLength >= endPosition) {
						logger.d("startPosition=%s, endPosition=%s", startPosition, endPosition);

						String sendStr = messageText.substring(startPosition, endPosition);
						operationRunner.add(new RequestSendMessageChain(talkMessageListActivity.isGroupChat(), mRoomId, sendStr));
						startPosition = endPosition;
						endPosition += MAX_SEND_MESSAGE_LENGTH;

					}
				}
				// A length that is an exact multiple of 300 leaves a remainder of 0, so no extra
				// chunk is added. A 600-character text, for example, goes out as exactly two
				// chunks.
				if (retryCntEx > 0f) {
					String sendLastStr = messageText.substring(startPosition, messageLength);
					operationRunner.add(new RequestSendMessageChain(talkMessageListActivity.isGroupChat(), mRoomId, sendLastStr));
				}
				// Starts the first chunk. Each later chunk is only started when the previous
				// request's callback calls runner.next(), which keeps the chunks in order.
				operationRunner.run();
			} else {

				// In debug builds, text starting with the given prefix is read as a number N, and
				// N separate chains are started, each sending one numbered test line.
				if (AppBuildCheckFlag.DEBUG_MODE) {
					if (messageText.startsWith("chs_")) {
						messageText = messageText.replaceAll("chs_", "");
						int countInt = Integer.parseInt(messageText);
						for (int i = 0; i < countInt; i++) {
							OperationChain operationRunner = new OperationChain();
							operationRunner.add(new RequestSendMessageChain(talkMessageListActivity.isGroupChat(), mRoomId, "chs test data=" + i));
							operationRunner.run();
						}
					} else {
						requestSendMessage(mRoomId, messageText);
					}
				} else {
					requestSendMessage(mRoomId, messageText);
				}

			}
		}
	}

	/**
	 * Sends one message. The send button is turned back on in every outcome except a successful
	 * send in room 1004, where the countdown turns it back on instead.
	 */
	private void requestSendMessage(String mRoomId, final String messageText) {
		logger.d("requestSendMessage=%s", messageText);
		TalkHelper.requestSendMessage(
						mRoomId,
						messageText,
						new Me2dayJsonDataWorkerApiListener() {
							public void onSuccess(Me2dayJsonDataWorker result) {
								logger.d("onClickSendButton(), onSuccess");
								List<? extends Object> list = result.getDataList();

								if (list != null && list.size() > 0) {
									TalkMessageObj messageObj = (TalkMessageObj) list.get(0);

									// Clearing the field and starting the countdown come before
									// the message is added, so the block hint shows right away.
									if (roomKind == 1004) { // 셀럽톡방[셀럽]은 전송버튼 막고
										celebButtonBlock(messageObj,
												messageText);

										sendMessageComplete(messageObj,messageText);
									} else {
										sendMessageComplete(messageObj,
												messageText);
										sendButton.setEnabled(true);
									}
								} else {
									// A success with no data leaves the field and list untouched
									// and only re-enables the button.
									sendButton.setEnabled(true);
								}
							}

							public void onError(Me2dayJsonDataWorker result) {
								logger.d("onClickSendButton(), onError");
								Toast.makeText(talkMessageListActivity,
										result.getMessage(), Toast.LENGTH_SHORT).show();

								// The failed text is stored locally and shown in the list, so the
								// user still sees it after the error toast.
								sendMessageFail(messageText);
								sendButton.setEnabled(true);
							}
							
						});		
	}

	/**
	 * Clears the field, hides the caret and shows the countdown hint. It then installs the
	 * countdown handler and schedules the first tick one second later.
	 */
	private void celebButtonBlock(TalkMessageObj messageObj, final String messageText) {
		editText.setText("");
		editText.setCursorVisible(Boolean.FALSE);
		String cntStr = Integer.toString(celebSendBtnCount);
		setCelebBlockHint(cntStr);

		mHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				logger.d("handleMessage CELEB_SEND_BUTTON_COUNT=%s", celebSendBtnCount);

				if (msg.what == HANLDER_END) {
					sendButton.setEnabled(true);
					celebSendBtnCount = 5;
					sendButton.setText(R.string.send);
					isBlockBtn = false;
					editText.setHint("");
				} else {
					mHandler.postDelayed(mUpdateTimeTask, CELEB_SEND_BUTTON_CHECK_DELAY);
				}
			}
		};
		mHandler.postDelayed(mUpdateTimeTask, CELEB_SEND_BUTTON_CHECK_DELAY);
	}

	private void setCelebBlockHint(String cntStr) {
		String hintMsg = talkMessageListActivity.getResources().getString(
				R.string.talk_message_write_block_post);
		String setHintMsg = cntStr + hintMsg;
		editText.setHint(setHintMsg);
	}

	/**
	 * Builds a local message object whose id is the room id joined with the current simple date.
	 * It is marked with result code -1, saved in the room's failed-message cache, and added to the
	 * list.
	 */
	private void sendMessageFail(String sendMsgText) {
		TalkMessageObj messageObj = new TalkMessageObj();
		UserSharedPrefModel userModel = UserSharedPrefModel.get();
		messageObj.setId(roomId + Me2dayUIUtility.getDateSimple());
		messageObj.setMessageSendResultCode(-1); // -1, 전송질패시
		messageObj.setMessageRtcsType(301); // 301, TYPE_TEXT
		messageObj.setSenderId(UserSharedPrefModel.get().getUserId());
		messageObj.setSenderFace(userModel.getFace());
		messageObj.setTextMessage(sendMsgText);

		editText.setText("");

		TalkFailedMessageObjCacheManager cacheManager = new TalkFailedMessageObjCacheManager(
				getContext(), roomId);
		cacheManager.add(messageObj);
		talkMessageHandler.addMessage(messageObj);
	}

	/**
	 * Fills the server's message object with the sender's id and face from shared preferences, the
	 * sent text, type 301 and read count 0. It then appends the object to the list and clears the
	 * field.
	 */
	private void sendMessageComplete(TalkMessageObj messageObj,	String sendMsgText) {
		if (relCountBtn.getVisibility() == View.VISIBLE) {
			setUploadButtonArea(true);
		}
		talkMessageHandler.scrollMyListViewToBottom();
		editText.setText("");

		if (messageObj == null) {
			logger.d("sendMessageComplete(), messageObj is null");
			editText.setText("");
		} else {
			UserSharedPrefModel userModel = UserSharedPrefModel.get();
			messageObj.setMessageRtcsType(301);
			messageObj.setSenderId(userModel.getUserId());
			messageObj.setSenderFace(userModel.getFace());
			messageObj.setTextMessage(sendMsgText);
			messageObj.setReadCount(0);

			editText.setText("");

			talkMessageHandler.addMessage(messageObj);

			// 메세지 보내고 나면 API 호출 텀을 조금 둔다.
			talkMessageListActivity.setRequestApiCalldelayTime(3000);
		}
	}
	/**
	 * Each tick shows the current count on the button and in the hint, then decrements the count.
	 * Starting from 5, the ticks show 5, 4, 3, 2 and 1. After showing 1 the count reaches 0 and
	 * the end code is sent, so sending unlocks about five seconds after the first tick.
	 */
	private Runnable mUpdateTimeTask = new Runnable() { 
		public void run() { 
			Message msg = new Message();
			String cntStr = Integer.toString(celebSendBtnCount);
			celebSendBtnCount--;
			sendButton.setText(cntStr);
			setCelebBlockHint(cntStr);
			if (celebSendBtnCount <= 0) {
				msg.what = HANLDER_END;
			} else {
				msg.what = HANLDER_ING;
			}
			mHandler.sendMessage(msg);
		} 
	};

	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent event) {
		int keyCode = event.getKeyCode();
		logger.d("dispatchKeyEventPreIme keyCode=%s", keyCode);
		if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
			talkMessageListActivity.backKeyUpEvent();
		}
		return super.dispatchKeyEventPreIme(event);
	}

	/**
	 * One link of the chain built in onClickSendMessage. Each instance sends a single chunk of
	 * text to cRoomId.
	 */
	class RequestSendMessageChain implements OperationRunnable {

		boolean isGroupChat = false;
		String cRoomId = "";
		String cMessageText = "";

		public RequestSendMessageChain(boolean mIsGroupChat, String mRoomId, String messageText) {
			this.isGroupChat = mIsGroupChat;
			this.cRoomId = mRoomId;
			this.cMessageText = messageText;
		}

		/**
		 * The request is asynchronous, and run returns false right away. Chunk callbacks each call
		 * sendMessageComplete or sendMessageFail on their own and then go on to the next chunk, and
		 * unlike the single-message path they never re-enable sendButton.
		 */
		public boolean run(final OperationChain runner) {

			TalkHelper.requestSendMessage(
					cRoomId,
					cMessageText,
					new Me2dayJsonDataWorkerApiListener() {
						public void onSuccess(Me2dayJsonDataWorker result) {
							logger.d("onClickSendButton(), onSuccess");
							List<? extends Object> list = result.getDataList();

							if (list != null && list.size() > 0) {
								TalkMessageObj messageObj = (TalkMessageObj) list.get(0);

								sendMessageComplete(messageObj,	cMessageText);

							}
							runner.next();
						}

						public void onError(Me2dayJsonDataWorker result) {
							logger.d("onClickSendButton(), onError");
							Toast.makeText(talkMessageListActivity,
									result.getMessage(), Toast.LENGTH_SHORT)
									.show();

							sendMessageFail(cMessageText);
							runner.next();
						}

					});

			return false;
		}

	}

	/**
	 * Holds the path of the last camera output file. It stays null until the camera option is
	 * chosen on an API level other than 3 or 4.
	 */
	public String getTempCameraPath() {
		return tempCameraPath;
	}

	public String getRoomId() {
		return roomId;
	}

	/**
	 * Changes the room used by later sends and by the failed-message cache. Chunks already queued
	 * keep the room id they were built with.
	 */
	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

}
