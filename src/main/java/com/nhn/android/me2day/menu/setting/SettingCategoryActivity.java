/*
 * Shows the user's post categories in a list and lets the user add, rename, re-icon, remap or
 * delete them through the server. onCreate builds the list and fetches the categories with a
 * JsonWorker. A tap on a row goes to onViewclick, which stores the row's index in
 * selectedPosition. The edit paths change that entry in postGroupList and then send it with
 * modifyCategory. The fromAdd flag decides whether photo results and category-picker results go to
 * the add dialog or to the selected row. Back and cancel both return the category_no that was
 * passed in.
 */
package com.nhn.android.me2day.menu.setting;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.nhn.android.me2day.customview.ICSStyleEditText;
import com.nhn.android.me2day.customview.TemplateListView;
import com.nhn.android.me2day.customview.listener.TemplateListViewEventListener;
import com.nhn.android.me2day.customview.listener.TemplateListViewProcessListener;
import com.nhn.android.me2day.helper.ProgressDialogHelper;
import com.nhn.android.me2day.menu.CategoryMenuActivity;
import com.nhn.android.me2day.object.PostGroupList;
import com.nhn.android.me2day.object.PostGroupLists;
import com.nhn.android.me2day.profile.ProfileHelper;
import com.nhn.android.me2day.sharedpref.UserSharedPrefModel;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.StringUtility;
import com.nhn.android.me2day.util.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SettingCategoryActivity extends Me2dayBaseActivity implements ProfileHelper.ProfileHelperListener {
	
	private static Logger logger = Logger.getLogger(SettingCategoryActivity.class);
	
	private TemplateListView listView;

	/**
	 * Stays -1 until initUI sets it to 0; notifySelectInvitee only rebuilds the selection while it
	 * is 0.
	 */
	public int currentScopeIndex = -1;
	/**
	 * Checked rows that a delete will send; null until notifySelectInvitee first runs, so the
	 * delete button stays hidden until then.
	 */
	private List<PostGroupList> selectedPostGroupList;
	/**
	 * Server list minus its last element; null until the first successful load.
	 */
	private List<PostGroupList> postGroupList;
	
	private RelativeLayout areaDeleteCategory;
	private ProfileHelper profileHelper;

	private String categoryIconUrl;
	private EditCategoryCustomDialog editCategoryDialog;
	
	/**
	 * Most recent cropped photo from ProfileHelper; uploadIcon sends it and does nothing while it
	 * is null.
	 */
	private File cropFile;
	/**
	 * Row index that the later async steps (photo capture, rename, result 612, modifyCategory)
	 * apply to; it must be set before any of them runs.
	 */
	private int selectedPosition;
	private String categoryMenuName;
	private int categoryNo;
	/**
	 * Icon URL the row had before an upload, restored by modifyCategory if the server rejects the
	 * change.
	 */
	private String currentIconUrl;
	private int defaultCategoryNo;
	
	private boolean fromSetting = false;
	/**
	 * True while the add dialog is open, so captured photos and picker results go to that dialog
	 * instead of the selected row.
	 */
	private boolean fromAdd = false;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_category);

		// Must be read before initUI, which picks the title from it.
		fromSetting = getIntent().getBooleanExtra("category_from_setting", false);
		
		initUI();
		loadCategoryList();
		
		profileHelper = new ProfileHelper(this);
		profileHelper.setProfileHelperListener(this);
		
		// Only read later, when back or cancel hands it back unchanged.
		defaultCategoryNo = getIntent().getIntExtra("category_no", 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		logger.d("onActivityResult requestCode(%s) resultCode(%s)", requestCode, resultCode);
		super.onActivityResult(requestCode, resultCode, data);

		// Codes 21, 22 and 24 are forwarded to the matching ProfileHelper step, which ends in
		// onPhotoCaptured; 612 is the code onViewclick uses to start CategoryMenuActivity.
		switch (requestCode) {
		case 21:
			if(resultCode == RESULT_OK){
				profileHelper.loadAlbumPhoto(data);
			}
			
			break;
		case 22:
			if(resultCode == RESULT_OK){
				profileHelper.loadCamera();
			}
			
			break;
		case 24:
			if (resultCode == RESULT_OK){
				logger.d(">>cucall crop photo");
				profileHelper.cropPhoto();
			} else {
				logger.d("onResultCrop data is NULL");
			}
			
			break;
		case 612:
			if(resultCode == RESULT_OK){
				// The add dialog keeps its own category choice, so an open add dialog gets the
				// result and no existing row is changed.
				if(fromAdd){
					editCategoryDialog.setCategory(data);
					
				} else {
					setCategory(data);
				}
			}
			
			break;
		default :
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
		// Returns RESULT_OK with the starting category_no and still passes the event to super
		// after finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.putExtra("category_no", defaultCategoryNo);
			setResult(RESULT_OK, intent);
			finish();
		}

		return super.onKeyUp(keyCode, event);
	}

	
	private void initUI() {
		ImageView addCategoryBtn = (ImageView)findViewById(R.id.add_category_btn);
		TextView txtTitle = (TextView)findViewById(R.id.title);
		
		if(!fromSetting){
			txtTitle.setText(getText(R.string.edit_category));
			
		} else {
			txtTitle.setText(getText(R.string.setting_main_category)); 
		}
		
		areaDeleteCategory = (RelativeLayout) findViewById(R.id.btn_delete_category);
		areaDeleteCategory.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				deleteCategory();
			}
		});

		if (addCategoryBtn != null) {
			addCategoryBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					showEditCategoryDialog();
				}
			});
		}
		
		ImageView cancelBtn = (ImageView)findViewById(R.id.cancel_btn);
		if(cancelBtn != null){
			cancelBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.putExtra("category_no", defaultCategoryNo);
					setResult(RESULT_OK, intent);
					finish();
				}
			});			
		}

		listView = (TemplateListView) findViewById(R.id.category_list);
		listView.setLayoutId(R.layout.item_category_setting);
		listView.setProcessListener(new TemplateListViewProcessListener() {
			@Override
			public void onProcessView(int position, View convertView, BaseObj baseObj) {
				PostGroupList post = baseObj.as(PostGroupList.class);

				TextView groupName = (TextView) convertView.findViewById(R.id.category_item_description);
				groupName.setText(StringUtility.convertElipsedString(post.getPostGroupName(), 7));

				// Both branches set the box, so a recycled row view never keeps the previous
				// item's check state.
				CheckBox chkBox = (CheckBox) convertView.findViewById(R.id.setting_category_check);
				if (post.isChecked()) {
					chkBox.setChecked(true);
				} else {
					chkBox.setChecked(false);
				}
			}
		});

		listView.setEventListener(new TemplateListViewEventListener() {
			@Override
			public void onItemClicked(View view, int position, BaseObj baseObj) {
			}

			@Override
			public boolean onItemLongClicked(View view, int position, BaseObj baseObj) {
				return false;
			}

			@Override
			public void onViewClicked(View view, int position, BaseObj baseObj) {
				logger.d(">> view click id is %s", view.getId());
				onViewclick(view, position, baseObj);
			}

			@Override
			public boolean onViewLongClicked(View view, int position, BaseObj baseObj) {
				return false;
			}
		});

		currentScopeIndex = 0;
	}
	
	
	/**
	 * Each tap records the row and clears fromAdd before the action, so a photo or picker result
	 * started from here updates this row.
	 */
	private void onViewclick(View view, int position, BaseObj baseObj) {
		selectedPosition = position;
		fromAdd = false;
		
		switch (view.getId()) {
		case R.id.category_item_icon:
			profileHelper.showPhotoChoiceDialog(false);
			break;
			
		case R.id.category_item_description:
		case R.id.area_my_category:
			if(baseObj != null){
				showEditCategoryNameDialog((PostGroupList)baseObj);
			}
			
			break;
			
		case R.id.setting_category_check:
			((PostGroupList)baseObj).setChecked(((CheckBox) view).isChecked());
			notifySelectInvitee(false);
			
			break;

		case R.id.area_select_category:
		case R.id.select_category_item_description:
			if(baseObj != null) {
				Intent intent = new Intent(this, CategoryMenuActivity.class);
				intent.putExtra("category_from_writing", true);
				intent.putExtra("category_no", ((PostGroupList)baseObj).getPostCategoryNo());
				startActivityForResult(intent, 612);
			}
			
			break;
		}
	}

	/**
	 * Writes the picked number both into categoryInfo, which modifyCategory sends, and into
	 * postCategoryNo, which the picker gets as its starting value next time.
	 */
	private void setCategory(Intent data) {
		categoryNo = data.getIntExtra("category_no", 0);
		categoryMenuName = data.getStringExtra("category_description");

		PostGroupList category = postGroupList.get(selectedPosition);
		category.getCategoryInfo().setCategoryName(categoryMenuName);
		category.getCategoryInfo().setCategoryNo(categoryNo);
		category.setPostCategoryNo(categoryNo);
		
		modifyCategory();
	}

	private void loadCategoryList() {
		ProgressDialogHelper.show(this);
		// Shows a progress dialog that both callbacks dismiss. On error the list keeps its
		// previous contents, or stays empty on the first load.
		String url = BaseProtocol.getPostCategory(true, null);
		
		JsonWorker jsonWorker = new JsonWorker(url, new JsonListener() {
			
			@Override
			public void onSuccess(BaseObj baseObj) {
				logger.d("111baseObj = %s", baseObj);
				ProgressDialogHelper.dismiss();
				
				PostGroupLists postGroupLists = baseObj.as(PostGroupLists.class);
				postGroupList = postGroupLists.getPostGroupList();
				// Drops the last returned element when the list is not empty; for example, five
				// groups from the server leave four rows.
				if(postGroupLists.getPostGroupList().size()-1>=0){
					postGroupList.remove(postGroupLists.getPostGroupList().size()-1);					
				}
				updateCategoryList();
			}
			
			@Override
			public void onError(int statusCode, ApiResponse result) {
				ProgressDialogHelper.dismiss();
			}
		});
		jsonWorker.post();
	}

	private void showEditCategoryNameDialog(PostGroupList baseObj) {
		final Dialog dialog = new Dialog(this);
		View view = View.inflate(this, R.layout.dialog_edit_category_name, null);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);

		// A ColorDrawable of 0 is fully transparent, so only the inflated layout's own background
		// shows.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.show();
		
		final ICSStyleEditText editName = (ICSStyleEditText)dialog.findViewById(R.id.category_item_text);
		editName.setMessageText(baseObj.getPostGroupName(), true);

		TextView btnCancel = (TextView) dialog.findViewById(R.id.txt_cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		
		TextView btnConfirm = (TextView)dialog.findViewById(R.id.txt_confirm);
		btnConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Empty names are refused with a toast and the dialog stays open. Otherwise the
				// name is applied to the row at selectedPosition.
				if(editName.getText().length() > 0){
					dialog.dismiss();
					editCategoryName(editName.getText());
				} else {
					Utility.showToast(SettingCategoryActivity.this, getString(R.string.toast_blank_name));
				}
			}
		});
	}

	private void showEditCategoryDialog() {
		// A new dialog is built on each tap, and the field is replaced, so later callbacks always
		// read the latest dialog.
		editCategoryDialog = new EditCategoryCustomDialog(this, R.style.Theme_menu_dialog);
		
		editCategoryDialog.setICSStyleDialogBtnClickListener(new ICSStyleCustomDialog.ICSStyleDialogBtnClickListener() {
			@Override
			public void onClickConfirm() {
				fromAdd = true;
				
				// When the dialog has no icon URL yet, the cropped photo is uploaded first, and
				// the upload callback calls addCategory with the returned URL. Otherwise the
				// category is added right away.
				if(editCategoryDialog.isConfirm()){
					ProgressDialogHelper.show(SettingCategoryActivity.this);
					categoryIconUrl = editCategoryDialog.getCategoryIconUrl();
					
					if(Utility.isNullOrEmpty(categoryIconUrl)){
						uploadIcon();
						
					} else {
						addCategory();
					}

				} else {
					Utility.showToast(SettingCategoryActivity.this, getString(R.string.notify_message_create_new_category));
				}
			}

			@Override
			public void onClickCancel() {
				fromAdd = false;
				editCategoryDialog.dismiss();
			}
		});
		editCategoryDialog.setTitle(getResources().getString(R.string.create_new_category));
		editCategoryDialog.setLeftBtnText(getResources().getString(R.string.cancel));
		editCategoryDialog.setRightBtnText(getResources().getString(R.string.confirm));
		editCategoryDialog.setProfileHelper(profileHelper);
		editCategoryDialog.show();
		
		// The flag follows whether show actually left the dialog on screen.
		if(editCategoryDialog.isShowing()){
			fromAdd = true;
		} else {
			fromAdd = false;
		}
	}

	/**
	 * Reads name and number from the dialog and the icon URL from categoryIconUrl. The dialog
	 * closes and fromAdd clears only on success; on error it stays open for another try.
	 */
	private void addCategory() {
		String editCategoryName = editCategoryDialog.getCategoryName();
		int categoryNo = editCategoryDialog.getCategoryNo();

		String url = BaseProtocol.addPostCategory(categoryNo, editCategoryName, categoryIconUrl);
		JsonWorker jsonWorker = new JsonWorker(url, new JsonListener() {
			@Override
			public void onSuccess(BaseObj baseObj) {
				ProgressDialogHelper.dismiss();
				loadCategoryList();
				editCategoryDialog.dismiss();
				fromAdd = false;
			}

			@Override
			public void onError(int statusCode, ApiResponse result) {
				ProgressDialogHelper.dismiss();
			}
		});

		jsonWorker.post();
	}

	private void editCategoryName(String name) {
		PostGroupList category = postGroupList.get(selectedPosition);
		category.setPostGroupName(name);

		modifyCategory();
	}

	private void deleteCategory() {
		String url = null;
		
		// Several selections are joined with commas into the second argument. For example, group
		// numbers 3, 7 and 9 become "3,7,9". A single selection goes as the first argument
		// instead.
		if(selectedPostGroupList.size() > 1){
			StringBuffer deleteItems = new StringBuffer();
			
			for(int i=0; i<selectedPostGroupList.size(); i++){
				if(i == selectedPostGroupList.size() - 1){
					deleteItems.append(selectedPostGroupList.get(i).getPostGroupNo());
					
				} else {
					deleteItems.append(selectedPostGroupList.get(i).getPostGroupNo()).append(",");
				}
			}
			
			String deleteItem = deleteItems.toString();
			url = BaseProtocol.deleteCategory(null, deleteItem);
			
		} else if(selectedPostGroupList.size() == 1){
			url = BaseProtocol.deleteCategory(Integer.toString(selectedPostGroupList.get(0).getPostGroupNo()), null);		
		}
		
		JsonWorker jsonWorker = new JsonWorker(url, new JsonListener() {

			@Override
			public void onSuccess(BaseObj baseObj) {
				// Hides the delete area and reloads, which replaces the rows and drops their check
				// flags.
				areaDeleteCategory.setVisibility(View.GONE);
				Utility.showToast(SettingCategoryActivity.this, getString(R.string.toast_delete_category));
				loadCategoryList();
			}

			@Override
			public void onError(int statusCode, ApiResponse result) {
				Utility.showResponseErrorToast(SettingCategoryActivity.this, result);
			}
		});

		jsonWorker.post();
	}

	private void updateCategoryList() {

		logger.d("postGroupList = %s", postGroupList);
		// Replaces the adapter's contents with the current postGroupList and redraws.
		listView.clearObjList();
		listView.addAllObjList(postGroupList);
		listView.refreshList();
	}

	/**
	 * Clears the selection and, with initFlag true, unchecks every row, which hides the delete
	 * area.
	 */
	@SuppressWarnings("unused")
	private void clearListInfo() {
		if(selectedPostGroupList != null){
			selectedPostGroupList.clear();
		}
		
		notifySelectInvitee(true);
	}

	/**
	 * Rebuilds selectedPostGroupList from the rows' checked flags and shows the delete area only
	 * when at least one row is selected. For example, three checked rows give nSelect 3 and a
	 * visible area. With initFlag true, checked rows are unchecked instead of collected, so
	 * nSelect stays 0.
	 */
	public void notifySelectInvitee(boolean initFlag) {
		logger.d("notifySelectInvitee()");
		int nSelect = 0;

		if (currentScopeIndex == 0) {
			if (selectedPostGroupList != null) {
				selectedPostGroupList.clear();
				
			} else {
				logger.d("notifySelectInvitee(), selectedPostGroupList is NULL");
				selectedPostGroupList = new ArrayList<PostGroupList>();
			}

			if (postGroupList != null) {
				for (int i = 0; i < postGroupList.size(); i++) {
					PostGroupList obj = postGroupList.get(i);
					if (obj.isChecked()) {
						if (initFlag) {
							obj.setChecked(false);

						} else {
							selectedPostGroupList.add(obj);
							nSelect++;
						}
					}
				}
			}
		}

		if (nSelect > 0) {
			areaDeleteCategory.setVisibility(View.VISIBLE);
		} else {
			areaDeleteCategory.setVisibility(View.GONE);
		}
	}
	
	

	/**
	 * Sends cropFile as an attachment to the user's photo upload URL. The icon_url in the reply
	 * goes either to the new category or to the selected row, depending on fromAdd at the time the
	 * reply arrives.
	 */
	private void uploadIcon() {
		if(cropFile != null){
			logger.d(">> fromAdd is %s", fromAdd);
			String url = BaseProtocol.uploadPhoto(UserSharedPrefModel.get().getUserId());
			AndroidHttpJsonWorker jsonWorker = new AndroidHttpJsonWorker(url, new JsonListener() {

				@Override
				public void onSuccess(BaseObj baseObj) {
					ProgressDialogHelper.dismiss();
					
					if(fromAdd){
						categoryIconUrl = baseObj.getString("icon_url");
						addCategory();
						
					} else {
						// Updates the row locally first. modifyCategory then sends the row with
						// the new icon URL, and its error path puts the old icon back.
						changeIcon(baseObj.getString("icon_url"));
						modifyCategory();
					}	
				}

				@Override
				public void onError(int statusCode, ApiResponse result) {
					ProgressDialogHelper.dismiss();
					Utility.showResponseErrorToast(SettingCategoryActivity.this, result);
				}
			});
			jsonWorker.setAttachment(cropFile);
			jsonWorker.post();
		}
	}

	/**
	 * Sends the row at selectedPosition as it is now: its categoryInfo number, group number, name
	 * and icon URL. Callers must change the entry before calling this.
	 */
	private void modifyCategory() {
		PostGroupList selectedPostGroupList = postGroupList.get(selectedPosition);
		String url = BaseProtocol.modifyPostCategory(selectedPostGroupList.getCategoryInfo().getCategoryNo(), selectedPostGroupList.getPostGroupNo(), selectedPostGroupList.getPostGroupName(), selectedPostGroupList.getPostIconUrl());

		JsonWorker jsonWorker = new JsonWorker(url, new JsonListener() {
			@Override
			public void onSuccess(BaseObj baseObj) {
				ProgressDialogHelper.dismiss();
				// The model already holds the new values, so a redraw is all that is needed.
				listView.getAdapter().notifyDataSetChanged();
			}

			@Override
			public void onError(int statusCode, ApiResponse result) {
				ProgressDialogHelper.dismiss();
				Utility.showResponseErrorToast(SettingCategoryActivity.this, result);
				// Only the icon is put back; a rejected name or category change stays in the local
				// entry.
				changeIcon(currentIconUrl);
			}
		});
		jsonWorker.post();
	}

	/**
	 * Sets the icon URL on the row at selectedPosition and redraws the list.
	 */
	private void changeIcon(String postIconUrl) {
		PostGroupList selectedPostGroupList = postGroupList.get(selectedPosition);
		selectedPostGroupList.setPostIconUrl(postIconUrl);
		listView.refreshList();
	}

	@Override
	public void onPhotoCaptured(File cropFile) {
		this.cropFile = cropFile;
		
		if(fromAdd){
			editCategoryDialog.onPhotoCaptured(cropFile);
			
		} else {
			PostGroupList selectedPostGroupList = postGroupList.get(selectedPosition);
			currentIconUrl = selectedPostGroupList.getPostIconUrl();
			uploadIcon();
		}
	}	
}
