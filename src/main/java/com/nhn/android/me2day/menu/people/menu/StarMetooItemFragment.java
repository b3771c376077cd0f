/*
 * Shows one celebrity's post as a list: a header row with the celebrity's profile, the post photo
 * and the post body, followed by one row per related celebrity. newInstance stores the StarMetoo
 * in the arguments bundle, and onCreate reads it back. onCreateView shows a progress dialog, sets
 * up the list listeners and calls loadGetPostDetails with the post id. On success, postDetail is
 * stored and the list is refilled, and the process listener then draws the header from both
 * starMetoo and postDetail. Because the header row is added only after that success, the click
 * handlers that read postDetail run only once it is set.
 */
package com.nhn.android.me2day.menu.people.menu;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nhn.android.m2base.image.ImageHelper;
import com.nhn.android.m2base.object.ApiResponse;
import com.nhn.android.m2base.object.BaseObj;
import com.nhn.android.m2base.worker.JsonWorker;
import com.nhn.android.m2base.worker.listener.JsonListener;
import com.nhn.android.me2day.R;
import com.nhn.android.me2day.base.BaseProtocol;
import com.nhn.android.me2day.base.ImageTypeConstants;
import com.nhn.android.me2day.base.Me2dayApplication;
import com.nhn.android.me2day.customview.AutoNextMoreitemListView;
import com.nhn.android.me2day.customview.UrlImageView;
import com.nhn.android.me2day.customview.listener.TemplateListViewEventListener;
import com.nhn.android.me2day.customview.listener.TemplateListViewProcessListener;
import com.nhn.android.me2day.helper.PostItemHelper;
import com.nhn.android.me2day.helper.ProgressDialogHelper;
import com.nhn.android.me2day.m1.util.Me2dayUIUtility;
import com.nhn.android.me2day.menu.TabMenuHomeBaseFragment;
import com.nhn.android.me2day.object.Author;
import com.nhn.android.me2day.object.ListHeaderItem;
import com.nhn.android.me2day.object.Multimedia;
import com.nhn.android.me2day.object.PostDetails;
import com.nhn.android.me2day.object.RelatedCelebrityList;
import com.nhn.android.me2day.object.StarMetoo;
import com.nhn.android.me2day.util.AppInfoUtility;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.RedirectUtility;
import com.nhn.android.me2day.util.ScreenUtility;
import com.nhn.android.me2day.util.Utility;
import com.nhn.android.me2day.util.listener.CalculateHeightListener;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Iterator;

/**
 * 스타의 게시물을 컨트롤 하기 위한 구조의 클래스
 *
 */

public class StarMetooItemFragment extends TabMenuHomeBaseFragment {
	private static Logger logger = Logger.getLogger(StarMetooItemFragment.class);
	
	private AutoNextMoreitemListView listView;
	private View rootView;
	/**
	 * The celebrity this page shows. It is set only from the arguments in onCreate, and if no
	 * bundle was passed it stays null and no load starts.
	 */
	private StarMetoo starMetoo;
	/**
	 * Details of the celebrity's post. It stays null until the request in loadGetPostDetails
	 * succeeds, and it is read by the header drawing and by two click handlers.
	 */
	private PostDetails postDetail;
	private PostItemHelper postItemHelper;

	/**
	 * Passes the StarMetoo through the arguments bundle under the key "starMetoo" rather than
	 * through a field. Android keeps fragment arguments, so the value is still there when the
	 * fragment is recreated and onCreate reads it back.
	 */
	static StarMetooItemFragment newInstance(StarMetoo starMetoo) {
		StarMetooItemFragment f = new StarMetooItemFragment();
		Bundle args = new Bundle();
		args.putParcelable("starMetoo", starMetoo);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle args = getArguments();
		if(args != null) {
			starMetoo = args.getParcelable("starMetoo");
		}
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The dialog is dismissed in either callback of loadGetPostDetails.
		ProgressDialogHelper.show(getActivity());

		// The layout is inflated with no parent, so its root layout params are not resolved
		// against a container.
		rootView = inflater.inflate(R.layout.include_people_fragment_sub_listvew, null);
		initUI(inflater);
		
		if(starMetoo != null) {
			loadGetPostDetails(starMetoo.getPostId());
		}
		
		return rootView;
	}

