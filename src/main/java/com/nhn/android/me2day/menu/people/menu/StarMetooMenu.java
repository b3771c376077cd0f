/*
 * Shows a pager of celebrities, one StarMetooItemFragment per page, above which a horizontal strip
 * of the same celebrities is kept in step. loadData fetches the live celebrity list and hands it
 * to updateList. updateList tags each related celebrity with a flag derived from its relationship,
 * finds the page matching defaultPageId, and starts the adapter, pager and strip on that page.
 * Selecting a page marks it in the strip and scrolls the strip, and picking in the strip moves the
 * pager. setLayout must run before updateList, because it sets viewPager and the strip.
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
import com.nhn.android.me2day.customview.CelebrityHorizontalScrollView;
import com.nhn.android.me2day.helper.ErrorViewHelper;
import com.nhn.android.me2day.helper.ProgressDialogHelper;
import com.nhn.android.me2day.menu.people.PeopleDetailActivity;
import com.nhn.android.me2day.menu.people.PeopleFragment;
import com.nhn.android.me2day.object.RelatedCelebrityList;
import com.nhn.android.me2day.object.StarMetoo;
import com.nhn.android.me2day.object.StarMetoos;
import com.nhn.android.me2day.post.view.BaseFragmentStatePagerAdapter;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.Utility;

import java.util.List;

public class StarMetooMenu extends BaseMenu implements ErrorViewHelper.ErrorViewHelperListener {
	private static Logger logger = Logger.getLogger(StarMetooMenu.class);
	
	/**
	 * Celebrities from the last successful load. The adapter, the page listener and trasScroll all
	 * read it by index.
	 */
	private List<StarMetoo> list;
	private CelebrityHorizontalScrollView celebrityHorizontalScrollView;
	/**
	 * Id of the celebrity whose page opens first. It must be set before updateList runs; if it
	 * matches nothing, page 0 is used.
	 */
	private String defaultPageId;
	private ViewPager viewPager;
	private StarMetooAdapterBoard adapter;
	
	
	public StarMetooMenu() {
		super();
	}

	public StarMetooMenu(PeopleFragment peoPelFragment) {
		super(peoPelFragment);
	}

	public StarMetooMenu(PeopleDetailActivity peopleFragmentActivity) {
		super(peopleFragmentActivity);
	}

	public void setDefaultPageId(String defaultPageId) {
		this.defaultPageId = defaultPageId;
	}
	
	@Override
	public void setLayout() {
		// Registers this menu so that onClickRefreshBtn, which reloads the data, can be called
		// from the error view.
		ErrorViewHelper.setErrorViewHelperListener(this);
		
		View view = getLayoutInflater().inflate(R.layout.include_people_fragment_starmetoo_pager, null);
		// Even when there is no body layout, the pager and strip are still found below from the
		// inflated view.
		if(getBodyLayout() != null) {
			getBodyLayout().addView(view);
		}
		
		viewPager = (ViewPager) view.findViewById(R.id.view_pager);
		
		celebrityHorizontalScrollView = (CelebrityHorizontalScrollView) view.findViewById(R.id.horizontal_scrollview);
		celebrityHorizontalScrollView.setVerticalScrollBarEnabled(false);
		celebrityHorizontalScrollView.setHorizontalScrollBarEnabled(false);
	}
	
	@Override
	public void updateList(BaseObj response) {
		if (response != null) {
			StarMetoos startMetoos = response.as(StarMetoos.class);
			list = startMetoos.getStarMetoos();

			int defaultPage = 0;
			for (int index = 0; index < list.size(); index++) {
				StarMetoo starMetoo = list.get(index);

				if (starMetoo.getRelatedCelebrityList() != null) {
					// This local list shadows the field only inside this block. After the loop,
					// the field is still the list that is used.
					List<RelatedCelebrityList> list = starMetoo.getRelatedCelebrityList();
					for (int i = 0; i < list.size(); i++) {
						RelatedCelebrityList obj = list.get(i);

						// Maps the relationship to one flag. friend_sms or friend give has_friend;
						// none, or a null or empty value, gives has_none_friend; pin gives
						// has_pin_friend; friend_request gives has_requesting_friend; any other
						// value gives no flag. StarMetooItemFragment shows the request button only
						// for has_none_friend.
						if(Utility.isNotNullOrEmpty(obj.getRelationship())) {
							logger.d("obj.getRelationship(%s)", obj.getRelationship());
							
							if (obj.getRelationship().equals("friend_sms") || obj.getRelationship().equals("friend")) {
								obj.put("has_friend", true);
							} else {
								if (obj.getRelationship().equals("none")) {
									obj.put("has_none_friend", true);
								} else if (obj.getRelationship().equals("pin")) {
									obj.put("has_pin_friend", true);
								} else if (obj.getRelationship().equals("friend_request")) {
									obj.put("has_requesting_friend", true);
								} 
							}
							
						} else {
							obj.put("has_none_friend", true);
						}
					}
				}

				// If several entries match, the last one wins. If none match, defaultPage stays 0.
				if (starMetoo.getId().equals(defaultPageId)) {
					defaultPage = index;
				}
			}

			adapter = new StarMetooAdapterBoard(getFragmentManager());
			// The page listener comes from the adapter, so each selection runs onPageSelected and
			// keeps the strip in step with the pager.
			viewPager.setOnPageChangeListener(adapter.getChangeListener());
			viewPager.setAdapter(adapter);
			viewPager.setCurrentItem(defaultPage);
			
			// The strip starts on the same index as the pager, so the two agree before any page
			// change.
			celebrityHorizontalScrollView.setList(list, defaultPage);
			celebrityHorizontalScrollView.setCelebrityHorizontalScrollViewListener(new CelebrityHorizontalScrollView.CelebrityHorizontalScrollViewListener() {
				@Override
				public void setPage(int pageId) {
					viewPager.setCurrentItem(pageId);
				}
			});
			
			trasScroll(defaultPage);
		}

		// The dialog is dismissed even when response is null.
		ProgressDialogHelper.dismiss();
	}

	@Override
	public void loadData() {
		ImageTypeConstants.updateStatus();
		
		String url 	= BaseProtocol.getLiveCelebrities();
		JsonWorker jsonWorker = new JsonWorker(url, new JsonListener() {
			@Override
			public void onSuccess(BaseObj response) {
				ProgressDialogHelper.dismiss();
				// Removes any error view left by an earlier failed load before the list is
				// rebuilt.
				ErrorViewHelper.dismissErrorView(getBodyLayout());
				
				if(response != null) {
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
	public void onActivityResult(int requestCode, int resultCode, Intent data) { }

	
	public void trasScroll(int pageId) {
		// Pages in the second half scroll the strip to its end, the rest to its start
		if (pageId >= list.size() / 2) {
			// For example, with 5 celebrities 5/2 is 2 by integer division, so pages 2 to 4 scroll
			// the strip to x=1000 after 200 ms, and pages 0 and 1 scroll it back to 0.
			celebrityHorizontalScrollView.postDelayed(new Runnable() {

				@Override
				public void run() {
					celebrityHorizontalScrollView.smoothScrollTo(1000, 0);
				}
			}, 200);
		} else {
			celebrityHorizontalScrollView.postDelayed(new Runnable() {

				@Override
				public void run() {
					celebrityHorizontalScrollView.smoothScrollTo(0, 0);
				}
			}, 200);
		}
	}

	@Override
	public void onClickRefreshBtn() {
		loadData();
	}

	
	/**
	 * Creates each page's fragment on demand from list by position. getCount follows list, so list
	 * must be set before this adapter is attached to the pager.
	 */
	private class StarMetooAdapterBoard extends BaseFragmentStatePagerAdapter {

		public StarMetooAdapterBoard(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			logger.d("123456789 getItem");
			
			StarMetoo starMetoo = list.get(position);
			// The item fragment reads this StarMetoo from its arguments and loads its post itself.
			return StarMetooItemFragment.newInstance(starMetoo);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		protected ViewPager.OnPageChangeListener getChangeListener() {
			return pageChangeListener;
		}

		ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int pageId) {
				// The strip entry is matched by the celebrity's nickname, then the strip is
				// scrolled toward the half that the page falls in.
				StarMetoo starMetoo = list.get(pageId);
				celebrityHorizontalScrollView.setSelected(starMetoo.getNickname());
				trasScroll(pageId);
			}

			@Override
			public void onPageScrolled(int position, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		};
	}
}
