/*
 * Lets the user pick a spot near the current location for a post and hands it back to the caller
 * through the activity result. Startup runs two independent requests, the category list and the
 * device location. The first spot page is fetched only after both have arrived, because the search
 * needs coordinates and a category id. Pages of 20 spots are requested with a running offset and
 * appended as the user scrolls to the end. A keyword search temporarily replaces the category
 * listing: the previous list, offset and category are copied aside when search mode opens and put
 * back when it closes.
 */
package com.nhn.android.me2day.post.write;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nhn.android.m2base.object.ApiResponse;
import com.nhn.android.m2base.object.BaseObj;
import com.nhn.android.m2base.worker.JsonWorker;
import com.nhn.android.m2base.worker.listener.JsonListener;
import com.nhn.android.me2day.R;
import com.nhn.android.me2day.base.BaseProtocol;
import com.nhn.android.me2day.base.Me2dayBaseActivity;
import com.nhn.android.me2day.customview.AutoNextMoreitemListView;
import com.nhn.android.me2day.customview.CustomDialog;
import com.nhn.android.me2day.customview.EllipsizingTextView;
import com.nhn.android.me2day.customview.EnableSearchTopLayout;
import com.nhn.android.me2day.customview.listener.AutoNextMoreitemListener;
import com.nhn.android.me2day.customview.listener.TemplateListViewEventListener;
import com.nhn.android.me2day.customview.listener.TemplateListViewProcessListener;
import com.nhn.android.me2day.helper.ErrorViewHelper;
import com.nhn.android.me2day.helper.LocationHelper;
import com.nhn.android.me2day.helper.ProgressDialogHelper;
import com.nhn.android.me2day.helper.SearchTopLayoutHelper;
import com.nhn.android.me2day.object.ExtraListItem;
import com.nhn.android.me2day.object.Spot;
import com.nhn.android.me2day.object.SpotCategories;
import com.nhn.android.me2day.object.SpotCategory;
import com.nhn.android.me2day.object.Spots;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.RedirectUtility;
import com.nhn.android.me2day.util.Utility;

import java.util.ArrayList;
import java.util.List;

