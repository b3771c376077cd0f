/*
 * Collects a public talk room's name and member limit from a form and validates both before
 * handing them to TalkRoomUtil.createTalkRoomAsPublic. A tap on Save first disables the button,
 * then doSavePublicRoom checks the fields in order: name present, name length, member field
 * present, member count range. Every rejected check re-enables the button, some with a guidance
 * toast, while a passing form leaves it disabled and calls doCreatePublicRoom. The soft keyboard
 * is hidden whenever the activity pauses.
 */
package com.nhn.android.me2day.m1.talk;

import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.nhn.android.me2day.R;
import com.nhn.android.me2day.m1.base.BaseActivity;
import com.nhn.android.me2day.util.Logger;

public class TalkCreatePublicRoomActivity extends BaseActivity{
	private static Logger logger 				= Logger.getLogger(TalkCreatePublicRoomActivity.class);
	EditText edtRoomName;
	EditText edtRoomMember;
	Button btnSave;
	
	int currentMemeberCount = 30;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.talk_create_public_room);
		initUI();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		hideKeyboard();
	}
	
	private void initUI(){
		logger.d("Called initUI()");
		
		edtRoomName = (EditText)findViewById(R.id.edt_public_room_name);

		edtRoomMember = (EditText)findViewById(R.id.edt_public_member_count);
		// Tapping the member field selects its whole text, so typing replaces the current value
		// (for example a shown "30") instead of appending to it.
		edtRoomMember.setOnClickListener(
				new View.OnClickListener() {	
					@Override
					public void onClick(View v) {
						edtRoomMember.setSelection(0, edtRoomMember.getText().toString().length());
					}
				});
		
		
		btnSave = (Button)findViewById(R.id.btn_public_room_save);
		btnSave.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Disabling before validation blocks a second tap from starting another
						// save while one is in progress; each failure path below turns the button
						// back on.
						setSaveButtonEnabled(false);
						doSavePublicRoom();
					}
				});
	}
	
	private void hideKeyboard(){
		// Returns quietly if either field has not been looked up yet, because both window tokens
		// are needed below.
		if(edtRoomMember == null || edtRoomName == null){
			logger.w("hideKeyboard(), edtRoomMember or edtRoomName is null");
			return;
		}
		
		InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
	    // Hides the keyboard through both fields' window tokens, whichever field had focus.
	    if(inputMethodManager.isActive()){
	    	inputMethodManager.hideSoftInputFromWindow(edtRoomName.getWindowToken(), 0);
	    	inputMethodManager.hideSoftInputFromWindow(edtRoomMember.getWindowToken(), 0);
	    }
	}
	
	private void doSavePublicRoom(){
		logger.d("Called doSavePublicRoom()");
		if(edtRoomName == null){
			logger.w("doSavePublicRoom(), edtRoomName is null");
			setSaveButtonEnabled(true);
			return;
		}
		
		// 방이름을 빈값으로 입력한 경우
		if(M1Utility.isNullOrEmpty(edtRoomName.getText().toString())){
			logger.w("doSavePublicRoom(), edtRoomName.getText() is null") ;
			Toast.makeText(TalkCreatePublicRoomActivity.this, R.string.talk_guide_public_room_name, Toast.LENGTH_SHORT).show();
			setSaveButtonEnabled(true);
		}else{
			// 1~50자 범위를 벗어난 경우
			int roomNameLen = edtRoomName.length();
			// Only names of 1 to 50 characters pass; for example a 51-character name shows the
			// max-length toast and re-enables Save.
			if(roomNameLen < 1 || roomNameLen > 50){
				logger.w("doSavePublicRoom(),  Invalid room name length (%s)", roomNameLen);
				Toast.makeText(TalkCreatePublicRoomActivity.this, R.string.talk_guide_public_room_name_max_len, Toast.LENGTH_SHORT).show();
				setSaveButtonEnabled(true);
			}else{
				if(edtRoomMember == null){
					logger.w("doSavePublicRoom(), edtRoomMember is null");
					setSaveButtonEnabled(true);
				}else{
					// An empty member field re-enables Save without showing a toast.
					if(M1Utility.isNullOrEmpty(edtRoomMember.getText().toString())){
						logger.w("doSavePublicRoom(), edtRoomMember.getText() is null");
						setSaveButtonEnabled(true);
						
					}else{
						int memberCount  = Integer.parseInt(edtRoomMember.getText().toString());
						// The member limit must lie between 2 and 200 inclusive; for example 1 or
						// 201 is rejected with the member-count toast.
						if(memberCount < 2 || memberCount > 200){
							logger.w("doSavePublicRoom(),  Invalid member count (%s)", memberCount);
							Toast.makeText(TalkCreatePublicRoomActivity.this, R.string.talk_guide_public_member_count, Toast.LENGTH_SHORT).show();
							setSaveButtonEnabled(true);
						}else{
							doCreatePublicRoom();	
						}
					}
				}
			}
		}  
	}
	
	private void doCreatePublicRoom(){
		logger.d("Called doCreatePublicRoom()");
		
		if(edtRoomName == null || edtRoomMember == null){
			logger.w("doSavePublicRoom(), edtRoomName or edtRoomMember is null");
			setSaveButtonEnabled(true);
			return;
		}
		
		// Passes the member count as the raw field text rather than the parsed number, and passes
		// this activity as the last argument.
		TalkRoomUtil.createTalkRoomAsPublic(
				edtRoomName.getText().toString(), 
				edtRoomMember.getText().toString(), 
				TalkCreatePublicRoomActivity.this);
	}
	
	/**
	 * Public so code outside this class can switch Save on or off; it does nothing if the button
	 * has not been looked up yet.
	 */
	public void setSaveButtonEnabled(boolean enabledFlag){
		logger.d("Called setSaveButtonEnabled(%s)", enabledFlag);
		if(btnSave == null){
			logger.w("setSaveButtonEnabled(), btnSave is null");
			return;
		}
		
		btnSave.setEnabled(enabledFlag);
	}
}
