/*
 * Hosts one of four people-detail menus, picked by an integer type taken from the launching
 * Intent. onCreate reads the intent extras, binds the title bar and body views, and builds the
 * four menu objects. transMenu then sets the title-bar buttons and has the chosen menu build its
 * layout and load data. The same type value routes onResume checks, activity results and back-key
 * handling. Type 5, the keywords menu, also drives the search box and the search option panel.
 * Menus reach the shared views through the public getters.
 */
package com.nhn.android.me2day.menu.people;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.nhn.android.me2day.R;
import com.nhn.android.me2day.base.BaseFragmentActivity;
import com.nhn.android.me2day.customview.EnableSearchTopLayout;
import com.nhn.android.me2day.helper.ErrorViewHelper;
import com.nhn.android.me2day.helper.ProgressDialogHelper;
import com.nhn.android.me2day.helper.SearchKeywordsHelper;
import com.nhn.android.me2day.menu.people.menu.BaseMenu;
import com.nhn.android.me2day.menu.people.menu.HotPhotoMenu;
import com.nhn.android.me2day.menu.people.menu.HotReviewMenu;
import com.nhn.android.me2day.menu.people.menu.KeywordsMenu;
import com.nhn.android.me2day.menu.people.menu.StarMetooMenu;
import com.nhn.android.me2day.util.AppInfoUtility;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.OptionMenuUtil;
import com.nhn.android.me2day.util.RedirectUtility;

import java.util.ArrayList;

public class PeopleDetailActivity extends BaseFragmentActivity {
	private static Logger logger = Logger
			.getLogger(PeopleDetailActivity.class);

	private HotPhotoMenu hotPhotoMenu;
	private StarMetooMenu starMetooMenu;
	private HotReviewMenu hotReviewMenu;
	private KeywordsMenu keywordsMenu;

	private EnableSearchTopLayout enableSearchTopLayout;
	private RelativeLayout searchOptionBody;

	private RelativeLayout bodyLayout;

	/**
	 * Read from the "people_menu_type" extra and set to -1 when absent. The values 2, 3, 4 and 5
	 * select the photo, star metoo, review and keywords menus; any other value selects no menu.
	 */
	private int currentMenuType;
	private String defaultPageId;
	private String title;
	private String domain;
	private String targetId;

	/**
	 * Created on first use by registerParts. Entries are compared by reference, so only the very
	 * same object is skipped.
	 */
	private ArrayList<BaseMenu> registeredMenuList = null;

