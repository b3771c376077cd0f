/*
 * Shows photo posts from the "today contents" endpoint as an endlessly scrolling list, ten posts
 * per request. setLayout builds the list view and its listeners, and loadData then requests the
 * page at offset. A successful response goes through updateList, which gives each post an image
 * height, and then updateListView, which appends the page to hotPhotoList and rebuilds the rows
 * from that whole list. Reaching the end of the list advances offset and loads again, while
 * onClickRefreshBtn clears the list and offset to start over. Taps are handed to PostItemHelper or
 * RedirectUtility.
 */
package com.nhn.android.me2day.menu.people.menu;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.nhn.android.m2base.image.ImageHelper;
import com.nhn.android.m2base.object.ApiResponse;
import com.nhn.android.m2base.object.BaseObj;
import com.nhn.android.m2base.worker.JsonWorker;
import com.nhn.android.m2base.worker.listener.JsonListener;
import com.nhn.android.me2day.R;
import com.nhn.android.me2day.base.BaseProtocol;
import com.nhn.android.me2day.base.ImageTypeConstants;
import com.nhn.android.me2day.customview.AutoNextMoreitemListView;
import com.nhn.android.me2day.customview.UrlImageView;
import com.nhn.android.me2day.customview.listener.AutoNextMoreitemListener;
import com.nhn.android.me2day.customview.listener.TemplateListViewEventListener;
import com.nhn.android.me2day.customview.listener.TemplateListViewProcessListener;
import com.nhn.android.me2day.helper.ErrorViewHelper;
import com.nhn.android.me2day.helper.PostItemHelper;
import com.nhn.android.me2day.helper.ProgressDialogHelper;
import com.nhn.android.me2day.m1.util.Me2dayUIUtility;
import com.nhn.android.me2day.menu.people.PeopleDetailActivity;
import com.nhn.android.me2day.menu.people.PeopleFragment;
import com.nhn.android.me2day.object.Author;
import com.nhn.android.me2day.object.Post;
import com.nhn.android.me2day.object.Posts;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.RedirectUtility;
import com.nhn.android.me2day.util.listener.CalculateHeightListener;

import java.util.ArrayList;
import java.util.List;

public class HotPhotoMenu extends BaseMenu implements ErrorViewHelper.ErrorViewHelperListener {
    private static Logger logger = Logger.getLogger(HotPhotoMenu.class);

    private AutoNextMoreitemListView listView;
    
    /**
     * Every post loaded since the last reset, in page order; the list view's rows are rebuilt from
     * it after each page.
     */
    private List<Post> hotPhotoList;

    private PostItemHelper postItemHelper;
    
    /**
     * Start index of the next request; it grows by DEFAULT_REQUEST_COUNT for each further page and
     * returns to 0 on layout or refresh.
     */
    private int offset;
    
    /**
     * Page size sent with each request, and also the threshold for judging whether a full page
     * came back.
     */
    private static final int DEFAULT_REQUEST_COUNT = 10;
    /**
     * Time and list size saved at the last onScrollEnd call, used to skip repeated end-of-scroll
     * events.
     */
    private long lastNextPageTime = 0L;
    private long lastNextPageItemCount = 0L;

    public HotPhotoMenu() {
        super();
    }
    
    public HotPhotoMenu(PeopleDetailActivity peopleFragmentActivity) {
        super(peopleFragmentActivity);
        hotPhotoList = new ArrayList<Post>();
        offset = 0;
        
        initPostItemHelper();
    }
    
    public HotPhotoMenu(PeopleFragment peoPelFragment) {
        super(peoPelFragment);
        hotPhotoList = new ArrayList<Post>();
        offset = 0;
        
        initPostItemHelper();
    }
    
