/*
 * Displays one album photo as a page of PhotoAlbumViewerFragmentActivity, and forwards prev/next
 * page gestures from the photo view to that activity. newInstance sets the photo, listener and
 * activity directly on the new fragment, and also stores the position and photo in its arguments.
 * After the system recreates the fragment, onCreate restores the photo from the arguments and
 * onCreateView recovers the activity and click listener from the host. onCreateView then shows a
 * spinner and starts an asynchronous image load, whose callbacks replace the bitmap and hide the
 * spinner.
 */
package com.nhn.android.me2day.post.view;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.nhn.android.m2base.image.ImageHelper;
import com.nhn.android.m2base.image.listener.ProgressiveImageLoadListener;
import com.nhn.android.m2base.object.ApiResponse;
import com.nhn.android.me2day.R;
import com.nhn.android.me2day.base.BaseFragment;
import com.nhn.android.me2day.customview.AlbumPhoto;
import com.nhn.android.me2day.customview.Me2PhotoView;
import com.nhn.android.me2day.customview.multiphoto.MultiphotoItem;
import com.nhn.android.me2day.util.Logger;

public class PhotoAlbumViewerItemFragment extends BaseFragment {
	private static Logger logger = Logger
			.getLogger(PhotoAlbumViewerItemFragment.class);

	/**
	 * Read from the arguments in onCreate; in the shown code it is only written to the log.
	 */
	private int mPosition;
	private Me2PhotoView photoView;
	private ProgressBar spinner;
	/**
	 * Set directly by newInstance, and restored from the "album_photo" argument when the fragment
	 * is recreated without it.
	 */
	private AlbumPhoto albumPhoto;
	private View.OnClickListener onClickListener;
	/**
	 * Null after recreation until onCreateView casts the host activity; the page-move callbacks
	 * call it directly.
	 */
	private PhotoAlbumViewerFragmentActivity activity;
	
	/**
	 * The position and the photo go into the arguments bundle, so a fragment that the system
	 * recreates gets them back in onCreate; the activity and listener come from the hosting
	 * activity in onCreateView.
	 */
	static PhotoAlbumViewerItemFragment newInstance(
			PhotoAlbumViewerFragmentActivity activity,
			int position, AlbumPhoto albumPhoto,
			View.OnClickListener onClickListener) {

		PhotoAlbumViewerItemFragment f = new PhotoAlbumViewerItemFragment();
		f.albumPhoto = albumPhoto;
		f.onClickListener = onClickListener;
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
		// Falls back to position 0 when the fragment was created without arguments.
		mPosition = getArguments() != null ? getArguments().getInt("position")
				: 0;

		logger.d("onCreate mPosition(%s)", mPosition);
		// A photo set by newInstance takes precedence; the parcelable copy is only read when that
		// field is empty.
		if (albumPhoto == null && getArguments() != null) {
			albumPhoto = getArguments().getParcelable("album_photo");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		logger.d("onCreateView: %s", mPosition);
		View view = inflater.inflate(R.layout.photo_album_view_item, container,
				false);

		photoView = (Me2PhotoView) view.findViewById(R.id.photo_view_item);
		// Only a host of the expected activity type is adopted, so after recreation the field
		// stays null under any other host.
		if (activity == null && getActivity() instanceof PhotoAlbumViewerFragmentActivity) {
			activity = (PhotoAlbumViewerFragmentActivity) getActivity();
		}
		// Reuses the activity's own listener, so taps still reach the host after the fields set in
		// newInstance are lost.
		if (onClickListener == null && activity != null) {
			onClickListener = activity.onClickListener;
		}
		photoView.setPageMoveListener(new Me2PhotoView.PageMoveListener() {
			@Override
			public void onPrevPage() {
				activity.prevPage();
			};

			@Override
			public void onNextPage() {
				activity.nextPage();
			};
		});

		photoView.setOnClickListener(onClickListener);
		photoView.setFullStrech(true);

		spinner = (ProgressBar) view.findViewById(R.id.loading);
		// Stays visible until a success or error callback of the load hides it.
		spinner.setVisibility(View.VISIBLE);
		// Must run after photoView and spinner are assigned, because loadImage captures both
		// references for its callbacks.
		loadPhoto();

		return view;
	}

	/**
	 * Reloads using the current fields; if it is called before onCreateView, null views are
	 * passed, and the callbacks skip them.
	 */
	public void loadPhoto() {
		loadImage(photoView, albumPhoto, spinner);
	}

	private void loadImage(final Me2PhotoView photoView,
			final AlbumPhoto albumPhoto, final ProgressBar spinner) {
		MultiphotoItem photo = new MultiphotoItem(albumPhoto);

		// Requests the "w640" thumbnail variant of the photo URL instead of the raw URL.
		String photoUrl = ImageHelper.getThumbnailUrl(photo.getPhotoUrl(),
				"w640");

		ImageHelper.loadImage(photoUrl, false, -1,
				new ProgressiveImageLoadListener() {

					@Override
					public void onPreload(Bitmap result) {
						if (photoView != null) {
							photoView.setAutoStrech(true);
							photoView.setImageBitmap(result);
						}
					}

					@Override
					public void onSuccess(Bitmap result) {
						if (photoView != null) {
							photoView.setAutoStrech(true);
							photoView.setImageBitmap(result);
						}
						if (spinner != null) {
							spinner.setVisibility(View.GONE);
						}
					}

					@Override
					public void onError(ApiResponse result) {
						if (spinner != null) {
							spinner.setVisibility(View.GONE);
						}
					}
				});
	}
}
