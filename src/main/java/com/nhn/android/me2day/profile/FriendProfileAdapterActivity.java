/*
 * Shows a friend's profile as a three-page ViewPager of photo, theme and metoo fragments, with a
 * sub-tab menu kept in step with it. onCreate reads the user id, nickname, starting page and three
 * counts from the intent, then calls initUI to wire the pager, the adapter and the tab menu. A tab
 * click moves the pager through tabClickListener, and a page change highlights the matching tab
 * through pagerChangeListener. The tab order and the adapter's page order share the same index, 0
 * to 2.
 */
package com.nhn.android.me2day.profile;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nhn.android.me2day.R;
import com.nhn.android.me2day.base.BaseFragmentActivity;
import com.nhn.android.me2day.customview.SubMenuRelativeLayout;
import com.nhn.android.me2day.menu.my.MyMetooFragment;
import com.nhn.android.me2day.menu.my.MyPhotoFragment;
import com.nhn.android.me2day.menu.my.MyThemeFragment;
import com.nhn.android.me2day.menu.my.TabClickListener;
import com.nhn.android.me2day.util.Logger;

public class FriendProfileAdapterActivity extends BaseFragmentActivity {

    private static Logger logger = Logger.getLogger(FriendProfileAdapterActivity.class);

    private String userId;

    MyAdapter mAdapter;
    ViewPager mPager;

    static final int REQUEST_INVITATION_CODE = 200;

    /**
     * Holds this activity's own sub-tab menu view.
     */
    SubMenuRelativeLayout subTabMenu;
    /**
     * Number of pages reported by getCount; getItem handles positions 0 to 2.
     */
    static final int MENU_NUM = 3;
    boolean isLargeProfileShow = true;

    private TextView txtNickName;
    private ImageView imgBack;

    private String nickName;

    private RelativeLayout areaMainList;
    private RelativeLayout areaTitleLayout;
    private int photoCount = 0;
    private int metooCount = 0;
    private int contentCount = 0;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_adapter);

        userId = getIntent().getStringExtra("user_id");
        nickName = getIntent().getStringExtra("user_name");
        
        // getInt returns 0 when a key is absent, so a missing "current_position" opens the first
        // page and missing counts show as 0.
        currentPosition = getIntent().getExtras().getInt("current_position");
        // Keys map as "myPhoto" to photoCount, "myContent" to metooCount and "myMetoo" to
        // contentCount, and setMenuCount receives them in that order.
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

    protected void requestFriend() {
    }

    public void initUI() {

        FragmentManager fragmentManager = getSupportFragmentManager();
        mAdapter = new MyAdapter(fragmentManager);

        mPager = (ViewPager) findViewById(R.id.friend_pager);

        subTabMenu = (SubMenuRelativeLayout) findViewById(R.id.submenu);
        subTabMenu.setMenuCount(photoCount, metooCount, contentCount);
        imgBack = (ImageView)findViewById(R.id.btn_back);
        imgBack.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                FriendProfileAdapterActivity.this.finish();
                // Closes the screen with the prev_activity and reback_activity animations.
                FriendProfileAdapterActivity.this.overridePendingTransition(R.anim.prev_activity, R.anim.reback_activity);
            }
        });
        txtNickName = (TextView) findViewById(R.id.txt_friend_nickname);
        txtNickName.setText(nickName);
        subTabMenu.setClickListener(tabClickListener);

        mPager.setAdapter(mAdapter);
        mPager.setOnPageChangeListener(pagerChangeListener);

        // The tab highlight is set directly for the start page, so it matches even when
        // setCurrentItem fires no page change, as with a start position of 0.
        pagerChangeListener.onPageSelected(currentPosition);
        mPager.setCurrentItem(currentPosition);

    }
    
    /**
     * Position 0 is photos, 1 is themes and 2 is metoo. When no fragment is cached for a position,
     * getItem builds a new one and passes userId to it if present.
     */
    public class MyAdapter extends FragmentStatePagerAdapter {
        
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
            if (position == 0) {
                if (fragmentMyPhoto == null) {
                    MyPhotoFragment mfragment = new MyPhotoFragment();
                    // With a null userId the fragment is returned without setUserId being called.
                    if(userId != null){
                        mfragment.setUserId(userId);
                    }
                    
                    fragment = mfragment;
                } else {
                    fragment = fragmentMyPhoto;
                }
                
            } else if (position == 1) {
                if (fragmentMyTheme == null) {
                    MyThemeFragment mfragment = new MyThemeFragment();
                    if(userId != null){
                        mfragment.setUserId(userId);
                    }
                    fragment = mfragment;
                } else {
                    fragment = fragmentMyTheme;
                }
                
            } else if (position == 2) {
                if (fragmentMyMetoo == null) {
                    MyMetooFragment mfragment = new MyMetooFragment();
                    if(mfragment != null && userId != null){
                        mfragment.setUserId(userId);
                    }
                    fragment = mfragment;
                } else {
                    fragment = fragmentMyMetoo;
                }
            }
            // A position outside 0 to 2 yields null; getCount keeps the pager within 3 pages.
            return fragment;
        }
    }
    
    /**
     * Starting page, overwritten in onCreate from the "current_position" extra before initUI reads
     * it.
     */
    int currentPosition = 0;
    ViewPager.OnPageChangeListener pagerChangeListener = new ViewPager.OnPageChangeListener() {
        
        @Override
        public void onPageSelected(int position) {
            logger.d("pagerChangeListener[%s]", position);
            
            // Maps the page index to its tab through getMenuByItemOrder, so page order and tab
            // order must agree.
            SubMenuRelativeLayout.SubTabMenu selectMenu = SubMenuRelativeLayout.SubTabMenu.getMenuByItemOrder(position);
            
            subTabMenu.setMenuSelect(selectMenu);
        }
        
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }
        
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };
    
    boolean loadContent;
    boolean loadPhoto;
    boolean loadMetoo;
    
    TabClickListener tabClickListener = new TabClickListener() {
        
        @Override
        public void onSelected(int selectedItem) {
            logger.d("selected Menu[%s]", selectedItem);
            // The tab index is used directly as the page index.
            mPager.setCurrentItem(selectedItem);
        }
    };
}
