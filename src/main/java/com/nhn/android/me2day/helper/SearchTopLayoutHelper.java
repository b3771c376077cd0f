package com.nhn.android.me2day.helper;

import android.app.Activity;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nhn.android.me2day.R;
import com.nhn.android.me2day.base.Me2dayApplication;
import com.nhn.android.me2day.customview.ICSStyleEditText;
import com.nhn.android.me2day.customview.ICSStyleSearchEditText;
import com.nhn.android.me2day.customview.listener.OnBackKeyListener;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.ScreenUtility;

/**
 * 검색이 가능한 상단의 레이아웃을 관리하는 클래스
 */
public class SearchTopLayoutHelper {

    private static Logger logger = Logger.getLogger(SearchTopLayoutHelper.class);

    private ViewGroup mainView;
    private View searchEnableTopView;
    private View defaultTopView;

    private ICSStyleSearchEditText searchEditTextView;

    private SearchTopLayoutListener searchTopLayoutListener;

    private String title;
    private TextView titleView;
    private String hint;
    private boolean isSearchEnable;
    private OnBackKeyListener backKeyListener;
    private boolean isShowSearchBtn = true;
    public Activity currentActivity = Me2dayApplication.getCurrentActivity();

    private ImageView searchBtn;

    private ImageView writeBtn;

    private boolean isShowWriteBtn = false;

    private ICSStyleEditText.ICSStyleEditTextListener icsStyleEditTextListener;

    /**
     * 기본객체 생성하는 메소드
     */
    public SearchTopLayoutHelper(ViewGroup view) {
        // The search layout is inflated once here and reused; each switch to search mode
        // re-attaches this same view instead of inflating a new one.
        this.mainView = view;
        this.searchEnableTopView = View.inflate(this.mainView.getContext(), R.layout.search_top_layout, null);
    }

    /**
     * 자식클래스가 사용하는 기본 상단 레이아웃을 설정하는 메소드
     */
    public void setMainView(View defaultTopView) {
        this.defaultTopView = defaultTopView;
    }

    public ViewGroup getMainView() {
        return mainView;
    }

