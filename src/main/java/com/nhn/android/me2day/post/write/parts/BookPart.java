/*
 * Fetches the book and webtoon themes for one tab of `SelectContentActivity` and binds them to the
 * activity's list. After each fetch, every theme is tagged with flags the list item layout reads.
 * A search replaces the shown list with results, while a backup copy lets `cancel` restore the
 * earlier list. `onCreate` creates both lists.
 */
package com.nhn.android.me2day.post.write.parts;

import com.nhn.android.m2base.object.ApiResponse;
import com.nhn.android.m2base.object.BaseObj;
import com.nhn.android.m2base.worker.JsonWorker;
import com.nhn.android.m2base.worker.listener.JsonListener;
import com.nhn.android.me2day.R;
import com.nhn.android.me2day.base.BaseProtocol;
import com.nhn.android.me2day.helper.ErrorViewHelper;
import com.nhn.android.me2day.helper.ProgressDialogHelper;
import com.nhn.android.me2day.object.Theme;
import com.nhn.android.me2day.object.Themes;
import com.nhn.android.me2day.post.write.SelectContentActivity;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.Utility;

import java.util.ArrayList;
import java.util.List;

public class BookPart extends BaseContentPart {

    private static Logger logger = Logger.getLogger(BookPart.class);

    private List<Theme> list;

    private List<Theme> backupList;

    /**
     * Set by `search` and cleared by `cancel`; while true, `load` always refetches instead of
     * reusing the cached list.
     */
    private boolean isStartSearch = false;

    public BookPart() {
        super();
    }

    public BookPart(SelectContentActivity activity) {
        super(activity);
    }

    @Override
    public void onCreate() {
        list = new ArrayList<Theme>();
        backupList = new ArrayList<Theme>();
    }

    @Override
    public void load() {
        // The cached list is reused only when no search is active and it is non-empty; a null or
        // empty list triggers a fetch.
        if (!isStartSearch && list != null && list.size() > 0) {
            bindListView();
        } else {
            String url = BaseProtocol.getThemes("book", getKeyword());
            JsonWorker jw = new JsonWorker(url, new JsonListener() {

                @Override
                public void onSuccess(BaseObj baseObj) {

                    // Both callbacks dismiss the progress dialog.
                    ProgressDialogHelper.dismiss();
                    logger.d("123456789 BookPart.load(), onSuccess");
                    Themes contents = baseObj.as(Themes.class);
                    // The whole list is replaced and `backupList` is left alone, so `cancel` can
                    // still return to the list from before the search.
                    list = contents.getThemes();
                    updateContentList();
                }

                @Override
                public void onError(int statusCode, ApiResponse result) {
                    logger.d("loadContentList(), onError");
                    ProgressDialogHelper.dismiss();
                    ErrorViewHelper.showErrorView(getActivity(), getActivity()
                            .getBodyLayout());
                }
            });
            jw.post();
        }
    }

    private void updateContentList() {

        // Each theme receives exactly one of the two provider flags. The other three flags are
        // added only when their fields are non-empty, and are never set to false.
        for (Theme content : list) {
            // A theme with no provider counts as a book. Each theme gets exactly one of the two
            // provider flags.
            if ("naver_webtoon".equals(content.getProvider())) {
                content.put("has_naver_webtoon", true);
            } else {
                content.put("has_naver_book", true);
            }

            if (Utility.isNotNullOrEmpty(content.getReleasedAt())) {
                content.put("has_released_at", true);
            }

            if (Utility.isNotNullOrEmpty(content.getAuthor())) {
                content.put("has_author", true);
            }

            if (Utility.isNotNullOrEmpty(content.getPublisher())) {
                content.put("has_publisher", true);
            }
        }

        bindListView();
    }

    @Override
    public void bindListView() {
        logger.d("123456789 BookPart.bindListView(), onSuccess");
        getActivity().initListView(R.layout.book_content_list_item);
        getActivity().updateContentList(list);
    }

    @Override
    public void search() {
        logger.d("123456789 BookPart.search(), onSuccess");
        // A null or empty keyword acts as `cancel`.
        if (Utility.isNullOrEmpty(getKeyword())) {
            cancel();
        } else {
            isStartSearch = true;
            load();
        }
    }

    @Override
    public void backupData() {
        logger.d("123456789 BookPart.backupData(), onSuccess");
        // The new list copy means later reassignments of `list` leave the backup intact; the
        // `Theme` objects themselves are shared.
        backupList = new ArrayList<Theme>();
        backupList.addAll(list);
    }

    @Override
    public void cancel() {
        logger.d("123456789 BookPart.cancel(), onSuccess");
        isStartSearch = false;
        setKeyword(null);
        // After this line, `list` and `backupList` are the same object.
        list = backupList;
        // The list is rebound only while the activity's current tab is 3.
        if (backupList != null && getActivity().getCurrentTab() == 3) {
            bindListView();
        }
    }

    public List<Theme> getList() {
        return list;
    }
    
    public List<Theme> getBackupList() {
        return backupList;
    }
    
}
