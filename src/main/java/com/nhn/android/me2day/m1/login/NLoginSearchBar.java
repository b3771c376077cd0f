/*
 * Wraps an NLoginTextEdit and a clear button, inflated from a layout, into one search-style field,
 * and funnels the edit's text, focus, editor-action and completion events to a single
 * CallbackListener. Text and focus events first update the clear button, which is shown only while
 * the field has focus and holds text. The edit's input type is chosen per device model, then the
 * auto-complete flag is added so the keyboard can show entries passed to setCompletion. Keyboard
 * show and hide go through the InputMethodManager fetched during construction.
 */
package com.nhn.android.me2day.m1.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nhn.android.me2day.R;

@SuppressLint("NewApi")
public class NLoginSearchBar extends LinearLayout implements
		View.OnClickListener, android.view.View.OnFocusChangeListener,
		TextWatcher, android.widget.TextView.OnEditorActionListener, 
		NLoginTextEdit.OnCommitCompletionListener {

	CallbackListener callbackListener;
	NLoginTextEdit loginTextEdit;
	InputMethodManager loginImm;
	ImageButton clearButton;

	public interface CallbackListener {
		public abstract void onEditorFocusChange(NLoginSearchBar view,
				boolean hasFocus);

		public abstract void afterTextChanged(NLoginSearchBar view,
				String inputString);

		public abstract void onButtonClick(NLoginSearchBar nloginSearchBar,
				int buttonId);

		public abstract boolean onEditorAction(NLoginSearchBar view,
				int actionId, KeyEvent event);
		
		public abstract void onCommitCompletion(NLoginSearchBar nloginSearchBar, CompletionInfo text);
	}

	/**
	 * Each of these setters does nothing when the layout had no textEdit view; getText returns
	 * null in that case.
	 */
	public void setHint(String text) {
		if (loginTextEdit != null) {
			loginTextEdit.setHint(text);
		}
	}

	public void setText(String text) {
		if (loginTextEdit != null) {
			loginTextEdit.setText(text);
		}
	}

	public String getText() {
		return ((loginTextEdit != null) ? loginTextEdit.getText().toString()
				: null);
	}

	public void setSelection(int selectionCursor) {
		if (loginTextEdit != null) {
			loginTextEdit.setSelection(selectionCursor);
		}
	}

	public void setCallBackListener(CallbackListener listener) {
		this.callbackListener = listener;
	}

	/**
	 * For true the input type becomes a text password; for false the input type is left as
	 * initView set it.
	 */
	public void setPasswordEdit(boolean isPwEdit) {
		if (loginTextEdit != null) {
			loginTextEdit.setTypeface(Typeface.DEFAULT);
			loginTextEdit.setPassword(isPwEdit);
			if (isPwEdit) {
				loginTextEdit.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}
		}
	}

	public NLoginSearchBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initData();
		initView(context, attrs);
	}

	/**
	 * The text is read before the clearButton check, so this relies on loginTextEdit existing; it
	 * is called only from the edit's listeners, which are attached only when it does.
	 */
	private void resetClearButtonVisibility() {
		Editable editable = loginTextEdit.getText();
		if (clearButton == null)
			return;

		// Example: focused with "ab" shows the button; focused but empty, or unfocused with "ab",
		// hides it.
		if (editable != null && editable.length() > 0
				&& loginTextEdit.hasFocus()) {
			if (clearButton.getVisibility() != View.VISIBLE) {
				clearButton.setVisibility(View.VISIBLE);
			}
		} else {
			if (clearButton.getVisibility() != View.GONE) {
				clearButton.setVisibility(View.GONE);
			}
		}
	}

	private void initData() {

	}

	private void initView(Context context, AttributeSet attrs) {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.nlogin_searchbar_view, this, true);
		// Lets the bar draw its children's focused and pressed states; childDrawableStateChanged
		// limits this to the edit.
		setAddStatesFromChildren(true);

		loginTextEdit = (NLoginTextEdit) findViewById(R.id.textEdit);
		if (loginTextEdit != null) {
			loginTextEdit.setSingleLine();
			loginTextEdit.setEllipsize(TextUtils.TruncateAt.END);
			loginTextEdit.addTextChangedListener(this);
			loginTextEdit.setOnFocusChangeListener(this);
			loginTextEdit.setOnEditorActionListener(this);
			loginTextEdit.setOnCommitCompletionListener(this);

			// 일부 단말 모델은 별도의 입력 타입 사용
			if (Build.MODEL.equals("SHW-M110S")) {
				loginTextEdit.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_URI);
			} else if (Build.MODEL.equals("SHW-M100S")) {
				loginTextEdit.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_URI);
			} else {
				loginTextEdit.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			}

			// 현재 입력 타입에 자동 완성 플래그 추가
			int oldInputType = loginTextEdit.getInputType();
			// setRawInputType adds the flag to the type already set without setInputType's side
			// effects on the transformation and key listener.
			loginTextEdit
					.setRawInputType(oldInputType | InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE);
		}

		clearButton = (ImageButton) findViewById(R.id.clearBt);
		if (clearButton != null) {
			clearButton.setOnClickListener(this);
		}

		// 키보드 구하기
		loginImm = (InputMethodManager) getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
	}

	public void setKeyboardVisible(boolean state) {
		if (state) {
			loginImm.showSoftInput(loginTextEdit, 0);
		} else {
			loginImm.hideSoftInputFromWindow(loginTextEdit.getWindowToken(), 0);
		}
	}

	public void setKeyboardVisibleOnResume() {
		// The 500 ms delay lets the view gain window focus before the keyboard is requested.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				setKeyboardVisible(true);
			}
		}, 500);
	}
	
	/**
	 * The keyboard can list these entries because initView added the auto-complete flag to the
	 * input type.
	 */
	public void setCompletion(CompletionInfo[] completions){
		loginImm.displayCompletions(loginTextEdit, completions);
	}

	public void setImeOptions(int imeOptions) {
		if (loginTextEdit != null) {
			loginTextEdit.setImeOptions(imeOptions);
		}
	}

	@Override
	public void childDrawableStateChanged(View child) {
		// Only the edit's state changes pass through, so pressing the clear button does not change
		// the bar's drawn state.
		if (child != loginTextEdit)
			return;
		super.childDrawableStateChanged(child);
	}

	// TextWatcher 구현
	@Override
	public void afterTextChanged(Editable string) {
		resetClearButtonVisibility();

		if (callbackListener != null) {
			callbackListener.afterTextChanged(this, string.toString());
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	// OnFocusChangeListener 구현
	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		resetClearButtonVisibility();

		if (callbackListener != null) {
			callbackListener.onEditorFocusChange(this, hasFocus);
		}
	}

	// View.OnClickListener 구현
	@Override
	public void onClick(View view) {
		// The clear button empties the text only when a listener is set; setText("") fires
		// afterTextChanged, which hides the button and reports an empty string before
		// onButtonClick reports id 1. A click on the edit reports id 0.
		if (view == clearButton) {
			if (callbackListener != null) {
				loginTextEdit.setText("");
				callbackListener.onButtonClick(this, 1);
			}
		} else if (view == loginTextEdit) {
			if (callbackListener != null) {
				callbackListener.onButtonClick(this, 0);
			}
		}
	}
	
	// TextView.OnEditorActionListener 구현
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Returns false when no listener is set, so the edit runs its default action.
		return (callbackListener != null)?
				callbackListener.onEditorAction(this, actionId, event):
					false;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// Pressing the d-pad center on the focused, editable field opens the keyboard; the event
		// is still passed on to super.
		if (getFocusedChild() == loginTextEdit && loginTextEdit.isEditable()
				&& event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			setKeyboardVisible(true);
		}

		return super.dispatchKeyEvent(event);
	}
	
	@Override
	public void onCommitCompletion(CompletionInfo text) {
		if (callbackListener != null) {
			callbackListener.onCommitCompletion(this, text);
		}
	}
}
