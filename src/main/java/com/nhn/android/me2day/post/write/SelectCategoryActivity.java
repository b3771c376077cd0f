/*
 * Lets the user pick a post category, either to hand it back to the writing screen or to move an
 * existing post into it on the server. onCreate reads the caller's extras, wires the buttons and
 * list, then loadCategoryList fetches the groups, and updateCategoryList marks the default one and
 * fills the list. A tapped group either goes straight to setResult or first through a
 * changeCategory request, and both paths finish with result code 1007. Creating a category runs
 * through the edit dialog, an optional icon upload of the photo that ProfileHelper delivers to
 * onPhotoCaptured, then addCategory and a fresh list load.
 */
package com.nhn.android.me2day.post.write;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.nhn.android.m2base.object.ApiResponse;
import com.nhn.android.m2base.object.BaseObj;
import com.nhn.android.m2base.worker.AndroidHttpJsonWorker;
import com.nhn.android.m2base.worker.JsonWorker;
import com.nhn.android.m2base.worker.listener.JsonListener;
import com.nhn.android.me2day.R;
import com.nhn.android.me2day.base.BaseProtocol;
import com.nhn.android.me2day.base.Me2dayBaseActivity;
import com.nhn.android.me2day.customview.EditCategoryCustomDialog;
import com.nhn.android.me2day.customview.ICSStyleCustomDialog;
import com.nhn.android.me2day.customview.TemplateListView;
import com.nhn.android.me2day.customview.listener.TemplateListViewEventListener;
import com.nhn.android.me2day.helper.ProgressDialogHelper;
import com.nhn.android.me2day.menu.setting.SettingCategoryActivity;
import com.nhn.android.me2day.object.PostGroupList;
import com.nhn.android.me2day.object.PostGroupLists;
import com.nhn.android.me2day.profile.ProfileHelper;
import com.nhn.android.me2day.sharedpref.UserSharedPrefModel;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.Utility;

import java.io.File;
import java.util.List;

