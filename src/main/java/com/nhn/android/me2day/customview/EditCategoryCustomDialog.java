/*
 * Builds an edit dialog for creating a category from a name, an icon and a chosen category.
 * setBodyView inflates the body and wires the icon and category row to this dialog's onClick. A
 * tap on the icon opens the photo chooser through a ProfileHelper. A tap on the category row
 * starts CategoryMenuActivity for a result. The owning activity must hand the results back through
 * setCategory and onPhotoCaptured. isConfirm and the getters then expose what was entered.
 */
package com.nhn.android.me2day.customview;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nhn.android.me2day.R;
import com.nhn.android.me2day.menu.CategoryMenuActivity;
import com.nhn.android.me2day.profile.ProfileHelper;
import com.nhn.android.me2day.util.ScreenUtility;
import com.nhn.android.me2day.util.Utility;

import java.io.File;

public class EditCategoryCustomDialog extends ICSStyleCustomDialog  implements View.OnClickListener{
	
	private ICSStyleEditText editCategoryName;
	private UrlImageView categoryItemIcon;
	private TextView categoryDescription;
	private Activity currentActivity;
	private ProfileHelper profileHelper;	
	private String categoryIconUrl;
	private String categoryMenuName;
	/**
	 * Category number from the picker result. It is 0 when the result has no "category_no" extra.
	 */
	private int categoryNo;

	public EditCategoryCustomDialog(Activity context) {
		super(context);
		this.currentActivity = context;
	}

	public EditCategoryCustomDialog(Activity context, int theme) {
		super(context, theme);
		this.currentActivity = context;
	}
	
	public EditCategoryCustomDialog(Activity context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.currentActivity = context;
	}

	@Override
	public void setBodyView() {
		// Existing body views are removed so the layout is never added twice if this runs again.
		getBodyView().removeAllViews();

		LinearLayout bodyLayout = (LinearLayout) View.inflate(getContext(),
				R.layout.edit_category_body, null);

		this.getBodyView().addView(bodyLayout);

		this.editCategoryName = (ICSStyleEditText) bodyLayout.findViewById(R.id.category_item_text);
		this.editCategoryName.setTextSize(ScreenUtility.getPixelFromDP(8));
		this.editCategoryName.setTextColor(Color.parseColor("#666666"));
		this.editCategoryName.setHint(getContext().getResources().getString(R.string.input_category_name));
		
		//1줄 이상 입력 안되게..
		this.editCategoryName.setMaxLines(1);
		
		this.categoryItemIcon = (UrlImageView)bodyLayout.findViewById(R.id.category_item_icon);
		
		this.categoryItemIcon.setOnClickListener(this);

		final RelativeLayout selectCategoryBody = (RelativeLayout) bodyLayout.findViewById(R.id.select_category_body);		
		selectCategoryBody.setOnClickListener(this);
		
		this.categoryDescription = (TextView)bodyLayout.findViewById(R.id.category_description);
	}
	
	public void setProfileHelper(ProfileHelper profileHelper){
		this.profileHelper = profileHelper;
	}
	
	@Override
	public void show(){
		// The keyboard is requested only when setBodyView has already created the field.
		if(this.editCategoryName != null){
			this.editCategoryName.showKeyboard();
		}
		super.show();
	}

	/**
	 * Icon taps only open the photo chooser when setProfileHelper has been called. Taps on any
	 * other view go to the parent's handling.
	 */
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.category_item_icon){
			//사진 변경 
			if(this.profileHelper != null){
				this.profileHelper.showPhotoChoiceDialog(false);
			}
		} else if(v.getId() == R.id.select_category_body){
			goCategoryMenuActivity();
		} else {
			super.onClick(v);
		}
	}

	/**
	 * Reads the picker's result extras. It needs setBodyView to have run, since
	 * categoryDescription is dereferenced.
	 */
	public void setCategory(Intent intent) {
		this.categoryNo = intent.getIntExtra("category_no", 0);
		this.categoryMenuName = intent.getStringExtra("category_description");
		this.categoryDescription.setText(this.categoryMenuName);
		
		//사진정보를 가져오자..
		if(this.categoryItemIcon.getImageBitmap() == null){
			this.categoryIconUrl = intent.getStringExtra("category_icon_url");
			this.categoryItemIcon.setUrl(this.categoryIconUrl);			
		}
	}
	
	/**
	 * The activity receives the result under request code 612 and must pass it to setCategory. The
	 * extra marks that the picker was opened from writing.
	 */
	private void goCategoryMenuActivity() {
		Intent intent = new Intent(currentActivity, CategoryMenuActivity.class);
		intent.putExtra("category_from_writing", true);
		currentActivity.startActivityForResult(intent, 612);
	}

	public void onPhotoCaptured(File outputFile) {
		// A captured photo supersedes any server icon, so getCategoryIconUrl returns null after
		// this.
		this.categoryIconUrl = null;
		
		Bitmap bitmap = BitmapFactory.decodeFile(outputFile.getPath());

		if (this.categoryItemIcon != null) {
			this.categoryItemIcon.setImageBitmap(bitmap);
		}
		
		if(this.editCategoryName != null){
			this.editCategoryName.showKeyboard();
		}
	}

	/**
	 * Both a non-empty name and a chosen category are required. For example, a typed name with no
	 * category picked yet gives false.
	 */
	public boolean isConfirm() {
		return Utility.isNotNullOrEmpty(this.editCategoryName.getText()) && Utility.isNotNullOrEmpty(this.categoryMenuName);
	}

	public String getCategoryName() {
		return this.editCategoryName.getText();
	}

	public String getCategoryIconUrl() {
		return this.categoryIconUrl;
	}

	public int getCategoryNo() {
		return this.categoryNo;
	}
}
