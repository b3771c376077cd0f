/*
 * Accepts an invitation link with exactly one path segment, stores its invitation_token in
 * InvitationSharedPrefModel and asks the server about the invitation. The request URL is built
 * from the stored token, so the token must be stored before requestGetInvitationInfo runs. On
 * success the invitor's details go into the same preference model. The flow then ends on the main
 * screen when the logged-in user is the invitor, and on the invitor's friend story otherwise. On
 * error a toast shows the server's text. Links with zero or several segments do nothing.
 */
package com.nhn.android.me2day.applink;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.nhn.android.m2base.object.ApiResponse;
import com.nhn.android.m2base.object.BaseObj;
import com.nhn.android.m2base.worker.JsonWorker;
import com.nhn.android.m2base.worker.listener.JsonListener;
import com.nhn.android.me2day.MainDefaultActivity;
import com.nhn.android.me2day.base.BaseProtocol;
import com.nhn.android.me2day.profile.FriendStoryActivity;
import com.nhn.android.me2day.sharedpref.InvitationSharedPrefModel;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.Utility;

import java.util.List;
import java.util.Map;

/**
 * Handles invitation links carrying an invitation_token query parameter.
 */
public class AppHostInviteAdapter extends AppUrlBaseAdapter {
	
	private static Logger logger = Logger.getLogger(AppHostInviteAdapter.class);

	/**
	 * Kept in a field so the asynchronous JsonWorker callbacks can start and finish the activity
	 * after gotoUri has returned.
	 */
	Activity activity;

	@Override
	public void gotoUri(Activity activity, Uri uri) {
		
		this.activity = activity;
		List<String> lstPaths = uri.getPathSegments();
		if( lstPaths.size() == 1 ){
			String inviteType = lstPaths.get(0);
			logger.d("inviteType=%s", inviteType);
			String token = uri.getQueryParameter("invitation_token");
			// An absent or empty token is stored as "0", so the preference and the request URL
			// always carry a non-empty value.
			if( TextUtils.isEmpty(token)){
				token = "0";
			}
			InvitationSharedPrefModel.get().setInvitationToken(token);
			requestGetInvitationInfo();
		}		
	}
	
	private void requestGetInvitationInfo(){
		logger.d("Called requestGetInviteInfo()");
		final InvitationSharedPrefModel invitePref = InvitationSharedPrefModel.get();
		String inviteToken = invitePref.getInvitationToken();
		String url = BaseProtocol.getInvitationInfo(inviteToken);
		JsonWorker jsonWorker = new JsonWorker(url, new JsonListener() {
			
			@Override
			public void onSuccess(BaseObj response) {
				logger.d("on Sccess response=%s", response);
				if( response != null ){
					
					Map<?, ?> invitor = response.getMap("invitor");
					String loginUserId = response.getString("login_user_id");
					String userId = (String)invitor.get("user_id");
					String nickName = (String)invitor.get("nickname");
					
					InvitationSharedPrefModel prefModel = InvitationSharedPrefModel.get();
					prefModel.setLoginUserId(loginUserId);
					prefModel.setCreateAt( response.getString("created_at"));
					prefModel.setNickName( nickName);
					prefModel.setUserId( userId ); 
					prefModel.setName((String)invitor.get("name"));
					prefModel.setBirthday( (String)invitor.get("birthday"));
					prefModel.setProfileUrl((String)invitor.get("profile_url"));
					prefModel.setIsFriend( (Boolean)invitor.get("is_friend"));
					
					logger.d("loginUserId[%s] userId[%s] invitePref.getIsFriend(%s)"
							, loginUserId
							, userId
							, invitePref.getIsFriend() );
					// Compares the server's login_user_id with the invitor's user_id. An empty
					// login id never matches, so a logged-out user always takes the else branch.
					if( !TextUtils.isEmpty(loginUserId) &&loginUserId.equals(userId)){
						// The invitor is the logged-in user
						
						invitePref.clear();
						Intent intent = new Intent(AppHostInviteAdapter.this.activity, MainDefaultActivity.class );
						AppHostInviteAdapter.this.activity.startActivity(intent);
						AppHostInviteAdapter.this.activity.finish();
					}else{
							// The stored invitation is cleared only when the invitor is already a
							// friend. Otherwise it stays stored together with the invitor details
							// just saved, and the friend story opens in both cases.
							if( invitePref.getIsFriend()){
								invitePref.clear();
							}		
							gotoFriendStoryActivity(userId, nickName);
					
						
					}
					
				}
			}
			
			@Override
			public void onError(int statusCode, ApiResponse result) {
				logger.d("on onError response=%s statusCode=%s", result, statusCode);
				
				String description = result.getDescription();
      			String message = result.getMessage();
      			
      			// The description takes precedence, and the message is shown only when the
      			// description is null or empty.
      			if( Utility.isNullOrEmpty(description)){
      				Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
      			}else{
      				Toast.makeText(activity, description, Toast.LENGTH_SHORT).show();
      			}
				
			}
		});
		jsonWorker.post();	
	}
	
	private void gotoFriendStoryActivity( String userId, String nickName ){
		Intent intent = new Intent();
		intent.setClass(activity, FriendStoryActivity.class );
		intent.putExtra("user_id", userId );
		intent.putExtra("nickname", nickName );
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
		activity.finish();
	}
}