	private void initUI(LayoutInflater inflater) {
		// Used only when the header row is tapped, to open the post.
		postItemHelper = new PostItemHelper(getActivity(), null);

		listView = (AutoNextMoreitemListView) rootView.findViewById(R.id.sub_list_view);
		listView.setLayoutId(R.layout.fragment_people_star_metoo_item);
		listView.setEventListener(new TemplateListViewEventListener() {

			@Override
			public boolean onViewLongClicked(View view, int position, BaseObj baseObj) {
				return false;
			}

			@Override
			public void onViewClicked(View view, int position, BaseObj baseObj) {
				// Three clickable views are told apart by id: a related celebrity's request
				// button, the header thumbnail and the header request button.
				if(view.getId()==R.id.relatedCelebrity_request_friend){
					// Without a login, both request buttons open the login screen with request
					// code 212 instead of the friend request screen.
					if(AppInfoUtility.isLogin()){
						// Here baseObj is the row's own item, so the request targets that related
						// celebrity.
						RelatedCelebrityList relatedCelebrityList = baseObj.as(RelatedCelebrityList.class);
						RedirectUtility.goRequestFriendActivity(getActivity(), relatedCelebrityList.getId(), relatedCelebrityList.getNickname(), relatedCelebrityList.getFace());
					}else {
						Intent intent = new Intent();
						RedirectUtility.LoginActivity(getActivity(), intent, 212);
					}
				} else if (view.getId() == R.id.celebrity_thumbnail) {
					if (starMetoo != null) {
						RedirectUtility.goMe2dayHome(getActivity(), starMetoo.getId(), starMetoo.getNickname());
					}
				} else if (view.getId() == R.id.celebrity_request_friend) {
					if(AppInfoUtility.isLogin()){
						// The header button uses the post's author rather than starMetoo.
						// postDetail is already set here because the header row exists only after
						// the load succeeded.
						Author author = postDetail.getPost().getAuthor();
						RedirectUtility.goRequestFriendActivity(getActivity(), author.getId(), author.getNickname(), author.getFace());
					}else {
						Intent intent = new Intent();
						RedirectUtility.LoginActivity(getActivity(), intent, 212);
					}
				}
			}

			@Override
			public void onItemClicked(View view, int position, BaseObj baseObj) {
				// The header row opens the post through the helper. A related celebrity row opens
				// that celebrity's home instead.
				if (baseObj instanceof ListHeaderItem) {
					postItemHelper.onPostViewClicked(view, position, postDetail.getPost(), false);
				} else if (baseObj instanceof RelatedCelebrityList) {
					RelatedCelebrityList relatedCelebrityList = baseObj.as(RelatedCelebrityList.class);
					RedirectUtility.goMe2dayHome(getActivity(), relatedCelebrityList.getId(), relatedCelebrityList.getNickname());
				}
			}

			@Override
			public boolean onItemLongClicked(View view, int position, BaseObj baseObj) {
				return false;
			}
		});
		
		listView.setProcessListener(new TemplateListViewProcessListener() {
			
			@Override
			public void onProcessView(int position, View convertView, BaseObj baseObj) {
				// StarMetooMenu.updateList puts the has_* flags on each related celebrity from its
				// relationship. Only has_none_friend is tested here: if it is present, the request
				// button is shown and enabled; if it is absent, the button is hidden.
				if(baseObj instanceof RelatedCelebrityList) {
					Object hasFriend = baseObj.get("has_friend");
					Object hasNoneFriend = baseObj.get("has_none_friend");
					Object hasPinFriend = baseObj.get("has_pin_friend");
					Object hasRssFriend = baseObj.get("has_rss_friend");

					if (hasNoneFriend != null) {
						logger.d("111 hasFriend=%s, hasNoneFriend=%s, hasPinFriend=%s, hasRssFriend=%s", 
								hasFriend, hasNoneFriend, hasPinFriend, hasRssFriend);
						
						RelativeLayout relatedCelebrityRequestBtn = (RelativeLayout) convertView.findViewById(R.id.relatedCelebrity_request_friend);
						if(relatedCelebrityRequestBtn != null) {
							relatedCelebrityRequestBtn.setVisibility(View.VISIBLE);
							relatedCelebrityRequestBtn.setEnabled(true);
						}
					} else {
						logger.d("222 hasFriend=%s, hasNoneFriend=%s, hasPinFriend=%s, hasRssFriend=%s", 
								hasFriend, hasNoneFriend, hasPinFriend, hasRssFriend);
						
						RelativeLayout relatedCelebrityRequestBtn = (RelativeLayout) convertView.findViewById(R.id.relatedCelebrity_request_friend);
						if(relatedCelebrityRequestBtn != null) {
							// INVISIBLE keeps the button's space in the row, unlike GONE.
							relatedCelebrityRequestBtn.setVisibility(View.INVISIBLE);
						}
					}

				} else if(baseObj instanceof ListHeaderItem) {
					// The header is redrawn each time its row is processed, so it reflects the
					// current starMetoo and postDetail.
					initHeaderView(convertView);
				}
			}
		});
	}
	
