/*
 * Runs a friend search screen with two lists. One is a local autocomplete list of friends, taken
 * from a cached group in shared preferences or fetched from the server when the cache is null or
 * empty. Typing filters that list on the device through AutoSearchFilter and brings it back into
 * view. Pressing Enter, Search or the D-pad center hides the keyboard and runs a server search for
 * people, and the result list then replaces the autocomplete list. Result rows show friend-request
 * controls based on each person's relationship string, and clicks in both lists go through
 * onViewSelectedItem to open a profile, send or open a friend request, or offer to cancel a
 * pending one. A successful request or cancellation updates the relationship locally and redraws
 * the list.
 */
package com.nhn.android.me2day.menu.friends;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nhn.android.m2base.object.ApiResponse;
import com.nhn.android.m2base.object.BaseObj;
import com.nhn.android.m2base.worker.JsonWorker;
import com.nhn.android.m2base.worker.listener.JsonListener;
import com.nhn.android.m2base.worker.listener.PreloadJsonListener;
import com.nhn.android.me2day.R;
import com.nhn.android.me2day.base.BaseProtocol;
import com.nhn.android.me2day.base.Me2dayBaseActivity;
import com.nhn.android.me2day.customview.ICSStyleSearchEditText;
import com.nhn.android.me2day.customview.TemplateListView;
import com.nhn.android.me2day.customview.listener.TemplateListViewEventListener;
import com.nhn.android.me2day.customview.listener.TemplateListViewProcessListener;
import com.nhn.android.me2day.helper.AutoCallFriendDialogHelper;
import com.nhn.android.me2day.helper.ProgressDialogHelper;
import com.nhn.android.me2day.object.AutocompleteFriend;
import com.nhn.android.me2day.object.AutocompleteFriends;
import com.nhn.android.me2day.object.Invitee;
import com.nhn.android.me2day.object.People;
import com.nhn.android.me2day.object.SearchResult;
import com.nhn.android.me2day.sharedpref.UserSharedPrefModel;
import com.nhn.android.me2day.util.AutoSearchHangulUtils;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.RedirectUtility;
import com.nhn.android.me2day.util.Utility;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Acts as its own TextWatcher for the search field and its own Filterable, so one object both
 * receives keystrokes and supplies the Filter that narrows the autocomplete list.
 */
public class SearchFriendActivity extends Me2dayBaseActivity implements TextWatcher, Filterable {
    private static Logger logger = Logger.getLogger(SearchFriendActivity.class);

    private boolean statusAutocomplete = false;

    private TemplateListView autoCompleteFriendListView;
    private TemplateListView friendListView;

    private ICSStyleSearchEditText currentEditText;

    private List<AutocompleteFriend> autocompleteFriendList;

    /**
     * Holds the people from the latest server search and is replaced on every search result.
     */
    private List<People> searchPepleList;

    private RelativeLayout btnRequestFriend;
    private ImageView backSearchBtn;

    private AutoCallFriendDialogHelper.IAutoCallFriendHelperListener helperListener;