    /**
     * 자식클래스가 사용하는 상단 레이아웃에 검색기능을 지원해주는 메소드
     */
    public void updateSearchEnableTopLayout() {
        // Both layouts are swapped in and out of mainView, so every lookup below must run again
        // after each switch because the found views belong to whichever layout is attached.
        mainView.removeAllViews();

        if (isSearchEnable) {
            mainView.addView(searchEnableTopView);
        } else {
            mainView.addView(defaultTopView);
        }

        // 1. 자식 클래스가 가지는 타이틀 부모 View
        titleView = (TextView) mainView.findViewById(R.id.title);
        // This receives the stored title but does not write it to titleView; only setTopTitle sets
        // the text.
        updateTitle(title);

        // 2.텍스트필드 검색 부모 View
        searchEditTextView = (ICSStyleSearchEditText) mainView.findViewById(R.id.search_edittext_layout);
        // The default layout may lack the search field, so the listener and style setup only
        // happen when the search layout is attached.
        if (searchEditTextView != null) {
            searchEditTextView.setOnBackKeyListener(backKeyListener);
            searchEditTextView.setICSStyleEditTextListener(icsStyleEditTextListener);
            searchEditTextView.setTextSize(ScreenUtility.getPixelFromDP(8.0F));
            searchEditTextView.setTextColor(Color.parseColor("#000000"));
            searchEditTextView.setMaxLines(1);
            searchEditTextView.getEditText().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    boolean handled = false;
                    // Enter and the search key both run the search and hide the keyboard, once on the
                    // key's press; returning true consumes the press so the field does not receive it.
                    if (((keyCode == KeyEvent.KEYCODE_ENTER) || (keyCode == KeyEvent.KEYCODE_SEARCH)) && event.getAction() == KeyEvent.ACTION_DOWN) {
                        searchEditTextView.hideKeyboard();
                        // The listener is called without a null check, so a listener must be set
                        // before the user can press enter in search mode.
                        searchTopLayoutListener.onSearch();
                        handled = true;
                    }

                    return handled;
                }
            });

            // Re-applies the stored hint, because a hint set while the search field was detached
            // could not reach the view.
            setHint();
        }

        // 3. 취소 버튼
        ImageView cancelBtn = (ImageView) mainView.findViewById(R.id.cancel_btn);
        if (cancelBtn != null) {
            cancelBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // With no listener, cancel always finishes the activity, even while in search
                    // mode.
                    if (searchTopLayoutListener != null) {
                        searchTopLayoutListener.onClickedCancelBtn(isSearchEnable);
                        // In search mode cancel only leaves search and rebuilds the default
                        // layout; outside search mode it closes the activity.
                        if (isSearchEnable) {
                            searchEditTextView.hideKeyboard();
                            isSearchEnable = false;
                            updateSearchEnableTopLayout();
                        } else {
                            currentActivity.finish();
                        }
                    } else {
                        currentActivity.finish();
                    }
                }
            });
        }

        // 4. 검색 버튼
        searchBtn = (ImageView) mainView.findViewById(R.id.search_btn);
        if (searchBtn != null) {
            searchBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The flag must be set before the rebuild so the search layout is attached and
                    // searchEditTextView points at its field before showKeyboard runs.
                    isSearchEnable = true;
                    updateSearchEnableTopLayout();
                    searchTopLayoutListener.onClickedSearchBtn();
                    searchEditTextView.showKeyboard();
                }
            });
        }

        // 5. 글쓰기 버튼
        writeBtn = (ImageView) mainView.findViewById(R.id.write_btn);

        // Re-applies the saved visibility to the freshly looked-up buttons, so the choice survives
        // each layout switch.
        showSearchBtn(isShowSearchBtn);
        showWriteBtn(isShowWriteBtn);

    }

    public void showSearchBtn(boolean isShowSearchBtn) {
        this.isShowSearchBtn = isShowSearchBtn;
        if (searchBtn != null) {
            // INVISIBLE keeps the button's space, so the rest of the bar does not shift when it is
            // hidden.
            searchBtn.setVisibility(isShowSearchBtn ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void showWriteBtn(boolean isShowWriteBtn) {
        this.isShowWriteBtn = isShowWriteBtn;

        if (writeBtn != null) {
            writeBtn.setVisibility(isShowWriteBtn ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public String getTitle() {
        return title;
    }

    /**
     * 자식 클래스에서 타이틀을 설정하는 메소드
     */
    public void setTopTitle(String title) {
        // The title is stored even when no view exists yet and is kept in the field for later use.
        this.title = title;

        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * 자식 클래스에서 타이틀을 변경할 때 부가적인 작업을 작성하면 되는 메소드
     */
    public void updateTitle(String title) {
    }

    /**
     * 자식클래스에서 검색 영역의 Hint를 설정하는 메소드
     */
    public void setHint(String hint) {
        this.hint = hint;
        if (searchEditTextView != null) {
            searchEditTextView.setHint(hint);
        }
    }

    /**
     * 검색 영역의 Hint를 설정하는 메소드
     */
    public void setHint() {
        setHint(hint);
    }

    /**
     * 자식클래스에서 리스너를 설정하는 메소드
     */
    public void setSearchTopLayoutListener(SearchTopLayoutListener listener) {
        this.searchTopLayoutListener = listener;
    }
    
    public void setICSStyleEditTextListener(ICSStyleEditText.ICSStyleEditTextListener listener) {
        this.icsStyleEditTextListener = listener;
    }

    public ICSStyleSearchEditText getSearchEditTextView() {
        return searchEditTextView;
    }

    /**
     * 검색 가능한 상태인지 얻어오는 메소드
     * 
     * @return true : 검색이 가능한 UI, false : 그 외
     */
    public boolean isSearchEnable() {
        return isSearchEnable;
    }

    /**
     * 검색 가능한 상태로 설정하는 메소드
     */
    public void setSearchEnable(boolean isSearchEnable) {
        // This only changes the flag; the layout changes on the next updateSearchEnableTopLayout
        // call.
        this.isSearchEnable = isSearchEnable;
    }

    /**
     * 검색을 지원하는 UI로 전환하는 메소드
     */
    public void onClickSearchBtn() {
        isSearchEnable = true;
        updateSearchEnableTopLayout();
        searchTopLayoutListener.onClickedSearchBtn();
        searchEditTextView.showKeyboard();
    }

    public void setOnWriteBtnClickListener(View.OnClickListener clickListener) {
        // writeBtn is null until updateSearchEnableTopLayout has run on a layout with a write
        // button, and the listener is lost when the layout is rebuilt.
        writeBtn.setOnClickListener(clickListener);
    }

    /**
     * 상단 검색 뷰에 back key 가 클릭된 경우 호출할 리스너
     */
    public void setOnBackKeyListener(OnBackKeyListener listener) {
        this.backKeyListener = listener;
    }

    /**
     * 상단 검색뷰의 왼쪽 x좌표를 얻어오는 메소드
     */
    public int getSearchEditTextViewLeft() {
        // These values come from mainView, the container holding both layouts, not from the edit
        // text itself.
        return mainView.getLeft();
    }

    /**
     * 상단 검색 뷰의 하단 y 좌표를 얻어오는 메소드
     */
    public int getSearchEditTextViewBottom() {
        return mainView.getBottom();
    }

    /**
     * 상단 검색 뷰의 가로 길이를 얻어오는 메소드
     */
    public int getSearchEditTextViewWidth() {
        return mainView.getWidth();
    }

    /**
     * 검색시작시 호출할 리스너
     */
    public interface SearchTopLayoutListener {
        /** 검색 실행시 호출할 메소드 */
        void onSearch();

        /** 검색 버튼 클릭시 호출할 메소드 */
        void onClickedSearchBtn();

        /**
         * 상단 레이아웃의 취소버튼 클릭시 호출할 메소드
         * 
         * @param isSearchMode : 검색 가능한 UI일때 true, 그외 false
         */
        void onClickedCancelBtn(boolean isSearchMode);
    }
}
