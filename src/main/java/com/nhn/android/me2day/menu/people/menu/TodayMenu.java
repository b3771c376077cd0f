/*
 * Builds and drives the "today" feed inside the people screen. loadData posts a request through
 * JsonWorker, and its success callback hands the response to updateList. updateList rewrites each
 * PeopleToday item according to its content type, storing flat keyed values such as "has_<type>",
 * "post1", "photoUrl1" and "eventBannerImageUrl" that the row template and processListener read.
 * It then replaces the list view's contents. listView is only assigned in setLayout, so setLayout
 * has to run before any response arrives. Row clicks are routed by view id to postItemHelper, the
 * people fragment's detail screens or RedirectUtility, and keyword searches from the title bar end
 * in goPeopleDetailActivity.
 */
package com.nhn.android.me2day.menu.people.menu;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nhn.android.m2base.image.ImageHelper;
import com.nhn.android.m2base.object.ApiResponse;
import com.nhn.android.m2base.object.BaseObj;
import com.nhn.android.m2base.worker.JsonWorker;
import com.nhn.android.m2base.worker.listener.JsonListener;
import com.nhn.android.me2day.MainAppUrlActionActivity;
import com.nhn.android.me2day.R;
import com.nhn.android.me2day.base.BaseProtocol;
import com.nhn.android.me2day.base.ImageTypeConstants;
import com.nhn.android.me2day.customview.AutoNextMoreitemListView;
import com.nhn.android.me2day.customview.CustomTitleBar;
import com.nhn.android.me2day.customview.EllipsizingTextView;
import com.nhn.android.me2day.customview.ICSStyleEditText;
import com.nhn.android.me2day.customview.UrlImageView;
import com.nhn.android.me2day.customview.listener.TemplateListViewEventListener;
import com.nhn.android.me2day.customview.listener.TemplateListViewProcessListener;
import com.nhn.android.me2day.helper.ErrorViewHelper;
import com.nhn.android.me2day.helper.PostItemHelper;
import com.nhn.android.me2day.helper.ProgressDialogHelper;
import com.nhn.android.me2day.helper.SearchKeywordsDialogHelper;
import com.nhn.android.me2day.helper.SearchKeywordsHelper;
import com.nhn.android.me2day.helper.SearchTopLayoutHelper;
import com.nhn.android.me2day.m1.util.Me2dayUIUtility;
import com.nhn.android.me2day.menu.CategoryMenuActivity;
import com.nhn.android.me2day.menu.people.PeopleFragment;
import com.nhn.android.me2day.menu.people.PeopleFragmentConstants;
import com.nhn.android.me2day.object.Author;
import com.nhn.android.me2day.object.CelebrityChatRoom;
import com.nhn.android.me2day.object.EventBanner;
import com.nhn.android.me2day.object.Media;
import com.nhn.android.me2day.object.Multimedia;
import com.nhn.android.me2day.object.PeopleToday;
import com.nhn.android.me2day.object.PeopleTodays;
import com.nhn.android.me2day.object.Post;
import com.nhn.android.me2day.object.Profile;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.PostStringUtility;
import com.nhn.android.me2day.util.RedirectUtility;
import com.nhn.android.me2day.util.Utility;
import com.nhn.android.me2day.util.listener.CalculateHeightListener;
import com.nhn.android.me2day.util.web.MiniBrowserActivity;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Besides the menu role, it takes three kinds of callbacks: the error view's refresh button
 * (onClickRefreshBtn), touches and text changes on the search edit text, and keywords picked in
 * the search keywords dialog (onSelected).
 */
