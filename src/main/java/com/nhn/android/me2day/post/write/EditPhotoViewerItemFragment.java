/*
 * Shows one photo inside the edit viewer's pager. newInstance stores the position and photo both
 * in fields and in the arguments. onCreate reads them back from the arguments when the fields are
 * empty and takes the hosting activity from getActivity(). onCreateView inflates the item layout
 * and forwards the photo view's page-move callbacks to the activity's prevPage and nextPage. It
 * then decodes the photo at reduced size on the calling thread and hides the spinner.
 */
package com.nhn.android.me2day.post.write;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;

import com.nhn.android.m2base.image.ImageHelper;
import com.nhn.android.me2day.R;
import com.nhn.android.me2day.base.BaseFragment;
import com.nhn.android.me2day.customview.AlbumPhoto;
import com.nhn.android.me2day.customview.Me2PhotoView;
import com.nhn.android.me2day.util.Logger;

public class EditPhotoViewerItemFragment extends BaseFragment {
	private static Logger logger = Logger
			.getLogger(EditPhotoViewerItemFragment.class);


	private Me2PhotoView photoView;
	private ProgressBar spinner;

	private EditPhotoViewerFragmentActivity activity;
	/**
	 * Read from the arguments, or 0 when there are none; here it is only logged.
	 */
	private int mPosition;
	/**
	 * Filled with the window's visible display frame in onCreateView.
	 */
	private Rect rectgle;
	private AlbumPhoto albumPhoto;

    /**
     * The position and the photo are saved in the arguments, so a fragment that the system
     * recreates gets them back in onCreate, and the activity there too.
     */
    static EditPhotoViewerItemFragment newInstance(EditPhotoViewerFragmentActivity activity, int position, AlbumPhoto albumPhoto) {
        EditPhotoViewerItemFragment f = new EditPhotoViewerItemFragment();
        f.albumPhoto = albumPhoto;
        f.activity = activity;

        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putParcelable("album_photo", albumPhoto);

        f.setArguments(args);

        return f;
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPosition = getArguments() != null ? getArguments().getInt("position")
				: 0;

		logger.d("onCreate mPosition(%s)",  mPosition);
		rectgle = new Rect();
		// Taken again from the host, so a fragment the system recreates, which has no activity
		// field set, can still reach prevPage and nextPage.
		activity = (EditPhotoViewerFragmentActivity) getActivity();
		if (albumPhoto == null && getArguments() != null) {
			albumPhoto = getArguments().getParcelable("album_photo");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		logger.d("onCreateView: %s", mPosition);

		View view = inflater.inflate(R.layout.photo_album_view_item,
				container, false);

		photoView = (Me2PhotoView) view.findViewById(R.id.photo_view_item);
		photoView.setPageMoveListener(new Me2PhotoView.PageMoveListener() {
			@Override
			public void onPrevPage() {
				activity.prevPage();
			}

			@Override
			public void onNextPage() {
				activity.nextPage();
			}
		});
		photoView.setFullStrech(true);

		spinner = (ProgressBar) view.findViewById(R.id.loading);


        // Shown while the photo loads; loadImage hides it again when done.
        spinner.setVisibility(View.VISIBLE);

		Window window = activity.getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(rectgle);

		loadPhoto();
		// 여기서 사진을 읽어드려야 겠네!!
		return view;
	}

	public void loadPhoto() {
		loadImage(photoView, albumPhoto, spinner);
	}

    /**
     * @return the albumPhoto
     */
    public AlbumPhoto getAlbumPhoto() {
        return albumPhoto;
    }


	/**
	 * Decodes the file at the photo's path and sets it on the view; the spinner is hidden even
	 * when photoView is null.
	 */
	private void loadImage(Me2PhotoView photoView, AlbumPhoto albumPhoto,
			ProgressBar spinner) {
		if (photoView != null) {
			photoView.setAutoStrech(true);

			BitmapFactory.Options option = new BitmapFactory.Options();
			// A sample size of 2 halves each dimension, so a 4000 by 3000 photo decodes to about
			// 2000 by 1500, a quarter of the pixels.
			option.inSampleSize = 2;
			Bitmap bitmap = ImageHelper.decodeFile(
                    albumPhoto.getPhotoUrl(), option, true);
			photoView.setImageBitmap(bitmap);
		}

		if (spinner != null) {
			spinner.setVisibility(View.GONE);
		}
	}


}
