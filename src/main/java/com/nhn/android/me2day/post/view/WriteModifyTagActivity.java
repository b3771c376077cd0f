/*
 * Edits the tags of the post named by the "post_id" extra. The field starts with the "text" extra,
 * and a counter shows how many of 150 characters remain. Tapping send or pressing the keyboard's
 * Done key posts the trimmed text to BaseProtocol.updateTags. On success the activity returns
 * RESULT_OK with the server's code, message and description plus the tags. On error it shows a
 * toast. updateUI binds every view and runs on creation and again after a configuration change,
 * which re-inflates the layout, so text and focus are carried over by hand, and the TextWatcher
 * callbacks keep the counter and send button in step with each edit.
 */
package com.nhn.android.me2day.post.view;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nhn.android.m2base.object.ApiResponse;
import com.nhn.android.m2base.object.BaseObj;
import com.nhn.android.m2base.worker.JsonWorker;
import com.nhn.android.m2base.worker.listener.JsonListener;
import com.nhn.android.me2day.R;
import com.nhn.android.me2day.base.BaseProtocol;
import com.nhn.android.me2day.base.Me2dayApplication;
import com.nhn.android.me2day.base.Me2dayBaseActivity;
import com.nhn.android.me2day.customview.ICSStyleCustomDialog;
import com.nhn.android.me2day.helper.ProgressDialogHelper;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.Utility;

public class WriteModifyTagActivity extends Me2dayBaseActivity implements TextWatcher {

	private static Logger logger = Logger.getLogger(WriteModifyTagActivity.class);
	private Button btnSend;
	EditText edtMessage;
	TextView txtCount;

