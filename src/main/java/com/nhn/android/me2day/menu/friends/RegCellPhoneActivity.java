/*
 * Collects a phone number, country code and carrier, then requests phone authentication in two
 * chained network calls. Pressing the receive-auth button posts for a start token, and that call's
 * success callback reads the entered number and posts the authentication request. The selected
 * country code is state shared by setup, the country dialog and the request, and it decides how
 * the number is sent. Failures from either request go to errorMessage, which is protected so
 * subclasses can override it.
 */
package com.nhn.android.me2day.menu.friends;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.nhn.android.m2base.object.ApiResponse;
import com.nhn.android.m2base.object.BaseObj;
import com.nhn.android.m2base.worker.JsonWorker;
import com.nhn.android.m2base.worker.listener.JsonListener;
import com.nhn.android.me2day.R;
import com.nhn.android.me2day.base.BaseProtocol;
import com.nhn.android.me2day.base.Me2dayBaseActivity;
import com.nhn.android.me2day.customview.CustomHoloEditView;
import com.nhn.android.me2day.customview.CustomHoloSelectView;
import com.nhn.android.me2day.object.StartToken;
import com.nhn.android.me2day.util.CellphoneNumberUtility;
import com.nhn.android.me2day.util.Logger;

public class RegCellPhoneActivity extends Me2dayBaseActivity {

	private static Logger logger = Logger
			.getLogger(RegCellPhoneActivity.class);

	RelativeLayout btnReceiveAuthNum;
	CustomHoloSelectView txtCountryCode, txtCom;
	CustomHoloEditView editCP;

	/**
	 * Starts as "+82", but initUI replaces it with the device's country code through
	 * updateComCompany. completeGetToken compares it with "+82" to decide whether to prefix the
	 * number.
	 */
	String selectedCountryCode = "+82";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reg_phone_number);
		
		initUI();
	}
	
	private void initUI(){
		txtCountryCode = (CustomHoloSelectView) findViewById(R.id.txt_country_code);
		txtCom = (CustomHoloSelectView) findViewById(R.id.select_com);
		editCP = (CustomHoloEditView) findViewById(R.id.input_cp);
		btnReceiveAuthNum = (RelativeLayout) findViewById(R.id.btn_receive_auth_number);

		editCP.setHintText(getString(R.string.input_cp));

		txtCountryCode.setOnClickListener(mClickListerner);
		txtCom.setOnClickListener(mClickListerner);
		btnReceiveAuthNum.setOnClickListener(mClickListerner);

		// Order matters: updateComCompany sets selectedCountryCode, and updateCountryCode then
		// displays it. Reversing the two calls would show the "+82" default instead of the
		// device's code.
		updateComCompany();
		updateCountryCode();
	}
	
	/**
	 * First step of the chain: on success the token is passed to completeGetToken, which sends the
	 * authentication request.
	 */
	private void requestGetToken(boolean bRetry) {

        logger.d("Called requestGetToken()");

        String url =  BaseProtocol.getStartToken();

        JsonWorker jsonWorker = new JsonWorker(url, new JsonListener() {

            @Override
            public void onSuccess(BaseObj response) {

                logger.d("on Sccess response=%s", response);

                StartToken startToken = response.as(
                        StartToken.class);

                completeGetToken(startToken.getToken());

            }

            @Override
            public void onError(int statusCode, ApiResponse result) {
	
                logger.d("on onError response=%s statusCode=%s", result, statusCode);

                	errorMessage();
 	
            }
        });

        jsonWorker.post();
    }
	
	protected void errorMessage() {
		
	}

	/**
	 * Shared by the three views registered in initUI, and dispatches on the clicked view's id.
	 */
	View.OnClickListener mClickListerner = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.txt_country_code:
				showCountryCodesChoiceDialog();
	
				break;

			case R.id.btn_receive_auth_number:
				
				requestGetToken(false);
				break;

			case R.id.select_com:
				showComCompanyDialog();
				break;
			}
		}
	};
	
	private void completeGetToken(String token) {
		// 전화번호 인증요청.
		
        String phone = editCP.getInputText();

        // For "+82" the number goes as typed, for example "01012345678". With "+1" and
        // "5551234567" it becomes "+15551234567". The country code is also passed to the request
        // on its own.
        if (!selectedCountryCode.equals("+82")) {
            phone = selectedCountryCode + phone;
        }

        String url =  BaseProtocol.requestCellphoneAuth(phone, selectedCountryCode);

        JsonWorker jsonWorker = new JsonWorker(url, new JsonListener() {

            @Override
            public void onSuccess(BaseObj response) {

                logger.d("on Sccess response=%s", response);

                StartToken startToken = response.as(
                        StartToken.class);

                logger.d("auth request token=%s", startToken.getToken());

            }

            @Override
            public void onError(int statusCode, ApiResponse result) {

                logger.d("on onError response=%s statusCode=%s", result, statusCode);

                errorMessage();

            }
        });

        jsonWorker.post();
       
	}
	
	private void showCountryCodesChoiceDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(R.string.country_code);
		dialog.setItems(R.array.menu_country_codes,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						logger.d("showCountryCodesChoiceDialog(), which(%s)",
								which);
						// Rows past the utility's country count are ignored. The lookup is called
						// with which + 1, so the first row (0) asks for index 1.
						if (which < CellphoneNumberUtility.getCountryTypeLength()) {
							selectedCountryCode = CellphoneNumberUtility
									.getCountryCode(which + 1);
							logger.d("showCountryCodesChoiceDialog(%s)",
									selectedCountryCode);
							updateCountryCode();
						}
					}
				});

		final AlertDialog alert = dialog.create();

		// show can throw BadTokenException when the activity's window is no longer valid. Catching
		// it means the click logs a stack trace instead of crashing.
		try {
			alert.show();
		} catch (WindowManager.BadTokenException bte) {
			bte.printStackTrace();
		}
	}
	
	private void showComCompanyDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(R.string.select_company);
		dialog.setItems(R.array.menu_com_company,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						logger.d("showCountryCodesChoiceDialog(), which(%s)",
								which);
						// Shows the chosen carrier row in the carrier selector.
						txtCom.setInputText(getResources().getStringArray(
								R.array.menu_com_company)[which]);
					}
				});

		final AlertDialog alert = dialog.create();

		// Same guard as in the country dialog, for the same window-token failure.
		try {
			alert.show();
		} catch (WindowManager.BadTokenException bte) {
			bte.printStackTrace();
		}
	}
	
	private void updateCountryCode() {

		logger.d("updateCountryCode()");

		// Forces the selector visible with black text each time a code is chosen or set at
		// startup.
		txtCountryCode.setVisibility(View.VISIBLE);
		txtCountryCode.setInputText(selectedCountryCode);
		txtCountryCode.setInputTextColor("#000000");
	}

	private void updateComCompany() {
		// Resets selectedCountryCode to the device's country on every call.
		selectedCountryCode = CellphoneNumberUtility
				.getSystemCountryCode(this);
		// The carrier selector is hidden for any device country other than "+82" and is never made
		// visible again here. The carrier text is set to "SKT" either way.
		if (!"+82".equals(selectedCountryCode)) {
			txtCom.setVisibility(View.GONE);
		}
		txtCom.setInputText("SKT");
		txtCom.setInputTextColor("#000000");
	}
	
	 
}