	/**
	 * Fills the header in two steps: the profile from starMetoo, then the photo and body from
	 * postDetail once it is loaded. Each view is looked up and skipped if it is not in the layout.
	 */
	private void initHeaderView(View headerTabView) {
		if (starMetoo != null) {
			UrlImageView celebrityThumbnailView = (UrlImageView) headerTabView.findViewById(R.id.celebrity_thumbnail);
			if (celebrityThumbnailView != null) {
				celebrityThumbnailView.setUrl(starMetoo.getFace());
			}

			TextView celebrityNicknameView = (TextView) headerTabView.findViewById(R.id.celebrity_nickname);
			if (celebrityNicknameView != null) {
				celebrityNicknameView.setText(starMetoo.getNickname());
			}

			// The name text is set even when the name is empty. Only the divider beside it is
			// hidden then.
			boolean isExistName = Utility.isNotNullOrEmpty(starMetoo.getName());
			TextView celebrityNameView = (TextView) headerTabView.findViewById(R.id.celebrity_name);
			if (celebrityNameView != null) {
				celebrityNameView.setText(starMetoo.getName());
			}

			ImageView nameDividerView = (ImageView) headerTabView.findViewById(R.id.celebrity_name_divider);
			if (nameDividerView != null) {
				nameDividerView.setVisibility(isExistName ? View.VISIBLE : View.GONE);
			}

			TextView celebrityFriendCountView = (TextView) headerTabView.findViewById(R.id.celebrity_friend_text);
			if (celebrityFriendCountView != null) {
				int friendCount = starMetoo.getFriendsCount();
				// Groups thousands. For example, 1234567 becomes "1,234,567" in an English locale
				// before it is placed in the friend_count string.
				NumberFormat numberFormat = new DecimalFormat("#,###");
				celebrityFriendCountView.setText(String.format(getResources().getString(R.string.friend_count), numberFormat.format(friendCount)));
			}
			
			RelativeLayout requestFriendBtn = (RelativeLayout) headerTabView.findViewById(R.id.celebrity_request_friend);
			if(requestFriendBtn != null) {
				ImageView requestFriendIcon = (ImageView) headerTabView.findViewById(R.id.request_friend_icon);
				TextView requestFriendText = (TextView) headerTabView.findViewById(R.id.request_friend_text);
				
				// A null relationship or "none" shows the request icon and text. Any other
				// relationship hides the whole button but keeps its space.
				if(starMetoo.getRelationship() == null) {
					requestFriendIcon.setVisibility(View.VISIBLE);
					requestFriendText.setText(R.string.request_friend);
				} else if(starMetoo.getRelationship().equals("none")) {
					requestFriendIcon.setVisibility(View.VISIBLE);
					requestFriendText.setText(R.string.request_friend);
				} else {
					requestFriendBtn.setVisibility(View.INVISIBLE);
				}
			}

			if (postDetail != null) {
				final UrlImageView photoView = (UrlImageView) headerTabView.findViewById(R.id.photo_view);
				if (photoView != null) {
					// Every multimedia item of type me2photoThumb is applied in turn. With several
					// of them, the last one's URL is the one left on the view.
					Iterator<Multimedia> iterator = postDetail.getPost().getMultimedia().iterator();
					while (iterator.hasNext()) {
						final Multimedia multiMedia = iterator.next();
						if ("me2photoThumb".equals(multiMedia.getType())) {
														
							String photoUrl = multiMedia.getPhotoUrl();
							photoView.setUrl(ImageHelper.getThumbnailUrl(photoUrl,ImageTypeConstants.DEFAULT_PHOTO_SIZE));
							
							// The height comes from the media's own width and height through the
							// callback. The new RelativeLayout params make the photo fill the
							// parent's width and carry no alignment rules from the layout file.
							Me2dayUIUtility.calViewHeight(new CalculateHeightListener() {
								
								@Override
								public void calculateHeight(int height) {
									photoView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height));
								}
							}, multiMedia.getWidth(), multiMedia.getHeight());
						}
					}
				}
	
				TextView celebrityPostBody = (TextView) headerTabView.findViewById(R.id.celebrity_post_body);
				if (celebrityPostBody != null) {
					celebrityPostBody.setText(postDetail.getPost().getBody());
				}
			}
		}
	}

	/**
	 * Requests the post's details at the resolution type of the current activity. On success, the
	 * list is rebuilt as one header item followed by starMetoo's related celebrities, which the
	 * process listener then draws.
	 */
	private void loadGetPostDetails(String postId) {
		logger.d("loadPostDetails(%s)", postId);

		String resolutionType = ScreenUtility.getResolutionType(Me2dayApplication.getCurrentActivity());
		String url = BaseProtocol.getPostDetails(postId, null, resolutionType);
		JsonWorker jsonWorker = new JsonWorker(url, new JsonListener() {

			@Override
			public void onSuccess(BaseObj baseObj) {
				logger.d("loadGetPostDetails(), onSuccess");
				ProgressDialogHelper.dismiss();

				if (baseObj != null) {
					postDetail = baseObj.as(PostDetails.class);
					
					// Clearing first keeps a repeated load from adding a second header and
					// duplicate rows.
					listView.clearObjList();
					listView.addObj(0, new ListHeaderItem());
					listView.addAllObjList(starMetoo.getRelatedCelebrityList());
					listView.refreshList();
				}
			}

			@Override
			public void onError(int statusCode, ApiResponse result) {
				logger.d("loadGetPostDetail(), onError");
				ProgressDialogHelper.dismiss();
				Utility.showToastErrorMessage(Me2dayApplication.getCurrentApplication(), result);
			}
		});

		jsonWorker.post();
	}

	/**
	 * Intentionally empty: a tab refresh does nothing on this page.
	 */
	@Override
	public void onTabButtonRefresh() {
	}
}
