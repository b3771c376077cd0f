/*
 * Shows a menu of ways to start a post and carries the band id and band name it was launched with
 * into each next screen. The plain-post button and the two photo buttons hand off at once, and the
 * photo ones also close this menu. The location button and the three content buttons start a
 * picker for a result instead. onActivityResult routes the returned Intent by request code to
 * onResultSpot or onResultContent, which copy its extras into fields. goPostingBodyActivity then
 * forwards all stored fields to PostingBodyActivity and finishes.
 */
package com.nhn.android.me2day.post.write;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.RelativeLayout;

import com.nhn.android.me2day.R;
import com.nhn.android.me2day.base.Me2dayBaseActivity;
import com.nhn.android.me2day.stat.AppStatManager;
import com.nhn.android.me2day.util.RedirectUtility;

public class PostingMenuActivity extends Me2dayBaseActivity {
	
	// Result ID List
	private int resultCode;
	/**
	 * Spot fields are filled only by onResultSpot and stay null otherwise, so a content result
	 * forwards null spot extras.
	 */
	private String spotId;
	private String address;
	private String latitude;
	private String longitude;
	private String themeDescription;
	private String themeKey;
	private String themeProvider;
	/**
	 * Matches the fallback in onResultContent, so a spot result, or a content result lacking
	 * content_type, forwards 1000.
	 */
	private int themeType = 1000;
	