public class SelectSpotActivity extends Me2dayBaseActivity implements LocationHelper.FindLocationListener,
        ErrorViewHelper.ErrorViewHelperListener {
    private static Logger logger = Logger.getLogger(SelectSpotActivity.class);

    /**
     * Reports back through updateLocation on success and updateLocationTimeOut on timeout; used
     * for the first lookup and for each refresh tap.
     */
    private LocationHelper locationHelper;
    /**
     * Built on the first category tap and reused afterwards, so its item texts are the category
     * names known at that time.
     */
    private CustomDialog dialog;

    private ImageView refreshLocationIcon;
    private TextView categoryNameView;

    private RelativeLayout spotCategoryBody;
    private RelativeLayout bodyLayout;
    private LinearLayout bottomBody;

    private AutoNextMoreitemListView listView;
    private TextView locationText;
    private TextView emptyView;

    private EnableSearchTopLayout enableSearchTopLayout;

    /**
     * Parallel to categoryName: the name at index i belongs to spotCategory.get(i), and a category
     * id is used directly as an index into categoryName.
     */
    private List<SpotCategory> spotCategory;
    private List<String> categoryName;
    private List<Spot> spotList;
    /**
     * Copy of the listing taken when search mode opens. It is non-null only while a restore is
     * pending and is set back to null once restored or dropped.
     */
    private List<Spot> backupSpotList;

    private String address;
    /**
     * Coordinates are kept as the strings the location helper delivers and are parsed only when a
     * request is built; if either is null or empty, no spot request is sent.
     */
    private String latitude;
    private String longitude;
    /**
     * Null means the list shows the selected category; non-null means it shows search results, and
     * later pages keep using it.
     */
    private String keyword;

    /**
     * Stays -1 until categories load; keyword searches send 0.
     */
    private int poiCategoryId = -1;
    /**
     * Count of spots already received for the current query, sent as the start of the next page.
     */
    private int offset = 0;
    private int backupPoiCategoryId = -1;
    private int backupOffset = 0;

    /**
     * Both marks are used by onScrollEnd to drop repeated scroll-end events while a page is still
     * pending.
     */
    private long lastNextPageTime = 0;
    private long lastNextPageItemCount = 0;

    /**
     * Join flags: the first spot page waits until both the category list and the location have
     * arrived.
     */
    private boolean isCompletedLoadCategory = false;
    private boolean isCompletedUpdateLocation = false;
    /**
     * isLoadCompleted is false from the start of a spot request until its success and gates
     * onSearch; isLoading is true from post until success or error and stops updateLocation from
     * restarting the list.
     */
    private boolean isLoadCompleted = false;
    private boolean isLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // updateUI must find the views before either callback writes to them. The category request
        // and the location lookup then run in parallel, and whichever finishes second starts the
        // first spot page. The progress dialog shown here is dismissed by the category callback.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_spot_layout);
        logger.d("123456789123456789 onCreate()");
        ProgressDialogHelper.show(this);

        ErrorViewHelper.setErrorViewHelperListener(this);

        categoryName = new ArrayList<String>();

        updateUI();

        locationHelper = new LocationHelper(this);
        locationHelper.getLocationInfomation(this, false);

        loadSpotCategories();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back works in three steps. In search mode with the field focused, it only hides the
        // keyboard. In search mode otherwise, it restores the saved listing and leaves search
        // mode. Outside search mode, it cancels and closes. Each Back also hides any error view
        // and empty text.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ErrorViewHelper.dismissErrorView(bodyLayout);
            if (emptyView.isShown()) {
                emptyView.setVisibility(View.GONE);
            }
            boolean isSearchEnable = enableSearchTopLayout.isSearchEnable();
            InputMethodManager mInputMethodingManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (isSearchEnable == true) {
                if (enableSearchTopLayout.getSearchEditTextView().isFocused()) {
                    mInputMethodingManager.hideSoftInputFromWindow(enableSearchTopLayout.getSearchEditTextView()
                            .getWindowToken(), 0);
                    enableSearchTopLayout.getSearchEditTextView().getEditTextLine()
                            .setBackgroundResource(R.drawable.input_write_link_n);
                } else {
                    // Clearing the keyword makes later pages query the category again instead of
                    // the search.
                    keyword = null;

                    if (backupSpotList != null) {
                        offset = backupOffset;
                        poiCategoryId = backupPoiCategoryId;
                        spotList = backupSpotList;
                        // The backup size decides the extra item, so it reappears only if at least
                        // 20 spots were saved.
                        updateSpotList(backupSpotList.size());
                    }

                    backupSpotList = null;
                    // The state before the toggle is passed, which is true here, so the category
                    // and bottom bars show again as search mode closes.
                    updateBottomUI(isSearchEnable);

                    enableSearchTopLayout.setSearchEnable(!isSearchEnable);
                    enableSearchTopLayout.updateSearchEnableTopLayout();
                }
            } else {
                setResult(RESULT_CANCELED);
                finish();
            }
        } else {
            return super.onKeyUp(keyCode, event);
        }

        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request code 610 is the registration screen opened from the extra list item. A spot
        // registered there is returned at once, as if it had been picked from the list; other
        // results are ignored.
        if (resultCode == RESULT_OK && requestCode == 610) {
            Spot spot = data.getParcelableExtra("spot_obj");
            setResult(spot);
        }
    }

    /**
     * Result code 1004 reports a chosen spot. It carries the spot id, the spot name under the
     * address key, and the current coordinates rather than the spot's own. Returning the plain
     * location uses 1003 instead.
     */
    private void setResult(Spot spot) {
        Intent intent = new Intent();
        intent.putExtra("spot_id", spot.getSpotId());
        intent.putExtra("address", spot.getName());
        logger.d("spot.getName(%s)", spot.getName());

        intent.putExtra("latitude", latitude);
        intent.putExtra("longitude", longitude);

        setResult(1004, intent);
        finish();
    }

    /**
     * Looks up the views and wires every listener. It runs once in onCreate, before any network
     * callback that writes to categoryNameView, locationText or the list.
     */
    private void updateUI() {
        enableSearchTopLayout = (EnableSearchTopLayout) findViewById(R.id.enable_search_layout);
        if (enableSearchTopLayout != null) {
            enableSearchTopLayout.initTopLayout(false);
            enableSearchTopLayout.setTitleText(getResources().getString(R.string.add_spot));
            enableSearchTopLayout.setHint(getResources().getString(R.string.input_spot_hint_message));
            enableSearchTopLayout.setSearchTopLayoutListener(this, new SearchTopLayoutHelper.SearchTopLayoutListener() {
                @Override
                public void onClickedCancelBtn(boolean isSearchEnable) {
                    keyword = null;

                    // isSearchEnable is the state before the cancel, so the saved listing is
                    // restored only when leaving search mode with a backup present.
                    if (isSearchEnable == true && backupSpotList != null) {
                        if (backupSpotList != null) {
                            offset = backupOffset;
                            poiCategoryId = backupPoiCategoryId;
                            spotList = backupSpotList;
                            updateSpotList(backupSpotList.size());
                        }

                        backupSpotList = null;
                    }
                    updateBottomUI(isSearchEnable);

                    ErrorViewHelper.dismissErrorView(bodyLayout);
                    if (emptyView.isShown()) {
                        emptyView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onClickedSearchBtn() {
                    // The list is copied rather than kept by reference, because later pages append
                    // to the spotList object in place. The offset restarts so a search begins at
                    // the first page, while the visible rows stay until a search actually runs.
                    if (spotList != null) {
                        backupSpotList = new ArrayList<Spot>();
                        backupSpotList.addAll(spotList);
                        backupOffset = offset;
                        backupPoiCategoryId = poiCategoryId;
                    }

                    offset = 0;
                    keyword = null;
                    updateBottomUI(false);
                }

                @Override
                public void onSearch() {
                    // Ignored until the last spot request has succeeded, so a search never
                    // overlaps a running load. Empty text in the field starts nothing.
                    if (isLoadCompleted == false) {
                        return;
                    }

                    offset = 0;
                    String searchSpot = enableSearchTopLayout.getSearchEditTextView().getMessageText();

                    if (Utility.isNotNullOrEmpty(searchSpot)) {
                        logger.d("A.lee start search!!!!! keyword=%s", searchSpot);
                        poiCategoryId = 0;
                        keyword = searchSpot;

                        // A null list makes loadSpotList show the progress dialog and makes the
                        // response replace the rows instead of appending to them.
                        spotList = null;
                        loadSpotList();
                    }
                }
            });
        }

        bodyLayout = (RelativeLayout) findViewById(R.id.body_layout);
        emptyView = (TextView) findViewById(R.id.empty_text);

        listView = (AutoNextMoreitemListView) findViewById(R.id.spot_list);
        listView.setLayoutId(R.layout.spot_list_item);
        listView.setEventListener(new TemplateListViewEventListener() {
            @Override
            public void onItemClicked(View convertView, int position, BaseObj obj) {
                // A row is either a Spot, which ends the activity with that spot, or an extra item
                // holding search_keyword. The extra item opens user spot registration with the
                // current location, keyword and category names and returns through
                // onActivityResult.
                if (obj instanceof Spot) {
                    setResult(obj.as(Spot.class));
                } else {
                    Object searchKeyword = obj.as(ExtraListItem.class).get("search_keyword");
                    if (searchKeyword != null) {
                        Intent intent = new Intent(SelectSpotActivity.this, RegisterUserSpotActivity.class);
                        intent.putExtra("latitude", latitude);
                        intent.putExtra("longitude", longitude);
                        intent.putExtra("address", address);
                        intent.putExtra("keyword", keyword);
                        intent.putStringArrayListExtra("categoryName", (ArrayList) categoryName);

                        startActivityForResult(intent, 610);
                    }
                }
            }

            @Override
            public boolean onViewLongClicked(View convertView, int position, BaseObj obj) {
                return false;
            }

            @Override
            public void onViewClicked(View convertView, int position, BaseObj obj) {
                switch (convertView.getId()) {
                    case R.id.detail_spot_info:
                        // The detail button opens the spot's detail page without selecting the
                        // spot.
                        RedirectUtility.goPoiDetailActivityFromWrite(SelectSpotActivity.this, obj.as(Spot.class));
                        break;
                }
            }

            @Override
            public boolean onItemLongClicked(View convertView, int position, BaseObj obj) {

                return false;
            }
        });
        listView.setAutoNextMoreitemListener(new AutoNextMoreitemListener() {
            // 끝까지 스크롤 되었을때 다음 페이지를 로드한다.
            @Override
            public void onScrollEnd() {
                logger.d("onScrollEnd");
                // A page loads when the row count changed since the last scroll end or more than
                // 3000 ms have passed. For example, with 20 rows a scroll end at 0 ms requests
                // page two; another at 1000 ms still sees 20 rows and is skipped; one at 3500 ms
                // requests again. Both marks update on every call, whether or not a page is
                // requested.
                long currentTime = System.currentTimeMillis();
                int itemCount = spotList.size();
                logger.d("lastNextPageItemCount = %s, itemCount = %s, current = %s, lastNextPageTime = %s",
                        lastNextPageItemCount, itemCount, currentTime, lastNextPageTime);
                if (lastNextPageItemCount != itemCount || (currentTime - lastNextPageTime) > 3000) {
                    loadSpotList();
                }
                lastNextPageItemCount = spotList.size();
                lastNextPageTime = currentTime;
            }
        });

        listView.setProcessListener(new TemplateListViewProcessListener() {
            @Override
            public void onProcessView(int position, View convertView, BaseObj obj) {
                // Rows that have a name get the spot name limited to one line.
                Object name = obj.get("name");
                if (name != null) {
                    EllipsizingTextView spotName = (EllipsizingTextView) convertView.findViewById(R.id.spot_name);
                    spotName.setMaxLines(1);
                }
            }
        });

        spotCategoryBody = (RelativeLayout) findViewById(R.id.spot_category_body);
        if (spotCategoryBody != null) {
            spotCategoryBody.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps do nothing until the categories have loaded.
                    if (spotCategory != null && spotCategory.size() > 0) {
                        showCategoryChoiceDialog();
                    }
                }
            });
        }

        bottomBody = (LinearLayout) findViewById(R.id.bottom_body);
        categoryNameView = (TextView) findViewById(R.id.category_name);

        locationText = (TextView) findViewById(R.id.location_text);
        if (locationText != null) {
            logger.d("9999999999address = %s", address);
            locationText.setText(address);
        }

        // Returns the current location without a spot, using result code 1003 and the last
        // coordinates and address received.
        LinearLayout currentLocationBody = (LinearLayout) findViewById(R.id.current_location_body);
        if (currentLocationBody != null) {
            currentLocationBody.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("latitude", latitude);
                    intent.putExtra("longitude", longitude);
                    intent.putExtra("address", address);
                    setResult(1003, intent);
                    finish();
                }
            });
        }

        refreshLocationIcon = (ImageView) findViewById(R.id.loading_progressbar);
        if (refreshLocationIcon != null) {
            refreshLocationIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    logger.d("refreshLocationIcon onClick()");

                    // The list for the new location starts again from the first page.
                    offset = 0;
                    // The icon stays disabled and spinning until updateLocation stops it, 800 ms
                    // after the new location arrives so the spin is visible even on a fast result,
                    // or until updateLocationTimeOut stops it.
                    refreshLocationIcon.setEnabled(false);
                    Animation animation = AnimationUtils.loadAnimation(SelectSpotActivity.this, R.anim.reloading_ani);
                    animation.setRepeatCount(Animation.INFINITE);
                    refreshLocationIcon.startAnimation(animation);
                    locationHelper.getLocationInfomation(SelectSpotActivity.this, true);
                }
            });
        }
    }

    /**
     * Shows the category and bottom bars only when passed true. Callers pass the search state
     * before it toggles, so leaving search mode shows them and opening it, which passes false,
     * hides them.
     */
    private void updateBottomUI(boolean isSearchEnable) {
        if (spotCategoryBody != null) {
            spotCategoryBody.setVisibility(isSearchEnable == true ? View.VISIBLE : View.GONE);
        }
        if (bottomBody != null) {
            bottomBody.setVisibility(isSearchEnable == true ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * loadCount is the size of the last page, not of the whole list. A full page of 20 turns the
     * list's extra item on; for example, pages of 20 and then 7 show it after the first and drop
     * it after the second. The adapter data is rebuilt from spotList every time.
     */
    private void updateSpotList(int loadCount) {
        if (loadCount >= 20) {
            logger.d("loadSpotList(), listView.setExtraItem(true)");
            listView.setExtraItem(true);
        } else {
            listView.setExtraItem(false);
        }

        listView.clearObjList();
        listView.addAllObjList(spotList);
        listView.refreshList();
    }

    /**
     * Runs once, from onCreate. The default category number serves both as the selected id and as
     * an index into categoryName, so it must be a valid position in that list.
     */
    private void loadSpotCategories() {
        String url = BaseProtocol.getSpotCategories();

        JsonWorker jsonWorker = new JsonWorker(url, new JsonListener() {
            @Override
            public void onSuccess(BaseObj baseObj) {
                isCompletedLoadCategory = true;

                SpotCategories spotCategories = baseObj.as(SpotCategories.class);
                spotCategory = spotCategories.getSpotCategory();
                for (int i = 0; i < spotCategory.size(); i++) {
                    categoryName.add(spotCategory.get(i).getCategoryName());
                    logger.d("spotCategory.get(i).getCategoryName(%s)", spotCategory.get(i).getCategoryName());
                }

                // For example, a default number of 2 selects the third name in categoryName for
                // the label.
                poiCategoryId = spotCategories.getDefaultCategoryNO();
                if (categoryNameView != null) {
                    categoryNameView.setText(categoryName.get(poiCategoryId));
                }

                // A null list makes the first page replace the rows instead of appending to them.
                spotList = null;
                ProgressDialogHelper.dismiss();

                // isCompletedLoadCategory was set just above, so this test in effect checks
                // whether the location has already arrived. If it has, the first page starts here;
                // otherwise updateLocation starts it.
                if (isCompletedLoadCategory == true && isCompletedUpdateLocation == true) {
                    loadSpotList();
                }
            }

            @Override
            public void onError(int reqType, ApiResponse result) {
                logger.d("getSpotCategories(), onError");
                ProgressDialogHelper.dismiss();

                String code = result.getDescription();
                String msg = result.getMessage();

                // The toast shows the response description when it is non-empty and the message
                // otherwise.
                if (Utility.isNullOrEmpty(code)) {
                    Toast.makeText(SelectSpotActivity.this, msg, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(SelectSpotActivity.this, code, Toast.LENGTH_SHORT).show();
                }
            }
        });

        jsonWorker.post();
    }

    /**
     * Requests one page of up to 20 spots for the current keyword, category id and offset. Without
     * both coordinates it returns before any request is built.
     */
    private void loadSpotList() {
        isLoadCompleted = false;
        if (spotList == null) {
            ProgressDialogHelper.show(this);
        }

        if (Utility.isNullOrEmpty(latitude) || Utility.isNullOrEmpty(longitude)) {
            return;
        }

        // A coordinate string that is not numeric throws NumberFormatException here.
        double lat = Double.valueOf(latitude);
        double lng = Double.valueOf(longitude);

        // Longitude goes before latitude. The page size of 20 matches the threshold in
        // updateSpotList.
        String url = BaseProtocol.searchSpot(lng, lat, keyword, String.valueOf(poiCategoryId), offset, 20,
                null);

        JsonWorker jsonWorker = new JsonWorker(url, new JsonListener() {
            @Override
            public void onSuccess(BaseObj baseObj) {
                Spots spots = baseObj.as(Spots.class);
                // The offset advances by the number received, so it goes from 0 to 20 after a full
                // page and to 27 after seven more.
                offset += spots.getSpot().size();

                ProgressDialogHelper.dismiss();

                ErrorViewHelper.dismissErrorView(bodyLayout);
                isLoadCompleted = true;
                isLoading = false;
                // The empty text shows only when no row is listed. An empty first page empties the
                // list; a later empty page adds nothing to it.
                if (spots.getSpot().size() == 0 && (spotList == null || spotList.isEmpty())) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
                onLoadSpotList(spots);
                logger.d("loadSpotList(), onSuccess, spots.getSpot().size(%s)", spots.getSpot().size());
            }

            @Override
            public void onError(int reqType, ApiResponse result) {
                // isLoadCompleted stays false, so onSearch stays blocked until a load succeeds.
                // The error view's retry reaches onClickRefreshBtn.
                logger.d("loadSpotList(), onError");
                isLoading = false;
                ProgressDialogHelper.dismiss();
                ErrorViewHelper.showErrorView(SelectSpotActivity.this, bodyLayout);
            }
        });

        // isLoading is set just before posting so that a location arriving meanwhile does not
        // start a second first page.
        isLoading = true;
        jsonWorker.post();
    }

    /**
     * The first page adopts the response list as spotList, and later pages append to it. The extra
     * item then follows the size of this page only.
     */
    private void onLoadSpotList(Spots spots) {
        if (spotList == null) {
            logger.d("loadSpotList(), spotList == null");
            spotList = spots.getSpot();
        } else {
            spotList.addAll(spots.getSpot());
        }

        updateSpotList(spots.getSpot().size());
    }

    /**
     * Creates the dialog on the first call and reuses it after that. The chosen id is also a
     * position in categoryName.
     */
    private void showCategoryChoiceDialog() {
        if (dialog == null) {
            dialog = new CustomDialog(this, R.style.Theme_menu_dialog);
            dialog.setCustomDialogListener(new CustomDialog.CustomDialogListener() {
                @Override
                public void onSelectMenu(int id) {
                    // Only a different id clears the offset and list and reloads.
                    if (poiCategoryId != id) {
                        offset = 0;
                        spotList = null;
                        poiCategoryId = id;
                        categoryNameView.setText(categoryName.get(id));
                        loadSpotList();
                    }
                }
            });

            dialog.setTitle(getResources().getString(R.string.mentioned_dialog));
            dialog.setChildCount(spotCategory.size());
            dialog.setTextArray(categoryName);
            dialog.init();
        }

        dialog.show();
    }

    @Override
    public void updateLocation(String latitude, String longitude, String address) {
        isCompletedUpdateLocation = true;
        this.longitude = longitude;
        this.latitude = latitude;
        this.address = address;

        if (locationText != null) {
            locationText.setText(address);
        }
        if (refreshLocationIcon != null) {
            refreshLocationIcon.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLocationIcon.clearAnimation();
                    refreshLocationIcon.setEnabled(true);
                }
            }, 800);
        }
        // Same join as in the category callback. The spot search needs both coordinates and a
        // category id. A new location lists from the first page, unless a load is running.
        if (isCompletedLoadCategory == true && isCompletedUpdateLocation == true && isLoading == false) {
            offset = 0;
            spotList = null;
            loadSpotList();
        }
    }

    @Override
    public void updateLocationTimeOut() {
        // Stops the spinner at once. The coordinates keep their previous values, and no spot load
        // starts.
        if (refreshLocationIcon != null) {
            refreshLocationIcon.clearAnimation();
            refreshLocationIcon.setEnabled(true);
        }
    }

    @Override
    public void onClickRefreshBtn() {
        offset = 0;
        keyword = null;
        spotList = null;
        loadSpotList();
    }
}
