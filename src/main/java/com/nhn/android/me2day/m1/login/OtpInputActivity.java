/*
 * Collects an eight-character OTP and hands it back to the caller as a result extra under
 * PARAM_OTP_NUMBER, together with RESULT_OK. A length filter caps input at 8, and every text
 * change re-runs doCheckInput, so the confirm button is enabled only at exactly 8 characters, and
 * toggles the clear icon. A help text gets a colored, clickable span over the site address that
 * opens that site in a browser. The lifecycle overrides only add logging.
 */
package com.nhn.android.me2day.m1.login;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nhn.android.me2day.R;
import com.nhn.android.me2day.m1.base.BaseActivity;
import com.nhn.android.me2day.util.Logger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OtpInputActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
	private static Logger logger = Logger.getLogger(OtpInputActivity.class);
	
	public static final String PARAM_OTP_NUMBER = "OtpNumber";

	EditText edtNumber;
	
	ImageView imgClearNumber;
	ImageButton btnConfirm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before any content is set, so it comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		super.onCreate(savedInstanceState);
		
		logger.d("onCreate()");

		setContentView(R.layout.activity_otp_input);

		initLayout();
		updateLayout();
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		logger.d("onResume()");
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		logger.d("onConfigurationChanged()");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		logger.d("onPause()");
		
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		logger.d("onBackPressed()");
		
	}

	private void initLayout() {
		logger.d("initLayout()");
		
		InputFilter[] filterOtpNumber = new InputFilter[1];
		// Since confirm is enabled only at length 8, this filter makes 8 both the maximum and the
		// only length that can be submitted.
		filterOtpNumber[0] = new InputFilter.LengthFilter(8);
		
		edtNumber = (EditText) findViewById(R.id.edtNumber);
		edtNumber.setText("");
		edtNumber.setFilters(filterOtpNumber);
		edtNumber.addTextChangedListener(this);
		edtNumber.requestFocus();
		
		imgClearNumber = (ImageView) findViewById(R.id.imgClearNumber);
		imgClearNumber.setOnClickListener(this);
		
		btnConfirm = (ImageButton) findViewById(R.id.btnConfirm);
		btnConfirm.setOnClickListener(this);

		TextView txtOtpText4 = (TextView) findViewById(R.id.txtOtpText4);
		txtOtpText4.setText(getText(R.string.otp_text_4));

		if (txtOtpText4 != null)
		{
			// Copies the displayed text into a spannable builder so a span can be attached to one
			// part of it.
			SpannableStringBuilder  spanRange = new SpannableStringBuilder(txtOtpText4.getText().toString());
			
			Pattern pattern = Pattern.compile("www.naver.com");
	        Matcher match = pattern.matcher(spanRange.toString());
	        // If the address is not found, no span is added, but the text is still set again
	        // below.
	        if (match.find())
	        {
	        	int nStart = match.start();
	        	int nEnd = match.end();
	        	
		        ClickableSpan clickableSpan = new ClickableSpan() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
			            Uri uri = Uri.parse("http://www.naver.com/");
			            intent.setData(uri);
			            startActivity(intent);
					}
					
					@Override
					public void updateDrawState(TextPaint ds) {
						super.updateDrawState(ds);
						ds.setColor(Color.parseColor("#3868e1"));
					}
				};
	        	
		        // The span covers [nStart, nEnd); SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at
		        // either edge outside the link.
		        spanRange.setSpan(clickableSpan, nStart, nEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	        }
	        
	        // Without LinkMovementMethod the span would still be drawn, but taps would not reach
	        // its onClick.
	        txtOtpText4.setMovementMethod (LinkMovementMethod.getInstance());
	        txtOtpText4.setText(spanRange, TextView.BufferType.SPANNABLE);
		}
	}
	
	private void updateLayout() {
		logger.d("updateLayout()");
		
		doCheckInput();
	}

	private void doCheckInput() {
		// Example: "1234567" (7 characters) disables the button and "12345678" enables it; the
		// length filter blocks a ninth character.
		if (edtNumber.getText().toString().length() == 8) {
			btnConfirm.setEnabled(true);
		} else {
			btnConfirm.setEnabled(false);
		}
	}
	
	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		doCheckInput();
		if (edtNumber.getText().length() > 0) {
			imgClearNumber.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the icon's space, so the layout does not shift when the icon
			// toggles.
			imgClearNumber.setVisibility(View.INVISIBLE);
		}		
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.imgClearNumber) {
			logger.d("btnConfirm.OnClickListener()");
			
			// Clearing fires onTextChanged, which disables confirm and hides the clear icon.
			edtNumber.setText("");
			edtNumber.requestFocus();
		} else if (v.getId() == R.id.btnConfirm) {
			logger.d("btnConfirm.OnClickListener()");
			
			Intent intent = new Intent();
			
			Bundle bundle = new Bundle();
			// The value is not checked here; confirm is clickable only when the field holds
			// exactly 8 characters.
			bundle.putString(PARAM_OTP_NUMBER, edtNumber.getText().toString());
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			
			finish();
		}
	}

}