	String postId;
	/**
	 * Lives on the activity, not the view, so the keyboard is forced open only the first time the
	 * field gains focus, even across re-inflations.
	 */
	private boolean autoOpenSoftInput = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires window features to be requested before any content view is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.write_modify_tag);
		
		// Null if the caller did not supply the extra, and it is passed as is to
		// BaseProtocol.updateTags.
		postId = getIntent().getStringExtra("post_id");

		updateUI(true);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Focus is recorded as 1 when the edit field had it, so focus can be given back to the new
		// field after re-inflation.
		int focusPos = 0;

		View focusView = getCurrentFocus();
		if (focusView == edtMessage) {
			focusPos = 1;
		}

		// The text must be read before setContentView replaces the view tree, which discards the
		// old field.
		String contentText = edtMessage.getText().toString();
		setContentView(R.layout.write_modify_tag);

		// Passing false stops the intent's original "text" from overwriting the user's edits, and
		// the next line restores those edits, which also fires onTextChanged to refresh the
		// counter.
		updateUI(false);

		edtMessage.setText(contentText);

		if (focusPos == 1) {
			edtMessage.requestFocus();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();

		hideKeyboard();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Returns true only when the text is not blank after trimming, so a field of spaces alone does
	 * not count as editing.
	 */
	private boolean isEditing() {
		String contentText = edtMessage.getText().toString();
		return contentText.trim().length() > 0;
	}

	private void hideKeyboard() {
		InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (manager.isActive()) {
			manager.hideSoftInputFromWindow(edtMessage.getWindowToken(), 0);
		}
	}

	private void updateUI(boolean bInit) {

		Intent intent = getIntent();

		txtCount = (TextView) findViewById(R.id.txtCount);

		ImageView imgBack = (ImageView) findViewById(R.id.imgBack);
		if (imgBack != null) {
			imgBack.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}

		edtMessage = (EditText) findViewById(R.id.edit);
		if (edtMessage != null) {
			String initText = intent.getStringExtra("text");
			// The initial text is applied only on first creation; after a configuration change,
			// onConfigurationChanged restores the text instead.
			if (initText != null && bInit) {
				edtMessage.setText(initText);
			}
			// Every inflated field needs the watcher again, because the previous field is gone.
			edtMessage.addTextChangedListener(this);
			edtMessage.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View view, boolean hasFocus) {
					if (hasFocus && !autoOpenSoftInput) {
						autoOpenSoftInput = true;

						// The request is delayed by 200 ms and uses SHOW_FORCED to open the
						// keyboard once the field has focus.
						Me2dayApplication.getCurrentHandler().postDelayed(new Runnable() {

							@Override
							public void run() {
								InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
								manager.showSoftInput(edtMessage, InputMethodManager.SHOW_FORCED);
							}
						}, 200);
					}
					// Moves the caret to the end of the text on every focus gain.
					if (hasFocus)
						edtMessage.setSelection(edtMessage.getText().length(), edtMessage.getText().length());
				}
			});

			edtMessage.setOnEditorActionListener(new TextView.OnEditorActionListener() {

				@Override
				public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {

					if (actionId == EditorInfo.IME_ACTION_DONE) {
						doUpdateTag();
					}

					// Returning false lets the IME's default Done handling continue after the
					// update starts.
					return false;
				}
			});
		}

		btnSend = (Button) findViewById(R.id.btnSend);
		if (btnSend != null) {
			btnSend.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					doUpdateTag();
				}
			});
		}

		setSendButtonState();
		setWriteCount();
	}

	/**
	 * Confirming ("yes", right button) closes the dialog and finishes the activity, while
	 * cancelling ("no") leaves the dialog's default dismissal alone.
	 */
	private void showCancelInputDialog() {
		final ICSStyleCustomDialog notifyDialog = new ICSStyleCustomDialog(this, R.style.Theme_menu_dialog);
		notifyDialog.setICSStyleDialogBtnClickListener(new ICSStyleCustomDialog.ICSStyleDialogBtnClickListener() {
			@Override
			public void onClickConfirm() {
				notifyDialog.dismiss();
				onClickCancelButton();
			}

			@Override
			public void onClickCancel() {

			}
		});

		notifyDialog.setTitle(getResources().getString(R.string.write_modify_tag_cancel_title));
		notifyDialog.setBody(getResources().getString(R.string.write_modify_tag_cancel_message));
		notifyDialog.setLeftBtnText(getResources().getString(R.string.no));
		notifyDialog.setRightBtnText(getResources().getString(R.string.yes));
		notifyDialog.show();
	}

	private void setSendButtonState() {
		if (btnSend != null) {
			// Leading and trailing spaces are ignored, so 151 real characters disable send, while
			// 150 plus surrounding spaces keep it enabled.
			String editText = edtMessage.getText().toString().trim();

			if (editText.length() > 150) {
				btnSend.setEnabled(false);
			} else {
				btnSend.setEnabled(true);
			}
		}
	}

	private void setWriteCount() {
		if (txtCount != null) {
			String editText = edtMessage.getText().toString().trim();

			// Example: 160 trimmed characters show "-10" in red, and exactly 150 show "0" in the
			// normal count color.
			if (150 - editText.length() >= 0) {
				txtCount.setTextColor(getResources().getColor(R.color.solid_write_count));
			} else {
				txtCount.setTextColor(getResources().getColor(R.color.solid_red));
			}
			txtCount.setText(String.format("%d", 150 - editText.length()));
		}
	}

	protected void onClickCancelButton() {
		finish();
	}

	protected void doUpdateTag() {
		if(edtMessage != null) {
			
			String message = edtMessage.getText().toString().trim();
			
			// The limit is checked again because the keyboard's Done action reaches this method
			// even when the send button is disabled.
			if (message.length() > 150) {
				Toast.makeText(this, R.string.message_fail_overcount_tag, Toast.LENGTH_SHORT).show();
			}
			else {
				ProgressDialogHelper.show(this);
				
				// The request carries the post id and the trimmed tag text.
				final String url = BaseProtocol.updateTags(postId, message);
				JsonWorker jsonWorker = new JsonWorker(url, new JsonListener() {
					
					@Override
					public void onSuccess(BaseObj response) {
						logger.d("on Sccess response=%s", response.toJson());
						
						ProgressDialogHelper.dismiss();
						
						if (response != null) {
							hideKeyboard();
							
							String code = response.getString("code");
							String message = response.getString("message");
							String description = response.getString("description");
							
							// The tags are read from the field again when the response arrives,
							// not taken from the message that was sent.
							String tags = edtMessage.getText().toString().trim();
							
							Intent intent = new Intent();
							intent.putExtra("result_code", code);
							intent.putExtra("result_message", message);
							intent.putExtra("result_description", description);
							intent.putExtra("result_tag", tags);
							
							// The tags are also stored under "text", the key updateUI reads as
							// initial text, so a caller can feed the result back into this screen.
							intent.putExtra("text", tags);
							
							setResult(RESULT_OK, intent);
							finish();
						}
					}
					@Override
					public void onError(int statusCode, ApiResponse result) {
						logger.d("on onError response=%s statusCode=%s", result, statusCode);
						
						ProgressDialogHelper.dismiss();
						
						// The description is shown when it is non-empty, and otherwise the message
						// is shown.
						String description = result.getDescription();
						String message = result.getMessage();
						
						if (Utility.isNullOrEmpty(description)) {
							Toast.makeText(WriteModifyTagActivity.this, message, Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(WriteModifyTagActivity.this, description, Toast.LENGTH_SHORT).show();
						}
					}
				});
				// This only sends the request; dismissing the progress dialog and finishing are
				// left to the callbacks above.
				jsonWorker.post();
			}
		}
	}

	@Override
	public void onTextChanged(CharSequence text, int start, int before, int count) {
		// Fires on each edit, including programmatic setText calls, so the counter and the send
		// button always match the field.
		setWriteCount();
		setSendButtonState();
	}

	@Override
	public void beforeTextChanged(CharSequence text, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable text) {
	}
}
