/*
 * Pages through the photos picked for a post and lets the user edit or delete the current one
 * before returning the list. onCreate reads the photo list, start position and count from the
 * intent, sets up a CameraHelper whose listener receives edited photos, and then initUI builds the
 * pager and buttons. photoList is shared by the adapter, the buttons and the edit callback, and
 * each change to it is followed by notifyDataSetChanged. Leaving by the back key, the title back
 * key or deleting the last photo returns every remaining photo path under "attach_photo" with
 * result code 1001.
 */
package com.nhn.android.me2day.post.write;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nhn.android.me2day.R;
import com.nhn.android.me2day.base.BaseFragmentActivity;
import com.nhn.android.me2day.customview.AlbumPhoto;
import com.nhn.android.me2day.helper.CameraHelper;
import com.nhn.android.me2day.post.view.BaseFragmentStatePagerAdapter;
import com.nhn.android.me2day.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Pager viewer for editing or deleting the photos to attach.
 */
public class EditPhotoViewerFragmentActivity extends BaseFragmentActivity {
	private static Logger logger = Logger.getLogger(EditPhotoViewerFragmentActivity.class);

	private ViewPager myPager;
	private ArrayList<AlbumPhoto> photoList;
    /**
     * The number shown after the slash in the counter and the upper bound used by nextPage; it is
     * decremented on each delete and kept apart from photoList.size().
     */
    private int totalCount;

	private RelativeLayout photoEditBtn;
	private RelativeLayout photoDeleteBtn;
	private TextView imageCount;

	private PhotoPagerAdapter adapter = null;
	private CameraHelper cameraHelper = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        setContentView(R.layout.edit_photo_view);

        Intent intent = getIntent();
        photoList = intent.getParcelableArrayListExtra("photo_list");
        // Defaults to -1 when absent; setPhotoInfo treats a negative index as 0 for the counter.
        int selectPositionId = intent.getIntExtra("position", -1);
        totalCount = intent.getIntExtra("photo_count", 0);
        logger.d("((CheckPoint)) initParamData selectPositionId(%s) totalCount(%s)", selectPositionId, totalCount);

		// Edited photos come back through cameraHelperListener.onPhotoEdited, which replaces the
		// matching list entry.
		cameraHelper = new CameraHelper(this, false);
		cameraHelper.setListener(cameraHelperListener);
		cameraHelper.setAdjustOrientation(true);

