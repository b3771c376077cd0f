/*
 * Shows a domain's best contents, such as books, movies or music, as pages of a ViewPager, with
 * one HotReviewItemFragment per Content. setDefaultPageId supplies the domain and id used to build
 * the request URL, and setTargetId the id handed to every fragment, so both are expected before
 * loadData. Each successful load replaces list and the adapter, then opens the page whose
 * identifier matches defaultPageId. The write button opens PostingBodyActivity filled in from the
 * current page's content, and nextPage, prevPage and onActivityResult all act on the page
 * currently shown.
 */
package com.nhn.android.me2day.menu.people.menu;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.nhn.android.m2base.object.ApiResponse;
import com.nhn.android.m2base.object.BaseObj;
import com.nhn.android.m2base.worker.JsonWorker;
import com.nhn.android.m2base.worker.listener.JsonListener;
import com.nhn.android.me2day.R;
import com.nhn.android.me2day.base.BaseProtocol;
import com.nhn.android.me2day.base.ImageTypeConstants;
import com.nhn.android.me2day.helper.ErrorViewHelper;
import com.nhn.android.me2day.helper.ProgressDialogHelper;
import com.nhn.android.me2day.menu.people.PeopleDetailActivity;
import com.nhn.android.me2day.menu.people.PeopleFragment;
import com.nhn.android.me2day.menu.people.PeopleFragmentConstants;
import com.nhn.android.me2day.object.Content;
import com.nhn.android.me2day.object.Contents;
import com.nhn.android.me2day.object.DetailBook;
import com.nhn.android.me2day.object.DetailMovie;
import com.nhn.android.me2day.object.DetailMusic;
import com.nhn.android.me2day.post.view.BaseFragmentStatePagerAdapter;
import com.nhn.android.me2day.post.write.PostingBodyActivity;
import com.nhn.android.me2day.stat.AppStatManager;
import com.nhn.android.me2day.util.AppInfoUtility;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.RedirectUtility;

import java.util.List;

public class HotReviewMenu extends BaseMenu implements ErrorViewHelper.ErrorViewHelperListener, HotReviewItemFragment.ViewPagerListener {
    private static Logger logger = Logger.getLogger(StarMetooMenu.class);

    /**
     * Recreated on every updateList; it reads its pages from list, so the two always change
     * together.
     */
    private HotReviewAdapterBoard adapter;
    private ViewPager viewPager;
    /**
     * domain and defaultPageId both go into the request URL; defaultPageId also picks the page
     * shown first.
     */
    private String domain;
    private String defaultPageId;
    /**
     * Contents of the last successful response, in page order; null until the first one arrives.
     */
    private List<Content> list;
    /**
     * Passed unchanged to each page fragment.
     */
    private String targetId;
    
    public HotReviewMenu() {
        super();
    }
    
    public HotReviewMenu(PeopleFragment peoPelFragment) {
        super(peoPelFragment);
    }

    public HotReviewMenu(PeopleDetailActivity peopleFragmentActivity) {
        super(peopleFragmentActivity);
    }
    
