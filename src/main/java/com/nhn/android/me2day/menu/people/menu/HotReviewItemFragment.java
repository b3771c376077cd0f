/*
 * Shows the posts written about one piece of content (a book, a movie or a music album) as a paged
 * list, with a header row that describes the content and its related celebrities. The content and
 * a target id arrive through the fragment arguments. onCreateView sends the first request for page
 * 1, and the list view is only set up when the first response arrives. A success appends the posts
 * to hotReviewList and rebuilds the list as a header plus the posts, or plus an empty row. An
 * error rebuilds it as a header plus an error row whose button retries the same page. Scrolling to
 * the end requests the next page, and the header's arrows call back to a ViewPagerListener.
 */
package com.nhn.android.me2day.menu.people.menu;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nhn.android.m2base.object.ApiResponse;
import com.nhn.android.m2base.object.BaseObj;
import com.nhn.android.m2base.worker.JsonWorker;
import com.nhn.android.m2base.worker.listener.JsonListener;
import com.nhn.android.me2day.R;
import com.nhn.android.me2day.base.BaseProtocol;
import com.nhn.android.me2day.customview.AutoNextMoreitemListView;
import com.nhn.android.me2day.customview.HtmlTextView;
import com.nhn.android.me2day.customview.IncludeIconTextView;
import com.nhn.android.me2day.customview.UrlImageView;
import com.nhn.android.me2day.customview.listener.AutoNextMoreitemListener;
import com.nhn.android.me2day.customview.listener.TemplateListViewProcessListener;
import com.nhn.android.me2day.helper.PostItemHelper;
import com.nhn.android.me2day.helper.ProgressDialogHelper;
import com.nhn.android.me2day.menu.TabMenuHomeBaseFragment;
import com.nhn.android.me2day.menu.people.PeopleFragmentConstants;
import com.nhn.android.me2day.object.Content;
import com.nhn.android.me2day.object.DetailBook;
import com.nhn.android.me2day.object.DetailMovie;
import com.nhn.android.me2day.object.DetailMusic;
import com.nhn.android.me2day.object.EmptyViewItem;
import com.nhn.android.me2day.object.ErrorViewItem;
import com.nhn.android.me2day.object.ListHeaderItem;
import com.nhn.android.me2day.object.Post;
import com.nhn.android.me2day.object.Posts;
import com.nhn.android.me2day.object.Profile;
import com.nhn.android.me2day.util.AppInfoUtility;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.RedirectUtility;
import com.nhn.android.me2day.util.ScreenUtility;
import com.nhn.android.me2day.util.Utility;

import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

/**
 * Each instance shows one content item. The shared state is page, hotReviewList and the two scroll
 * stamps; all are changed only from the load callbacks and the scroll-end listener.
 */
public class HotReviewItemFragment extends TabMenuHomeBaseFragment {
    private ViewGroup rootView;
    private LayoutInflater inflater;
    private AutoNextMoreitemListView listView;
    /**
     * Stays null until the first successful response, and onSuccess treats null as meaning the
     * list view has not yet been set up. Later pages are appended to it.
     */
    private List<Post> hotReviewList;
    private PostItemHelper postItemHelper;
    /**
     * The next page number to request. It starts at 1 and only goes up in updateListView, when a
     * response holds a full page of 20 posts.
     */
    private int page = 1;
    private int headerViewHeight;
    private long lastNextPageTime = 0;
    /**
     * Starts equal to page, so a scroll-end does nothing until a full first page has moved page on
     * to 2.
     */
    private long lastNextPage = 1;
    private Content content;
    private String targetId;
    private static Logger logger = Logger.getLogger(HotReviewItemFragment.class);

    /**
     * Set only by newInstance, not stored in the arguments bundle. The arrow clicks check it for
     * null before they use it.
     */
    private ViewPagerListener listener;

    /**
     * Callbacks for the left and right arrows in the header row, which move to the neighbouring
     * content.
     */
    public interface ViewPagerListener {
        public void prevPage();

        public void nextPage();
    }

