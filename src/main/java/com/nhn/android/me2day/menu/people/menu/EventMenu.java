/*
 * Shows the people screen's event list: event banners, main event banners and celebrity chat rooms
 * fetched from the today-event endpoint. loadData posts the request and hands the response to
 * updateList, which turns it into PeopleEvent entries, tags each one with flag keys and image
 * URLs, and replaces the list view's contents. The process listener fills each row's banner body
 * text, and the event listener routes taps by view id to a browser, a user's home, metoo,
 * comments, chat apply, a ready notice or chat entry. setLayout must run before any data or
 * PostItemHelper callback, since both use the list view it creates. The popup field is shared by
 * the ready notice and the apply-success message, so a new one always dismisses the old.
 */
package com.nhn.android.me2day.menu.people.menu;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nhn.android.m2base.object.ApiResponse;
import com.nhn.android.m2base.object.BaseObj;
import com.nhn.android.m2base.worker.JsonWorker;
import com.nhn.android.m2base.worker.listener.JsonListener;
import com.nhn.android.me2day.MainAppUrlActionActivity;
import com.nhn.android.me2day.R;
import com.nhn.android.me2day.base.BaseProtocol;
import com.nhn.android.me2day.customview.AutoNextMoreitemListView;
import com.nhn.android.me2day.customview.listener.TemplateListViewEventListener;
import com.nhn.android.me2day.customview.listener.TemplateListViewProcessListener;
import com.nhn.android.me2day.helper.ErrorViewHelper;
import com.nhn.android.me2day.helper.PostItemHelper;
import com.nhn.android.me2day.helper.ProgressDialogHelper;
import com.nhn.android.me2day.m1.util.Me2dayUIUtility;
import com.nhn.android.me2day.menu.people.PeopleDetailActivity;
import com.nhn.android.me2day.menu.people.PeopleFragment;
import com.nhn.android.me2day.menu.people.PeopleFragmentConstants;
import com.nhn.android.me2day.object.Author;
import com.nhn.android.me2day.object.CelebrityChatRoom;
import com.nhn.android.me2day.object.EventBanner;
import com.nhn.android.me2day.object.PeopleEvent;
import com.nhn.android.me2day.object.PeopleEvents;
import com.nhn.android.me2day.object.Post;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.PostStringUtility;
import com.nhn.android.me2day.util.RedirectUtility;
import com.nhn.android.me2day.util.Utility;
import com.nhn.android.me2day.util.web.MiniBrowserActivity;

import java.util.ArrayList;
import java.util.List;

public class EventMenu extends BaseMenu implements ErrorViewHelper.ErrorViewHelperListener{

	private static Logger logger = Logger.getLogger(EventMenu.class);
	
	/**
	 * Created in setLayout and null before it.
	 */
	private AutoNextMoreitemListView listView;
	private List<PeopleEvent> eventList;
	private PostItemHelper postItemHelper;
	private PopupWindow popupWindow;
	
	/**
	 * This constructor leaves eventList and postItemHelper null and has no host.
	 */
	public EventMenu() {
		super();
	}
	
	public EventMenu(PeopleFragment peoPelFragment) {
		super(peoPelFragment);
		eventList = new ArrayList<PeopleEvent>();
		initPostItemHelper();
	}
	
	public EventMenu(PeopleDetailActivity peopleFragmentActivity) {
		super(peopleFragmentActivity);
		eventList = new ArrayList<PeopleEvent>();
		initPostItemHelper();
	}
	
	/**
	 * Runs from the host constructors after super has stored the host, so getActivity resolves to
	 * that host here.
	 */
	private void initPostItemHelper() {
		postItemHelper = new PostItemHelper(getActivity(), new PostItemHelper.PostItemHelperListener() {
			
			@Override
			public void refreshList() {
				listView.refreshList();
			}
			
			@Override
			public void update(Post post, int position) {
				// position indexes the list view's current objects; the refreshed metoo and
				// comment counts are written onto the Post parsed from that entry's banner post,
				// then the rows are redrawn.
				PeopleEvent peopleEvent = listView.getObjList().get(position).as(PeopleEvent.class);
				Post originalPost = BaseObj.parse( peopleEvent.getEventBanner().getPost() ).as(Post.class);
				originalPost.setMetooCount( post.getMetooCount() );
				originalPost.setCommentsCount( post.getCommentsCount() );
				listView.refreshList();
			}
			
			@Override
			public void deletePost(Post oBaseObj, int position) {
				// not used in the event menu
			}
		});
	}


