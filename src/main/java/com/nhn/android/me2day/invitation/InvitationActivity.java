/*
 * Shows a friend invitation from another user and lets the viewer accept or refuse it through
 * three JsonWorker server requests. The invitation token and profile data come from intent extras.
 * If the user is logged in, onCreate sends the add-recommend request at once. Confirm sends the
 * accept request, or, when logged out, offers login or registration and sets flags that onResume
 * checks to send the pending requests after the user returns logged in. Close or Back sends the
 * reject request, clears the stored invitation state and shows a dialog that finishes the
 * activity. Successful replies are copied into resultValue, and errors show a toast.
 */
package com.nhn.android.me2day.invitation;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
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
import com.nhn.android.me2day.customview.UrlImageView;
import com.nhn.android.me2day.m1.login.LoginStartActivity;
import com.nhn.android.me2day.sharedpref.InvitationSharedPrefModel;
import com.nhn.android.me2day.sharedpref.PushSharedPrefModel;
import com.nhn.android.me2day.sharedpref.UserSharedPrefModel;
import com.nhn.android.me2day.util.AppInfoUtility;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.Utility;

import java.util.HashMap;

public class InvitationActivity extends Me2dayBaseActivity {
	
    private static final String PARAM_CODE = "code";
    private static final String PARAM_MESSAGE = "message";
    private static final String PARAM_FRIEND_ID = "friend_id";
    private static final String PARAM_RECOMMENDED_FRIEND_ID = "recommended_friend_id";
	
	private static Logger logger = Logger.getLogger(InvitationActivity.class);
	
	/**
	 * Sent with mUserId in the accept, add-recommend and reject requests.
	 */
	String mInvitationToken;
	String mLoginUserId;
	String mNickName;
	String mUserId;
	String mName;
	String mBirthday;
	String mProfileUrl;
	boolean mIsFriend;
	String mCreatedAt;
	String mInvitationType;
	
	TextView txtConfirm;
	ImageView imgClose;
    UrlImageView imgThumbnail;
    
    /**
     * Filled by the success callbacks, where later replies overwrite the same keys. It is cleared
     * and set to null in onDestroy, which is why each callback checks it for null.
     */
    HashMap<String, String> resultValue;
    
