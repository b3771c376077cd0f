/*
 * Shows the signed-in user's profile, read from the shared user preference model, and opens the
 * profile editor on request. onCreate binds the views in initUI and then fills them in updateUI.
 * updateUI also keeps the face, nickname and description values in fields, so onClickEditProfile
 * forwards exactly what is on screen.
 */
package com.nhn.android.me2day.menu.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.nhn.android.me2day.R;
import com.nhn.android.me2day.base.Me2dayBaseActivity;
import com.nhn.android.me2day.customview.UrlImageView;
import com.nhn.android.me2day.profile.ProfileEditActivity;
import com.nhn.android.me2day.sharedpref.UserSharedPrefModel;
import com.nhn.android.me2day.util.Logger;

public class SettingMyProfileActivity extends Me2dayBaseActivity {
	private static final Logger logger = Logger.getLogger(SettingMyProfileActivity.class);
	
	private UrlImageView userFace;
	private TextView txtNickname;
	private TextView txtId;
	private TextView txtPostCount;
	private TextView txtFriendCount;
	private TextView txtBirthday;
	private TextView txtIntroduce;
	
	/**
	 * Filled by updateUI and read by onClickEditProfile, so the editor starts from the values
	 * shown here.
	 */
	private String face;
	private String nickName;
	private String description;
	
	private View cancelBtn;
	private View editBtn;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_setting_my_profile);
		
		// initUI must run first, because updateUI writes into view fields that stay null until
		// initUI binds them.
		initUI();
		updateUI();
	}
	
	private void initUI() {
		cancelBtn=findViewById(R.id.cancel_btn);
		editBtn=findViewById(R.id.area_my_bottom);
		
		userFace=(UrlImageView)findViewById(R.id.user_face);
		txtNickname=(TextView)findViewById(R.id.user_nickname);
		txtId=(TextView)findViewById(R.id.user_id);
		txtPostCount=(TextView)findViewById(R.id.friend_post_count);
		txtFriendCount=(TextView)findViewById(R.id.friend_count);
		txtBirthday=(TextView)findViewById(R.id.user_birthday);
		txtIntroduce=(TextView)findViewById(R.id.user_introduce);
	}
	
	private void updateUI() {
		UserSharedPrefModel userModel=UserSharedPrefModel.get();
		
		String realName=userModel.getRealname();
		String birthday=userModel.getBirthday();
		// The resource format string takes the real name as its first argument and the birthday as
		// its second; the result goes into the birthday text view.
		String birthdayTxt=String.format(getString(R.string.setting_myprofile_name), realName, birthday);
		
		nickName=userModel.getNickname();
		description=userModel.getDescription();
		face=userModel.getFace();
		
		userFace.setUrl(face);
		txtNickname.setText(nickName);
		txtId.setText(userModel.getUserId());
		// The counts are turned into strings first; an int passed to setText would be looked up as
		// a resource id.
		txtPostCount.setText(String.valueOf(userModel.getTotalPosts()));
		txtFriendCount.setText(String.valueOf(userModel.getFriendsCount()));
		txtBirthday.setText(birthdayTxt);
		txtIntroduce.setText(description);
		
		// Listeners are attached only here, so the buttons do nothing until updateUI has run.
		cancelBtn.setOnClickListener(clickListener);
		editBtn.setOnClickListener(clickListener);
	}

	
	/**
	 * One listener serves both buttons by checking the view id; clicks from any other id are
	 * ignored.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.cancel_btn) {
				finish();
			} else if (id == R.id.area_my_bottom) {
				onClickEditProfile();
			}
		}
	};
	
	/**
	 * The three cached values are sent under the keys "nickname", "description" and "user_face",
	 * and request code 304 marks the editor's result.
	 */
	public void onClickEditProfile() {
		Intent intent=new Intent(this, ProfileEditActivity.class);
		intent.putExtra("nickname", nickName);
		intent.putExtra("description", description);
		intent.putExtra("user_face", face);
		startActivityForResult(intent, 304);
	}
}
