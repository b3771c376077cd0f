/*
 * Wraps a SearchTopLayoutHelper in a RelativeLayout and forwards title, hint, search, write-button
 * and listener calls to it. initTopLayout must run before any forwarding method, because the
 * helper is created only there. Each forwarding method dereferences the helper and fails if it is
 * still null. The isSearchKeyword flag chooses a SearchKeywordsHelper over the plain helper;
 * keyword and check buttons exist only with that helper.
 */
package com.nhn.android.me2day.customview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.nhn.android.me2day.R;
import com.nhn.android.me2day.helper.SearchKeywordsHelper;
import com.nhn.android.me2day.helper.SearchTopLayoutHelper;
import com.nhn.android.me2day.util.Logger;

public class EnableSearchTopLayout extends RelativeLayout {
    private static Logger logger = Logger.getLogger(EnableSearchTopLayout.class);

    /**
     * Kept so initTopLayout can get the layout inflater.
     */
    private Context context;
    private SearchTopLayoutHelper searchTopLayoutHelper;

    public EnableSearchTopLayout(Context context) {
        super(context);
        this.context = context;
    }

    public EnableSearchTopLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public EnableSearchTopLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public void setSearchTopLayoutListener(Activity currentActivity,
            SearchTopLayoutHelper.SearchTopLayoutListener searchTopLayoutListener) {
        this.searchTopLayoutHelper.setSearchTopLayoutListener(searchTopLayoutListener);
    }

    public ICSStyleSearchEditText getSearchEditTextView() {
        return this.searchTopLayoutHelper.getSearchEditTextView();
    }

    public void setICSStyleEditTextListener(ICSStyleEditText.ICSStyleEditTextListener itemClickListener) {
        this.searchTopLayoutHelper.setICSStyleEditTextListener(itemClickListener);
    }

    public boolean isSearchEnable() {
        return this.searchTopLayoutHelper.isSearchEnable();
    }

    public void setSearchEnable(boolean searchEnable) {
        this.searchTopLayoutHelper.setSearchEnable(searchEnable);
    }

    /**
     * The enable_search_top_layout view is inflated without a parent and handed to the new helper.
     * The layout is then refreshed at once so the helper's views are set up before callers
     * configure them.
     */
    public void initTopLayout(boolean isSearchKeyword) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mainView = layoutInflater.inflate(R.layout.enable_search_top_layout, null);

        if (isSearchKeyword) {
            this.searchTopLayoutHelper = new SearchKeywordsHelper(this);
        } else {
            this.searchTopLayoutHelper = new SearchTopLayoutHelper(this);
        }

        this.searchTopLayoutHelper.setMainView(mainView);
        updateSearchEnableTopLayout();
    }

    /**
     * It has an effect only with the keyword helper, where the keyword and check buttons are shown
     * alternately. For example, show true shows the keyword button and hides the check button.
     * With the plain helper the call does nothing.
     */
    public void setKeywordBtn(boolean show) {
        if (this.searchTopLayoutHelper instanceof SearchKeywordsHelper) {
            ((SearchKeywordsHelper) this.searchTopLayoutHelper).setKeywordBtn(show);
            ((SearchKeywordsHelper) this.searchTopLayoutHelper).setCheckBtn(!show);
        }
    }

    public void showSearchBtn(boolean show) {
        this.searchTopLayoutHelper.showSearchBtn(show);
    }

    public void showWriteBtn(boolean show) {
        this.searchTopLayoutHelper.showWriteBtn(show);
    }

    public void setTitleText(String title) {
        this.searchTopLayoutHelper.setTopTitle(title);
    }

    /**
     * Forwards to the helper. It must come after initTopLayout, which also calls it once itself.
     */
    public void updateSearchEnableTopLayout() {
        this.searchTopLayoutHelper.updateSearchEnableTopLayout();
    }

    public void setHint(String hint) {
        this.searchTopLayoutHelper.setHint(hint);
    }

    public void setOnWriteBtnClickListener(OnClickListener onClickListener) {
        this.searchTopLayoutHelper.setOnWriteBtnClickListener(onClickListener);
    }

    public SearchTopLayoutHelper getSearchTopLayoutHelper() {
        return this.searchTopLayoutHelper;
    }

}
