/*
 * Extends EditText with an editable flag that, when off, hides the cursor, stops touch focus and
 * drops every key except d-pad center and Enter, plus a hook that forwards IME completion commits
 * to one listener. NLoginSearchBar reads the flag and installs the hook.
 */
package com.nhn.android.me2day.m1.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.CompletionInfo;
import android.widget.EditText;

@SuppressLint("NewApi")
public class NLoginTextEdit extends EditText {
	public interface OnCommitCompletionListener
	{
		public void onCommitCompletion(CompletionInfo text);
	}
	/**
	 * Starts true, so the field behaves as a plain EditText until setEditable(false) is called.
	 */
	boolean isEditable = true;
	OnCommitCompletionListener completionListener;

	public NLoginTextEdit(Context context) {
		super(context);
	}
	
	public NLoginTextEdit(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setOnCommitCompletionListener(OnCommitCompletionListener listener)
	{
		completionListener = listener;
	}

	/** EditText 가 편집 가능상태인지 아닌지 설정 */
	public void setEditable(boolean bEditable) {
		isEditable = bEditable;
		setCursorVisible(bEditable);
		setFocusableInTouchMode(bEditable);
	}

	/** EditText 가 편집 가능상태인지 반환 */
	public boolean isEditable()
	{
		return isEditable;
	}

	/** EditText 에 password 변환 방식을 적용 */
	public void setPassword(boolean passwordStyle) {
		PasswordTransformationMethod passwdTm = new PasswordTransformationMethod();
		this.setTransformationMethod(passwdTm);
	}


	/** 편집 불가 상태에서는 DPAD_CENTER, ENTER 외의 키 이벤트를 무시 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();
		if (!isEditable && keyCode != KeyEvent.KEYCODE_DPAD_CENTER
				&& keyCode != KeyEvent.KEYCODE_ENTER) {
			// Returning false reports the key as not consumed, and the edit neither inserts nor
			// acts on it.
			return false;
		}
		return super.dispatchKeyEvent(event);
	}
	
	@Override
	public void onCommitCompletion(CompletionInfo text)
	{
		// Without a listener the committed completion is dropped.
		if (completionListener != null)
			completionListener.onCommitCompletion(text);
	}
}