    public void setDefaultPageId(String domain, String defaultPageId) {
        this.defaultPageId = defaultPageId;
        this.domain = domain;
    }
    
    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }
    
    @Override
    public void setLayout() {
        ErrorViewHelper.setErrorViewHelperListener(this);
        View rootView = getLayoutInflater().inflate(R.layout.include_people_fragment_hotreview_pager, null);
        if (getBodyLayout() != null) {
            getBodyLayout().addView(rootView);
        }
        viewPager = (ViewPager)rootView.findViewById(R.id.view_pager);
        
        // The write button sits on the fragment's custom title bar when this menu belongs to a
        // PeopleFragment, and on the PeopleDetailActivity otherwise; both routes end in
        // onClickWritePost.
        if (getPeopleFragment() != null) {
            getPeopleFragment().getCustomTitleBar().addRightIconClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickWritePost();
                }
            });
        } else {
            getPeopleDetailActivity().addWritePostBtnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickWritePost();
                }
            });
        }
    }
    
    private void onClickWritePost() {
        // Users who are not logged in are sent to login with request code 212 instead.
        if (AppInfoUtility.isLogin()) {
            // Needs list filled by updateList, because the content is taken at the pager's current
            // index.
            Content content = list.get(viewPager.getCurrentItem());

            Intent intent = new Intent(getActivity(), PostingBodyActivity.class);
            // "book" and "movie" use their own detail objects with content types 1003 and 1002,
            // and any other domain is handled as music with 1001; each branch sends its own code
            // to AppStatManager and puts the title, key and provider into the intent.
            if (content.getDomain().equals("book")) {
                AppStatManager.sendRequest(336);
                DetailBook detailBook = content.getDetailBook();
                intent.putExtra("description", detailBook.getTitle());
                intent.putExtra("key", detailBook.getKey());
                intent.putExtra("provider", detailBook.getProvider());
                intent.putExtra("content_type", 1003);
            } else if (content.getDomain().equals("movie")) {
                AppStatManager.sendRequest(334);
                DetailMovie detailMovie = content.getDetailMovie();
                intent.putExtra("description", detailMovie.getTitle());
                intent.putExtra("key", detailMovie.getKey());
                intent.putExtra("provider", detailMovie.getProvider());
                intent.putExtra("content_type", 1002);
            } else {
                AppStatManager.sendRequest(335);
                DetailMusic detailMusic = content.getDetailMusic();
                intent.putExtra("description", detailMusic.getTitle());
                intent.putExtra("key", detailMusic.getKey());
                intent.putExtra("provider", detailMusic.getProvider());
                intent.putExtra("content_type", 1001);
            }
            
            intent.putExtra("param_result_code", 1005); 
            getActivity().startActivity(intent);
        } else {
            Intent intent = new Intent();
            RedirectUtility.LoginActivity(getActivity(), intent, 212);
        }
    }
    
    @Override
    public void updateList(BaseObj response) {
        if (response != null) {
            Contents contents = response.as(Contents.class);
            list = contents.getContents();
            // A fresh adapter replaces any previous one, and the page change listener it provides
            // is set on the pager before the adapter is.
            adapter = new HotReviewAdapterBoard(getFragmentManager());
            viewPager.setOnPageChangeListener(adapter.getChangeListener());
            viewPager.setAdapter(adapter);
            int defaultPage = 0;
            // The scan does not stop at a match, so the last matching identifier wins, and with no
            // match the pager opens on page 0; for identifiers a, b, c and defaultPageId b, page 1
            // is shown.
            for (int i = 0; i < list.size(); i++) {
                Content content = list.get(i);
                if (content.getIdentifier().equals(defaultPageId)) {
                    defaultPage = i;
                }
                
            }
            viewPager.setCurrentItem(defaultPage);
        }
    }
    
    @Override
    public void loadData() {
        ImageTypeConstants.updateStatus();
        // One request fetches the whole set with no offset, so a refresh simply repeats it.
        String url = BaseProtocol.getBestContents(domain, defaultPageId);
        JsonWorker jsonWorker = new JsonWorker(url, new JsonListener() {
            @Override
            public void onSuccess(BaseObj response) {
                // A success hides the progress dialog and any error view before rebuilding the
                // pager; an error shows the error view in the body layout and keeps the old pager.
                ProgressDialogHelper.dismiss();
                ErrorViewHelper.dismissErrorView(getBodyLayout());
                if (response != null) {
                    updateList(response);
                }
            }

            @Override
            public void onError(int statusCode, ApiResponse result) {
                ProgressDialogHelper.dismiss();
                ErrorViewHelper.showErrorView(getActivity(), getBodyLayout());
            }
        });
        jsonWorker.post();
    }
    
    @Override
    public void nextPage() {
        if (viewPager != null) {
            try {
                // Moves forward only while a later page exists: on page 2 of three pages nextItem
                // is 3, which is not below 3, so nothing happens; exceptions, such as list still
                // being null, are logged rather than thrown.
                int nextItem = viewPager.getCurrentItem() + 1;
                if (list.size() > nextItem) {
                    viewPager.setCurrentItem(nextItem, true);
                }
            } catch (Exception e) {
                logger.e(e);
            }
            
        }
    }

    @Override
    public void prevPage() {
        if (viewPager != null) {
            try {
                int nextItem = viewPager.getCurrentItem() - 1;
                // On the first page nextItem is -1 and the pager stays put.
                if (nextItem >= 0) {
                    viewPager.setCurrentItem(nextItem, true);
                }
            } catch (Exception e) {
                logger.e(e);
            }
        }
    }
    
    /**
     * Forwards the result to the fragment of the page now shown, obtained through instantiateItem
     * on the adapter from the last load.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ((Fragment)adapter.instantiateItem(viewPager, viewPager.getCurrentItem())).onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    public void onClickRefreshBtn() {
        // Reloads with the same domain and defaultPageId, so the pager goes back to the default
        // page rather than the one being viewed.
        loadData();
    }
    
    private class HotReviewAdapterBoard extends BaseFragmentStatePagerAdapter {

        /**
         * Every callback is empty; updateList hands this listener to the pager through
         * getChangeListener.
         */
        ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
            }
            
            @Override
            public void onPageScrollStateChanged(int state) {
            }
            
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        };
        
        public HotReviewAdapterBoard(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Content content = list.get(position);
            // The title is worked out only for the debug log below, and an unknown domain leaves
            // it empty; music is matched through the MUSIC media type name from
            // PeopleFragmentConstants rather than a literal.
            String title = "";
            if ("book".equals(content.getDomain())) {
                title = content.getDetailBook().getTitle();
            } else if ("movie".equals(content.getDomain())) {
                title = content.getDetailMovie().getTitle();
            } else if (PeopleFragmentConstants.ThemeType.MUSIC.getMediaTypeName().equals(content.getDomain())) {
                title = content.getDetailMusic().getTitle();
            }
            logger.d("123456789 getItem, title(%s)", title);
            // Each page gets this menu as its ViewPagerListener, along with its own Content and
            // the shared targetId.
            return HotReviewItemFragment.newInstance(HotReviewMenu.this, content, targetId);
        }

        @Override
        public int getCount() {
            // The page count follows list, so the adapter is only usable once list has been set.
            return list.size();
        }

        @Override
        protected ViewPager.OnPageChangeListener getChangeListener() {
            return pageChangeListener;
        }
    }
}