    /**
     * Set as soon as the add-recommend request is sent, so onCreate and onResume together send it
     * at most once per activity.
     */
    boolean doRequestAddRecommendFriendship = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        logger.d("Called onCreate()");
        
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_invitation);
        
        resultValue = new HashMap<String, String>();
        
		Intent intent = getIntent();
		// Without an intent every extra stays null and mIsFriend stays false.
		if (intent != null) {
		    mInvitationToken = intent.getStringExtra("created_token");
	        mLoginUserId = intent.getStringExtra("login_user_id");
	        mNickName = intent.getStringExtra("nickname");
	        mUserId = intent.getStringExtra("user_id");
	        mName = intent.getStringExtra("name");
	        mBirthday = intent.getStringExtra("birthday");
	        mProfileUrl = intent.getStringExtra("profile_url");
	        mIsFriend = intent.getBooleanExtra("is_friend", false);
	        mCreatedAt = intent.getStringExtra("created_at");
		}
        
        initView();
        
        // A logged-out user gets this request later in onResume, after logging in through the
        // dialog.
        if(Me2dayApplication.getCurrentApplication().isLogin() && doRequestAddRecommendFriendship == false) {
            requestAddRecommendFriendship(); 
        }
       
        
    }
	
    @Override
    protected void onDestroy() {
        logger.d("Called onDestroy()");
        
        if(resultValue != null) {
            resultValue.clear();
            resultValue = null;
        }
        
        super.onDestroy();
    }
    
    @Override
    protected void onPause() {
        logger.d("Called onPause()");
        super.onPause();
    }
    
    @Override
    protected void onResume() {
        logger.d("Called onResume()");
        
        super.onResume();
        
        UserSharedPrefModel pref = UserSharedPrefModel.get();
        
        // The login dialog buttons set this flag; clearing it right away means only the first
        // return from login acts on it.
        if(pref.isOnlyLoginProcess()) {
            
            pref.setOnlyLoginProcess(false);
            
            InvitationSharedPrefModel invitationPref = InvitationSharedPrefModel.get();
            
            // The confirm flag is set only by tapping Confirm, so a user who logged in without
            // confirming sends nothing.
            if(invitationPref.getInvitationConfirm() && AppInfoUtility.isLogin()) {
                if(doRequestAddRecommendFriendship == false)  {
                    requestAddRecommendFriendship();
                }
                requestAcceptFriendship();
            }
            
        }
        
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        logger.d(">>> Called onKeyUp()");
        
        // Back and Search are consumed; Search does nothing, and any other key goes to the default
        // handling.
        boolean handled = true;
        
        switch(keyCode) {
        case KeyEvent.KEYCODE_SEARCH:
            break; 
            
        case KeyEvent.KEYCODE_BACK:
            // Back rejects instead of simply closing, and the reject dialog's button finishes the
            // activity.
            rejectAction();
            break;
            
        default:
            handled = false;
            break;
        
        }
        
        return handled;
    }
    
    /**
     * The reject request is sent only when a push device id exists, but the dialog is shown and
     * the stored invitation state is cleared either way. Clearing it means a confirm flag from
     * earlier cannot trigger an accept on a later resume.
     */
    private void rejectAction() {
        requestRejectFriendRequest();
        showRejectDialog();
        InvitationSharedPrefModel.get().clear();
    }
    
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		    logger.d("Called onClick()");
		    
			switch (v.getId()) {
			case R.id.imgClose:
				if (imgClose != null) {
					// Disabled against repeated taps; only the accept request's error path enables
					// it again.
					imgClose.setEnabled(false);
				}
				
				rejectAction();
				
				// The Back path sets no result of its own, and Android then reports
				// RESULT_CANCELED by default.
				setResult(RESULT_CANCELED);
				break;
			case R.id.txtConfirm:
			    // Stored before the login check, so onResume can send the accept after the user
			    // logs in.
			    InvitationSharedPrefModel.get().setInvitationConfirm(true);
			    
				if (AppInfoUtility.isLogin()) {
					
				    if (txtConfirm != null) {
						// Stays disabled until the accept request fails.
						txtConfirm.setEnabled(false);
					}
				    
					requestAcceptFriendship();

				} else {
				    showShouldLoginDialogIfNeed();
				}
				
				break;
			default:
				break;
			}
		}
	};

	void initView() {
		
		
        imgThumbnail = (UrlImageView) findViewById(R.id.thumbnail);
        if (imgThumbnail != null) {
            imgThumbnail.setUrl(mProfileUrl);
        }
        
		TextView txtInfo1 = (TextView) findViewById(R.id.txtInfo1);
		txtInfo1.setText("");
	    if(txtInfo1!=null){
            
            // The nickname and user id are filled into the resource string, which is rendered as
            // HTML.
            String str = String.format(getString(R.string.invitation_info1), mNickName, mUserId);
            txtInfo1.setText(Html.fromHtml(str));
            
        }
	    
	    TextView txtInfo2 = (TextView) findViewById(R.id.txtInfo2);
	    if(txtInfo2!=null){
	    	txtInfo2.setText("");
	        StringBuilder sbInfo2 = new StringBuilder();
	        // name
            String sName = String.format(getString(R.string.invitation_info2_name) + " ", mName);
            sbInfo2.append(sName);
            
            // birthday
            if(!TextUtils.isEmpty(mBirthday)) {
                // yyyyMMdd
                String sYear = (mBirthday).substring(0, 4);
                // Birthday is read as yyyyMMdd, so "19840312" gives 1984, 03 and 12. Any non-empty
                // value needs at least eight characters.
                String sMonth = (mBirthday).substring(4, 6);
                String sDay = (mBirthday).substring(6, 8);
            	String sBirthday = String.format(getString(R.string.invitation_info2_birthday), sYear, sMonth, sDay);
                sbInfo2.append(sBirthday);
            }
	        
            txtInfo2.setText(Html.fromHtml(sbInfo2.toString()));
    	    
	    }
        
            TextView txtInfo3 = (TextView) findViewById(R.id.txtInfo3);
        if(txtInfo3!=null){
            // Fixed resource text, with no invitation data in it.
            txtInfo3.setText(getString(R.string.invitation_info3));
            
        }
		

		imgClose = (ImageView) findViewById(R.id.imgClose);
		// Listeners are attached only to views the layout provides; both click cases are handled
		// by mOnClickListener.
		if (imgClose != null) {
			imgClose.setOnClickListener(mOnClickListener);
		}

		txtConfirm = (TextView) findViewById(R.id.txtConfirm);
		if (txtConfirm != null) {
			txtConfirm.setOnClickListener(mOnClickListener);
		}
	}

	
    /**
     * Cancel only closes the dialog. Login and Register both set the only-login flag and open
     * LoginStartActivity, with processRegister false or true and the matching view type. This
     * activity stays open underneath, so onResume runs when the user comes back.
     */
    public void showShouldLoginDialogIfNeed() {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        alertBuilder.setMessage(R.string.need_login);
        alertBuilder.setNegativeButton(R.string.need_login_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        alertBuilder.setPositiveButton(R.string.need_login_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                UserSharedPrefModel pref = UserSharedPrefModel.get();
                pref.setOnlyLoginProcess(true);

                Intent intent = new Intent(InvitationActivity.this, LoginStartActivity.class);
                intent.putExtra("processRegister", false);
                intent.putExtra("paramViewType", "viewTypeLogin");
                startActivity(intent);
                dialog.dismiss();
            }
        });
        alertBuilder.setNeutralButton(R.string.need_login_register, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                UserSharedPrefModel pref = UserSharedPrefModel.get();
                pref.setOnlyLoginProcess(true);

                Intent intent = new Intent(InvitationActivity.this, LoginStartActivity.class);
                intent.putExtra("processRegister", true);
                intent.putExtra("paramViewType", "viewTypeJoin");
                startActivity(intent);
                dialog.dismiss();
            }
        });

        alertBuilder.show();
    }
	
    /**
     * On success it shows the confirmation dialog, which finishes with RESULT_OK, and stores code,
     * message and friend_id.
     */
    private void requestAcceptFriendship() {
        logger.d("Called requestAcceptFriendship()");
        
        String url = BaseProtocol.acceptFriendship(mInvitationToken,
                mUserId);
        
        JsonWorker jsonWorker = new JsonWorker(url, new JsonListener() {
            @Override
            public void onSuccess(BaseObj response) {
                logger.d("on Sccess response=%s", response);

                // The values are stored right after the dialog is shown, while it is still open.
                showInviteMessageDialog();
                
                if(response != null && resultValue != null){
                    resultValue.put(PARAM_CODE, response.getString("code"));
                    resultValue.put(PARAM_MESSAGE, response.getString("message"));
                    resultValue.put(PARAM_FRIEND_ID, response.getString("friend_id"));
                }
            }

            @Override
            public void onError(int statusCode, ApiResponse result) {
                logger.d("on onError response=%s statusCode=%s", result,statusCode);
                
                // Status 1004 finishes the activity silently. Any other error enables both buttons
                // again and shows a toast.
                if(statusCode == 1004) {
                    finish();
                } else {
                	
                    if (txtConfirm != null) {
                        txtConfirm.setEnabled(true);
                    }
                    if (imgClose != null) {
                        imgClose.setEnabled(true);
                    }
                    
                    // The toast shows the description, or the message when the description is null
                    // or empty.
                    String description = result.getDescription();
                    String message = result.getMessage();
                
                    if(Utility.isNullOrEmpty(description))
                        Toast.makeText(InvitationActivity.this, message,
                    	Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(InvitationActivity.this, description,
                        Toast.LENGTH_SHORT).show();
                }
                
            }
        });
        
        jsonWorker.post();
    }
    
    // dialog
    // 친구신청 거절에 따른 다일로그.
    private void showRejectDialog() {
        // The only way out is the confirm button, which finishes the activity. Because the key
        // listener returns true for every key, Back cannot dismiss this dialog.
        String str = getString(R.string.invitation_reject_info);
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setIcon(android.R.drawable.ic_dialog_info);
        dialog.setMessage(Html.fromHtml(str));
        dialog.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            
            // 모든 키 입력을 소비함
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return true;
            }
        });
        
        dialog.show();
    }
    
    private void requestAddRecommendFriendship(){
        logger.d("Called requestAddRecommendFriendship()");
        
        // The flag is set before posting, so a failed request is not retried from onResume.
        doRequestAddRecommendFriendship = true;

        String url = BaseProtocol.addRecommendFriendship(mInvitationToken,
                mUserId);
        
        JsonWorker jsonWorker = new JsonWorker(url, new JsonListener() {
            @Override
            public void onSuccess(BaseObj response) {
                logger.d("on Sccess response=%s", response);

                if(response != null && resultValue != null) {
                    resultValue.put(PARAM_CODE, response.getString("code"));
                    resultValue.put(PARAM_MESSAGE, response.getString("message"));
                    resultValue.put(PARAM_RECOMMENDED_FRIEND_ID, response.getString("recommended_friend_id"));
                }
                
            }

            @Override
            public void onError(int statusCode, ApiResponse result) {
                logger.d("on onError response=%s statusCode=%s", result,statusCode);
                
                // Errors only show a toast; the screen and its buttons are not changed.
                String description = result.getDescription();
                String message = result.getMessage();
            
                if(Utility.isNullOrEmpty(description))
                    Toast.makeText(InvitationActivity.this, message,
                    Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(InvitationActivity.this, description,
                    Toast.LENGTH_SHORT).show();
                
            }
        });
        
        jsonWorker.post();
        
        
    }

    private void requestRejectFriendRequest() {
        logger.d("Called requestRejectFriendRequest()");
        
        PushSharedPrefModel pref = new PushSharedPrefModel(this);
        // With no device id, no reject request is sent and the server is not told.
        final String deviceId = pref.getDeviceID();
        
        if(!TextUtils.isEmpty(deviceId)) {
            String url = BaseProtocol.rejectFriendRequest(mInvitationToken,
                    mUserId, deviceId);
            
            JsonWorker jsonWorker = new JsonWorker(url, new JsonListener() {
                @Override
                public void onSuccess(BaseObj response) {
                    logger.d("on Sccess response=%s", response);

                    // Only code and message are stored, since the reject reply is not read for an
                    // id.
                    if(response != null && resultValue != null) {
                        resultValue.put(PARAM_CODE, response.getString("code"));
                        resultValue.put(PARAM_MESSAGE, response.getString("message"));
                    }
                    
                }

                @Override
                public void onError(int statusCode, ApiResponse result) {
                    logger.d("on onError response=%s statusCode=%s", result,statusCode);
                    
                    String description = result.getDescription();
                    String message = result.getMessage();
                
                    if(Utility.isNullOrEmpty(description))
                        Toast.makeText(InvitationActivity.this, message,
                        Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(InvitationActivity.this, description,
                        Toast.LENGTH_SHORT).show();
                    
                }
            });
            
            jsonWorker.post();
        }
        
    }
    
    /**
     * Confirms the accepted invitation using the inviter's nickname. The button and any key event
     * both dismiss the dialog, set RESULT_OK and finish the activity.
     */
    private void showInviteMessageDialog(){
        String str = String.format(getString(R.string.invitation_confirm_info), mNickName);
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setIcon(android.R.drawable.ic_dialog_info);
        dialog.setMessage(Html.fromHtml(str));
        
        dialog.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                
                setResult(RESULT_OK);
                finish();
                
            }
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                
                dialog.dismiss();
                
                setResult(RESULT_OK);
                finish();
                
                // Returning false leaves the key unconsumed, but the activity is already
                // finishing.
                return false;
            }
        });

        dialog.show(); 
        
    }

}