	/**
	 * Per-row binding: only when the entry has the has_ key for the event-banner type name and a
	 * body at the dotted path into the eventBanner1 object stored by updateList is the body text
	 * rendered as linked HTML.
	 */
	TemplateListViewProcessListener processListener = new TemplateListViewProcessListener() {
		
		@Override
		public void onProcessView(int position, View convertView, BaseObj oBaseObj) {
			PeopleEvent peopleEvent = oBaseObj.as(PeopleEvent.class);
			Object hasEventBanner = peopleEvent.get("has_" + PeopleFragmentConstants.PeopleContentType.eventBanner.getTypeName());
			if( hasEventBanner != null ) {
				Object eventBody = peopleEvent.get("eventBanner1.post.body");
				if( eventBody != null ) {
					TextView eventBody_textView = (TextView) convertView.findViewById(R.id.eventBanner_text_body);
					PostStringUtility.setMe2dayLinkHTML(eventBody_textView, (String) eventBody, true);
				}
			}
		}
	};
	
	
	/**
	 * Tapping the title bar scrolls the list to its first row; nothing is attached when the host
	 * has no title bar.
	 */
	private void setTitleBarClickListener() {
		if(getTitleBar() != null) {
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
		// Registers this menu so the error view's refresh calls onClickRefreshBtn.
		ErrorViewHelper.setErrorViewHelperListener( this );
		setTitleBarClickListener();
		
		// Inflated without a parent and only attached when a body layout exists; the list view is
		// still configured either way.
		View rootView = getLayoutInflater().inflate(R.layout.include_people_fragment_listview, null);
		if( getBodyLayout() != null ) {
			getBodyLayout().addView(rootView);
		}
		
		listView = (AutoNextMoreitemListView) rootView.findViewById(R.id.people_listview);
		listView.setLayoutId(R.layout.fragment_people_event_item);
		listView.setProcessListener(processListener);
		listView.setAutoNextMoreitemListener(null);
		listView.setEventListener(new TemplateListViewEventListener() {
			
			@Override
			public void onItemClicked(View v, int position, BaseObj oBaseObj) {
				PeopleEvent peopleEvent = oBaseObj.as(PeopleEvent.class);
				// Tapping a row opens its banner post only when one can be parsed.
				Post post = BaseObj.parse( peopleEvent.getEventBanner().getPost() ).as(Post.class);
				if( post != null ) {
					postItemHelper.onPostViewClicked(v, position, post, false);
				}
			}
			
			@Override
			public void onViewClicked(View v, int position, BaseObj oBaseObj) {
				PeopleEvent peopleEvent = oBaseObj.as(PeopleEvent.class);
				if( v.getId() == R.id.full_eventBanner_view ||
					v.getId() == R.id.full_eventBanner_write_area	||
					v.getId() == R.id.full_eventBanner_enter_area) {
					String linkUrl = peopleEvent.getEventBanner().getLinkUrl();
					if( linkUrl.startsWith("http://") ) {
						final Intent intent = new Intent(getActivity(), MiniBrowserActivity.class);
						intent.setData(Uri.parse(linkUrl));
						intent.putExtra("type", 1);
						getActivity().startActivity(intent);
					} else {
						final Intent intent = new Intent(getActivity(), MainAppUrlActionActivity.class);
						intent.setData(Uri.parse( linkUrl ));
						getActivity().startActivity(intent);
					}
				} else if( v.getId() == R.id.eventBanner_bottom_photo ) {
					Post post = BaseObj.parse( peopleEvent.getEventBanner().getPost() ).as(Post.class);
					Author author = post.getAuthor();
					// The banner post's author is logged, then that author's home is opened.
					logger.d("author.getId(%s), author.getNickname(%s)",  author.getId(), author.getNickname());
					RedirectUtility.goMe2dayHome(getActivity(),  author.getId(), author.getNickname());

				} else if( v.getId() == R.id.eventBanner_metoo_area) {
					//add metoo
					Post post = BaseObj.parse( peopleEvent.getEventBanner().getPost() ).as(Post.class);
					// Metoo here checks against the whole parsed Post.
					postItemHelper.checkMetooable(post);
					
				} else if( v.getId() == R.id.eventBanner_comment_area ) {
					Post post = BaseObj.parse( peopleEvent.getEventBanner().getPost() ).as(Post.class);
					// The comment area opens the banner post's body through the helper with its
					// row position.
					postItemHelper.onPostViewBodyClicked(v, post, position, true);
					
				} else if( v.getId() == R.id.full_eventBanner_metoo_area) {
					String encodedPostId = peopleEvent.getCelebrityChatRoom().getRelatedEncodedPostId();
					if( Utility.isNotNullOrEmpty(encodedPostId)) {
						// Chat-room metoo uses only the related encoded post id and is skipped
						// when that id is null or empty.
						postItemHelper.checkMetooable(encodedPostId);
					}
					
				} else if( v.getId() == R.id.full_eventBanner_apply_area) {
					//신청
					applyToChat( peopleEvent.getCelebrityChatRoom().getId() );
				} else if( v.getId() == R.id.full_eventBanner_ready_area) {
					// Any popup still showing, whether a ready notice or an apply-success message,
					// is dismissed first so only one is visible.
					if( popupWindow != null ) {
						popupWindow.dismiss();
						popupWindow = null;
					}
					popupWindow = Me2dayUIUtility.showToast(getActivity(), peopleEvent.getCelebrityChatRoom().getReadyDescription());
				} else if( v.getId() == R.id.full_eventBanner_ongoing_area) {
					//채팅입장
					RedirectUtility.enterTalkRoom(peopleEvent.getCelebrityChatRoom().getChattingRoom().getRoomId());
				}
			}

			@Override
			public boolean onItemLongClicked(View v, int position, BaseObj oBaseObj) {
				// Long clicks are not consumed.
				return false;
			}

			@Override
			public boolean onViewLongClicked(View v, int position, BaseObj oBaseObj) {
				return false;
			}
		});
		
	}

	/**
	 * Nothing is started for a result here, so results are ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	
	@Override
	public void updateList(BaseObj baseObj) {
		// A null response skips tagging but still redraws whatever eventList already holds.
		if( baseObj != null ) {
			final PeopleEvents tempPeopleEvents = baseObj.as(PeopleEvents.class);
			eventList = tempPeopleEvents.getEvents();
			for( PeopleEvent oEvent : eventList ) {
				String contentType = oEvent.getContentType();
				// Plain event banner: an image-type banner gets has_full_eventBanner and an image
				// URL, preferring getImageUrl and falling back to getImageUrlForAndroid when it is
				// null or empty; the banner is then stored as eventBanner1 and the raw posts key
				// removed.
				if( PeopleFragmentConstants.PeopleContentType.eventBanner.getTypeName().equals(contentType) ) {
					EventBanner eventBanner1 = oEvent.getEventBanner();
					if( eventBanner1 != null && eventBanner1.getType().equalsIgnoreCase("image") ) {
						oEvent.put("has_full_eventBanner", true);
						if( Utility.isNullOrEmpty( eventBanner1.getImageUrl() ) ) {
							oEvent.put("eventBannerImageUrl", eventBanner1.getImageUrlForAndroid());
						} else {
							oEvent.put("eventBannerImageUrl", eventBanner1.getImageUrl());
						}
					}
					oEvent.put("eventBanner1", eventBanner1);
					oEvent.remove("posts");
				} else if( PeopleFragmentConstants.PeopleContentType.mainEventBanner.getTypeName().equals(contentType) ) {
					EventBanner eventBanner1 = oEvent.getEventBanner();
					// Main banner types compare case-insensitively, so "IMAGE" sets
					// has_full_eventBanner plus has_image, "image_button" sets
					// has_full_eventBanner plus has_image_button with the same URL fallback, and
					// any other type sets only has_eventBanner.
					if( eventBanner1.getType().equalsIgnoreCase("image") ) {
						oEvent.put("has_full_eventBanner", true);
						oEvent.put("has_image", true);
						if( Utility.isNullOrEmpty( eventBanner1.getImageUrl() ) ) {
							oEvent.put("eventBannerImageUrl", eventBanner1.getImageUrlForAndroid());
						} else {
							oEvent.put("eventBannerImageUrl", eventBanner1.getImageUrl());
						}
					} else if( eventBanner1.getType().equalsIgnoreCase("image_button") ) {
						oEvent.put("has_full_eventBanner", true);
						oEvent.put("has_image_button", true);
						if( Utility.isNullOrEmpty( eventBanner1.getImageUrl() ) ) {
							oEvent.put("eventBannerImageUrl", eventBanner1.getImageUrlForAndroid());
						} else {
							oEvent.put("eventBannerImageUrl", eventBanner1.getImageUrl());
						}
					} else {
						oEvent.put("has_eventBanner", true);
					}
					oEvent.put("eventBanner1", eventBanner1);
					oEvent.remove("posts");
					
				} else if( PeopleFragmentConstants.PeopleContentType.celebrityChatRoom.getTypeName().equals(contentType) ) {
					// Chat room entries always get has_celebrity_chatting; the full banner and its
					// URL come only from a non-empty Korean banner image URL.
					CelebrityChatRoom celebrityChatRoom = oEvent.getCelebrityChatRoom();

					oEvent.put("has_celebrity_chatting", true);
					if( Utility.isNotNullOrEmpty(celebrityChatRoom.getBannerImageUrlKo()) ) {
						logger.d("celebrityChatRoom getBannerImageUrlKo(%s)", celebrityChatRoom.getBannerImageUrlKo());
						oEvent.put("has_full_eventBanner", true);
						oEvent.put("eventBannerImageUrl",celebrityChatRoom.getBannerImageUrlKo());
					}
					// has_post_id marks entries whose chat-room metoo tap has an id to use.
					if( Utility.isNotNullOrEmpty(celebrityChatRoom.getRelatedEncodedPostId() )) {
						oEvent.put("has_post_id", true);
					}
					// Status 1 marks apply, 2 ready and 3 ongoing; any other status sets none of
					// these three flags.
					if( celebrityChatRoom.getStatus() == 1 ) {
						//신청전
						oEvent.put("has_apply_chatting", true);
					} else if( celebrityChatRoom.getStatus() == 2 ) {
						oEvent.put("has_ready_chatting", true);
					} else if( celebrityChatRoom.getStatus() == 3 ) {
						//참여중
						oEvent.put("has_ongoing_chatting", true);
					}
				}
			}
		}
		// Replaces, not appends: the list view is cleared, refilled with every entry, then
		// redrawn.
		updateListView(eventList);
	}

	private void updateListView(List<? extends BaseObj> objList) {
		listView.clearObjList();
		listView.addAllObjList(objList);
		listView.refreshList();
	}

	@Override
	public void loadData() {
		// On success the progress dialog and error view are cleared before a non-null response is
		// applied; on failure the error view is shown in the body layout.
		String url = BaseProtocol.getTodayEventContents();
		JsonWorker jsonWorker = new JsonWorker(url, new JsonListener() {
			
			@Override
			public void onSuccess(BaseObj baseObj) {
				ProgressDialogHelper.dismiss();
				ErrorViewHelper.dismissErrorView(getBodyLayout());
				if( baseObj != null ) {
					updateList(baseObj);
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
	
	/**
	 * Success replaces any popup with the apply-complete message; failure shows the server's
	 * response as an error toast.
	 */
	private void applyToChat(String chatId) {
		String url = BaseProtocol.applyToChat(chatId);
		JsonWorker jsonWorker = new JsonWorker(url, new JsonListener() {
			
			@Override
			public void onSuccess(BaseObj baseObj) {
				if( popupWindow != null ) {
					popupWindow.dismiss();
					popupWindow = null;
				}
				popupWindow = Me2dayUIUtility.showToast(getActivity(), getString(R.string.completed_apply_to_chat));
			}
			
			@Override
			public void onError(int statusCode, ApiResponse result) {
				Utility.showResponseErrorToast(getActivity(), result);
			}
		});
		jsonWorker.post();
	}

	@Override
	public void onClickRefreshBtn() {
		loadData();
	}
}
