/*
 * Lets the user search friends by keyword and pick one, which is returned to the calling screen.
 * The search box, the search button and the Search and Enter keys all lead to doSearch. doSearch
 * rejects keywords shorter than two characters and otherwise posts a JSON search request. When the
 * worker completes, doCompleteFriendSearch filters and sorts the results into the static
 * friendDataList, and updateUI binds them through TalkFriendSearchListViewHandler, whose adapter
 * draws each row with an initial-letter group header. With isFriendListView false, tapping a row
 * calls completeSelectFriend, which refuses anyone already in the caller's member_list and
 * otherwise finishes with the friend as the searched_friend extra. Separately, every edit of the
 * search box filters an auto-recall list driven by AutoRecallFriendsListViewHandler.
 */
package com.nhn.android.me2day.m1.talk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nhn.android.me2day.R;
import com.nhn.android.me2day.customview.UrlImageView;
import com.nhn.android.me2day.m1.api.Me2dayJsonDataWorker;
import com.nhn.android.me2day.m1.base.BaseActivity;
import com.nhn.android.me2day.m1.base.BaseJsonDataWorker;
import com.nhn.android.me2day.m1.base.BaseXmlDataWorker;
import com.nhn.android.me2day.m1.base.ItemObj;
import com.nhn.android.me2day.m1.base.ItemType;
import com.nhn.android.me2day.m1.object.AutoCompleteFriendsObj;
import com.nhn.android.me2day.m1.talk.handler.AutoCompleteFriendJsonDataHandler;
import com.nhn.android.me2day.m1.talk.handler.AutoRecallFriendsListViewHandler;
import com.nhn.android.me2day.m1.talk.handler.Me2dayListViewHandler;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.NicknameCompareUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class TalkSearchFriendListActivity extends BaseActivity implements TextWatcher {

    public static final int FROM_FRIENDLIST = 3;
    public static final int FROM_SELECTFRIENDLIST = 4;
    private static Logger logger = Logger.getLogger(TalkSearchFriendListActivity.class);
    /**
     * Used as a minimum, not a maximum: doSearch rejects keywords shorter than this, so "a"
     * (length 1) only shows a toast while "ab" is searched.
     */
    private static final int MAX_KEYWORD_LENGTH = 2;
    /**
     * Id of an account that doCompleteFriendSearch removes from every result list before it is
     * shown.
     */
    static final String ME2_HELP = "me2help";

    /**
     * Private, static and never assigned in this class, so it stays false: rows then show their
     * checkbox, and a tap returns the friend through completeSelectFriend instead of going through
     * onClickAuthor.
     */
    private static boolean isFriendListView = false;
    private static boolean isSelectFriendListView = false;
    /**
     * Holds the current keyword only until doCompleteFriendSearch resets it to empty.
     */
    private static String searchKeyword = "";
    /**
     * Static, so the latest results outlive this activity and are shared with any other instance;
     * each completed search replaces the list, and it becomes null when the worker returns no
     * list.
     */
    private static ArrayList<AutoCompleteFriendsObj> friendDataList = new ArrayList<AutoCompleteFriendsObj>();

    /**
     * Built only to sort friendDataList; the visible list is fed by the adapter that
     * listViewHandler creates.
     */
    private ArrayAdapter<AutoCompleteFriendsObj> mListAdapter;
    private TalkFriendSearchListViewHandler listViewHandler;
    /**
     * Replaced on every search; doCompleteFriendSearch reads results from whichever worker was
     * stored here last.
     */
    private BaseJsonDataWorker workerJson;

    View searchAreaView;
    View noResultView;
    ListView searchListView;
    TextView txtNoResult;
    EditText edtKeyword;

    /** 자동완성 친구리스트 매핑 */
    ListView mAutoRecallListView;

    /**
     * Friends the caller already has, taken from the member_list extra and used to refuse picking
     * them again; null when the extra is absent.
     */
    private ArrayList<AutoCompleteFriendsObj> paramMemberList = new ArrayList<AutoCompleteFriendsObj>();
    private AutoRecallFriendsListViewHandler autoRecallListViewHandler = null;
    AutoRecallFriendsPart autoRecallPart = new AutoRecallFriendsPart();

    public static ArrayList<String> nickNames = null;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.talk_search_listview);

        final Intent intent = getIntent();
        // Replaces the initial empty list and may be null, which completeSelectFriend checks for.
        paramMemberList = intent.getParcelableArrayListExtra("member_list");

        // initUI must run first because it finds mAutoRecallListView, which initAutoRecallHandler
        // attaches to its handler.
        initUI();
        initAutoRecallHandler();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void initUI() {
        searchListView = (ListView) findViewById(R.id.search_friendlist);

        mAutoRecallListView = (ListView) findViewById(R.id.autoRecallListView);

        searchAreaView = (RelativeLayout) findViewById(R.id.select_search_bg);
        if (null != searchAreaView) {
            searchAreaView.setVisibility(View.VISIBLE);
        }

        edtKeyword = (EditText) findViewById(R.id.search_edit);
        if (null != edtKeyword) {
            // From here every edit reaches onTextChanged, whose filtering branch needs
            // autoRecallListViewHandler, created later in onCreate.
            edtKeyword.addTextChangedListener(this);
            // Any editor action, whatever its actionId, starts a search and is reported as
            // handled.
            edtKeyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
                    doSearch();
                    return true;
                }
            });
        }

        txtNoResult = (TextView) findViewById(R.id.emptytext);

        noResultView = (LinearLayout) findViewById(R.id.no_result);
        if (null != noResultView) {
            noResultView.setVisibility(View.INVISIBLE);
        }

        final ImageButton searchButton = (ImageButton) findViewById(R.id.searchbutton);
        if (null != searchButton) {
            searchButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View v) {
                    // Unlike the editor action, the button also hides the auto-recall suggestions
                    // before searching.
                    if (null != mAutoRecallListView) {
                        mAutoRecallListView.setVisibility(View.GONE);
                    }
                    doSearch();
                }
            });
        }

        super.setTitleBackBtnListener(this, true);
    }

    /**
     * Shows the result list and binds friendDataList to it, creating the list handler only on
     * first use; when the list is null the handler is asked to load data itself instead.
     */
    private void updateUI() {
        if (null != searchListView) {
            searchListView.setVisibility(View.VISIBLE);
        }

        if (null == listViewHandler) {
            listViewHandler = new TalkFriendSearchListViewHandler();
            listViewHandler.createListViewHandler(TalkSearchFriendListActivity.this);
        }

        if (null == friendDataList) {
            listViewHandler.loadDataList();
        } else {
            listViewHandler.setDataList(friendDataList);
            listViewHandler.bindToList();
        }
    }

    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent event) {
        boolean result = true;

        // Search and Enter start a search and Back closes the activity; any other key returns
        // false so its default handling still applies.
        if (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_ENTER) {
            doSearch();
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        } else {
            result = false;
        }

        return result;
    }

    private void hideKeyboard() {
        final InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard only when an input method is active and the search box exists,
        // because the box's window token names the window to hide it from.
        if (inputManager.isActive() && null != edtKeyword) {
            inputManager.hideSoftInputFromWindow(edtKeyword.getWindowToken(), 0);
        }
    }

    private void doSearch() {
        searchKeyword = edtKeyword.getText().toString();
        logger.d("Called doSearch(), searchKeyword=%s", searchKeyword);

        // Check for keyword length
        if (searchKeyword.length() < MAX_KEYWORD_LENGTH) {
            // A keyword of 0 or 1 characters only shows a toast built from the
            // check_keyword_length format with 2 filled in, and no request is sent.
            final String format = getResources().getString(R.string.check_keyword_length);
            Toast.makeText(getApplicationContext(), String.format(format, MAX_KEYWORD_LENGTH), Toast.LENGTH_SHORT)
                    .show();
        } else {
            // The keyboard is hidden, then the request is sent; the results arrive later through
            // the worker's completion callback.
            hideKeyboard();
            doGetFriendSearchList(searchKeyword);
        }
    }

    /**
     * true makes loading_view visible and false sets it to GONE; nothing happens if the layout has
     * no such view.
     */
    private void loadingViewOnOff(final boolean flag) {
        final View loadingView = findViewById(R.id.loading_view);
        if (null != loadingView) {
            if (flag) {
                loadingView.setVisibility(View.VISIBLE);
            } else {
                loadingView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the loading view and posts a request built from Me2dayProtocol.searchFriends. Replies
     * are parsed by AutoCompleteFriendJsonDataHandler and errors by Me2dayResultJsonHandler, and
     * doCompleteFriendSearch runs once the worker reports completion.
     */
    private void doGetFriendSearchList(final String searchKeyword) {
        logger.d("Called getFriendRecommendList()");
        loadingViewOnOff(true);

        final BaseJsonDataWorker.JsonDataWorkerParam param = new BaseJsonDataWorker.JsonDataWorkerParam();
        param.setDataUrl(Me2dayProtocol.searchFriends(searchKeyword));
        param.setDataJsonHandler(new AutoCompleteFriendJsonDataHandler());
        param.setErrorJsonHandler(new Me2dayJsonDataWorker.Me2dayResultJsonHandler());

        // The completion Runnable reads results from the workerJson field, not from a local, so
        // this field must still hold the worker for the request that finished.
        workerJson = new Me2dayJsonDataWorker();
        workerJson.setWorkComplete(new Runnable() {
            public void run() {
                doCompleteFriendSearch();
            }
        });

        workerJson.post(param);
    }

    /**
     * Takes the worker's list into friendDataList, removes the ME2_HELP account, sorts the rest by
     * nickname, switches the no-result view, hides the loading view and rebinds the list.
     */
    private void doCompleteFriendSearch() {
        logger.d("Called doCompleteFriendSearch()");

        // Replaces the static list wholesale with the worker's list; it is null when the worker
        // produced no list.
        friendDataList = (ArrayList<AutoCompleteFriendsObj>) workerJson.getDataList();

        if (null != friendDataList) {

            // Removing through the iterator avoids the ConcurrentModificationException that
            // list.remove would cause inside this loop; for example, three results that include
            // me2help become two.
            for (final Iterator<AutoCompleteFriendsObj> iterator = friendDataList.iterator(); iterator.hasNext();) {
                if (ME2_HELP.equals(iterator.next().getId())) {
                    iterator.remove();
                }
            }

            // Emptiness is tested after filtering, so a reply that holds only the me2help account
            // counts as no result.
            if (friendDataList.size() > 0) {
                noResultView.setVisibility(View.INVISIBLE);
                sortFriendSearchList();
            } else {
                noResultView.setVisibility(View.VISIBLE);
                txtNoResult.setText(getString(R.string.no_search_result));
            }
        } else {
            // For a null list the no-result view is shown, but txtNoResult keeps whatever text it
            // had before.
            logger.d("doGetFriendSearchList.run(), friendDataList is NULL.");
            noResultView.setVisibility(View.VISIBLE);
        }

        loadingViewOnOff(false);
        // Runs in every case, so a null or empty result still rebinds the list or asks the handler
        // to load.
        updateUI();

        searchKeyword = "";
    }

    /**
     * The ArrayAdapter is built over friendDataList itself, so sorting through it reorders that
     * same list in place; updateUI later binds it already ordered by
     * NicknameCompareUtil.compareNickName.
     */
    private void sortFriendSearchList() {
        logger.d("Called sortFriendSearchList()");
        mListAdapter = new ArrayAdapter<AutoCompleteFriendsObj>(this, 0, friendDataList);

        mListAdapter.sort(new Comparator<AutoCompleteFriendsObj>() {
            public int compare(final AutoCompleteFriendsObj arg0, final AutoCompleteFriendsObj arg1) {
                return NicknameCompareUtil.compareNickName(arg0.getNickname(), arg1.getNickname());
            }
        });
    }

    /**
     * Returns obj to the caller unless its id matches an entry in paramMemberList; on a match a
     * toast is shown and the activity stays open. A null obj is only logged. On success the result
     * is RESULT_OK with obj in the searched_friend extra.
     */
    public void completeSelectFriend(final AutoCompleteFriendsObj obj) {
        logger.d("Called completeSelectFriend()");

        if (null == obj) {
            logger.d("notifySelectFriend(), obj is NULL");
        } else {

            if (paramMemberList != null && !paramMemberList.isEmpty()) {

                for (int i = 0; i < paramMemberList.size(); i++) {
                    // Ids are compared with equals called on obj's id, so that id must be
                    // non-null.
                    if (obj.getId().equals(paramMemberList.get(i).getId())) {
                        Toast.makeText(this, R.string.guide_already_joined_member, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }

            logger.d(">> call completeselectfriend %s", obj.isCelebrity());
            final Intent resultIntent = new Intent();

            // The cast selects the Parcelable overload of putExtra, so the friend travels inside
            // the intent.
            resultIntent.putExtra("searched_friend", (Parcelable) obj);

            setResult(RESULT_OK, resultIntent);
            finish();
        }
    }

    /**
     * List handler for the search results: it uses the search_friendlist view, builds
     * FriendSearchListArrayAdapter over the bound data and turns a row selection into either an
     * author selection or completeSelectFriend.
     */
    static class TalkFriendSearchListViewHandler extends Me2dayListViewHandler<AutoCompleteFriendsObj> {
        /**
         * Each row shows one friend's thumbnail, nickname, celebrity label and id, plus a group
         * header that appears when the nickname's initial group differs from the row above.
         */
        static class FriendSearchListArrayAdapter extends Me2dayArrayAdapter<AutoCompleteFriendsObj> {
            public FriendSearchListArrayAdapter(final Context context, final int textViewResourceId,
                    final List<AutoCompleteFriendsObj> dataList) {
                super(context, textViewResourceId, dataList);
            }

            @Override
            protected void updateView(final View itemView, final AutoCompleteFriendsObj obj) {
                if (itemView != null) {
                    // Tagging the row with its friend lets onClickAuthor read the object back from
                    // the view.
                    itemView.setTag(obj);
                    super.updateView(itemView, obj);
                }
            }

            @Override
            protected View createItemView(final int viewTypeLayout) {
                final View itemView = super.createItemView(viewTypeLayout);

                final CheckBox select = (CheckBox) itemView.findViewById(R.id.select);
                if (null != select) {
                    // A focusable child in a list row takes focus and blocks the row's item
                    // clicks, so the checkbox is made non-focusable.
                    select.setFocusable(false);

                    if (isFriendListView) {
                        select.setVisibility(View.GONE);
                    } else {
                        select.setVisibility(View.VISIBLE);
                    }
                }

                if (isFriendListView && null != select) {
                    select.setOnClickListener(new View.OnClickListener() {
                        public void onClick(final View v) {
                            onClickAuthor(v);
                        }
                    });
                }

                return itemView;
            }

            @Override
            protected void onClickAuthor(final View v) {
                // parent is the handler set in createListAdapter; without it the click is ignored.
                if (parent != null) {
                    final ItemObj obj = (ItemObj) v.getTag();

                    String authorId = null;
                    String authorNickname = null;
                    String authorThumbnailUrl = null;

                    // If the tag is not an AutoCompleteFriendsObj, onSelectAuthor still runs, with
                    // id, nickname and thumbnail all null.
                    if (obj instanceof AutoCompleteFriendsObj) {
                        final AutoCompleteFriendsObj authorObj = (AutoCompleteFriendsObj) obj;
                        authorId = authorObj.getId();
                        authorNickname = authorObj.getNickname();
                        authorThumbnailUrl = authorObj.getFace();
                    }
                    parent.onSelectAuthor(null, authorId, authorNickname, authorThumbnailUrl);
                }
            }

            @SuppressWarnings("unused")
            private void updateMoreView(final View bindView, final ItemObj obj) {
                final ProgressBar progressbar = (ProgressBar) bindView.findViewById(R.id.progressbar);
                if (null != progressbar) {
                    progressbar.setVisibility(ItemType.isGetting(obj.getItemType()) ? View.VISIBLE : View.GONE);
                }

                final TextView textview = (TextView) bindView.findViewById(R.id.title);
                if (null != textview) {
                    textview.setText(getContext().getString(
                            ItemType.isGetting(obj.getItemType()) ? R.string.loading : R.string.more));
                    textview.setClickable(ItemType.isGetting(obj.getItemType()));
                }
            }

            /**
             * Sets the thumbnail from getFace, the nickname and the id, and shows the celebrity
             * label only when isCelebrity is true; any view missing from the layout is skipped.
             */
            private void updateFriendSearchView(final View bindView, final AutoCompleteFriendsObj obj) {
                final UrlImageView imageView = (UrlImageView) bindView.findViewById(R.id.thumbnail);
                if (null != imageView) {
                    imageView.setUrl(obj.getFace());
                    imageView.setFocusable(false);
                }

                final TextView nickNameTextView = (TextView) bindView.findViewById(R.id.nick_name);
                if (null != nickNameTextView) {
                    nickNameTextView.setText(obj.getNickname());
                }
                
                final TextView txtCele = (TextView) bindView.findViewById(R.id.celebrity);
                if (null != txtCele) {
                    if (obj.isCelebrity()) {
                        txtCele.setVisibility(View.VISIBLE);
                    } else {
                        txtCele.setVisibility(View.GONE);
                    }
                }
                
                final TextView nickNameTextId = (TextView) bindView.findViewById(R.id.user_id);
                if (null != nickNameTextId) {
                    nickNameTextId.setText(obj.getId());
                }
            }

            /**
             * Compares each item with the one at position - 1 (there is none at position 0) to set
             * the header, and shows divider2 only on the last row; with 5 items, that is position
             * 4 only.
             */
            private void updateIndexGroup(final int position, final View bindView, final AutoCompleteFriendsObj obj) {

                if (bindView != null) {
                    final TextView indextext = (TextView) bindView.findViewById(R.id.alphabet_index);

                    final View divider = bindView.findViewById(R.id.divider);
                    final View bottomArrow = bindView.findViewById(R.id.divider2);

                    if (null != indextext) {
                        AutoCompleteFriendsObj prevObj = null;

                        if (position > 0) {
                            prevObj = getItem(position - 1);
                        }

                        this.diffIndexGroup(prevObj, obj, indextext, divider);
                    }

                    // Show the bottom divider only on the last item
                    if (position == getCount() - 1) {
                        if (bottomArrow != null) {
                            bottomArrow.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (bottomArrow != null) {
                            bottomArrow.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }

            /**
             * The first row always shows a header: the English index character, else the Korean
             * initial, else a blank, and its divider is hidden. For later rows the English indexes
             * of both nicknames are compared, falling back to the Korean indexes when both are -1.
             * A changed group shows the header and hides the divider; an unchanged group hides the
             * header and shows the divider.
             */
            @SuppressWarnings("unused")
            private void diffIndexGroup(final AutoCompleteFriendsObj prevObj, final AutoCompleteFriendsObj currentObj,
                    final TextView indexText, final View dividerView) {
                // A blank is the default text and is kept when no index applies.
                indexText.setText(" ");
                AutoCompleteFriendsObj posObj = null;
                int index = -1;
                int prevIndex = -1;

                if (prevObj == null) {
                    index = NicknameCompareUtil.getEnglishIndex(currentObj.getNickname());

                    if (index == -1) {
                        index = NicknameCompareUtil.getKoreanIndex(currentObj.getNickname());

                        if (index != -1) {
                            final String indexString = "ㄱㄴㄷㄹㅁㅂㅅㅇㅈㅊㅋㅌㅍㅎ";
                            // The Korean index selects one of the 14 consonant initials in
                            // indexString.
                            indexText.setText(String.format("%c", indexString.codePointAt(index)));
                        }
                    } else {
                        final String indexString = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
                        // The English index selects one of 36 characters: the digits 0 to 9, then
                        // A to Z.
                        indexText.setText(String.format("%c", indexString.codePointAt(index)));
                    }

                    indexText.setVisibility(View.VISIBLE);

                    if (dividerView != null) {
                        dividerView.setVisibility(View.GONE);
                    }
                } else {
                    posObj = currentObj;
                    index = NicknameCompareUtil.getEnglishIndex(posObj.getNickname());

                    prevIndex = NicknameCompareUtil.getEnglishIndex(prevObj.getNickname());

                    if (index == -1 && prevIndex == -1) {
                        index = NicknameCompareUtil.getKoreanIndex(posObj.getNickname());
                        prevIndex = NicknameCompareUtil.getKoreanIndex(prevObj.getNickname());
                    } else if (index != prevIndex) {
                        final String indexString = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";

                        // Out-of-range indexes show the etc string, including -1 when only the
                        // previous nickname had an English index; for example, index -1 against
                        // prevIndex 10 gives etc.
                        if (indexString.length() > index && index >= 0) {
                            indexText.setText(String.format("%c", indexString.codePointAt(index)));
                        } else {
                            indexText.setText(String.format("%s", getContext().getString(R.string.etc)));
                        }

                        indexText.setVisibility(View.VISIBLE);

                        if (dividerView != null) {
                            dividerView.setVisibility(View.GONE);
                        }
                        // Returning here skips the Korean comparison below.
                        return;
                    }

                    // At this point both indexes are Korean (if both English indexes were -1) or
                    // equal English indexes; equal values mean the row is in the same group as the
                    // one above.
                    if (index != prevIndex) {
                        // A changed Korean group with index -1 keeps the blank text but still
                        // shows the header.
                        if (index != -1) {
                            final String indexString = "ㄱㄴㄷㄹㅁㅂㅅㅇㅈㅊㅋㅌㅍㅎ";
                            indexText.setText(String.format("%c", indexString.codePointAt(index)));
                        }

                        indexText.setVisibility(View.VISIBLE);

                        if (dividerView != null) {
                            dividerView.setVisibility(View.GONE);
                        }
                    } else {
                        indexText.setVisibility(View.GONE);

                        if (dividerView != null) {
                            dividerView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            @Override
            protected void onClickDetailView(final View DetailView) {

            }

            // BIND VIEW FOR LIST RENDERING
            @Override
            protected View getBindView(final int position, final View convertView, final ViewGroup parent) {
                // Reuses convertView when one is given and otherwise inflates
                // selectfriend_search_item, then sets the tag, the friend fields and the header,
                // in that order.
                final AutoCompleteFriendsObj obj = getItem(position);
                View bindView = null;

                if (convertView == null) {
                    bindView = createItemView(R.layout.selectfriend_search_item);
                } else {
                    bindView = convertView;
                }

                updateView(bindView, obj);
                updateFriendSearchView(bindView, obj);
                updateIndexGroup(position, bindView, obj);

                return bindView;
            }

            /**
             * Every row uses the same layout, so one view type is enough and any recycled
             * convertView fits.
             */
            @Override
            protected int getBindViewTypeCount() {
                return 1;
            }

            @Override
            protected int getBindViewType(final int position) {
                return 1;
            }
        }

        /**
         * The handler fetches nothing itself: it supplies no worker, no request parameters and no
         * more-row, and its data arrives through setDataList in updateUI.
         */
        @Override
        protected Object createDataWorker() {
            return null;
        }

        @Override
        protected BaseXmlDataWorker.DataWorkerParam createXmlDataWorkerParam() {
            return null;
        }

        @Override
        protected BaseJsonDataWorker.JsonDataWorkerParam createJsonDataWorkerParam() {
            return null;
        }

        /**
         * Links the adapter back to this handler so that onClickAuthor can call onSelectAuthor.
         */
        @Override
        protected ArrayAdapter<AutoCompleteFriendsObj> createListAdapter(final List<AutoCompleteFriendsObj> dataList) {
            final ArrayAdapter<AutoCompleteFriendsObj> listAdapter = new FriendSearchListArrayAdapter(
                    parentActivity, R.layout.selectfriend_search_item, dataList);
            ((FriendSearchListArrayAdapter) listAdapter).setParent(this);
            return listAdapter;
        }

        @Override
        protected void createListView() {
            // Uses the activity's search_friendlist view and starts it hidden.
            dataListView = (ListView) parentActivity.findViewById(R.id.search_friendlist);
            dataListView.setVisibility(View.INVISIBLE);
        }

        @Override
        protected AutoCompleteFriendsObj createMoreObj(final int scrollType) {
            return null;
        }

        @Override
        protected void onLoadComplete() {

        }

        /**
         * With isFriendListView set, the keyboard is hidden and the row is handled as an author
         * click. Otherwise the friend at that position is marked checked and returned through
         * completeSelectFriend.
         */
        @Override
        protected void onSelectItem(final AdapterView<?> parent, final View view, final int position, final long id) {
            logger.d("Called onSelectItem, position(%s)", position);
            final TalkSearchFriendListActivity owner = (TalkSearchFriendListActivity) parentActivity;

            if (isFriendListView) {
                owner.hideKeyboard();
                final FriendSearchListArrayAdapter adapter = (FriendSearchListArrayAdapter) this.getDataListAdapter();
                adapter.onClickAuthor(view);
            } else {
                final AutoCompleteFriendsObj obj = this.getDataList().get(position);
                if (null != obj && null != owner) {
                    obj.setChecked(true);

                    owner.completeSelectFriend(obj);
                }
            }

        }
    };

    /**
     * Only onTextChanged does any work; the other two TextWatcher callbacks are empty.
     */
    public void afterTextChanged(final Editable s) {
    }

    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
    }

    /**
     * Clearing the box resets the auto-recall list to its full contents; any other text filters
     * it, so typing "ki" calls doFiltering with "ki".
     */
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {

        if (s.toString().length() == 0) {

            initAutoRecallDataList();

        } else {

            autoRecallListViewHandler.doFiltering(s.toString());

        }

    }

    /**
     * Builds the auto-recall handler for this activity, attaches mAutoRecallListView when it
     * exists, then loads and resets the handler's data so the full list shows before any typing.
     */
    public void initAutoRecallHandler() {

        autoRecallListViewHandler = AutoRecallFriendsListViewHandler.getListViewHandler(6, this);

        if (null != mAutoRecallListView) {
            autoRecallListViewHandler.setDataListView(mAutoRecallListView);
        }
        autoRecallListViewHandler.createListViewHandler(this);
        autoRecallListViewHandler.loadDataList();
        initAutoRecallDataList();

    }

    /**
     * Restores the unfiltered list and refreshes its view; does nothing until the handler exists.
     */
    private void initAutoRecallDataList() {
        if (null != autoRecallListViewHandler) {
            autoRecallListViewHandler.initDataList();
            autoRecallListViewHandler.updateFilteredList();
        }
    }
}