    /**
     * The keys "Content" and "targetId" must match the ones onCreate reads back.
     */
    static HotReviewItemFragment newInstance(ViewPagerListener listener, Content content, String targetId) {
        HotReviewItemFragment f = new HotReviewItemFragment();
        f.listener = listener;
        Bundle args = new Bundle();
        args.putParcelable("Content", content);
        args.putString("targetId", targetId);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments, content stays null and loadGetPostsByContents sends nothing, so the
        // list view is never set up.
        if (args != null) {
            content = args.getParcelable("Content");
            targetId = args.getString("targetId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Shown before the first request. Either load callback dismisses it.
        ProgressDialogHelper.show(getActivity());

        this.inflater = inflater;
        // Inflated without a parent, and returned as this fragment's view.
        rootView = (ViewGroup) inflater.inflate(R.layout.include_people_fragment_sub_listvew, null);

        // Get Post
        loadGetPostsByContents();

        // Built right after the first request is sent. initUI and updateListView read
        // postItemHelper, so it must exist by the time the response is handled.
        postItemHelper = new PostItemHelper(getActivity(), new PostItemHelper.PostItemHelperListener() {

            @Override
            public void refreshList() {
                logger.d("123456789 refreshList HotReview");
                listView.refreshList();
            }

            @Override
            public void update(Post post, int position) {
                logger.d("123456789 update HotReview, position=%s, post.getAuthor().getNickname(%s)", position, post
                        .getAuthor().getNickname());

                // position indexes the list view's object list, which holds the header at index 0.
                // So the post at hotReviewList index 0 is at position 1. Only the me2 and comment
                // counts are copied onto the shown post.
                Post originalPost = (Post) listView.getObjList().get(position);
                originalPost.setMetooCount(post.getMetooCount());
                originalPost.setCommentsCount(post.getCommentsCount());
                listView.refreshList();
            }

            @Override
            public void deletePost(Post post, int position) {
            }
        });

        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (postItemHelper != null) {
            postItemHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Binds the list view and its listeners. It is called from the first response, success or
     * error, and not from onCreateView. It reads postItemHelper, so that helper has to exist by
     * then.
     */
    private void initUI() {

        listView = (AutoNextMoreitemListView) rootView.findViewById(R.id.sub_list_view);
        listView.setLayoutId(R.layout.fragment_people_hot_review_item);

        listView.setAutoNextMoreitemListener(new AutoNextMoreitemListener() {
            @Override
            public void onScrollEnd() {
                long current = System.currentTimeMillis();
                logger.d("onScrollEnd, lastNextPageItemCount=%s, page=%s", lastNextPage, page);

                // This fires only if page has moved on since the last scroll-end and more than
                // 3000 ms have passed. Both stamps below are updated only when a load is started.
                // A scroll-end that arrives soon after a load, or before page moves on, therefore
                // does nothing.
                if (lastNextPage != page && (current - lastNextPageTime) > 3000) {
                    // Example: after a first page of 20, page is 2 while lastNextPage is 1 and
                    // lastNextPageTime is 0. The first scroll-end therefore loads page 2 and
                    // stamps lastNextPage=2. Later scroll-ends wait until that response moves page
                    // to 3.
                    loadGetPostsByContents();
                    lastNextPage = page;
                    lastNextPageTime = current;
                }
            }
        });

        // Row click events go to the same helper that renders the post rows.
        listView.setEventListener(postItemHelper.getTemplateListViewEventListener());

        listView.setProcessListener(new TemplateListViewProcessListener() {

            @Override
            public void onProcessView(int position, View convertView, BaseObj baseObj) {
                // Chooses how a row is drawn by the type of its object. The header, empty and
                // error items are the ones that updateListView and onError put in the list.
                if (baseObj instanceof Post) {
                    // Post rows get a flat grey list background. The empty and error rows replace
                    // it with a pattern drawable.
                    listView.setBackgroundColor(Color.parseColor("#f7f7f7"));
                    postItemHelper.onProcessView(position, convertView, baseObj);
                } else if (baseObj instanceof ListHeaderItem) {
                    initHeaderView(convertView);
                } else if (baseObj instanceof EmptyViewItem) {
                    initEmptyView(convertView);
                } else if (baseObj instanceof ErrorViewItem) {
                    initErrorView(convertView);
                }
            }

        });
    }

    /**
     * Fills the row shown when no posts were returned, and sizes it to fill the screen below the
     * list.
     */
    private void initEmptyView(View contentHeaderView) {
        
        listView.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.pattern_normal_bg));

        IncludeIconTextView textView = (IncludeIconTextView) contentHeaderView.findViewById(R.id.empty_text);
        Resources res = getActivity().getResources();
        textView.setText(res.getString(R.string.notify_message_empty_related_post), res.getString(R.string.notify_message_write_review), R.drawable.icon_login_write_s);

        Point size = ScreenUtility.getDisplaySize(getActivity());
        // Row height is the display height minus the list view's height. Example: a 1280 px
        // display and a 1000 px list give a row 280 px tall.
        contentHeaderView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size.y - listView.getHeight()));
        logger.d("headerViewHeight(%s)", headerViewHeight);
    }