    private int startAutoComplete = 0;
    /**
     * Created lazily by getFilter and reused, so all keystrokes share one Filter; an Android
     * Filter computes results off the UI thread and hands them to publishResults on the UI thread.
     */
    private Filter filter;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_friend);
        initUI();

        // The cached group is used as-is when it has entries, and no server fetch happens then; a
        // null or empty cache falls through to loadData, which fills and re-caches it.
        autocompleteFriendList = UserSharedPrefModel.get().getAutocompleteFriendGroup();

        if (autocompleteFriendList == null)
            loadData();
        else if (autocompleteFriendList.size() == 0) {
            loadData();
        }else {
            updateAutocompleteFriendList();
        }
    }

    private void initUI() {
        logger.d("initUI()");
        autoCompleteFriendListView = (TemplateListView) findViewById(R.id.listview_autocomplete_friend);
        friendListView = (TemplateListView) findViewById(R.id.listview_friend);
        backSearchBtn = (ImageView) findViewById(R.id.cancel_btn);
        currentEditText = (ICSStyleSearchEditText) findViewById(R.id.search_edittext_layout);
        // Only the autocomplete list is visible at start; the result list appears after a search
        // returns.
        friendListView.setVisibility(View.GONE);

        currentEditText.setHint(getString(R.string.input_nickname_id));

        friendListView.setLayoutId(R.layout.item_search_people_listview);
        autoCompleteFriendListView.setLayoutId(R.layout.item_search_friends_listview);
        currentEditText.setFocusable(true);
        backSearchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Autocomplete rows need no per-row adjustment, so the row layout set above renders them
        // unchanged.
        autoCompleteFriendListView.setProcessListener(new TemplateListViewProcessListener() {
            @Override
            public void onProcessView(int i, View view, BaseObj baseObj) {
            }
        });

        friendListView.setProcessListener(new TemplateListViewProcessListener() {
            @Override
            public void onProcessView(int i, View view, BaseObj baseObj) {
                People people = baseObj.as(People.class);
                RelativeLayout btnRequestFriend = (RelativeLayout) view.findViewById(R.id.btn_request_friend);

                RelativeLayout areaNotFriend = (RelativeLayout) view.findViewById(R.id.not_friend_desc);
                RelativeLayout areaRequestFriend = (RelativeLayout) view.findViewById(R.id.requesting_friend_desc);

                // The relationship string picks the row controls: "none" or "pin" shows the
                // request button with the not-friend text, "friend_request" or
                // "pin|friend_request" shows it with the pending text, and any other value, such
                // as "friend" after a request succeeds, hides only the button and leaves both text
                // areas as they were.
                if (people != null) {
                    if (people.getRelationship().equalsIgnoreCase("none") || people.getRelationship().equalsIgnoreCase("pin")) {
                        btnRequestFriend.setVisibility(View.VISIBLE);
                        areaRequestFriend.setVisibility(View.GONE);
                        areaNotFriend.setVisibility(View.VISIBLE);
                    } else if (people.getRelationship().equalsIgnoreCase("pin|friend_request") || people.getRelationship().equalsIgnoreCase("friend_request")){
                        btnRequestFriend.setVisibility(View.VISIBLE);
                        areaRequestFriend.setVisibility(View.VISIBLE);
                        areaNotFriend.setVisibility(View.GONE);
                    } else {
                        btnRequestFriend.setVisibility(View.GONE);
                    }
                }
            }
        });

        if (currentEditText != null) {
            // Registers the activity as the text watcher, so every edit re-runs local filtering
            // through onTextChanged.
            currentEditText.getEditText().addTextChangedListener(this);
            currentEditText.getEditText().setImeOptions(EditorInfo.IME_ACTION_SEARCH);

            currentEditText.getEditText().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Only ACTION_DOWN is matched, so one key press starts one search instead of
                    // one for the press and one for the release; returning true consumes the key
                    // so it doesn't reach the field.
                    if (((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN))
                            || ((keyCode == KeyEvent.KEYCODE_SEARCH) && (event.getAction() == KeyEvent.ACTION_DOWN))
                            || ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER) && (event.getAction() == KeyEvent.ACTION_DOWN))) {

                        hideKeyboard();

                        doSearch();
                        return true;
                    }
                    return false;
                }
            });

        }
    }

    /**
     * Dispatches on the id of the child view that was clicked. Profile photo ids open the person's
     * page, as an AutocompleteFriend or a People object depending on which list sent the click.
     * The request button and the not-friend text lead into the friend-request logic. Other ids,
     * and a null object, do nothing.
     */
    public void onViewSelectedItem(int viewId, BaseObj baseObj) {
        if (baseObj != null) {
            switch (viewId) {
                case R.id.friend_profile_photo:
                    AutocompleteFriend friend = baseObj.as(AutocompleteFriend.class);
                    RedirectUtility.goMe2dayHome(this, friend.getId(), friend.getNickname());
                    break;

                case R.id.people_profile_photo:
                    People result = baseObj.as(People.class);
                    RedirectUtility.goMe2dayHome(this, result.getId(), result.getNickname());
                    break;

                case R.id.btn_request_friend:
                case R.id.not_friend_desc:
                    final People people = baseObj.as(People.class);
                    String relationship = people.getRelationship();
                    if (people != null) {
                        // Auto-accepting users get the request sent at once whatever their
                        // relationship; for others the relationship picks between the request
                        // screen and the cancel dialog, and any other relationship does nothing.
                        if (people.getAutoAccept()) {
                            reqeustFriend(people);
                        } else {
                            if (relationship.equalsIgnoreCase("none") || relationship.equalsIgnoreCase("pin")) {
                                RedirectUtility.goRequestFriendActivity(
                                        this,
                                        people.getId(),
                                        people.getNickname(),
                                        people.getFace()
                                );
                            } else if (relationship.equalsIgnoreCase("friend_request") || relationship.equalsIgnoreCase("pin|friend_request")) {
                                showCancelRequestDialog(people.getId(), people);
                            }
                        }
                    }
                    break;
            }
        }
    }
    /**
     * Shows a borderless, transparent dialog for withdrawing a pending request. Cancel only
     * dismisses it. Confirm dismisses it and then posts the cancellation for the given user and
     * row object.
     */
    private void showCancelRequestDialog(final String userId, final People people) {
        final Dialog dialog = new Dialog(this);
        View view = View.inflate(this, R.layout.dialog_cancel_friend_requesting, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        // A transparent window background lets the inflated layout's own shape show instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        dialog.show();
        // BUTTON CANCEL
        Button btnCancel = (Button)dialog.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // ACCEPT
        Button btnAccept = (Button)dialog.findViewById(R.id.btnConfirm);
        btnAccept.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
                cancelFriendRequesting(userId, people);
            }
        });
    }

    private void cancelFriendRequesting(String userId, final People people) {
        // Posts a friendship change with scope "friend" and value "off" for the user.
        String url = BaseProtocol.friendship(userId, "friend", "off", null);

        JsonWorker jsonWorker = new JsonWorker(url, new JsonListener() {
            @Override
            public void onSuccess(BaseObj baseObj) {
                logger.d("onSuccess(BaseObj baseObj=%s)", baseObj.toJson());
                // Changes the same People object the list holds, so the refresh redraws the row
                // with the request button and not-friend text again without a new search.
                people.setRelationship("none");
                friendListView.refreshList();
            }

            @Override
            public void onError(int statusCode, ApiResponse result) {
                logger.d("requestListData().onError()");
                // On failure the relationship is left unchanged and only an error toast is shown.
                Utility.showResponseErrorToast(SearchFriendActivity.this, result);
            }
        });
        jsonWorker.post();
    }

    public void reqeustFriend(final People people) {
        String scope = "friend";
        String value = "on";
        // Requests friendship with scope "friend" and value "on"; the remaining arguments are
        // passed exactly as listed here.
        String url = BaseProtocol.friendship(people.getId(), scope, value, null, "false", null, null, "false");
        JsonWorker jsonWorker = new JsonWorker(url, new JsonListener() {
            @Override
            public void onSuccess(BaseObj response) {
                logger.d("on Sccess response=%s", response);
                // The row becomes "friend" only when the response carries a message, which is also
                // shown as a toast; with no message the relationship and list stay unchanged.
                if (response.asApiResponse().getMessage() != null) {
                    Utility.showToast(SearchFriendActivity.this, response.asApiResponse().getMessage());
                    people.setRelationship("friend");
                    friendListView.refreshList();
                }
            }

            @Override
            public void onError(int statusCode, ApiResponse result) {
                logger.d("on onError response=%s statusCode=%s", result, statusCode);
                Utility.showResponseErrorToast(SearchFriendActivity.this, result);
            }
        });
        jsonWorker.post();
    }

    public void showSoftKeyboard(View view) {
        InputMethodManager keyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboard.showSoftInput(view, 0);
    }

    private void hideKeyboard() {
        logger.d("Called hideKeyboard()");
        InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is only hidden while the input method is active. Any exception is logged
        // and swallowed, so a failure here cannot stop the search that the key listener runs right
        // after.
        if (inputManager.isActive()) {
            try {
                inputManager.hideSoftInputFromWindow(currentEditText.getEditText().getWindowToken(), 0);
            } catch (Exception e) {
                logger.e(e);
            }
        }
    }

    private void doSearch() {

        // A null or empty keyword does nothing, so no progress dialog or request starts.
        String keyword = currentEditText.getText();
        if (!Utility.isNullOrEmpty(keyword)) {
            ProgressDialogHelper.show(this);
            // Asks for the first page only: offset 0, up to 40 people.
            int count = 40;
            int offset = 0;
            String url = BaseProtocol.searchPerson(keyword, offset, count);

            JsonWorker jsonWorker = new JsonWorker(url, new PreloadJsonListener() {

                @Override
                public void onPreload(BaseObj baseObj, Date date) {
                    logger.d("doDeleteInvitation(), onPreload");
                    // When a preloaded object is delivered, the results are drawn at once;
                    // onSuccess then draws the server response again, so the list is replaced
                    // twice when both arrive.
                    if (baseObj != null) {
                        ProgressDialogHelper.dismiss();
                        SearchResult searchResult = baseObj.as(SearchResult.class);
                        updateSearchPeopleList(searchResult);
                    }
                }

                @Override
                public void onSuccess(BaseObj response) {
                    logger.d("on Sccess response=%s", response);

                    if (response != null) {
                        SearchResult searchResult = response.as(SearchResult.class);

                        updateSearchPeopleList(searchResult);
                    }
                }

                @Override
                public void onError(int statusCode, ApiResponse result) {
                    logger.d("on onError response=%s statusCode=%s", result, statusCode);

                    // On error the progress dialog closes and whichever list was showing stays as
                    // it was.
                    ProgressDialogHelper.dismiss();
                }
            });

            jsonWorker.post();
        }
    }

    private void updateSearchPeopleList(SearchResult searchResult) {
        // Dismisses the progress dialog here too, because this method is reached from both
        // onPreload and onSuccess.
        ProgressDialogHelper.dismiss();

        searchPepleList = searchResult.getPeople();

        // Swaps which list is visible; onTextChanged swaps them back as soon as the user edits the
        // query.
        autoCompleteFriendListView.setVisibility(View.GONE);
        friendListView.setVisibility(View.VISIBLE);

        // Clearing before adding stops results from earlier searches from piling up in the list.
        friendListView.clearObjList();
        friendListView.addAllObjList(searchPepleList);
        friendListView.refreshList();


        // The listener is set again on each result; a row click opens that person's page, and
        // child-view clicks go to onViewSelectedItem.
        friendListView.setEventListener(new TemplateListViewEventListener() {
            @Override
            public void onItemClicked(View view, int position, BaseObj baseObj) {
                People friend = baseObj.as(People.class);
                RedirectUtility.goMe2dayHome(SearchFriendActivity.this, friend.getId(), friend.getNickname());
            }

            @Override
            public boolean onItemLongClicked(View view, int position, BaseObj baseObj) {
                return false;
            }

            @Override
            public void onViewClicked(View view, int position, BaseObj baseObj) {
                onViewSelectedItem(view.getId(), baseObj);
            }

            @Override
            public boolean onViewLongClicked(View view, int position, BaseObj baseObj) {
                return false;
            }
        });
    }

    private void loadData() {
        ProgressDialogHelper.show(this);

        // Fetches the full autocomplete friend group, shown with a progress dialog until the
        // response or an error arrives.
        String url = BaseProtocol.getAutocompleteFriendGroup();

        JsonWorker jsonWorker = new JsonWorker(url, new JsonListener() {
            @Override
            public void onSuccess(BaseObj response) {
                logger.d("on Sccess response=%s", response);

                if (response != null) {
                    ProgressDialogHelper.dismiss();
                    AutocompleteFriends autocompleteFriends = response.as(AutocompleteFriends.class);

                    autocompleteFriendList = autocompleteFriends.getAutocompleteFriends();

                    // Caches the raw response text so the next onCreate can read the group from
                    // preferences and skip this request.
                    UserSharedPrefModel.get().setAutocompleteFriendGroup(response.toString());

                    updateAutocompleteFriendList();
                }
            }

            @Override
            public void onError(int statusCode, ApiResponse result) {
                logger.d("on onError response=%s statusCode=%s", result, statusCode);
                // An error leaves autocompleteFriendList as it was, so doFiltering keeps returning
                // early while it is null or empty.
                ProgressDialogHelper.dismiss();
            }
        });

        jsonWorker.post();

    }

    /**
     * Fills the autocomplete list with the whole group. It adds without clearing first, and it
     * runs once per screen, from onCreate or from loadData.
     */
    private void updateAutocompleteFriendList() {
        autoCompleteFriendListView.addAllObjList(autocompleteFriendList);
        autoCompleteFriendListView.refreshList();

        autoCompleteFriendListView.setEventListener(new TemplateListViewEventListener() {
            @Override
            public void onItemClicked(View view, int position, BaseObj baseObj) {
                AutocompleteFriend friend = baseObj.as(AutocompleteFriend.class);
                RedirectUtility.goMe2dayHome(SearchFriendActivity.this, friend.getId(), friend.getNickname());
            }

            @Override
            public boolean onItemLongClicked(View view, int position, BaseObj baseObj) {
                return false;
            }

            @Override
            public void onViewClicked(View view, int position, BaseObj baseObj) {
                onViewSelectedItem(view.getId(), baseObj);

            }

            @Override
            public boolean onViewLongClicked(View view, int position, BaseObj baseObj) {
                return false;
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    /**
     * Every edit filters the autocomplete list for the new text and hides any search results, so
     * the user always sees local matches while typing.
     */
    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        doFiltering(charSequence.toString());
        if (friendListView.getVisibility() == View.VISIBLE) {
            friendListView.setVisibility(View.GONE);
        }
        if (autoCompleteFriendListView.getVisibility() == View.GONE) {
            autoCompleteFriendListView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    public void doFiltering(String param) {
        logger.d("doFiltering(%s)", param);

        // Filtering is skipped until the autocomplete group has entries, so keystrokes during
        // loading change nothing on screen.
        if (autocompleteFriendList == null || autocompleteFriendList.size() <= 0 || param == null || getFilter() == null) {
            return;
        }

        try {
            getFilter().filter(param);

        } catch (Exception e) {
            logger.e(e);
        }
    }

    @Override
    public Filter getFilter() {
        if (filter == null)
            filter = new AutoSearchFilter();
        return filter;
    }

    private class AutoSearchFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            logger.d("performFiltering(%s)", charSequence.toString());

            // The query is lowercased and so are ids, so id matching ignores case, while nicknames
            // are compared as stored. For example, typing "Kim" searches for "kim", which matches
            // id "kim123" and a nickname containing "kim", but not a nickname containing only
            // "Kim".
            charSequence = charSequence.toString().toLowerCase();
            FilterResults result = new FilterResults();

            if (charSequence != null && charSequence.toString().length() > 0) {
                ArrayList<AutocompleteFriend> filterDataList = new ArrayList<AutocompleteFriend>();

                if (autocompleteFriendList != null) {
                    for (int i = 0; i < autocompleteFriendList.size(); i++) {
                        AutocompleteFriend obj = autocompleteFriendList.get(i);

                        String name = obj.getNickname();
                        String id = obj.getId().toLowerCase();
                        logger.d("performFiltering(%s)", id, name);

                        // A friend matches when any of these holds: the nickname contains the
                        // query, the id contains it, the string getHangulInitialSound builds from
                        // the nickname and query contains it, or the nickname contains
                        // getSearchOptimizedString of the query.
                        if (name.contains(charSequence) || id.contains(charSequence)
                                || AutoSearchHangulUtils.getHangulInitialSound(name, charSequence.toString()).contains(charSequence)
                                || name.contains(AutoSearchHangulUtils.getSearchOptimizedString(charSequence.toString()))) {
                            filterDataList.add(obj);
                            logger.d("filger data %s", name);
                        }
                    }
                }
                // The count is taken from the same list placed in values, so the two always agree.
                result.count = filterDataList.size();
                result.values = filterDataList;
            } else {
                synchronized (this) {
                    result.values = autocompleteFriendList;
                    result.count = autocompleteFriendList.size();
                }
            }
            return result;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {

            ArrayList<Invitee> filteredDatalist = (ArrayList<Invitee>) filterResults.values;
            // Only a non-empty result replaces the rows; with zero matches the rows from the
            // previous filter stay on screen and only a log line is written.
            if (filteredDatalist != null && filteredDatalist.size() > 0) {
                logger.d("publishResults(%s)", filteredDatalist.size());

                autoCompleteFriendListView.clearObjList();
                autoCompleteFriendListView.addAllObjList(filteredDatalist);
                autoCompleteFriendListView.refreshList();

            } else {
                logger.d("publishResults(), filteredDatalist is null");
            }

        }

    }
}
