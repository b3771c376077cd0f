/*
 * Base for the people menus, which can be hosted either by a PeopleFragment or by a
 * PeopleDetailActivity; each constructor stores one host. Each context accessor checks the
 * fragment first, then the detail activity, and otherwise falls back to the application's current
 * activity (activity and inflater) or returns null. Subclasses build their views in setLayout,
 * fetch in loadData and redraw in updateList, using these accessors instead of touching the host
 * directly.
 */
package com.nhn.android.me2day.menu.people.menu;

import android.content.Intent;
import android.content.res.Resources;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.nhn.android.m2base.object.BaseObj;
import com.nhn.android.me2day.base.Me2dayApplication;
import com.nhn.android.me2day.helper.SearchKeywordsHelper;
import com.nhn.android.me2day.menu.people.PeopleDetailActivity;
import com.nhn.android.me2day.menu.people.PeopleFragment;

public abstract class BaseMenu {

	/**
	 * The two possible hosts; if both are set, every accessor below prefers the fragment.
	 */
	PeopleFragment peopleFragment; 
	PeopleDetailActivity peopleDetailActivity;

	public BaseMenu() {
	}

	public BaseMenu(PeopleFragment peoPelFragment) {
		setPeopleFragment(peoPelFragment);
	}

	public BaseMenu(PeopleDetailActivity peopleDetailActivity) {
		setPeopleDetailActivity(peopleDetailActivity);
	}

	public PeopleFragment getPeopleFragment() {
		return peopleFragment;
	}

	public void setPeopleFragment(PeopleFragment peopleFragment) {
		this.peopleFragment = peopleFragment;
	}

	public PeopleDetailActivity getPeopleDetailActivity() {
		return peopleDetailActivity;
	}

	public void setPeopleDetailActivity(PeopleDetailActivity peopleDetailActivity) {
		this.peopleDetailActivity = peopleDetailActivity;
	}

	public FragmentActivity getActivity() {
		// With neither host set, the application's current activity is cast to FragmentActivity,
		// so a null current activity yields null here.
		return peopleFragment != null ? peopleFragment.getActivity() :(peopleDetailActivity != null ? peopleDetailActivity : (FragmentActivity)Me2dayApplication.getCurrentActivity());
	}
	
	public View getTitleBar() {
		return peopleFragment != null ? peopleFragment.getCustomTitleBar() :(peopleDetailActivity != null ? peopleDetailActivity.getTitleBar() : null);
	}
	
	public FragmentManager getFragmentManager() {
		return peopleFragment != null ? peopleFragment.getFragmentManager() :(peopleDetailActivity != null ? peopleDetailActivity.getSupportFragmentManager() : null);
	}

	public String getString(int resId) {
		// Returns an empty string rather than null when no resources can be reached, for example
		// when getActivity resolves to null.
		return getResources() != null ? getResources().getString(resId) :"";
	}
	
	public Resources getResources() {
		return getActivity() != null ? getActivity().getResources() :null;
	}
	
	public LayoutInflater getLayoutInflater() {
		// Same fragment, activity, current-activity order as getActivity, but the fragment's
		// activity and the current activity are dereferenced without a null check.
		return peopleFragment != null ? peopleFragment.getActivity().getLayoutInflater() :(peopleDetailActivity != null ? peopleDetailActivity.getLayoutInflater() : Me2dayApplication.getCurrentActivity().getLayoutInflater() );
	}
	
	public RelativeLayout getBodyLayout() {
		return peopleFragment != null ? peopleFragment.getBodyLayout() :(peopleDetailActivity != null ? peopleDetailActivity.getBodyLayout() : null );
	}

	public SearchKeywordsHelper getSearchKeywordHelper() {
		return peopleFragment != null ? peopleFragment.getSearchKeywordHelper() :(peopleDetailActivity != null ? peopleDetailActivity.getSearchKeywordHelper() : null);
	}
	
	/**
	 * setLayout creates the views that updateList later fills, so callers run it before data
	 * arrives.
	 */
	public abstract void setLayout();

	public abstract void loadData();

	public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

	public abstract void updateList(BaseObj baseObj);
	
}
