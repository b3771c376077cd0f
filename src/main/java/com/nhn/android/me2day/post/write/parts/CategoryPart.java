/*
 * Shows and changes the posting category on `WritePostingActivity`. `onCreate` reads the saved
 * selection from `PostingDataModel`. If the icon or description is missing, it fetches the
 * category list and takes the first entry. `execute` opens `SelectCategoryActivity`, and a
 * returned result overwrites the three category fields. `savePostingData` writes those fields back
 * to the model.
 */
package com.nhn.android.me2day.post.write.parts;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.TextView;

import com.nhn.android.m2base.object.ApiResponse;
import com.nhn.android.m2base.object.BaseObj;
import com.nhn.android.m2base.worker.JsonWorker;
import com.nhn.android.m2base.worker.listener.JsonListener;
import com.nhn.android.me2day.R;
import com.nhn.android.me2day.base.BaseProtocol;
import com.nhn.android.me2day.customview.UrlImageView;
import com.nhn.android.me2day.helper.ProgressDialogHelper;
import com.nhn.android.me2day.object.PostGroupList;
import com.nhn.android.me2day.object.PostGroupLists;
import com.nhn.android.me2day.post.write.SelectCategoryActivity;
import com.nhn.android.me2day.post.write.WritePostingActivity;
import com.nhn.android.me2day.sharedpref.PostingDataModel;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.Utility;

import java.util.List;

public class CategoryPart extends BaseWritePostingPart {

	private static Logger logger = Logger.getLogger(CategoryPart.class);

	/**
	 * Working copy of the selected category; the UI, the picker intent and the save all read from
	 * these fields.
	 */
	private int categoryNo;
	private String categoryIconUrl;
	private String categoryDesc;

	public CategoryPart(WritePostingActivity activity) {
		super(activity);
	}

	/**
	 * Bound in `onCreate`; `updateUI` needs both to be set.
	 */
	private UrlImageView categoryIcon = null;
	private TextView categoryName = null;
	
	@Override
	public void onCreate() {
		logger.d("abcde onCreate()");
        categoryIcon = (UrlImageView) findViewById(R.id.category_icon);
        categoryName = (TextView) findViewById(R.id.category_text);
        
		PostingDataModel postingDataModel = getActivity()
				.getPostingDataModel();
		categoryIconUrl = postingDataModel.getSelectedCategoryIconUrl();
		categoryDesc = postingDataModel.getSelectedCategoryDesc();
		categoryNo = postingDataModel.getSelectedCategoryNo();

		// Missing either the icon or the description triggers a fetch, even when a category number
		// was saved.
		if (Utility.isNullOrEmpty(categoryIconUrl)
				|| Utility.isNullOrEmpty(categoryDesc)) {
			loadCategoryList();
		} else {
			updateUI();
		}
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onRestart() {
		logger.d("abcde onRestart()");
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

	}

	/**
	 * Dispatch is keyed on result code 1007, not on the request code 611 sent by `execute`.
	 */
	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		boolean result = false;

		if (resultCode == 1007) {
			result = true;
			onResultCategory(resultCode, data);
		}

		return result;
	}

	/**
	 * Not an override: `BaseWritePostingPart` has no such method, so callers must hold a
	 * `CategoryPart`.
	 */
	public void savePostingData() {
		PostingDataModel postingDataModel = getActivity().getPostingDataModel();
		postingDataModel.setSelectedCategoryNo(categoryNo);
		postingDataModel.setSelectedCategoryIconUrl(categoryIconUrl);
		postingDataModel.setSelectedCategoryDesc(categoryDesc);
	}

	public String getPostGroupDesc() {
		return categoryDesc;
	}

    @Override
    public void execute() {
        
        final int REQ_CODE_SELECT_CATEGORY = 611;
                

        // Passes the current category number along with the band id and the from-writing flag.
        Intent intent = new Intent(getActivity(), SelectCategoryActivity.class);
        intent.putExtra("category_from_writing", true);
        intent.putExtra("band_id", getActivity().getBandId());
        intent.putExtra("category_no", categoryNo);
        startActivityForResult(intent, REQ_CODE_SELECT_CATEGORY);
    }

	/**
	 * Descriptions longer than 6 characters are cut, e.g. "Weekly notes" shows as "Weekly..."; a
	 * 6-character description is shown unchanged.
	 */
	private void updateUI() {
        categoryIcon.setUrl(categoryIconUrl);

        String tempCategoryDesc = categoryDesc;

        if (Utility.isNotNullOrEmpty(categoryDesc)) {
            if (categoryDesc.length() > 6) {
                tempCategoryDesc = categoryDesc.substring(0, 6) + "...";
            }
        }

        categoryName.setText(tempCategoryDesc);
	}
    
    /**
     * A null or empty list leaves the current fields untouched; otherwise the first group becomes
     * the selection.
     */
    private void updateCategory(List<PostGroupList> postGroupList) {
        if (postGroupList == null || postGroupList.size() == 0) {
            return;
        }
        
        PostGroupList postGroup = postGroupList.get(0);

        categoryNo = postGroup.getPostGroupNo();
        // A group using the default icon shows its write icon URL; any other group shows its post
        // icon URL.
        if (postGroup.isDefaultIcon()) {
            categoryIconUrl = postGroup.getPostWriteIconUrl();
        } else {
            categoryIconUrl = postGroup.getPostIconUrl();
        }
        categoryDesc = postGroup.getPostGroupName();

        updateUI();
    }	
	
	private void onResultCategory(int resultCode, Intent data) {
		// A missing number becomes 0 and missing strings become null.
		categoryNo = data.getIntExtra("category_no", 0);
		categoryIconUrl = data.getStringExtra("category_icon_url");
		categoryDesc = data.getStringExtra("category_description");
		logger.d("11111111categoryNo = %s", categoryNo);
		updateUI();
	}

	public void loadCategoryList() {
	    // The progress dialog is dismissed in both callbacks; on error the fields keep the values
	    // read in `onCreate`.
	    ProgressDialogHelper.show(getActivity());
		String url = BaseProtocol.getPostCategory(true, getActivity().getBandId());

		JsonWorker jw = new JsonWorker(url, new JsonListener() {
			@Override
			public void onSuccess(BaseObj baseObj) {
				logger.d("111baseObj = %s", baseObj);
                ProgressDialogHelper.dismiss();
				PostGroupLists postGroupLists = baseObj.as(PostGroupLists.class);
				updateCategory(postGroupLists.getPostGroupList());
			}

			@Override
			public void onError(int statusCode, ApiResponse result) {
		        ProgressDialogHelper.dismiss();
			}
		});
		jw.post();
	}
    
}
