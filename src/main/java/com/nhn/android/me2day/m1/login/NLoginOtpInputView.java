/*
 * Inflates the OTP entry layout into this LinearLayout and forwards its two buttons to a single
 * OtpInputDialogListener. Pressing OK copies the edit text into mInputString before calling
 * onClickOk, so the listener reads the entered value from that field rather than from the
 * EditText.
 */
package com.nhn.android.me2day.m1.login;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.nhn.android.me2day.R;

public class NLoginOtpInputView extends LinearLayout {

	public NLoginOtpInputView(Context context) {
		super(context);

		initUI(context);
	}

	public void requestFocusOnEditText() {
		mOtpInputEdit.requestFocus();
	}

	private View mMainView = null;
	private FrameLayout mNaverHomeButton = null;
	public EditText mOtpInputEdit = null;
	private ImageButton mOkButton = null;
	OtpInputDialogListener mListener = null;

	/**
	 * Holds the text from the last OK press only; it stays empty until OK is pressed while a
	 * listener is set.
	 */
	public String mInputString = "";

	public interface OtpInputDialogListener {
		public abstract void onClickWebpage();

		public abstract void onClickOk();
	}

	public void initUI(Context context) {
		mMainView = ((LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.nlogin_otp_input_view, this);

		mNaverHomeButton = (FrameLayout) mMainView
				.findViewById(R.id.nlogin_otp_input_webpage);
		mNaverHomeButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onClickWebpage();
				}
			}
		});

		mOtpInputEdit = (EditText) mMainView
				.findViewById(R.id.nlogin_otp_input_box);
		
		mOkButton = (ImageButton) mMainView
				.findViewById(R.id.nlogin_otp_input_ok);
		mOkButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// With no listener set, OK neither captures the text nor reports anything.
				if (mListener != null) {
					mInputString = mOtpInputEdit.getText().toString();
					mListener.onClickOk();
				}
			}

		});
		
		EditText textHelp = (EditText)mMainView.findViewById(R.id.nlogin_otp_input_help);
		String textString = "PC 네이버 홈(www.naver.com)을 방문하시면 \nOTP 인증 서비스를 설정하거나 해지할 수 있습니다.";
		textHelp.setText((textString));
	}

	public void setDialogListener(OtpInputDialogListener newListener) {
		mListener = newListener;
	}
}