        initUI(selectPositionId);
	}

	@Override
	public void onBackPressed() {
		// Backing out returns the current, possibly edited, list rather than a canceled result.
		setResult();
		finish();
	}

	private void initUI(int selectPositionIdx) {

        myPager = (ViewPager) findViewById(R.id.photo_view_pager);
        imageCount = (TextView) findViewById(R.id.img_count);
        View backBtn = findViewById(R.id.title_back_key);
        backBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                setResult();
                finish();
            }
        });


        // The counter is set before the adapter is attached, so the start position shows at once;
        // position 2 with a count of 5 reads "3 / 5".
        setPhotoInfo(selectPositionIdx);
		adapter = new PhotoPagerAdapter(getSupportFragmentManager());
		// The adapter's listener updates the counter each time a page is selected.
		myPager.setOnPageChangeListener(adapter.getChangeListener());
		myPager.setAdapter(adapter);
		myPager.setCurrentItem(selectPositionIdx);

        photoEditBtn = (RelativeLayout) findViewById(R.id.photo_edit_btn);
        if(photoEditBtn != null) {
            photoEditBtn.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // The current page index is passed as the edit parameter and comes back in
                    // onPhotoEdited to choose which entry to replace.
                    int selectedPageId = myPager.getCurrentItem();
                    cameraHelper.requestEditPhoto(photoList.get(selectedPageId).getPhotoUrl(), selectedPageId);
                }
            });
        }

        photoDeleteBtn = (RelativeLayout) findViewById(R.id.photo_delete_btn);
        if(photoDeleteBtn != null) {
            photoDeleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // With more than one photo the current one is removed and the pager refreshed;
                    // deleting the last photo empties the list and closes the screen, returning an
                    // empty "attach_photo" list.
                    if(photoList.size() > 1) {
                        int selectedPageId = myPager.getCurrentItem();
                        totalCount--;
                        // The counter is refreshed before removal, using the current index and the
                        // reduced total: with 3 photos on the second page it reads "2 / 2".
                        setPhotoInfo(selectedPageId);
                        photoList.remove(selectedPageId);
                        adapter.notifyDataSetChanged();
                    } else {
                        photoList.clear();
                        setResult();
                        finish();
                    }

                }
            });
        }


	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 602 is forwarded to CameraHelper; other results are ignored, and super
		// is not called.
		if (requestCode == 602) {
			cameraHelper.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Collects each photo's path in list order, sets result code 1001 and finishes the activity
	 * itself.
	 */
	private void setResult() {

		Intent intent = new Intent();
        ArrayList<String> fileList = new ArrayList<String>();
        logger.d("photoList.size(%s)", photoList.size());
        for(AlbumPhoto albumPhoto : photoList) {
            fileList.add(albumPhoto.getPhotoUrl());
        }
        intent.putStringArrayListExtra("attach_photo", fileList);
        setResult(1001, intent);
		finish();

	}
    /**
     * Shows the 1-based position over totalCount; a negative index counts as 0, and a null entry
     * leaves the counter unchanged.
     */
    private void setPhotoInfo(int idx) {
        logger.d("idx=%s", idx);
        if(idx < 0) {
            idx = 0;
        }
        AlbumPhoto photoObj = photoList.get(idx);
        if(photoObj != null) {
            StringBuilder sb = new StringBuilder();
            sb.append(idx + 1).append(" / ").append(totalCount);
            imageCount.setText(sb.toString());
        }
    }


	/**
	 * Supplies one item fragment for each entry of photoList, built from that entry and its
	 * position.
	 */
	private class PhotoPagerAdapter extends BaseFragmentStatePagerAdapter  {

		public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
		}

        /**
         * Returning POSITION_NONE makes the pager drop and rebuild every page on
         * notifyDataSetChanged, so deletions shift the pages and edited paths load again.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
		public EditPhotoViewerItemFragment getItem(int position) {
            AlbumPhoto albumPhoto = photoList.get(position);
			return EditPhotoViewerItemFragment.newInstance(EditPhotoViewerFragmentActivity.this, position, albumPhoto);
		}

		@Override
		public int getCount() {
			return photoList.size();
		}

        /**
         * Only onPageSelected acts; the other two callbacks only log.
         */
        ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener(){

            @Override
            public void onPageSelected(int pageId) {
                logger.d("setOnPageChangeListener onPageSelected(%s)", pageId);
                setPhotoInfo(pageId);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                logger.d("setOnPageChangeListener onPageScrolled(%s)", position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                logger.d("setOnPageChangeListener onPageScrollStateChanged(%s)", state);
            }
        };

		@Override
		protected ViewPager.OnPageChangeListener getChangeListener() {
			return pageChangeListener;
		}

		@Override
		public void destroyItem(View collection, int position, Object view) {
			((ViewPager) collection).removeView((TextView) view);
		}

	}

    /**
     * Called by the item fragments' page-move listener; it moves forward one page only while the
     * next index is below totalCount, and logs any exception.
     */
    public void nextPage() {

        if (myPager != null) {
            try {
                int item = myPager.getCurrentItem() + 1;
                if (totalCount > item) {
                    myPager.setCurrentItem(item, true);
                }
            } catch (Exception e) {
                logger.e(e);
            }
        } //end if
    }

    /**
     * Moves back one page unless already on the first; any exception is logged.
     */
    public void prevPage() {
        if (myPager != null) {
            try {
                int item = myPager.getCurrentItem() - 1;
                if (item >= 0) {
                    myPager.setCurrentItem(item, true);
                }
            } catch (Exception e) {
                logger.e(e);
            }
        } //end if
    }

    /**
     * Only onPhotoEdited does anything: param is the page index given to requestEditPhoto, and
     * that entry's path is replaced with the edited file's absolute path.
     */
    private CameraHelper.MultiCameraHelperListener cameraHelperListener = new CameraHelper.MultiCameraHelperListener(){

        @Override
        public void onPhotoCaptured(int requestCode, File file, Bitmap thumbnail) {

        }

        @Override
        public void onMultiPhotoCaptured(int requestCode, List<File> files, List<Bitmap> thumbnails) {

        }

        @Override
        public void onPhotoEdited(int requestCode, File file, Bitmap thumbnail, int param) {

            AlbumPhoto albumPhoto = photoList.get(param);
            albumPhoto.setPhotoUrl(file.getAbsolutePath());
            photoList.set(param, albumPhoto);
            adapter.notifyDataSetChanged();

        }

        @Override
        public void onVideoCaptured(int requestCode, File file, Bitmap thumbnail) {

        }


    };
}