    /**
     * Fills the row shown after a failed request, padded 30 dp above and below.
     */
    private void initErrorView(View contentHeaderView) {
        
        listView.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.pattern_normal_bg));
        
        contentHeaderView.setPadding(0, (int) ScreenUtility.getPixelFromDP(30), 0, (int) ScreenUtility.getPixelFromDP(30));
        
        Button redirectConnectBtn = (Button) contentHeaderView.findViewById(R.id.reconnect_btn);
        redirectConnectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries with the current page, which an error never changes. The list then holds
                // only the header and the error row, fewer than 3 items, so the progress dialog is
                // shown again.
                loadGetPostsByContents();
            }
        });
    }

    /**
     * Fills the header from content, by its domain of "book", "movie" or "music_album". For any
     * other domain the title and author texts are left as inflated. The whole header opens the
     * content's web page, and for music it opens the player instead.
     */
    private void initHeaderView(View contentHeaderView) {
        if (content != null) {
            setContentThumbnail(contentHeaderView);

            TextView contentTitle = (TextView) contentHeaderView.findViewById(R.id.content_title);

            TextView contentAuthor = (TextView) contentHeaderView.findViewById(R.id.content_author);

            TextView relatedContentAuthor = (TextView) contentHeaderView.findViewById(R.id.related_content_author);

            RelativeLayout contentView = (RelativeLayout) contentHeaderView.findViewById(R.id.content_view_layout);
            ImageView contentViewIcon = (ImageView) contentHeaderView.findViewById(R.id.content_view_icon);
            TextView contentViewText = (TextView) contentHeaderView.findViewById(R.id.content_view_text);

            // A book's second and third lines show the author and the publisher. For a movie they
            // show the director and the cast, and for an album the artist and the publisher.
            if ("book".equals(content.getDomain())) {
                final DetailBook detailBook = content.getDetailBook();
                logger.d("content.getDetailBook(%s)", detailBook);
                contentTitle.setText(detailBook.getTitle());
                contentAuthor.setText(detailBook.getAuthor());
                relatedContentAuthor.setText(detailBook.getPublisher());
                contentHeaderView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callMobileWeb(detailBook.getContentUrl());
                    }
                });
                // The provider is compared against the webtoon value, so a book with no provider
                // is treated as any other book. Only the webtoon provider gets the "view content"
                // button. Other books hide it.
                if ("naver_webtoon".equals(detailBook.getProvider())) {
                    contentView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            callMobileWeb(detailBook.getContentUrl());
                        }
                    });
                    contentViewIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_people_con_cartoon));
                    contentViewText.setText(getResources().getString(R.string.cartoon_content_view));
                } else {
                    contentView.setVisibility(View.GONE);
                }
            } else if ("movie".equals(content.getDomain())) {
                final DetailMovie detailMovie = content.getDetailMovie();
                logger.d("content.getDetailMovie(%s)", detailMovie);
                contentTitle.setText(detailMovie.getTitle());
                contentAuthor.setText(detailMovie.getDirector());
                relatedContentAuthor.setText(detailMovie.getCast());
                contentHeaderView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callMobileWeb(detailMovie.getContentUrl());
                    }
                });

                // The store button shows only when the movie has a non-empty store URL. Its label
                // depends on whether the item is a TV program.
                if (Utility.isNotNullOrEmpty(detailMovie.getNStoreUrl())) {
                    contentViewIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_people_con_nstore));
                    contentView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            callMobileWeb(detailMovie.getNStoreUrl());
                        }
                    });
                    if (detailMovie.isTVProgram()) {
                        contentViewText.setText(getResources().getString(R.string.tv_content_view));
                    } else {
                        contentViewText.setText(getResources().getString(R.string.movie_content_view));
                    }
                } else {
                    contentView.setVisibility(View.GONE);
                }
            } else if ("music_album".equals(content.getDomain())) {
                final DetailMusic detailMusic = content.getDetailMusic();
                logger.d("content.getDetailMusic(%s)", detailMusic);
                contentTitle.setText(detailMusic.getTitle());
                contentAuthor.setText(detailMusic.getArtist());
                relatedContentAuthor.setText(detailMusic.getPublisher());
                // Music always keeps the play button. Both it and the header try the music app
                // first, through execNaverMusicPlayer.
                contentViewIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_people_con_music_play));
                contentViewText.setText(getResources().getString(R.string.music_content_view));

                contentHeaderView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        execNaverMusicPlayer(detailMusic.getIsbn() , detailMusic.getTitle(), detailMusic.getContentUrl());
                    }
                });

                contentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        execNaverMusicPlayer(detailMusic.getIsbn(), detailMusic.getTitle(), detailMusic.getContentUrl());
                    }
                });
            }

            LinearLayout relatedCelebrityInfoLayout = (LinearLayout) contentHeaderView.findViewById(R.id.related_celebrity_info_layout);
            // The header view can be rebound for a recycled row, so old celebrity rows are removed
            // first to avoid duplicates.
            relatedCelebrityInfoLayout.removeAllViews();

            // getRelatedCelebrities() must return a non-null holder here. An empty profile list
            // adds no rows and hides the layout further down.
            final List<Profile> list = content.getRelatedCelebrities().getProfiles();
            for (int k = 0; k < list.size(); k++) {
                final Profile profile = list.get(k);
                RelativeLayout relatedCelebView = (RelativeLayout) inflater.inflate(R.layout.hot_review_related_celebrity_item, null);
                if (relatedCelebView != null) {
                    relatedCelebView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            RedirectUtility.goMe2dayHome((Activity)inflater.getContext(), profile.getId(),
                                    profile.getNickname());
                        }
                    });
                }

                UrlImageView thumbnailView = (UrlImageView) relatedCelebView.findViewById(R.id.relatedCelebrity_thumbnail);
                if (thumbnailView != null) {
                    thumbnailView.setUrl(profile.getFace());
                }

                TextView nicknameView = (TextView) relatedCelebView.findViewById(R.id.relatedCelebrity_nickname);
                if (nicknameView != null) {
                    nicknameView.setText(profile.getNickname());
                }

                // Only the divider depends on this flag. The name text is set even when the name
                // is null or empty.
                boolean isExistName = Utility.isNotNullOrEmpty(profile.getName()); 
                TextView nameView = (TextView) relatedCelebView.findViewById(R.id.relatedCelebrity_name);
                if (nameView != null) {
                    nameView.setText(profile.getName());
                }

                ImageView nameDividerView = (ImageView) relatedCelebView.findViewById(R.id.relatedCelebrity_name_divider);
                if (nameDividerView != null) {
                    nameDividerView.setVisibility(isExistName ? View.VISIBLE : View.GONE);
                }

                TextView friendCountTextView = (TextView) relatedCelebView.findViewById(R.id.relatedCelebrity_friend_text);
                if (friendCountTextView != null) {
                    int friendCount = profile.getFriendsCount();
                    // Groups the digits, so 12345 friends shows as "12,345" with the default
                    // locale's separator, inside the friend_count string.
                    NumberFormat formatter = new DecimalFormat("#,###");
                    friendCountTextView.setText(String.format(getActivity().getResources().getString(R.string.friend_count), formatter.format(friendCount)));
                }

                RelativeLayout requestFriendView = (RelativeLayout) relatedCelebView.findViewById(R.id.relatedCelebrity_request_friend);
                if (requestFriendView != null) {

                    // A null relationship or "none" shows the friend-request button. Any other
                    // value makes it INVISIBLE, which keeps its space in the row. The click
                    // listener is attached either way.
                    if (profile.getRelationship() == null) {
                        requestFriendView.setEnabled(true);
                        requestFriendView.setVisibility(View.VISIBLE);
                    } else if (profile.getRelationship().equals("none")) {
                        requestFriendView.setEnabled(true);
                        requestFriendView.setVisibility(View.VISIBLE);
                    } else {
                        requestFriendView.setVisibility(View.INVISIBLE);
                    }
                    requestFriendView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Logged-in users go to the friend-request screen. Others are sent to
                            // login with request code 212, and that result comes back through
                            // onActivityResult to the helper.
                            if (AppInfoUtility.isLogin()) {
                                RedirectUtility.goRequestFriendActivity((Activity) inflater.getContext(),
                                        profile.getId(), profile.getNickname(), profile.getFace());
                            } else {
                                Intent intent = new Intent();
                                RedirectUtility.LoginActivity((Activity) inflater.getContext(), intent, 212);
                            }
                        }
                    });
                }

                // The last celebrity row hides its bottom divider. INVISIBLE keeps the row's
                // height unchanged.
                if (k == list.size() - 1) {
                    View divider = relatedCelebView.findViewById(R.id.relatedCelebrity_body_divider);
                    divider.setVisibility(View.INVISIBLE);
                }
                relatedCelebrityInfoLayout.addView(relatedCelebView);
            }

            logger.d("check hotreview relatedCelebrityInfoLayout.getChildCount(%s)", relatedCelebrityInfoLayout.getChildCount());
            
            if (list.size() == 0) {
                relatedCelebrityInfoLayout.setVisibility(View.GONE);
            }

            HtmlTextView relatedPostCountView = (HtmlTextView) contentHeaderView.findViewById(R.id.related_post_count);
            if (relatedPostCountView != null) {
                int relatePostCount = content.getPostsCount();
                NumberFormat formatter = new DecimalFormat("#,###");
                // A count of zero or less shows as "0". Example: 1500 shows as "1,500".
                String count = "0";
                if (relatePostCount > 0) {
                    count = formatter.format(relatePostCount);
                }
                // The formatted string is rendered as HTML by HtmlTextView.
                relatedPostCountView.setHtmlText(String.format(getActivity().getResources().getString(R.string.theme_post_count), count));
            }

            logger.d("headerViewHeight(%s)", headerViewHeight);

            // The arrow listeners call through to the pager only if a listener was passed to
            // newInstance.
            ImageView arrowLeftIndicate = (ImageView) contentHeaderView.findViewById(R.id.arrow_left_indicate);
            if (arrowLeftIndicate != null) {
                arrowLeftIndicate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.prevPage();
                        }
                    }
                });
            }

            ImageView arrowRightIndicate = (ImageView) contentHeaderView.findViewById(R.id.arrow_right_indicate);
            if (arrowRightIndicate != null) {
                arrowRightIndicate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.nextPage();
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onTabButtonRefresh() {
    }

    /**
     * Opens the album in the music app when its package is installed, and otherwise opens
     * contentUrl in a browser. Any exception is logged and not rethrown.
     */
    private void execNaverMusicPlayer(String albumId, String albumTitle, String contentUrl) {
        try {
            logger.d("execNaverMusicPlayer(%s, %s, %s)", albumId, albumTitle, contentUrl);
            
            if (RedirectUtility.isInstallPackage(getActivity(), "com.nhn.android.music")) {
                callNaverMusicPlayer(albumId, albumTitle);
            } else {
                callMobileWeb(contentUrl);
            }
        } catch (Exception e) {
            logger.e(e);
        }
    }

    private void callNaverMusicPlayer(String albumId, String albumTitle) {
        try {
            // VIEW intent on the music app's own URI scheme, built by getMusicAppSchema.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setData(Uri.parse(getMusicAppSchema(albumId, albumTitle)));
            getActivity().startActivity(intent);
        } catch (Exception e) {
            logger.e(e);
        }
    }

    /**
     * Any exception from parsing the URL or starting the activity, such as no app handling the
     * intent, is logged and swallowed.
     */
    private void callMobileWeb(String contentUrl) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setData(Uri.parse(contentUrl));
            getActivity().startActivity(intent);
        } catch (Exception e) {
            logger.e(e);
        }
    }

    static String getMusicAppSchema(String albumId, String albumTitle) {
        // Only the title is URL-encoded, with the platform default charset, and the album id is
        // inserted as given. Example: id 123 and title "A B" give ...albumId=123&albumName=A+B.
        String sender = String.format("comnhncorpnavermusic://albumEnd?version=3&albumId=%s&albumName=%s", albumId, URLEncoder.encode(albumTitle));
        return sender;
    }

    /**
     * Sets the thumbnail URL, the cover frame and the sizes of both views, using the ThemeType
     * entry that matches the content's domain. Any other domain leaves them unchanged.
     */
    private void setContentThumbnail(View contentHeaderView) {
        if (content != null) {
            ImageView coverImage = (ImageView) contentHeaderView.findViewById(R.id.content_thumbnail_cover);
            UrlImageView imageView = (UrlImageView) contentHeaderView.findViewById(R.id.content_thumbnail);

            // The cast requires the thumbnail's parent to be a RelativeLayout.
            RelativeLayout.LayoutParams thumbnailParam = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            ViewGroup.LayoutParams coverParam = coverImage.getLayoutParams();
            String mediaUrl = null;

            if ("book".equals(content.getDomain())) {
                mediaUrl = content.getDetailBook().getImageUrl();

                imageView.setUrl(mediaUrl);
                // A book image served from the comic thumbnail host gets the comic cover and comic
                // sizes. Any other URL, including null, gets the book ones.
                if (mediaUrl != null && mediaUrl.startsWith("http://thumb.comic.naver.net")) {
                    coverImage.setBackgroundResource(R.drawable.cover_people_contents_cartton_l_02);
                    thumbnailParam.width = PeopleFragmentConstants.ThemeType.COMIC.getImageWidth();
                    thumbnailParam.height = PeopleFragmentConstants.ThemeType.COMIC.getImageHeight();
                    imageView.setLayoutParams(thumbnailParam);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);

                    coverParam.width = PeopleFragmentConstants.ThemeType.COMIC.getLayoutWidth();
                    coverParam.height = PeopleFragmentConstants.ThemeType.COMIC.getLayoutHeight();
                    coverImage.setLayoutParams(coverParam);
                } else {
                    coverImage.setBackgroundResource(R.drawable.cover_people_contents_book_l_02);
                    thumbnailParam.width = PeopleFragmentConstants.ThemeType.BOOK.getImageWidth();
                    thumbnailParam.height = PeopleFragmentConstants.ThemeType.BOOK.getImageHeight();
                    imageView.setLayoutParams(thumbnailParam);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);

                    coverParam.width = PeopleFragmentConstants.ThemeType.BOOK.getLayoutWidth();
                    coverParam.height = PeopleFragmentConstants.ThemeType.BOOK.getLayoutHeight();
                    coverImage.setLayoutParams(coverParam);
                }
            } else if ("movie".equals(content.getDomain())) {
                mediaUrl = content.getDetailMovie().getImageUrl();
                imageView.setUrl(mediaUrl);
                coverImage.setBackgroundResource(R.drawable.cover_people_contents_movie_l);
                thumbnailParam.width = PeopleFragmentConstants.ThemeType.MOVIE.getImageWidth();
                thumbnailParam.height = PeopleFragmentConstants.ThemeType.MOVIE.getImageHeight();
                imageView.setLayoutParams(thumbnailParam);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);

                coverParam.width = PeopleFragmentConstants.ThemeType.MOVIE.getLayoutWidth();
                coverParam.height = PeopleFragmentConstants.ThemeType.MOVIE.getLayoutHeight();
                coverImage.setLayoutParams(coverParam);
            } else if ("music_album".equals(content.getDomain())) {
                mediaUrl = content.getDetailMusic().getImageUrl();
                imageView.setUrl(mediaUrl);
                coverImage.setBackgroundResource(R.drawable.cover_people_contents_music_l);
                thumbnailParam.width = PeopleFragmentConstants.ThemeType.MUSIC.getImageWidth();
                thumbnailParam.height = PeopleFragmentConstants.ThemeType.MUSIC.getImageHeight();
                imageView.setLayoutParams(thumbnailParam);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);

                coverParam.width = PeopleFragmentConstants.ThemeType.MUSIC.getLayoutWidth();
                coverParam.height = PeopleFragmentConstants.ThemeType.MUSIC.getLayoutHeight();
                coverImage.setLayoutParams(coverParam);
            }
        }
    }

    /**
     * Merges one response into the accumulated posts and rebuilds every row of the list.
     */
    private void updateListView(BaseObj obj) {

        // The caller has already converted the object to Posts, so this conversion is applied to a
        // Posts object again.
        Posts posts = obj.as(Posts.class);

        if (hotReviewList == null) {
            hotReviewList = posts.getPosts();
        } else {
            hotReviewList.addAll(posts.getPosts());
        }

        // 20 is the page size requested in loadGetPostsByContents. A full page keeps the load-more
        // item and advances page. Example: 20 posts move page from 1 to 2, while 7 posts turn the
        // item off and leave page unchanged.
        if (posts.size() >= 20) {
            listView.setExtraItem(true);
            page++;
        } else {
            listView.setExtraItem(false);
        }
        
        // Every accumulated post is checked again on each load, not just the new ones.
        for (Post post : hotReviewList) {
            logger.d("123456789 getItem, post(%s)", post);
            postItemHelper.checkPostItem(post);
        }

        // The list is rebuilt with the header at index 0 followed by all posts, which is why the
        // helper's positions are offset by one from hotReviewList.
        listView.clearObjList();
        listView.addObj(0, new ListHeaderItem());

        // The empty view shows only while no post has been loaded at all.
        if (hotReviewList.size() == 0) {
            listView.addObj(new EmptyViewItem());
        } else {
            listView.addAllObjList(hotReviewList);
        }
        listView.refreshList();
    }

    /**
     * Requests the current page for content and targetId. It does nothing when content is null.
     */
    private void loadGetPostsByContents() {
        if (content != null) {
            logger.d("loadGetPostsByContents() page=%s", page);

            if (listView == null) {
                ProgressDialogHelper.show(HotReviewItemFragment.this.getActivity());
            } else {
                // Under 3 items means only the header plus an empty, error or single post row.
                // Loading more onto a longer list runs without the dialog.
                if (listView.getObjList().size() < 3) {
                    ProgressDialogHelper.show(HotReviewItemFragment.this.getActivity());
                }
            }

            // Asks for 20 posts on the current page. page is not advanced here; updateListView
            // advances it after a full page.
            String url = BaseProtocol.getPostsByContent(targetId, content.getDomain(), content.getIdentifier(), page, 20);
            
            JsonWorker jsonWorker = new JsonWorker(url, new JsonListener() {

                @Override
                public void onSuccess(BaseObj obj) {
                    logger.d("loadGetPostDetails(), onSuccess");
                    ProgressDialogHelper.dismiss();
                    if (obj != null) {
                        // initUI runs when no posts have been stored yet. This covers the first
                        // success, and also a success that follows an earlier error.
                        if (hotReviewList == null) {
                            initUI();
                        }

                        updateListView(obj.as(Posts.class));
                    }
                }

                @Override
                public void onError(int code, ApiResponse result) {
                    logger.d("loadGetPostDetail(), onError");
                    ProgressDialogHelper.dismiss();
                    // the list view is only set up after a first successful load
                    if (listView == null) {
                        initUI();
                    }
                    // Only the rows are replaced. hotReviewList keeps the posts it already holds,
                    // so the next successful load shows them again along with the new page.
                    listView.clearObjList();
                    listView.addObj(0, new ListHeaderItem());
                    listView.addObj(new ErrorViewItem());
                    listView.refreshList();
                }
            });
            // Sends the request. The listener above handles the response.
            jsonWorker.post();
        }
    }
}
