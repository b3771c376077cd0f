/*
 * Hosts a three-page ViewPager of photo, theme and metoo fragments, with a sub-tab menu that
 * mirrors the selected page. onCreate reads the starting page and the three item counts from the
 * launching intent's extras, then initUI builds the adapter and wires both directions of sync. A
 * tab click moves the pager, and a page change highlights the matching tab, so neither side
 * updates the other directly. initUI depends on the counts and position already being read.
 */
package com.nhn.android.me2day.menu.my;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nhn.android.me2day.R;
import com.nhn.android.me2day.base.BaseFragmentActivity;
import com.nhn.android.me2day.customview.SubMenuRelativeLayout;
import com.nhn.android.me2day.util.Logger;

public class MyAdapterActivity extends BaseFragmentActivity {
	private static Logger logger = Logger.getLogger( MyAdapterActivity.class );

	/**
	 * getCount returns this value, so the pager only asks for positions 0 to 2.
	 */
	static final int MENU_NUM = 3;	//사진, 테마, 메투

	private ImageView imgBack;
	
	MyAdapter mAdapter;
	ViewPager mPager;
	
	/**
	 * Holds this activity's own sub-tab menu view.
	 */
	SubMenuRelativeLayout subTabMenu = null;
	
	private RelativeLayout areaTitle;
	private RelativeLayout areaMainList;
	private View includeAreaMyCover;
	
	private boolean loadPhoto;
	private boolean loadMetoo;
	private boolean loadContent;

	private boolean isExtend = false;
	boolean isLargeProfileShow = true;
	private boolean isFirst = false;
	
	private int currentPosition = 0;
	private int photoCount = 0;
	private int metooCount = 0;
	private int contentCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_my_adapter);
		
		// getExtras() must not be null, so the launching intent has to carry extras. A missing key
		// reads as 0.
		currentPosition = getIntent().getExtras().getInt("current_position");
		photoCount = getIntent().getExtras().getInt("myPhoto");
		metooCount = getIntent().getExtras().getInt("myContent");
		contentCount = getIntent().getExtras().getInt("myMetoo");
		
		initUI();
		
		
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
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * For each position, returns the cached fragment field when it is set; otherwise it returns a
	 * new instance. Any position other than 0, 1 or 2 yields null.
	 */
	public class MyAdapter extends FragmentStatePagerAdapter{

		private MyPhotoFragment fragmentMyPhoto;
		private MyThemeFragment fragmentMyTheme;
		private MyMetooFragment fragmentMyMetoo;
		
		public MyAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return MENU_NUM;
		}

		@Override
		public Fragment getItem(int position) {
			
			logger.d("stream adapter getItem[%s]", position);

			Fragment fragment = null;
			if(position == 0) {
				if(fragmentMyPhoto == null) {
					MyPhotoFragment mfragment = new MyPhotoFragment();
					fragment = mfragment;
				}else {
					fragment = fragmentMyPhoto;
				}
			}else if(position == 1) {
				if(fragmentMyTheme == null) {
					MyThemeFragment mfragment = new MyThemeFragment();
					fragment = mfragment;
				}else {
					fragment = fragmentMyTheme;
				}
			}else if(position == 2) {
				if(fragmentMyMetoo == null) {
					MyMetooFragment mfragment = new MyMetooFragment();
					fragment = mfragment;
				}else {
					fragment = fragmentMyMetoo;
				}
			}
			
			return fragment;
		}
	}
	
	
	public void initUI() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		mAdapter = new MyAdapter(fragmentManager);
		mPager = (ViewPager) findViewById(R.id.pager);
		subTabMenu = (SubMenuRelativeLayout) findViewById(R.id.submenu);
		imgBack = (ImageView)findViewById(R.id.btn_back);
		
		// The back button closes the activity and swaps in the custom exit transition.
		imgBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MyAdapterActivity.this.finish();
				// This must come right after finish() to replace the default exit animation.
				MyAdapterActivity.this.overridePendingTransition(R.anim.prev_activity, R.anim.reback_activity);
			}
		});
		
		
		
		subTabMenu.setClickListener(tabClickListener);
		// Must run before the pager is attached, so the tabs show their counts before the first
		// selection is applied.
		subTabMenu.setMenuCount(photoCount, metooCount, contentCount);
		mPager.setAdapter(mAdapter);
		mPager.setOnPageChangeListener(pagerChangeListener);		
		// Called by hand because setCurrentItem fires no page change when the target is already
		// the current item (for example 0). Without this call, no tab would be highlighted in that
		// case.
		pagerChangeListener.onPageSelected(currentPosition);
		mPager.setCurrentItem(currentPosition);
		
	}
	
	
	ViewPager.OnPageChangeListener pagerChangeListener = new ViewPager.OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int arg0) {
			
			logger.d("pagerChangeListener[%s]", arg0);

			// Maps the page index to its tab through the menu's item order, so page indices and
			// tab order must agree.
			SubMenuRelativeLayout.SubTabMenu selectMenu = SubMenuRelativeLayout.SubTabMenu.getMenuByItemOrder(arg0);
			subTabMenu.setMenuSelect(selectMenu);
			
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}
		
		@Override public void onPageScrollStateChanged(int arg0) {}
	};
	
	/**
	 * Only moves the pager. The resulting onPageSelected callback is what updates the tab
	 * highlight.
	 */
	TabClickListener tabClickListener = new TabClickListener() {
		@Override
		public void onSelected(int selectedItem) {
			logger.d("selected Menu[%s]", selectedItem);

			mPager.setCurrentItem(selectedItem);
		}
	};
}