public class TodayMenu extends BaseMenu implements ErrorViewHelper.ErrorViewHelperListener,
		ICSStyleEditText.ICSStyleEditTextListener, SearchKeywordsDialogHelper.ISearchKeywordsDialogHelperListener {

	private static Logger logger = Logger.getLogger(TodayMenu.class);

	private CustomTitleBar customTitleBar;
	private AutoNextMoreitemListView listView;
	/**
	 * Holds the items from the latest response; updateList replaces it wholesale rather than
	 * appending, and the list view is refilled from it.
	 */
	private List<PeopleToday> list;
	private PostItemHelper postItemHelper;
	private SearchKeywordsHelper searchKeywordHelper;
	/**
	 * The single toast popup this menu may have on screen; both the "ready" click and a successful
	 * chat application dismiss the old one before storing the new one, so at most one stays open.
	 */
	private PopupWindow popupWindow;

	/**
	 * Leaves list, postItemHelper and searchKeywordHelper unset, so the methods that use them need
	 * the constructor that takes the fragment.
	 */
	public TodayMenu() {
	}

	public TodayMenu(PeopleFragment peopleFragment) {
		super(peopleFragment);
		this.list = new ArrayList<PeopleToday>();
		// postItemHelper reports changes made on a post back here, so the matching row can be
		// updated without reloading the feed.
		this.postItemHelper = new PostItemHelper(getActivity(), new PostItemHelper.PostItemHelperListener() {

			@Override
			public void refreshList() {
				listView.refreshList();

			}

			@Override
			public void update(Post post, int position) {
				// Finds the row by position in the list view's current objects and copies only the
				// metoo and comment counts onto that row's own Post; the redraw then shows the new
				// numbers. A row without a post is left as is.
				Post originalPost = ((PeopleToday) listView.getObjList().get(position)).getPost();
				if (originalPost != null) {
					originalPost.setMetooCount(post.getMetooCount());
					originalPost.setCommentsCount(post.getCommentsCount());
				}
				listView.refreshList();

			}

			@Override
			public void deletePost(Post post, int position) {

			}

		});
		// Taken from the base menu; onBackPressed, the title bar wiring and the search callbacks
		// all go through this one helper.
		this.searchKeywordHelper = getSearchKeywordHelper();
	}

	/**
	 * Returns true only when search mode is off, telling the caller to handle back itself. With
	 * search on, a first press while the edit field has focus hides the keyboard and resets the
	 * underline background, and a later press turns search mode off. Both of these return false.
	 */
	public boolean onBackPressed() {
        boolean retVal = false;
        boolean isSearchEnable = searchKeywordHelper.isSearchEnable();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        
        if (isSearchEnable) {
        	if (searchKeywordHelper.getSearchEditTextView().isFocused()) {
        		imm.hideSoftInputFromWindow(searchKeywordHelper.getSearchEditTextView().getWindowToken(), 0);
        		searchKeywordHelper.getSearchEditTextView().getEditTextLine().setBackgroundResource(R.drawable.input_write_link_n);
        	} else {
        		// This branch is only reached when search is enabled, so the expression always
        		// passes false and search is switched off.
        		searchKeywordHelper.setSearchEnable(isSearchEnable ? false : true);
        		searchKeywordHelper.updateSearchEnableTopLayout();
        	}
        } else {
            retVal = true;
        }

        return retVal;
    }
	
	/**
	 * A tap on the title bar scrolls the list back to its first row. listView is read at click
	 * time, so it is only set once setLayout has assigned it.
	 */
	private void setTitleBarClickListener() {
		if (getTitleBar() != null) {
			getTitleBar().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					listView.setSelection(0);
				}
			});
		}
	}

	@Override
	public void setLayout() {
		// The error view helper keeps this listener statically, so its refresh button reaches
		// onClickRefreshBtn and reloads the feed.
		ErrorViewHelper.setErrorViewHelperListener(this);
		setTitleBarClickListener();

		View rootView = getLayoutInflater().inflate(R.layout.include_people_fragment_listview, null);
		if (getBodyLayout() != null) {
			getBodyLayout().addView(rootView);
		}
		// updateTitleBar runs before listView is found. Its click listeners only read
		// searchKeywordHelper, so the order here does not matter to them.
		updateTitleBar();

		this.listView = (AutoNextMoreitemListView) rootView.findViewById(R.id.people_listview);

		listView.setLayoutId(R.layout.fragment_people_today_item);
		listView.setProcessListener(processListener);
		// With no auto-next listener there is no paging; the whole feed comes from the single
		// loadData request.
		listView.setAutoNextMoreitemListener(null);

		listView.setEventListener(new TemplateListViewEventListener() {

			// Whole-row clicks only act on items that have a single post set by updateList
			// (keyword, review and celebrity items). Other types do nothing here.
			@Override
			public void onItemClicked(View view, int position, BaseObj obj) {
                logger.d("check devuser onItemClicked()");
				PeopleToday today = obj.as(PeopleToday.class);
				Post post = today.getPost();
				if (post != null) {
					postItemHelper.onPostViewClicked(view, position, post, false);
				}
			}

			@Override
			public boolean onItemLongClicked(View view, int position, BaseObj obj) {
				return false;
			}

			@Override
			public void onViewClicked(View view, int position, BaseObj obj) {
                logger.d("check devuser onViewClicked()");
				PeopleToday today = obj.as(PeopleToday.class);
				if (view.getId() == R.id.reviewPost_top_right_layout) {
					// media_identifier is only put by updateList for review posts whose multimedia
					// had a recognized type, so other rows skip navigation.
					Object object = today.get("media_identifier");
					if (object != null) {
						peopleFragment.goPeopleDetailActivity(4, object.toString());
					}
				} else if (view.getId() == R.id.today_peple_photo1) {
					// The four photo views map to posts 0 to 3, the same order setTodayPhoto used
					// to fill photoUrl1 to photoUrl4. This is why photo items keep their "posts"
					// list.
					Post post = today.getPosts().get(0);
					postItemHelper.onPostViewClicked(view, position, post, false);
				} else if (view.getId() == R.id.today_peple_photo2) {
					Post post = today.getPosts().get(1);
					postItemHelper.onPostViewClicked(view, position, post, false);
				} else if (view.getId() == R.id.today_peple_photo3) {
					Post post = today.getPosts().get(2);
					postItemHelper.onPostViewClicked(view, position, post, false);
				} else if (view.getId() == R.id.today_peple_photo4) {
					Post post = today.getPosts().get(3);
					postItemHelper.onPostViewClicked(view, position, post, false);
				} else if (view.getId() == R.id.photo_post_top_right_layout) {
					peopleFragment.goPeopleDetailActivity(2);
				} else if (view.getId() == R.id.keywordPostNormal_right_layout) {
					peopleFragment.goPeopleDetailActivity(5, today.getKeyword());
				} else if (view.getId() == R.id.full_eventBanner_view || 
						   view.getId() == R.id.full_eventBanner_write_area ||
						   view.getId() == R.id.full_eventBanner_enter_area) {
                    logger.d("today.getEventBanner(%s)", today.getEventBanner());
					String link = today.getEventBanner().getLinkUrl();
					if (link.startsWith("http://")) {
						Intent intent = new Intent(getActivity(), MiniBrowserActivity.class);
						intent.setData(Uri.parse(link));
						intent.putExtra("type", 1);
						getActivity().startActivity(intent);
					} else {
						Intent intent = new Intent(getActivity(), MainAppUrlActionActivity.class);
						intent.setData(Uri.parse(link));
						getActivity().startActivity(intent);
					}

				} else if (view.getId() == R.id.keywordPostNormal_author_profile
						|| view.getId() == R.id.reviewPost_author_profile
						|| view.getId() == R.id.celebrityPost_author_profile) {
					// The three author-profile views share one path: open the home of the item's
					// single post author.
					Post post = today.getPost();
					Author author = post.getAuthor();
                    logger.d("author(%s)", author);
                    logger.d("author.getId(%s), author.getNickname(%s)", author.getId(), author.getNickname());
                    RedirectUtility.goMe2dayHome(getActivity(), author.getId(), author.getNickname());
				} else if (view.getId() == R.id.celebrityPost_metoo_profiles0) {
					// Profile views 0 to 5 match the six thumbnail and nickname keys that
					// updateList fills from the same profile list.
					List<Profile> profiles = today.getRelatedCelebrities().getProfiles();
					String authorId = profiles.get(0).getId();
					String nickname = profiles.get(0).getNickname();
					RedirectUtility.goMe2dayHome(getActivity(), authorId, nickname);
				} else if (view.getId() == R.id.celebrityPost_metoo_profiles1) {
					List<Profile> profiles = today.getRelatedCelebrities().getProfiles();
					String authorId = profiles.get(1).getId();
					String nickname = profiles.get(1).getNickname();
					RedirectUtility.goMe2dayHome(getActivity(), authorId, nickname);
				} else if (view.getId() == R.id.celebrityPost_metoo_profiles2) {
					List<Profile> profiles = today.getRelatedCelebrities().getProfiles();
					String authorId = profiles.get(2).getId();
					String nickname = profiles.get(2).getNickname();
					RedirectUtility.goMe2dayHome(getActivity(), authorId, nickname);
				} else if (view.getId() == R.id.celebrityPost_metoo_profiles3) {
					List<Profile> profiles = today.getRelatedCelebrities().getProfiles();
					String authorId = profiles.get(3).getId();
					String nickname = profiles.get(3).getNickname();
					RedirectUtility.goMe2dayHome(getActivity(), authorId, nickname);
				} else if (view.getId() == R.id.celebrityPost_metoo_profiles4) {
					List<Profile> profiles = today.getRelatedCelebrities().getProfiles();
					String authorId = profiles.get(4).getId();
					String nickname = profiles.get(4).getNickname();
					RedirectUtility.goMe2dayHome(getActivity(), authorId, nickname);
				} else if (view.getId() == R.id.celebrityPost_metoo_profiles5) {
					List<Profile> profiles = today.getRelatedCelebrities().getProfiles();
					String authorId = profiles.get(5).getId();
					String nickname = profiles.get(5).getNickname();
					RedirectUtility.goMe2dayHome(getActivity(), authorId, nickname);
				} else if (view.getId() == R.id.eventBanner_bottom_photo) {
					// The banner's post is kept in raw form on the EventBanner, so it is parsed
					// into a Post here before its author can be read.
					Post post = BaseObj.parse(today.getEventBanner().getPost()).as(Post.class);
					Author author = post.getAuthor();
                    logger.d("author.getId(%s), author.getNickname(%s)", author.getId(), author.getNickname());
                    RedirectUtility.goMe2dayHome(getActivity(), author.getId(), author.getNickname());
				} else if (view.getId() == R.id.keywordPostNormal_metoo_area
						|| view.getId() == R.id.reviewPostNormal_metoo_area
						|| view.getId() == R.id.celebrityPostNormal_metoo_area
						|| view.getId() == R.id.eventBanner_metoo_area) {
					// Metoo areas of the four post-style rows all check metoo on the item's single
					// post. For event banners that is whatever setPost stored, which updateList
					// never sets for that type.
					postItemHelper.checkMetooable(today.getPost());
				} else if (view.getId() == R.id.keywordPostNormal_comment_area
							|| view.getId() == R.id.reviewPostNormal_comment_area
							|| view.getId() == R.id.celebrityPostNormal_comment_area
							|| view.getId() == R.id.eventBanner_comment_area) {
					// Comment areas open the post body handler with true as the last argument,
					// unlike whole-row clicks, which use onPostViewClicked.
					postItemHelper.onPostViewBodyClicked(view, today.getPost(), position, true);
				} else if (view.getId() == R.id.celebrityPost_right_layout) {
					// post1 is only put by updateList for celebrity, keyword and review items, so
					// for other rows the lookup gives null and nothing happens.
					Object object = today.get("post1.author.id");
					if (object != null) {
						peopleFragment.goPeopleDetailActivity(3, object.toString());
					}
				} else if (view.getId() == R.id.full_eventBanner_metoo_area){
					// Mirrors the has_post_id flag from updateList: metoo on a chat room only runs
					// when it has a related encoded post id.
					String postId = today.getCelebrityChatRoom().getRelatedEncodedPostId();
					if (Utility.isNotNullOrEmpty(postId)) {
						postItemHelper.checkMetooable(postId);
					}
				} else if (view.getId() == R.id.full_eventBanner_apply_area){
					String id = today.getCelebrityChatRoom().getId();
					applyToChat(id);
				} else if (view.getId() == R.id.full_eventBanner_ready_area){
					// Dismisses any earlier popup first so only one toast is shown, then keeps the
					// new one so a later click or a chat application can close it.
					if (popupWindow != null) {
						popupWindow.dismiss();
						popupWindow = null;
					}
					popupWindow = Me2dayUIUtility.showToast(getActivity(), today.getCelebrityChatRoom().getReadyDescription());
				} else if (view.getId() == R.id.full_eventBanner_ongoing_area){
					// For a chat room that is open, the chat room's room id is passed to
					// RedirectUtility to enter it.
					String chatUrl = today.getCelebrityChatRoom().getChattingRoom().getRoomId();
					RedirectUtility.enterTalkRoom(chatUrl);
				}
			}

			@Override
			public boolean onViewLongClicked(View view, int position, BaseObj obj) {
				return false;
			}
		});

	}
	
	/**
	 * Posts the application for the given chat room id. On success it replaces any open popup with
	 * a completion toast; on error it shows the response's error toast. The row's status flags are
	 * not changed, so the item keeps its apply state until the next loadData.
	 */
	private void applyToChat(String id) {
		String url = BaseProtocol.applyToChat(id);
		JsonWorker jsonWorker = new JsonWorker(url, new JsonListener() {

			@Override
			public void onSuccess(BaseObj obj) {
				if (popupWindow != null) {
					popupWindow.dismiss();
					popupWindow = null;
				}
				popupWindow = Me2dayUIUtility.showToast(getActivity(), getString(R.string.completed_apply_to_chat));

			}

			@Override
			public void onError(int errorCode, ApiResponse apiResponse) {
				Utility.showResponseErrorToast(getActivity(), apiResponse);

			}

		});
		jsonWorker.post();
	}

	/**
	 * Adjusts row views after the template has bound them: photo heights, review cover sizes, body
	 * text with links and one-line titles. Any exception is caught and printed, so a bad item
	 * leaves that row partly set up instead of stopping list drawing.
	 */
	TemplateListViewProcessListener processListener = new TemplateListViewProcessListener() {

		@Override
		public void onProcessView(int position, View convertView, BaseObj objItem) {
			try {
				onProcessViewInternal(position, convertView, objItem);
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}

		public void onProcessViewInternal(int position, View convertView, BaseObj baseObj) {
			PeopleToday today = baseObj.as(PeopleToday.class);

			// These flags are put by updateList as "has_" plus the content type name. The checks
			// below run in a fixed order (review, celebrity, keyword, event banner), and only the
			// first flag found is handled.
			Object reviewPost = today.get("has_" + PeopleFragmentConstants.PeopleContentType.reviewPost.getTypeName());
			Object celebrityPost = today.get("has_"
					+ PeopleFragmentConstants.PeopleContentType.celebrityPost.getTypeName());
			Object keywordPost = today.get("has_" + PeopleFragmentConstants.PeopleContentType.keywordPost.getTypeName());
			Object eventBannerPost = today.get("has_"
					+ PeopleFragmentConstants.PeopleContentType.eventBanner.getTypeName());
			
			// 리뷰 
			if (reviewPost != null) {
				// mediaType_type is only present when updateList found a recognized multimedia
				// type. Without it the sizing below is skipped, but the body and title still run.
				boolean isReview = (Boolean) reviewPost;

				Object object = today.get("mediaType_type");
				Object mediaTypeUrlObj = today.get("mediaType_type_url");
				if (isReview && object != null) {
					String mediaType = (String) object;
					// Defaults to an empty string so setUrl never gets null when no image url was
					// stored.
					String mediaUrl = "";
					if (mediaTypeUrlObj != null) {
						mediaUrl = (String) mediaTypeUrlObj;
					}

                    logger.d("mediaType[%s] isReview mediaUrl[%s]", mediaType, mediaUrl);

					ImageView coverImage = (ImageView) convertView.findViewById(R.id.my_theme_photo_cover);
					UrlImageView imageView = (UrlImageView) convertView.findViewById(R.id.reviewPost_bottom_photo);

					RelativeLayout.LayoutParams thumbnailParam = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
					ViewGroup.LayoutParams coverParam =  coverImage.getLayoutParams();
					imageView.setUrl(mediaUrl);
					// The cover drawable, thumbnail size and cover size all come from one
					// ThemeType. A book whose url starts with the comic thumbnail host uses the
					// COMIC sizes instead. Types that match no ThemeType name leave both views'
					// sizes as they were.
					if (PeopleFragmentConstants.ThemeType.BOOK.getMediaTypeName().equals(mediaType)) {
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
					} else if (PeopleFragmentConstants.ThemeType.MOVIE.getMediaTypeName().equals(mediaType)) {
						coverImage.setBackgroundResource(R.drawable.cover_people_contents_movie_l);
						thumbnailParam.width = PeopleFragmentConstants.ThemeType.MOVIE.getImageWidth();
						thumbnailParam.height = PeopleFragmentConstants.ThemeType.MOVIE.getImageHeight();
						imageView.setLayoutParams(thumbnailParam);
						imageView.setScaleType(ImageView.ScaleType.FIT_XY);
						coverParam.width = PeopleFragmentConstants.ThemeType.MOVIE.getLayoutWidth();
						coverParam.height = PeopleFragmentConstants.ThemeType.MOVIE.getLayoutHeight();
						coverImage.setLayoutParams(coverParam);
					} else if (PeopleFragmentConstants.ThemeType.MUSIC.getMediaTypeName().equals(mediaType)) {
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

				// reviewPost 포스트 내용
				object = today.get("post1.body");
				if (object != null) {
					TextView bodyView = (TextView) convertView.findViewById(R.id.reviewPost_text_body);
					PostStringUtility.setMe2dayLinkHTML(bodyView, (String) object, true);
				}
				
				// reviewPost 타이틀 
				object = today.get("content_title");
				// content_title is only stored when the media had a title; the title view is
				// limited to one line only in that case.
				if (object != null) {
					EllipsizingTextView title = (EllipsizingTextView) convertView.findViewById(R.id.reviewPost_top_layout_txt);
					title.setMaxLines(1);
				}

			} else if (celebrityPost != null) {
				// Post 사진
				UrlImageView imageView = (UrlImageView) convertView.findViewById(R.id.celebrityPost_photo);
				if (imageView != null) {
					Object object = today.get("post1.media.photoUrl");
					if (object != null) {
						// The height was stored by the calViewHeight callback in updateList. A
						// value of 0 or less keeps the layout's own height, and the width always
						// fills the parent.
						int viewHeight = today.getMultiPhotoHeight();
						if (viewHeight > 0) {
							imageView.setLayoutParams(new RelativeLayout.LayoutParams(
									RelativeLayout.LayoutParams.MATCH_PARENT, viewHeight));
						}
					}
				}

				// Me2Celeb 포스트 내용
				Object obj = today.get("post1.body");
				if (obj != null) {
					TextView bodyView = (TextView) convertView.findViewById(R.id.celebrityPost_text_body);
					PostStringUtility.setMe2dayLinkHTML(bodyView, (String) obj,true);
				}
				
				// Me2Celeb 포스트 작성자 이름
				obj = today.get("post1.author.name");
				if (obj != null) {
					EllipsizingTextView title = (EllipsizingTextView) convertView.findViewById(R.id.celebrityPost_top_layout_txt);
					title.setMaxLines(1);
				}

			} else if (keywordPost != null) {
				// Post 사진
				UrlImageView imageView = (UrlImageView) convertView.findViewById(R.id.keywordPostNormal_photo);
				if (imageView != null) {
					Object object = today.get("post1.media.photoUrl");
					if (object != null) {
						int viewHeight = today.getMultiPhotoHeight();
						if (viewHeight > 0) {
							imageView.setLayoutParams(new RelativeLayout.LayoutParams(
									RelativeLayout.LayoutParams.MATCH_PARENT, viewHeight));
						}
					}
				}
				
				// 포스트 내용
				Object obj = today.get("post1.body");
				if (obj != null) {
					TextView bodyView = (TextView) convertView.findViewById(R.id.keywordPostNormal_text_body);
					PostStringUtility.setMe2dayLinkHTML(bodyView, (String) obj, true);
				}
				
				// keyword post 키워드 
				obj = today.get("keyword");
				if (obj != null) {
					EllipsizingTextView title = (EllipsizingTextView) convertView.findViewById(R.id.keywordPostNormal_top_layout_txt);
					// Keyword titles are limited to one line and also drawn in quote style, unlike
					// the review and celebrity titles.
					title.setMaxLines(1);
					title.setQuote(true);
					
				}
			} else if (eventBannerPost != null) {
				// 아이템 내용
				Object obj = today.get("eventBanner1.post.body");
				if (obj != null) {
					TextView bodyView = (TextView) convertView.findViewById(R.id.eventBanner_text_body);
					PostStringUtility.setMe2dayLinkHTML(bodyView, (String) obj, true);
				}
			}

		}
	};

	@Override
	public void updateList(BaseObj response) {
		if (response != null) {
			final PeopleTodays peopleTodays = response.as(PeopleTodays.class);
			list = peopleTodays.getTodays();
			for (PeopleToday today : list) {
				String contentType = today.getContentType();
				List<Post> postList = today.getPosts();

				// total count
				int totalCount = today.getTotalCount();
				if (totalCount > 0) {
					NumberFormat formatter = new DecimalFormat("#,###");					
					String countStr = getString(R.string.people_comment_count);
					countStr = String.format(countStr,  formatter.format(totalCount));
					today.put("totalCountString", countStr);
				}

				// Photo items get their flag plus up to four thumbnail urls from setTodayPhoto.
				if (PeopleFragmentConstants.PeopleContentType.photoPost.getTypeName().equals(contentType)) {
					today.put("has_" + contentType, true);
					setTodayPhoto(today, postList);
				} else if (PeopleFragmentConstants.PeopleContentType.keywordPost.getTypeName().equals(contentType)) {
					// 키워드 포스트 
					
					if (postList != null && postList.size() > 0) {
						// Only the first post is used. Its photo url is replaced in place by the
						// thumbnail url, and the height reported to the callback is stored on the
						// item for processListener to size the photo.
						final Post post = postList.get(0);
						today.setPost(post);
						today.put("has_" + contentType, true);
						post.getMedia().setPhotoUrl(
								ImageHelper.getThumbnailUrl(post.getMedia().getPhotoUrl(),
										ImageTypeConstants.DEFAULT_PHOTO_SIZE));
						today.put("post1", post);
						
						Media media = post.getMedia();
						Me2dayUIUtility.calViewHeight(new CalculateHeightListener() {
							
							@Override
							public void calculateHeight(int viewHeight) {
								today.setMultiPhotoHeight(viewHeight);	
							}
						}, media.getWidth(), media.getHeight());
						
					}
					today.remove("posts");
				} else if (PeopleFragmentConstants.PeopleContentType.reviewPost.getTypeName().equals(contentType)) {
					// 리뷰 포스트 
					if (postList != null && postList.size() > 0) {
						Post post = postList.get(0);
						today.setPost(post);
						List<Multimedia> medias = post.getMultimedia();
						for (Multimedia media : medias) {
							// The first multimedia entry of a recognized type fills the media
							// keys; once mediaType_type is set, later entries are skipped. The
							// has_ flag is put for every entry scanned before that, so a post with
							// only unrecognized media still gets the review flag but no media
							// keys. For example, media [photo, me2book, me2movie] gives me2book
							// keys and ignores me2movie.
							if (Utility.isNullOrEmpty(today.getString("mediaType_type"))) {
								String mediaType = media.getType();
								if (mediaType.equals("me2movie")
										|| mediaType.equals("music_album")
										|| mediaType.equals("me2music")
										|| mediaType.equals("me2book")) {
									today.put("media_identifier", media.getIdentifier());
									today.put("mediaType_type", mediaType);
									today.put("mediaType_type_url", media.getImageUrl());

									String title = media.getTitle();
									if (title != null) {
										today.put("content_title", title);
									}

									post.getMedia().setPhotoUrl(
											ImageHelper.getThumbnailUrl(post.getMedia().getPhotoUrl(),
													ImageTypeConstants.DEFAULT_PHOTO_SIZE));
									today.put("post1", post);
									// fromWho is the media's author prefixed with "by ".
									today.put("fromWho", "by " + media.getAuthor());

								}
								today.put("has_" + contentType, true);
							}
						}
					}
					today.remove("posts");

				} else if (PeopleFragmentConstants.PeopleContentType.celebrityPost.getTypeName().equals(contentType)) {
					// celebrityPost 셀럽 포스트 
					Post post = null;
					// A celebrity item without posts drops "posts" and is skipped entirely, so it
					// gets no has_ flag, no post1 and no profile keys.
					if (postList != null && postList.size() > 0) {
						post = postList.get(0);
						today.setPost(post);
					} else {
						today.remove("posts");
						continue;
					}
					List<Profile> profiles = today.getRelatedCelebrities().getProfiles();

					post.getMedia().setPhotoUrl(
							ImageHelper.getThumbnailUrl(post.getMedia().getPhotoUrl(),
									ImageTypeConstants.DEFAULT_PHOTO_SIZE));
					today.put("post1", post);
					today.put("has_" + contentType, true);

					today.put("relative_celebrity_title", String.format(getString(R.string.people_relative_metoo), post.getAuthor().getName()));

					// celebrityPost 이미지, 닉네임
					for (int i = 0; i < 6 && i < profiles.size(); i++) {
						String faceUrl = profiles.get(i).getFace();
						String key = "celebrityPost_thumb" + i;
						today.put(key, faceUrl);
						String nicknameKey = "celebrityPost_nickname" + i;
						String keyCategory = "celebrityPost_category" + i;
						// category nickname
						String transNickname = profiles.get(i).getName();
						logger.d("transNickname before = %s", transNickname);
						int index = transNickname.indexOf(" ");
						logger.d("transNickname index = %s",index);
						String targetCategory = transNickname;
						if (index > 0) {
							targetCategory = transNickname.substring(0, index);
							logger.d("transNickname category = %s",targetCategory );
							String targetNickname = transNickname.substring(index+1,  transNickname.length());
							logger.d("transNickname name = %s",targetNickname );
							today.put(nicknameKey, targetNickname);
						}
						today.put(keyCategory, targetCategory);
						
						logger.d("##key(%s), faceUrl(%s) has(%s)", key, today.get(key), today.get("has_" + contentType));
					}
					
					
					Media media = post.getMedia();
					Me2dayUIUtility.calViewHeight(new CalculateHeightListener() {
						
						@Override
						public void calculateHeight(int viewHeight) {
							today.setMultiPhotoHeight(viewHeight);	
						}
					}, media.getWidth(), media.getHeight());
					
					today.remove("posts");
				} else if (PeopleFragmentConstants.PeopleContentType.eventBanner.getTypeName().equals(contentType)) {
					// eventBanner 배너 
					EventBanner eventBanner = today.getEventBanner();
					
					
					// Only banners of type "image" (in any letter case) become full banners. Their
					// image url is imageUrl, or the Android-specific url when imageUrl is null or
					// empty. eventBanner1 is stored even when the banner is null.
					if(eventBanner != null && eventBanner.getType().equalsIgnoreCase("image")) {
						// 큰 배너 
						today.put("has_full_eventBanner", true);
						if(Utility.isNullOrEmpty(eventBanner.getImageUrl()))
							today.put("eventBannerImageUrl", eventBanner.getImageUrlForAndroid());
						else
							today.put("eventBannerImageUrl", eventBanner.getImageUrl());
					}
					
					today.put("eventBanner1", eventBanner);
					today.remove("posts");
				} else if (PeopleFragmentConstants.PeopleContentType.mainEventBanner.getTypeName().equals(contentType)) {
                    // eventBanner 배너
                    EventBanner eventBanner = today.getEventBanner();

                    // Main banners have three forms: "image" and "image_button" both set the
                    // full-banner flag plus their own flag and pick the image url the same way as
                    // above, while any other type is shown as a plain banner.
                    if(eventBanner.getType().equalsIgnoreCase("image")) {
                        // 큰 배너
                        today.put("has_full_eventBanner", true);
                        today.put("has_image", true);
                        if(Utility.isNullOrEmpty(eventBanner.getImageUrl()))
                            today.put("eventBannerImageUrl", eventBanner.getImageUrlForAndroid());
                        else
                            today.put("eventBannerImageUrl", eventBanner.getImageUrl());
                    } else if(eventBanner.getType().equalsIgnoreCase("image_button")) {
                        // 큰 배너
                        today.put("has_full_eventBanner", true);
                        today.put("has_image_button", true);
                        if(Utility.isNullOrEmpty(eventBanner.getImageUrl()))
                            today.put("eventBannerImageUrl", eventBanner.getImageUrlForAndroid());
                        else
                            today.put("eventBannerImageUrl", eventBanner.getImageUrl());
                    } else {
                        today.put("has_eventBanner", true);
                    }

                    today.put("eventBanner1", eventBanner);
                    today.remove("posts");
                } else if (PeopleFragmentConstants.PeopleContentType.celebrityChatRoom.getTypeName().equals(contentType)) {
					// celebChattingRoom 채팅 방 
					CelebrityChatRoom celebrityChatRoom = today.getCelebrityChatRoom();
					
					// Every chat room item gets the chatting flag. The full-banner flag is only
					// set when the banner image url is present. Status 1, 2 and 3 each set one of
					// the apply, ready or ongoing flags, and any other status sets none of them,
					// so no action area is flagged.
					today.put("has_celebrity_chatting", true);
					// 큰 배너 
					if (Utility.isNotNullOrEmpty(celebrityChatRoom.getBannerImageUrlKo())) {
						logger.d("celebrityChatRoom getBannerImageUrlKo(%s)", celebrityChatRoom.getBannerImageUrlKo());
						today.put("has_full_eventBanner", true);
						today.put("eventBannerImageUrl", celebrityChatRoom.getBannerImageUrlKo());
					}
					
					if (Utility.isNotNullOrEmpty(celebrityChatRoom.getRelatedEncodedPostId())) {
						today.put("has_post_id", true);
					}
					if (celebrityChatRoom.getStatus() == 1) { // 입장신청 
						today.put("has_apply_chatting", true);
					} else if (celebrityChatRoom.getStatus() == 2) { // 준비중
						today.put("has_ready_chatting", true);
					} else if (celebrityChatRoom.getStatus() == 3) { // 개설됨 
						today.put("has_ongoing_chatting", true);
					}
				}

			}
		}

		// Runs even when the response is null, so the list view is then refilled with the items
		// already held.
		updateListView(list);
	}

	/**
	 * Clears the list view, adds all given items and redraws, so the view always mirrors exactly
	 * the latest list.
	 */
	private <T extends BaseObj> void updateListView(final List<T> objList) {
		listView.clearObjList();
		listView.addAllObjList(objList);
		listView.refreshList();
	}

	@Override
	public void loadData() {
		ImageTypeConstants.updateStatus();
		String url = BaseProtocol.getToday();
		JsonWorker jsonWorker = new JsonWorker(url, new JsonListener() {

			@Override
			public void onSuccess(BaseObj obj) {
				ProgressDialogHelper.dismiss();
				ErrorViewHelper.dismissErrorView(getBodyLayout());
				if (obj != null) {
					updateList(obj);
				}
			}

			@Override
			public void onError(int errorCode, ApiResponse apiResponse) {
				ProgressDialogHelper.dismiss();
				ErrorViewHelper.showErrorView(getActivity(), getBodyLayout());
			}

		});
		jsonWorker.post();
	}

	// 사진 4개
	private void setTodayPhoto(final PeopleToday today, final List<Post> postList) {
		int count = 0;
		for (Post post : postList) {
			Media media = post.getMedia();
			String photoUrl = media.getPhotoUrl();

			if (count == 0) {
				today.put("photoUrl1", ImageHelper.getThumbnailUrl(photoUrl.toString(), "w358"));
			} else if (count == 1) {
				today.put("photoUrl2", ImageHelper.getThumbnailUrl(photoUrl.toString(), "w358"));
			} else if (count == 2) {
				today.put("photoUrl3", ImageHelper.getThumbnailUrl(photoUrl.toString(), "w358"));
			} else if (count == 3) {
				today.put("photoUrl4", ImageHelper.getThumbnailUrl(photoUrl.toString(), "w358"));
			}
			count++;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * Does nothing unless the fragment and its title bar exist. The left icon opens
	 * CategoryMenuActivity and the right icon starts search. The search helper is then pointed
	 * back at this menu for edit text, dialog and top-layout events.
	 */
	private void updateTitleBar() {
		if (getPeopleFragment() != null) {
			this.customTitleBar = getPeopleFragment().getCustomTitleBar();
			if (customTitleBar != null) {
				customTitleBar.setTitleText(this.getResources().getString(R.string.people_menu_people));

				customTitleBar.addLeftIconClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(), CategoryMenuActivity.class);
						getActivity().startActivity(intent);
					}
				});

				customTitleBar.addRightIconClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						searchKeywordHelper.onClickSearchBtn();
					}
				});

				searchKeywordHelper.setICSStyleEditTextListener(this);
				searchKeywordHelper.setSearchKeywordsDialogHelperListener(this);
				searchKeywordHelper.setSearchTopLayoutListener(new SearchTopLayoutHelper.SearchTopLayoutListener() {
					
					@Override
					public void onSearch() {
						// Searching with empty or null text does nothing; any other text goes
						// through goPeopleDetailActivity.
						String searchString = searchKeywordHelper.getSearchEditTextView().getMessageText();
						if (Utility.isNotNullOrEmpty(searchString)) {
							goPeopleDetailActivity(searchString);
						}
					}
					
					@Override
					public void onClickedSearchBtn() {
						searchKeywordHelper.showSearchKeywordsDialog();
					}
					
					@Override
					public void onClickedCancelBtn(boolean isSearchEnable) {
						// Cancel only closes the keywords dialog when search was enabled at the
						// time of the click.
						if (isSearchEnable) {
							searchKeywordHelper.getSearchKeywordsDialogHelper().dismiss();
						}
					}
				});
			}
		}
	}

	/**
	 * Called from the error view; it simply repeats the full feed request.
	 */
	@Override
	public void onClickRefreshBtn() {
		loadData();
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void onTouch(View v, MotionEvent event) {
		searchKeywordHelper.showSearchKeywordsDialog();
	}
	
	
	/**
	 * Clears the field, turns search off, refreshes the title bar's search layout and closes the
	 * dialog before opening the detail screen with code 5, the same code keyword rows use, so
	 * search mode is reset when the user comes back.
	 */
	private void goPeopleDetailActivity(String keyword) {
		searchKeywordHelper.getSearchEditTextView().setText(null);
		searchKeywordHelper.setSearchEnable(false);
		customTitleBar.updateSearchEnableTopLayout();
		searchKeywordHelper.getSearchKeywordsDialogHelper().dismiss();
		getPeopleFragment().goPeopleDetailActivity(5, keyword);
	}

	@Override
	public void onSelected(String keyword) {
		goPeopleDetailActivity(keyword);
	}
}
