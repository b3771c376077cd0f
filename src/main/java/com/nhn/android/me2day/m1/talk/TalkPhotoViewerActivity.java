/*
 * Shows the photo messages passed in the launching Intent as a swipeable pager with a
 * "current/total" title. onCreate reads the message list and the selected message ID before
 * building the UI, because the title and the pager's starting page both depend on nowPosition and
 * listSize set there. nowPosition is one-based and is updated by the page-change listener, while
 * the ViewPager and the list use zero-based indexes, so every lookup subtracts 1. Each page builds
 * its own photo view, loads its image by a signed, authenticated URL, and forwards the photo
 * view's page-move callbacks to nextPage and prevPage.
 */
package com.nhn.android.me2day.m1.talk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nhn.android.m2base.image.ImageHelper;
import com.nhn.android.m2base.image.listener.ImageLoadListener;
import com.nhn.android.m2base.object.ApiResponse;
import com.nhn.android.me2day.R;
import com.nhn.android.me2day.customview.Me2PhotoView;
import com.nhn.android.me2day.m1.talk.object.TalkMessageObj;
import com.nhn.android.me2day.sharedpref.UserSharedPrefModel;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.Utility;

import java.util.ArrayList;

public class TalkPhotoViewerActivity extends Activity {
    private static Logger logger = Logger.getLogger(TalkPhotoViewerActivity.class);

    ViewPager myPager = null;
    TextView title = null;
    View titleLayout = null;
    
    ArrayList<TalkMessageObj> messageList;
    int listSize = 0;
    /**
     * One-based index of the shown photo. It starts at 1, so the first photo is shown when no
     * message ID matches the requested one.
     */
    int nowPosition = 1;
    