	// Band info
    private String bandId = null;
	private String bandName = null;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.posting_menu_layout);
        // Either extra may be absent, leaving the field null; it is passed on unchanged to every
        // next screen.
        bandId = getIntent().getStringExtra("band_id");
		bandName = getIntent().getStringExtra("band_name");
        updateUI();
    }
    
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 0 is Activity.RESULT_CANCELED, so backing out of a picker closes the menu before the
		// request code is checked; any other result code counts as success.
		if(resultCode == 0) {
			finish();
			return;
		}
		
		// 603 is the location picker's request code and 604 is shared by all three content
		// pickers; any other code is ignored and the menu stays open.
		if(requestCode == 603) {
			this.resultCode = resultCode;
			onResultSpot(data);
		} else if(requestCode == 604) {
			this.resultCode = resultCode;
			onResultContent(data);
		}
	}
    
    private void updateUI() {
    	
    	// Tapping outside the buttons dismisses the menu; every lookup is null-checked, so a
    	// layout lacking a view just lacks that option.
    	RelativeLayout bodyBackground = (RelativeLayout)this.findViewById(R.id.body_background);
    	if(bodyBackground != null) {
    		bodyBackground.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
    	}
    	
    	// General Post
    	RelativeLayout writePostBtn = (RelativeLayout)this.findViewById(R.id.write_post_btn);
    	if(writePostBtn != null) {
    		writePostBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Unlike the photo buttons, this does not finish the menu, so leaving the
					// writer returns here.
					RedirectUtility.goWritePosting(PostingMenuActivity.this, null, null, bandName, bandId, false, true);
				}
			});
    	}
    	
    	// Photo
    	RelativeLayout photoCameraBtn = (RelativeLayout)this.findViewById(R.id.photo_camera_btn);
    	if(photoCameraBtn != null) {
    		photoCameraBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Both photo buttons open the body screen directly, differing only in
					// param_write_mode (601 here, 600 for the album).
					Intent i = new Intent(PostingMenuActivity.this, PostingBodyActivity.class);
					i.putExtra("band_id", bandId);
					i.putExtra("band_name", bandName);
					i.putExtra("param_write_mode", 601);
					PostingMenuActivity.this.startActivity(i);
					PostingMenuActivity.this.finish();
				}
			});
    	}
    	
    	RelativeLayout photoAlbumBtn = (RelativeLayout)this.findViewById(R.id.photo_album_btn);
    	if(photoAlbumBtn != null) {
    		photoAlbumBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(PostingMenuActivity.this, PostingBodyActivity.class);
					i.putExtra("band_id", bandId);
					i.putExtra("band_name", bandName);
					i.putExtra("param_write_mode", 600);
					PostingMenuActivity.this.startActivity(i);
					PostingMenuActivity.this.finish();
				}
			});
    	}
    	
    	// Where are you
    	RelativeLayout locationBtn = (RelativeLayout)this.findViewById(R.id.location_btn);
    	if(locationBtn != null) {
    		locationBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Statistics call with a per-button id before the picker starts; the content
					// buttons use 334 to 336 the same way.
					AppStatManager.sendRequest(333);
					Intent i = new Intent(PostingMenuActivity.this, SelectSpotActivity.class);
					PostingMenuActivity.this.startActivityForResult(i, 603);
				}
			});
    	}
    	
    	// 영화 추천
    	RelativeLayout movieContentBtn = (RelativeLayout)this.findViewById(R.id.movie_content_btn);
    	if(movieContentBtn != null) {
    		movieContentBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					AppStatManager.sendRequest(334);
					Intent i = new Intent(PostingMenuActivity.this, SelectContentActivity.class);
					// onResultContent reads content_type back from the result, falling back to
					// 1000 rather than to the value sent here.
					i.putExtra("search_domain", "movie");
					i.putExtra("search_keyword", "");
					i.putExtra("content_type", 1002);
					PostingMenuActivity.this.startActivityForResult(i, 604);
				}
			});
    	}
    	
    	// 음악 추천
    	RelativeLayout musicContentBtn = (RelativeLayout)this.findViewById(R.id.music_content_btn);
    	if(musicContentBtn != null) {
    		musicContentBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					AppStatManager.sendRequest(335);
					Intent i = new Intent(PostingMenuActivity.this, SelectContentActivity.class);
					i.putExtra("search_domain", "music");
					i.putExtra("search_keyword", "");
					i.putExtra("content_type", 1001);
					PostingMenuActivity.this.startActivityForResult(i, 604);
				}
			});
    	}
    	
    	// 책 추천
    	RelativeLayout bookContentBtn = (RelativeLayout)this.findViewById(R.id.book_content_btn);
    	if(bookContentBtn != null) {
    		bookContentBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					AppStatManager.sendRequest(336);
					Intent i = new Intent(PostingMenuActivity.this, SelectContentActivity.class);
					i.putExtra("search_domain", "book");
					i.putExtra("search_keyword", "");
					i.putExtra("content_type", 1003);
					PostingMenuActivity.this.startActivityForResult(i, 604);
				}
			});
    	}
    }

    private void onResultContent(Intent data) {
		
		// Only the theme fields change here; spot fields keep their earlier values.
		themeDescription = data.getStringExtra("description");
		themeKey = data.getStringExtra("key");
		themeType = data.getIntExtra("content_type", 1000);
		themeProvider = data.getStringExtra("provider");

		goPostingBodyActivity();
	}
    
    private void onResultSpot(Intent data) {
		spotId = data.getStringExtra("spot_id");
		address = data.getStringExtra("address");
		latitude = data.getStringExtra("latitude");
		longitude = data.getStringExtra("longitude");
		
		goPostingBodyActivity();
	}
    
    /**
     * Sends both spot and theme extras whichever picker returned, so the half not chosen arrives
     * as nulls and content_type 1000; finish() then removes the menu from the back stack.
     */
    private void goPostingBodyActivity() {
		Intent i = new Intent(PostingMenuActivity.this, PostingBodyActivity.class);
		i.putExtra("band_id", bandId);
		i.putExtra("band_name", bandName);
		
		i.putExtra("spot_id", spotId);
		i.putExtra("address", address);
		i.putExtra("latitude", latitude);
		i.putExtra("longitude", longitude);
		
		i.putExtra("description", themeDescription);
		i.putExtra("key", themeKey);
		i.putExtra("content_type", themeType);
		i.putExtra("provider", themeProvider);
		
		i.putExtra("param_result_code", resultCode);
		
		PostingMenuActivity.this.startActivity(i);
		PostingMenuActivity.this.finish();
	}
}