public class SelectCategoryActivity  extends Me2dayBaseActivity implements ProfileHelper.ProfileHelperListener{
	private static Logger logger = Logger.getLogger(SelectCategoryActivity.class);
	/**
	 * Set only after returning from the category settings screen; it lets updateCategoryList fall
	 * back to the last group when the remembered number is gone.
	 */
	private boolean isFromSetting = false;
	private TemplateListView listView;
	private EditCategoryCustomDialog editCategoryDialog;
	private String categoryIconUrl;
	/**
	 * Cropped photo from ProfileHelper; getIconUrl uploads it when the dialog has no icon URL yet.
	 */
	private File cropFile;
	private ProfileHelper profileHelper;
	private String postId;
	private PostGroupList defaultPostGroup;
	private boolean isFromWriting = false;
	/**
	 * Overwritten in onCreate, where a missing extra gives 0 rather than -1.
	 */
	private int defaultCategoryNo = -1;
	private String bandId;
	/**
	 * Replaced wholesale on each successful load; it holds the raw server objects the list
	 * displays.
	 */
	private List<PostGroupList> postGroupList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_category_layout);
		
		profileHelper = new ProfileHelper(this);
		profileHelper.setProfileHelperListener(this);
		Intent intent = getIntent();
		isFromWriting = intent.getBooleanExtra("category_from_writing", false);
		defaultCategoryNo = intent.getIntExtra("category_no", 0);
		postId = intent.getStringExtra("post_id");
		bandId = intent.getStringExtra("band_id");
		updateUI();
		loadCategoryList();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		logger.d("onActivityResult requestCode(%s) resultCode(%s)", requestCode, resultCode);
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 21:
			if (resultCode == RESULT_OK) {
				profileHelper.loadAlbumPhoto(data);
			}
			break;
		case 22:
			if (resultCode == RESULT_OK) {
				profileHelper.loadCamera();
			}
			break;
		// Handled whatever the result code is: the settings screen's category number becomes the
		// new default and the list is reloaded.
		case 613:
				isFromSetting = true;
				defaultCategoryNo = data.getIntExtra("category_no", 0);
				loadCategoryList();
			break;
		case 24:
			if (resultCode == RESULT_OK) {
				logger.d(">>cucall crop photo");
				profileHelper.cropPhoto();
			}else{
				logger.d("onResultCrop data is NULL");
			}
			break;
		// Passes the returned data to the dialog opened by showEditCategoryDialog.
		case 612:
			if (resultCode == RESULT_OK) {
				editCategoryDialog.setCategory(data);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// From the writing screen, back returns the current default group (setResult finishes);
		// otherwise it cancels. defaultPostGroup stays null until the list has loaded with a
		// matching group; until then back cancels instead.
		if(keyCode == KeyEvent.KEYCODE_BACK){			
			if(isFromWriting && defaultPostGroup != null){
				setResult(defaultPostGroup);
			}else{				
				setResult(RESULT_CANCELED);
				finish();
			}
		}
		
		return super.onKeyUp(keyCode, event);
	}
	
	private void updateUI() {
		// Adding categories and opening category settings are offered only when no band id was
		// passed.
		ImageView addCategoryBtn = (ImageView)findViewById(R.id.add_category_btn);
		if(addCategoryBtn != null){
			addCategoryBtn.setVisibility(Utility.isNullOrEmpty(bandId) ? View.VISIBLE : View.GONE);
			addCategoryBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					showEditCategoryDialog();
				}
			});
		}
		ImageView categorySettingBtn = (ImageView)findViewById(R.id.category_setting_btn);
		if(categorySettingBtn != null){
			categorySettingBtn.setVisibility(Utility.isNullOrEmpty(bandId) ? View.VISIBLE : View.GONE);
			categorySettingBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					goSettingCategoryActivity();
				}
			});
		}
		// Behaves like the back key: from writing it returns the known default group, otherwise it
		// cancels.
		ImageView cancelBtn = (ImageView)findViewById(R.id.cancel_btn);
		if(cancelBtn != null){
			cancelBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if(isFromWriting){						
						if(defaultPostGroup != null){
							setResult(defaultPostGroup);
						}else{
							setResult(RESULT_CANCELED);
							finish();
						}
					}else{
						setResult(RESULT_CANCELED);
						finish();
					}
				}
			});
		}
		
		listView = (TemplateListView)findViewById(R.id.category_list);
		listView.setLayoutId(R.layout.category_list_item);
		listView.setEventListener(new TemplateListViewEventListener() {
			
			@Override
			public boolean onViewLongClicked(View view, int position,
					BaseObj baseObj) {
				return false;
			}
			
			@Override
			public void onViewClicked(View view, int position, BaseObj baseObj) {
			}
			
			@Override
			public boolean onItemLongClicked(View view, int position,
					BaseObj baseObj) {
				return false;
			}
			
				@Override
			public void onItemClicked(View view, int position, BaseObj baseObj) {
				// From writing, the choice is returned at once; otherwise the post's category must
				// be changed on the server before returning.
				if(isFromWriting){					
					setResult(baseObj.as(PostGroupList.class));
				}else{
					changeCategory(position, baseObj.as(PostGroupList.class));
				}
			}
		});
	}
	
	private void loadCategoryList(){
		// Both callbacks dismiss the progress dialog; on error the previous list is left as it
		// was.
		ProgressDialogHelper.show(SelectCategoryActivity.this);
		String url = BaseProtocol.getPostCategory(true, bandId);
		JsonWorker jsonWorker = new JsonWorker(url, new JsonListener() {

			
			@Override
			public void onSuccess(BaseObj baseObj) {
				logger.d("111baseObj = %s", baseObj);
				ProgressDialogHelper.dismiss();
				PostGroupLists postGroupLists = baseObj.as(PostGroupLists.class);
				postGroupList = postGroupLists.getPostGroupList();
				updateCategoryList();
			}
			
			@Override
			public void onError(int statusCode, ApiResponse result) {
				ProgressDialogHelper.dismiss();
			}
		});
		jsonWorker.post();
	}


	
	private void updateCategoryList() {
		boolean isExistDefaultCategory = false;
		// The loop does not stop at the first match, so with duplicate numbers the last match
		// becomes defaultPostGroup and every match is flagged.
		for (PostGroupList postGroup : postGroupList) {
			if(postGroup != null && postGroup.getPostGroupNo() == defaultCategoryNo){
				defaultPostGroup = postGroup;
				postGroup.put("has_default_category", true);
				isExistDefaultCategory = true;
			}
		}
		// Covers a default deleted in settings, e.g. default 5 with groups 1, 2 and 3 makes group
		// 3 the default.
		if(isFromSetting && !isExistDefaultCategory){
			defaultPostGroup  = postGroupList.get(postGroupList.size()-1);
			defaultPostGroup.put("has_default_category", true);
		}
		// Clearing first keeps a reload from appending to the entries already shown.
		listView.clearObjList();
		listView.addAllObjList(postGroupList);
		listView.refreshList();
	}
	
	private void changeCategory(int position, final PostGroupList category){
		// The category number goes into the request together with postId; the passed position is
		// not used.
		ProgressDialogHelper.show(SelectCategoryActivity.this);
		String url = BaseProtocol.changePostCategory(category.getPostGroupNo(), postId);
		JsonWorker jsonWorker = new JsonWorker(url, new JsonListener() {
			
			@Override
			public void onSuccess(BaseObj baseObj) {
				ProgressDialogHelper.dismiss();
				setResult(category);
			}
			
			@Override
			public void onError(int statusCode, ApiResponse result) {
				ProgressDialogHelper.dismiss();
				Utility.showResponseErrorToast(SelectCategoryActivity.this, result);
			}
		});
		jsonWorker.post();
		
	}
	
	/**
	 * The writing screen gets the write icon and other callers the post icon; the name, number and
	 * postId go back with result code 1007, and the activity finishes.
	 */
	private void setResult(PostGroupList category){
		Intent intent = new Intent();
		intent.putExtra("category_no", category.getPostGroupNo());
		if(isFromWriting){			
			intent.putExtra("category_icon_url", category.getPostWriteIconUrl());
		}else{			
			intent.putExtra("category_icon_url", category.getPostIconUrl());
		}
		intent.putExtra("category_description", category.getPostGroupName());
		intent.putExtra("post_id", postId);
		setResult(1007, intent);
		finish();
	}

	
	private void goSettingCategoryActivity(){
		Intent intent = new Intent(this, SettingCategoryActivity.class);
		intent.putExtra("category_no", defaultCategoryNo);
		// Request code 613 routes the settings result back into onActivityResult, which reloads
		// the list.
		startActivityForResult(intent, 613);
	}
		
	private void showEditCategoryDialog() {
		// A new dialog is built on each open and kept in the field, because onActivityResult,
		// onPhotoCaptured and addCategory all reach it through editCategoryDialog.
		editCategoryDialog = new EditCategoryCustomDialog(SelectCategoryActivity.this, R.style.Theme_menu_dialog);
		editCategoryDialog.setICSStyleDialogBtnClickListener(new ICSStyleCustomDialog.ICSStyleDialogBtnClickListener() {
			
			@Override
			public void onClickConfirm() {
				// When the dialog supplies no icon URL, the cropped photo is uploaded first and
				// getIconUrl calls addCategory once the URL comes back; otherwise the category is
				// added straight away.
				if(editCategoryDialog.isConfirm()){
					ProgressDialogHelper.show(SelectCategoryActivity.this);
					categoryIconUrl = editCategoryDialog.getCategoryIconUrl();
					if (Utility.isNullOrEmpty(categoryIconUrl)) {
						getIconUrl();
						
					}else{						
						addCategory();
					}
				}else{
					Utility.showToast(SelectCategoryActivity.this, getString(R.string.notify_message_create_new_category));
				}
					
			}
			
			@Override
			public void onClickCancel() {
				
			}
		});
		editCategoryDialog.setTitle(getResources().getString(R.string.create_new_category));
		editCategoryDialog.setLeftBtnText(getResources().getString(R.string.cancel));
		editCategoryDialog.setRightBtnText(getResources().getString(R.string.confirm));
		editCategoryDialog.setProfileHelper(profileHelper);
		editCategoryDialog.show();
		
	}

	/**
	 * Expects categoryIconUrl to be set already, either from the dialog or from the upload
	 * response.
	 */
	private void addCategory() {
		String editCategoryName = editCategoryDialog.getCategoryName();
		int categoryNo = editCategoryDialog.getCategoryNo();
		logger.d("123456789categoryIconUrl=%s", categoryIconUrl);
		String url = BaseProtocol.addPostCategory(categoryNo, editCategoryName, categoryIconUrl);
		JsonWorker jsonWorker = new JsonWorker(url, new JsonListener() {
			
			@Override
			public void onSuccess(BaseObj baseObj) {
				ProgressDialogHelper.dismiss();
				loadCategoryList();
				
				editCategoryDialog.dismiss();
			}
			
			@Override
			public void onError(int statusCode, ApiResponse result) {
				ProgressDialogHelper.dismiss();
			}
		});
		jsonWorker.post();
	}

	private void getIconUrl() {
		// Uploads cropFile as an attachment to the current user's photo endpoint, then reads
		// icon_url from the response into categoryIconUrl.
		String url = BaseProtocol.uploadPhoto(UserSharedPrefModel.get().getUserId());
		
		AndroidHttpJsonWorker jsonWorker = new AndroidHttpJsonWorker(url, new JsonListener() {
			
			@Override
			public void onSuccess(BaseObj baseObj) {
				ProgressDialogHelper.dismiss();
				categoryIconUrl = baseObj.getString("icon_url");
				addCategory();
			}
			
			@Override
			public void onError(int statusCode, ApiResponse result) {
				ProgressDialogHelper.dismiss();
				Utility.showResponseErrorToast(SelectCategoryActivity.this, result);
			}
		});
		jsonWorker.setAttachment(cropFile);
		jsonWorker.post();
		
	}

	
	@Override
	public void onPhotoCaptured(File cropFile) {
		this.cropFile = cropFile;
		editCategoryDialog.onPhotoCaptured(cropFile);
	}
	
	
}