    /**
     * Appended to the media URL both when a page loads its image and when a photo is saved, so
     * both requests start with the same query.
     */
    private final String PHOTO_SIZE_PARAM =  "&type=w500";
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.talk_message_photo_view);
        
        // Must run before initUI, which reads nowPosition and listSize for the first title and the
        // starting page.
        initParamData(getIntent());
        initUI();
    }
    
    private void initUI(){
        title = (TextView)findViewById(R.id.title);
        titleLayout = findViewById(R.id.title_bg);
        setTitleText(nowPosition, listSize);
        
        PagerAdapterClass adapter = new PagerAdapterClass();
        myPager = (ViewPager)findViewById(R.id.photo_view_pager);
        // Keeps nowPosition and the title in step with swipes. Pager positions are zero-based, so
        // 1 is added: page 0 of 4 shows "1/4".
        myPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            
            @Override
            public void onPageSelected(int position) {
                logger.d("onPageSelected(%s)", position);
                nowPosition = position+1;
                setTitleText(nowPosition, listSize);
            }
            
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                
            }
            
            @Override
            public void onPageScrollStateChanged(int arg0) {
                
            }
        });
        myPager.setAdapter(adapter);
        // Set after the adapter so the page exists. For example, nowPosition 3 selects pager index
        // 2.
        myPager.setCurrentItem(nowPosition-1);
        
        View cancelBtn = findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View paramView) {
                TalkPhotoViewerActivity.this.finish();
            }
        });
    }
    
    private void initParamData(Intent intent){
        messageList = intent.getParcelableArrayListExtra("mailet_list");
        
        String nowPositionId = intent.getStringExtra("position");
        
        // position is incremented before each comparison, so a match takes the one-based index.
        // With three messages and a match on the second, nowPosition becomes 2. The loop does not
        // stop at a match, so if an ID repeats, the last match wins.
        int position = 0;
        for(TalkMessageObj obj : messageList){
            String msgId = obj.getId();
            position++;
            if( nowPositionId.equals(msgId) ){ //아이디 비교해서 현재 아이템 선택
                nowPosition = position;
            }
        }
        logger.d("initParamData messageList(%s) size(%s) nowPosition(%s)", messageList, messageList.size(), nowPosition);
        
        // Cached for getCount and for the upper bound in nextPage.
        listSize = messageList.size();
    }
    
    /**
     * Writes the title as "now/all", for example "3/10".
     */
    private void setTitleText(int now, int all){
        String nowText = Integer.toString(now);
        String allText = Integer.toString(all);
        title.setText(String.format("%s/%s", nowText, allText));
    }
    
    
    /**
     * Builds a fixed list of four sample messages, each with a media URL and an ID.
     */
    private ArrayList testArr(){
        TalkMessageObj obj1 = new TalkMessageObj();
        obj1.setMediaUrl("http://chat.example/api/chat/photo?photo_id=1zest");
        obj1.setId("MSG5-_ga4-q8su2");
        
        TalkMessageObj obj2 = new TalkMessageObj();
        obj2.setMediaUrl("http://chat.example/api/chat/photo?photo_id=1zsbz");
        obj2.setId("MSG5-_ga4-q8ltn");
        
        TalkMessageObj obj3 = new TalkMessageObj();
        obj3.setMediaUrl("http://chat.example/api/chat/photo?photo_id=1zs10");
        obj3.setId("MSG5-_ga4-q8lh3");
        
        TalkMessageObj obj4 = new TalkMessageObj();
        obj4.setMediaUrl("http://chat.example/api/chat/photo?photo_id=1zstv");
        obj4.setId("MSG5-_ga4-q8x_i");
        
        ArrayList<TalkMessageObj> arr = new ArrayList<TalkMessageObj>();
        arr.add(obj1);
        arr.add(obj2);
        arr.add(obj3);
        arr.add(obj4);
        return arr;
    }
    
    /**
     * Posts the save through a Handler bound to the calling thread's looper. It passes the message
     * ID and the size-suffixed URL with message_id, without the uid, ukey or signature parameters
     * that loadImage adds.
     */
    private void saveImageToGallery(){
        new Handler().post(new Runnable() {
            
            @Override
            public void run() {
                // nowPosition is one-based, so 1 is subtracted for the list index.
                TalkMessageObj messageObj = messageList.get(nowPosition-1);
                String messageId = messageObj.getId();
                StringBuilder sb = new StringBuilder();
                sb.append(messageObj.getMediaUrl()+ PHOTO_SIZE_PARAM).append("&message_id=").append(messageId);
                
                TalkRoomUtil.photoSaveFromCacheToGallery(getBaseContext(), messageId, sb.toString());
                
            }
        });
    }
    
    /**
     * Builds one page view per message on demand and removes it when the pager discards it. The
     * inflated page View itself is the key object returned from instantiateItem and later matched
     * in isViewFromObject.
     */
    private class PagerAdapterClass extends PagerAdapter {

        public PagerAdapterClass() {
            
        }

        @Override
        public int getCount() {
            return listSize;
        }
        
        @Override
        public Object instantiateItem(View pager, final int position) {
            logger.d("instantiateItem position(%s) nowPosition(%s)", position, nowPosition);
            TalkMessageObj messageObj = messageList.get(position);
            View v = null;
            LayoutInflater inflater = (LayoutInflater) pager.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent; the view is added to the pager explicitly at index 0
            // before being returned.
            v = inflater.inflate(R.layout.talk_message_photo_view_item, null);
            
            final Me2PhotoView photoView = (Me2PhotoView) v.findViewById(R.id.photo_view_item);
            photoView.setFullStrech(true);
            final ProgressBar spinner = (ProgressBar) v.findViewById(R.id.loading);
            // The spinner stays visible until the image listener's onSuccess hides it.
            spinner.setVisibility(View.VISIBLE);
            
            if( photoView != null ){
                // Tapping the photo toggles the title bar between visible and invisible.
                photoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View paramView) {
                        if( titleLayout != null ){
                            if( titleLayout.isShown() ){
                                titleLayout.setVisibility(View.INVISIBLE);
                            }else{
                                titleLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
                photoView.setPageMoveListener(new Me2PhotoView.PageMoveListener() {
                    
                    @Override
                    public void onPrevPage() {
                        logger.d("setPageMoveListener onPrevPage");
                        prevPage();
                    }
                    
                    @Override
                    public void onNextPage() {
                        logger.d("setPageMoveListener onNextPage");
                        nextPage();
                    }
                });
            }
            
            loadImage(photoView, messageObj, spinner);
            
            ((ViewPager) pager).addView(v, 0);
            return v;
        }
        
        /**
         * Builds the URL as media URL, size suffix, message_id, uid and ukey, where ukey is
         * "full_auth_token", an encoded space and the token. Utility.appendSigUrl then works on
         * the same builder before the string is taken, so its additions are part of the requested
         * URL. On success the spinner is hidden and the bitmap is set with auto-stretch on. On
         * error nothing changes, so the spinner stays visible.
         */
        private void loadImage(final Me2PhotoView photoView, TalkMessageObj messageObj, final ProgressBar spinner){

            String fullAuthToken = UserSharedPrefModel.get().getFullAuthToken();
            String userID = UserSharedPrefModel.get().getUserId();
            
            StringBuilder sb = new StringBuilder();
            sb.append(messageObj.getMediaUrl() + PHOTO_SIZE_PARAM).append("&message_id=").append(messageObj.getId());
            sb.append("&uid=").append(userID)
                .append("&ukey=full_auth_token%20").append(fullAuthToken);
            Utility.appendSigUrl(sb);
            
            String url = sb.toString();
            
            // the full URL carries the auth token, so only the media URL is logged
            logger.d("URL=%s", messageObj.getMediaUrl());
            
            

            ImageHelper.loadImage(url, false, -1, new ImageLoadListener() {
                
                @Override
                public void onSuccess(Bitmap result) {
                    spinner.setVisibility(View.GONE);
                    logger.d("onSuccess=%s", result);
                    photoView.setAutoStrech(true);
                    photoView.setImageBitmap(result);
                }
                
                @Override
                public void onError(ApiResponse result) {
                    
                }
            });
            
        }
        
        @Override
        public void destroyItem(View pager, int position, Object view) {
            // Removes the page view the pager no longer keeps; the view object is the one returned
            // from instantiateItem.
            logger.d("destroyItem position(%s)", position);
            View v = (View) view;
            ((ViewPager) pager).removeView(v);
        }

        @Override
        public boolean isViewFromObject(View pager, Object obj) {
            // The first argument is the page view being tested, despite its parameter name, so an
            // identity check matches it with the key object.
            return pager == (View) obj;
        }

        @Override
        public Parcelable saveState() {
            // Nothing is saved, so pages are rebuilt from messageList whenever the pager recreates
            // them.
            return null;
        }
    }
    
    /**
     * Moves one page forward with smooth scrolling, bounded by listSize. With 4 items on index 3,
     * nowItem is 4, and 4 > 4 fails, so the pager stays on the last page.
     */
    public void nextPage(){
        logger.d("nextPage");
        if( myPager != null ){
            int nowItem = myPager.getCurrentItem() + 1;
            if( listSize > nowItem ){
                myPager.setCurrentItem(nowItem, true);
            }
        }
    }
    
    /**
     * Moves one page back. On index 0, nowItem is -1, so the call is ignored.
     */
    public void prevPage(){
        logger.d("prevPage");
        if( myPager != null ){
            int nowItem = myPager.getCurrentItem() - 1;
            if( nowItem >= 0 ){
                myPager.setCurrentItem(nowItem, true);
            }
        }
    }

}