    private void setTitleBarClickListener() {
        if (getTitleBar() != null) {
            // Tapping the title bar scrolls the list back to its first row.
            getTitleBar().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listView.setSelection(0);
                }
            });
        }
    }
    
    private void initPostItemHelper() {
        postItemHelper = new PostItemHelper(getActivity(), new PostItemHelper.PostItemHelperListener() {

            @Override
            public void refreshList() {
                listView.refreshList();
            }

            @Override
            public void update(Post post, int position) {
                // Only the metoo and comment counts are copied onto the post already held by the
                // list view, so the row keeps its computed image height and other fields while
                // showing the new counts.
                Post originalPost = (Post)listView.getObjList().get(position);
                originalPost.setMetooCount(post.getMetooCount());
                originalPost.setCommentsCount(post.getCommentsCount());
                listView.refreshList();
            }

            @Override
            public void deletePost(Post post, int position) {
            }
            
        });
    }

    @Override
    public void setLayout() {
        // Building the layout resets paging, so the first load asks for offset 0 into an empty
        // list.
        hotPhotoList = new ArrayList<Post>();
        offset = 0;
        ErrorViewHelper.setErrorViewHelperListener(this);
        setTitleBarClickListener();
        View rootView = getLayoutInflater().inflate(R.layout.include_people_fragment_listview, null);
        if (getBodyLayout() != null) {
            getBodyLayout().addView(rootView);
        }
        listView = (AutoNextMoreitemListView) rootView.findViewById(R.id.people_listview);
        listView.setLayoutId(R.layout.fragment_people_hot_photo_item);
        listView.setAutoNextMoreitemListener(nextMoreitemListener);
        listView.setProcessListener(processListener);
        listView.setEventListener(new TemplateListViewEventListener() {
            @Override
            public void onViewClicked(View view, int position, BaseObj obj) {
                // A tap on the metoo area asks PostItemHelper whether the post can be metooed; a
                // tap on the author thumbnail opens that author's home by id and nickname.
                if (view.getId() == R.id.hot_photo_me2_body) {
                    // ME2 view클릭
                    postItemHelper.checkMetooable(obj.as(Post.class));
                } else if (view.getId() == R.id.hot_photo_author_thumbnail) {
                    //사용자 home으로 연결
                    Post post = obj.as(Post.class);
                    Author author = post.getAuthor();
                    RedirectUtility.goMe2dayHome(getActivity(), author.getId(), author.getNickname());
                }
                
            }
            
            @Override
            public boolean onViewLongClicked(View view, int position, BaseObj obj) { return false; }
            
            @Override
            public boolean onItemLongClicked(View view, int position, BaseObj obj) { return false; }
            
            @Override
            public void onItemClicked(View view, int position, BaseObj obj) {
                Post post = obj.as(Post.class);
                HotPhotoMenu.logger.d("check J.doe onItemClicked()");
                // Any other tap on a row goes to PostItemHelper's post handling with the row's
                // position.
                postItemHelper.onPostViewClicked(view, position, post, false);
            }
        });
    }
    
    @Override
    public void updateList(BaseObj response) {
        // A null response leaves the list untouched.
        if (response != null) {
            Posts hotPhotos = response.as(Posts.class);
            List<Post> list = hotPhotos.getPosts();
            
            // Each post's media width and height go to Me2dayUIUtility.calViewHeight, and the
            // height it reports back is stored on the post so onProcessView can size that row's
            // image.
            for(Post hotPhoto : list) {
                Me2dayUIUtility.calViewHeight(new CalculateHeightListener() {
                    @Override
                    public void calculateHeight(int height) {
                        hotPhoto.setMultiPhotoHeight(height);
                    }
                }, hotPhoto.getMedia().getWidth(), hotPhoto.getMedia().getHeight());
            }
            
            updateListView(list);
        }
    }
    
    private void updateListView(List<Post> list) {
        ProgressDialogHelper.dismiss();
        // Only the no-argument constructor leaves hotPhotoList null; in that case the page itself
        // becomes the list.
        if (hotPhotoList == null) {
            hotPhotoList = list;
        } else {
            // New pages are appended; setLayout and onClickRefreshBtn start from an empty list.
            hotPhotoList.addAll(list);
        }
        logger.d("loadHotPhoto(), list.size(%s)", list.size());
        // A full page of ten or more posts turns on the extra "more" item because more posts may
        // follow; a short page, say seven posts, turns it off.
        if (list.size() >= DEFAULT_REQUEST_COUNT) {
            logger.d("loadHotPhoto(), listView.setExtraItem(true)");
            listView.setExtraItem(true);
        } else {
            listView.setExtraItem(false);
        }
        // The view is cleared and refilled with the whole accumulated list, not just the new page,
        // so its rows always match hotPhotoList.
        listView.clearObjList();
        listView.addAllObjList(hotPhotoList);
        listView.refreshList();
    }

    @Override
    public void loadData() {
        ImageTypeConstants.updateStatus();
        // Asks for "photo" contents starting at offset, DEFAULT_REQUEST_COUNT items long, so
        // offset must already point at the wanted page.
        String url = BaseProtocol.getTodayContents("photo", offset, DEFAULT_REQUEST_COUNT);
        JsonWorker jsonWorker = new JsonWorker(url, new JsonListener() {
            @Override
            public void onSuccess(BaseObj response) {
                // On success the progress dialog and any earlier error view are removed before the
                // response is shown; on error the error view is drawn into the body layout
                // instead.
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
    
    AutoNextMoreitemListener nextMoreitemListener = new AutoNextMoreitemListener() {
        @Override
        public void onScrollEnd() {
            logger.d("onScrollEnd");
            // For example, with 20 posts loaded and 20 saved by the last call, another
            // end-of-scroll 1.5 seconds later loads nothing; if the list has grown to 30, or more
            // than 3 seconds have passed, the next page is requested.
            long curTime = System.currentTimeMillis();
            int newItemCount = hotPhotoList.size();
            // load the next page only when new items arrived or enough time has passed
            if (lastNextPageItemCount != newItemCount ||
                    (curTime - lastNextPageTime) > 3000L) {
                // offset is advanced before loadData so the URL built there asks for the following
                // page.
                offset += DEFAULT_REQUEST_COUNT;
                loadData();
            }

            // Size and time are saved on every call, loading or not, so end-of-scroll events less
            // than 3 seconds apart keep being skipped while the list size stays the same.
            lastNextPageItemCount = hotPhotoList.size();
            lastNextPageTime = curTime;
        }
    };

    TemplateListViewProcessListener processListener = new TemplateListViewProcessListener() {
        @Override
        public void onProcessView(int position, View convertView, BaseObj obj) {
            Post today = obj.as(Post.class);
            UrlImageView imageView = (UrlImageView)convertView.findViewById(R.id.hot_photo_img);
            if (imageView != null) {
                // A height of 0 or less means none was computed and the image keeps the layout's
                // own size; otherwise it is set to full width at that height.
                int viewHeight = today.getMultiPhotoHeight();
                if (viewHeight > 0) {
                    RelativeLayout.LayoutParams imageViewParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, viewHeight);
                    imageView.setLayoutParams(imageViewParam);
                }
                // The image shows a thumbnail URL built from the media's photo URL at
                // ImageTypeConstants.DEFAULT_PHOTO_SIZE.
                imageView.setUrl(ImageHelper.getThumbnailUrl(today.getMedia().getPhotoUrl(), ImageTypeConstants.DEFAULT_PHOTO_SIZE));
            }
        }
    };
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) { }
    
    @Override
    public void onClickRefreshBtn() {
        // Refresh discards every loaded post and restarts at offset 0; the list view itself is
        // rebuilt only when the first page arrives.
        hotPhotoList = new ArrayList<Post>();
        offset = 0;
        loadData();
    }
}