	/**
	 * From the "exist_keyword" extra, false when absent. transMenu shows the keyword button only
	 * while this is false.
	 */
	private boolean isExistKeyword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_people_detail);

		// initParams must run before initUI, because initUI sets the title text from the title
		// field. createMenus must run before transMenu, which calls methods on the menu fields.
		initParams();
		initUI();

		createMenus();
		transMenu();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Maps the type to its menu. The search option panel is visible only for type 5 and hidden
		// for types 2 to 4.
		BaseMenu currentMenu = null;
		if (currentMenuType == 2) {
			currentMenu = hotPhotoMenu;
			searchOptionBody.setVisibility(View.GONE);
		} else if (currentMenuType == 3) {
			currentMenu = starMetooMenu;
			searchOptionBody.setVisibility(View.GONE);
		} else if (currentMenuType == 4) {
			currentMenu = hotReviewMenu;
			searchOptionBody.setVisibility(View.GONE);
		} else if (currentMenuType == 5) {
			currentMenu = keywordsMenu;
			searchOptionBody.setVisibility(View.VISIBLE);
		}

		// Rebuild the menus when the current one is missing or lost its activity
		if (currentMenu == null) {
			createMenus();
			transMenu();
		} else {
			if (currentMenu.getPeopleDetailActivity() == null) {
				createMenus();
				transMenu();
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are forwarded only for types 2 to 4; the keywords menu receives none. Login
		// results with request codes 212 and 213 reach the current menu like any other result.
		switch (currentMenuType) {
		case 2:
			hotPhotoMenu.onActivityResult(requestCode, resultCode, data);
			break;
		case 3:
			starMetooMenu.onActivityResult(requestCode, resultCode, data);
			break;
		case 4:
			hotReviewMenu.onActivityResult(requestCode, resultCode, data);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Types other than 5 leave the decision to the superclass. For type 5 the back key first
		// clears any error view, then takes one of three steps. With search on and the edit box
		// focused, it hides the keyboard and resets the edit line background, so search stays on.
		// With search on and the box unfocused, it turns search off and restores the title. With
		// search off, it finishes with RESULT_CANCELED. That branch always reports the key as
		// consumed.
		boolean isConsumed = true;

		if (currentMenuType != 5) {
			isConsumed = super.onKeyUp(keyCode, event);
		} else {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				ErrorViewHelper.dismissErrorView(bodyLayout);

				boolean isSearchEnable = enableSearchTopLayout.isSearchEnable();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (isSearchEnable) {
					if (enableSearchTopLayout.getSearchEditTextView().isFocused()) {
						imm.hideSoftInputFromWindow(enableSearchTopLayout.getSearchEditTextView().getWindowToken(), 0);
						enableSearchTopLayout.getSearchEditTextView().getEditTextLine()
								.setBackgroundResource(R.drawable.input_write_link_n);
					} else {
						// isSearchEnable is true inside this branch, so the expression always
						// passes false.
						enableSearchTopLayout.setSearchEnable(isSearchEnable ? false : true);
						enableSearchTopLayout.updateSearchEnableTopLayout();
						keywordsMenu.setTopTitle();
					}
				} else {
					setResult(RESULT_CANCELED);
					finish();
				}
			} else {
				isConsumed = super.onKeyUp(keyCode, event);
			}
		}

		return isConsumed;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

		// Items are cleared on each preparation so they do not pile up. The item set then depends
		// on the login state.
		menu.clear();

		if (AppInfoUtility.isLogin()) {
			OptionMenuUtil.setOptionMenu(OptionMenuUtil.M3_MENU_ID.MENU_POSTVIEW, menu);
		} else {
			OptionMenuUtil.setOptionMenu(OptionMenuUtil.M3_MENU_ID.MENU_POSTVIEW_NOT_LOGIN, menu);
		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every selection returns true, matched or not. RELOAD reruns transMenu on the existing
		// menus without rebuilding them. LOGIN and JOIN open the same login screen, told apart by
		// request codes 212 and 213.
		super.onOptionsItemSelected(item);

		int id = item.getItemId();

		if (id == OptionMenuUtil.OptionMenuType.STREAM.getMenuId()) {
			RedirectUtility.goStream(this, true);
		} else if (id == OptionMenuUtil.OptionMenuType.ME.getMenuId()) {
			RedirectUtility.goMy(this, true);
		} else if (id == OptionMenuUtil.OptionMenuType.FRIENDS.getMenuId()) {
			RedirectUtility.goFriends(this, true);
		} else if (id == OptionMenuUtil.OptionMenuType.BACK.getMenuId()) {
			finish();
		} else if (id == OptionMenuUtil.OptionMenuType.SETTING.getMenuId()) {
			RedirectUtility.goSetting(this, true);
		} else if (id == OptionMenuUtil.OptionMenuType.RELOAD.getMenuId()) {
			transMenu();
		} else if (id == OptionMenuUtil.OptionMenuType.LOGIN.getMenuId()) {
			Intent intent = new Intent();
			RedirectUtility.LoginActivity(this, intent, 212);
		} else if (id == OptionMenuUtil.OptionMenuType.JOIN.getMenuId()) {
			Intent intent = new Intent();
			RedirectUtility.LoginActivity(this, intent, 213);
		}
		return true;
	}

	public View getTitleBar() {
		return enableSearchTopLayout;
	}

	/**
	 * Replaces all four fields with new instances bound to this activity, then registers each one.
	 */
	private void createMenus() {
		hotPhotoMenu = new HotPhotoMenu(this);
		hotReviewMenu = new HotReviewMenu(this);
		keywordsMenu = new KeywordsMenu(this);
		starMetooMenu = new StarMetooMenu(this);

		registerParts(hotPhotoMenu);
		registerParts(hotReviewMenu);
		registerParts(keywordsMenu);
		registerParts(starMetooMenu);
	}

	/**
	 * Registering the same object twice keeps one entry. A fresh instance from a later createMenus
	 * call is always added.
	 */
	private void registerParts(BaseMenu menu) {
		if (registeredMenuList == null) {
			registeredMenuList = new ArrayList<BaseMenu>();
		}

		for (BaseMenu registeredMenu : registeredMenuList) {
			if (registeredMenu == menu) {
				return;
			}
		}

		registeredMenuList.add(menu);
	}

	private void initUI() {
		enableSearchTopLayout = (EnableSearchTopLayout) findViewById(R.id.enable_search_layout);
		if (enableSearchTopLayout != null) {
			enableSearchTopLayout.initTopLayout(true);
			enableSearchTopLayout.setTitleText(title);
		}
		// The body layout is where error views are shown and dismissed; menus get it through
		// getBodyLayout.
		bodyLayout = (RelativeLayout) findViewById(R.id.people_body_layout);
		searchOptionBody = (RelativeLayout) findViewById(R.id.search_option_body);
	}

	public void addWritePostBtnClickListener(View.OnClickListener clickListener) {
		enableSearchTopLayout.setOnWriteBtnClickListener(clickListener);
	}

	/**
	 * A missing string extra yields null, a missing type yields -1, and a missing flag yields
	 * false.
	 */
	public void initParams() {
		title = getIntent().getStringExtra("title");
		currentMenuType = getIntent().getIntExtra("people_menu_type", -1);
		defaultPageId = getIntent().getStringExtra("default_page_id");
		domain = getIntent().getStringExtra("domain");
		targetId = getIntent().getStringExtra("target_id");
		isExistKeyword = getIntent().getBooleanExtra("exist_keyword", false);
	}

	public RelativeLayout getBodyLayout() {
		return bodyLayout;
	}

	public SearchKeywordsHelper getSearchKeywordHelper() {
		// The cast throws ClassCastException if the top layout holds a helper of another type.
		return (SearchKeywordsHelper) enableSearchTopLayout.getSearchTopLayoutHelper();
	}

	public EnableSearchTopLayout getEnableSearchTopLayout() {
		return enableSearchTopLayout;
	}

	public RelativeLayout getSearchOptionBody() {
		return searchOptionBody;
	}

	private void transMenu() {
		// The progress dialog is shown before any branch. Each branch hides or shows title-bar
		// buttons and calls setLayout before loading data. Types 3 and 4 get the default page id,
		// and type 4 also gets the domain and the target id. Type 5 passes the page id straight to
		// loadData.
		ProgressDialogHelper.show(this);

		if (currentMenuType == 2) {
			enableSearchTopLayout.showSearchBtn(false);

			hotPhotoMenu.setLayout();
			hotPhotoMenu.loadData();

		} else if (currentMenuType == 3) {
			enableSearchTopLayout.showSearchBtn(false);

			starMetooMenu.setLayout();
			starMetooMenu.setDefaultPageId(defaultPageId);
			starMetooMenu.loadData();

		} else if (currentMenuType == 4) {
			enableSearchTopLayout.showSearchBtn(false);
			enableSearchTopLayout.showWriteBtn(true);

			hotReviewMenu.setLayout();
			hotReviewMenu.setDefaultPageId(domain, defaultPageId);
			hotReviewMenu.setTargetId(targetId);
			hotReviewMenu.loadData();
		} else if (currentMenuType == 5) {
			enableSearchTopLayout.showSearchBtn(true);
			// The keyword button is shown only when no keyword exists. For example, exist_keyword
			// true passes false.
			enableSearchTopLayout.setKeywordBtn(isExistKeyword ? false : true);

			keywordsMenu.setLayout();
			keywordsMenu.loadData(defaultPageId);
		}
	}
}
