/*
 * Lists service notices as blog posts fetched page by page from the server, and opens a tapped
 * notice's link in a browser screen. onCreate sets the locale, offset and limit, builds the list
 * view and asks for the first page. loadListData picks the offset from how many posts are already
 * held. requestListData posts a JSON request guarded by isLoading. On success, onLoadComplete
 * replaces or extends the list; on error, the offset advance is undone. Pull-to-refresh goes back
 * into loadListData.
 */
package com.nhn.android.me2day.menu.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nhn.android.m2base.object.ApiResponse;
import com.nhn.android.m2base.object.BaseObj;
import com.nhn.android.m2base.worker.JsonWorker;
import com.nhn.android.m2base.worker.listener.JsonListener;
import com.nhn.android.me2day.R;
import com.nhn.android.me2day.base.BaseProtocol;
import com.nhn.android.me2day.base.Me2dayBaseActivity;
import com.nhn.android.me2day.customview.PostViewPullToRefreshListView;
import com.nhn.android.me2day.customview.listener.PullToRefreshListener;
import com.nhn.android.me2day.customview.listener.TemplateListViewEventListener;
import com.nhn.android.me2day.customview.listener.TemplateListViewProcessListener;
import com.nhn.android.me2day.helper.ProgressDialogHelper;
import com.nhn.android.me2day.object.BlogPost;
import com.nhn.android.me2day.object.BlogPosts;
import com.nhn.android.me2day.util.LocaleUtility;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.RedirectUtility;
import com.nhn.android.me2day.util.SimpleDateFormatFactory;
import com.nhn.android.me2day.util.Utility;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SettingServiceNoticeActivity extends Me2dayBaseActivity {
	
    private static Logger logger = Logger
	    .getLogger(SettingServiceNoticeActivity.class);

    private PostViewPullToRefreshListView mListView;
    private View mHeaderView;

    /**
     * True from the start of a request until either callback runs; loadListData does nothing while
     * it is set, so only one request is in flight at a time.
     */
    private boolean isLoading = false;

    private String mLocale;
    /**
     * A post marked new shows its badge only when its id is greater than this value.
     */
    private int mConfirmLastId;
    private static final int DEFAULT_OFFSET = 0;
    private static final int DEFAULT_LIMIT = 20;
    
    /**
     * mOffset is the index of the first post to request and moves by DEFAULT_LIMIT per page;
     * mLimit is the page size sent with each request.
     */
    private int mOffset;
    private int mLimit;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	logger.d("onCreate(Bundle savedInstanceState)");

	setContentView(R.layout.activity_service_notice);

	// The locale string is sent with every request.
	this.mLocale = LocaleUtility.getSystemLocaleString(this);
	this.mOffset = DEFAULT_OFFSET;
	this.mLimit = DEFAULT_LIMIT;

	// The list view must exist before loadListData, which reads its object list size.
	initListView();
	initUI();

	loadListData();
    }

    @Override
    protected void onDestroy() {
	super.onDestroy();
    }

    private void initUI() {
	ImageView imgBack = (ImageView) findViewById(R.id.imgBack);
	imgBack.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		finish();
	    }
	});
    }

    private void initListView() {

	// An empty header view is inflated, hidden and made unclickable before it is added to the
	// list.
	mHeaderView = View.inflate(this,
		R.layout.activity_empty_header_view, null);
	mHeaderView.setClickable(false);
	mHeaderView.setVisibility(View.GONE);

	mListView = (PostViewPullToRefreshListView) findViewById(R.id.lstView);
	// A null divider with zero height removes the separators between rows.
	mListView.getListView().setDivider(null);
	mListView.getListView().setDividerHeight(0);
	mListView.getListView().setHeaderDividersEnabled(false);
	mListView.getListView().setFooterDividersEnabled(false);
	mListView.getListView().addHeaderView(mHeaderView);
	
	// Each row uses this layout, and onProcessView fills it for one post.
	mListView.setLayoutId(R.layout.activity_service_notice_item);

	mListView.setEventListener(new TemplateListViewEventListener() {

	    @Override
	    public void onItemClicked(View view, int position, BaseObj baseObj) {
		// Item clicks are only logged; opening a notice happens through onViewClicked.
		logger.d(
			"onItemClicked(View view=%s, BaseObj baseObj=%s)",
			view.toString(), baseObj.toJson());
	    }

	    @Override
	    public boolean onItemLongClicked(View view, int position,
		    BaseObj baseObj) {
		logger.d("onItemLongClicked(View view=%s, BaseObj baseObj=%s)",
			view.toString(), baseObj.toJson());
		return false;
	    }

	    @Override
	    public void onViewClicked(View view, int position, BaseObj baseObj) {
		logger.d("onViewClicked(View view=%s, BaseObj baseObj=%s)",
			view.toString(), baseObj.toJson());
		onListViewViewClicked(view, position, baseObj);
	    }

	    @Override
	    public boolean onViewLongClicked(View view, int position,
		    BaseObj baseObj) {
		logger.d(
			"onViewLongClicked(View view=%s, BaseObj baseObj=%s)",
			view.toString(), baseObj.toJson());
		return false;
	    }

	});

	mListView.setProcessListener(new TemplateListViewProcessListener() {

	    @Override
	    public void onProcessView(int position, View convertView,
		    BaseObj baseObj) {
		// Only BlogPost objects are filled. Each view is looked up by id and skipped when the row
		// layout lacks it.
		if (baseObj instanceof BlogPost) {

		    BlogPost blogPost = (BlogPost) baseObj;

		    // posted date
		    TextView txtDateTime = (TextView) convertView
			    .findViewById(R.id.txtDateTime);
		    if (txtDateTime != null) {

			java.util.Date date = new java.util.Date();
			String postAt = blogPost.getPostedAt();
			// A numeric postedAt is read as epoch milliseconds, for example "1300000000000", and
			// formatted with the resource date pattern. Any other value leaves the date blank.
			if (Utility.isNumeric(postAt)) {
			    date.setTime(Long.parseLong(postAt));
			    SimpleDateFormat formatter = SimpleDateFormatFactory
				    .get(getResources().getString(R.string.service_notice_list_dateformat));
			    String strFormat = formatter.format(date);
			    txtDateTime.setText(strFormat);
			} else {
			    txtDateTime.setText("");
			}
		    }

		    // new badge
		    ImageView imgNewBadge = (ImageView) convertView
			    .findViewById(R.id.imgNewBadge);
		    if (imgNewBadge != null) {
			if (blogPost.getMarkNew()) {
			    // The badge needs both the new mark and an id above mConfirmLastId. For example,
			    // with mConfirmLastId 10, a new post with id 12 shows the badge and one with id 9
			    // hides it.
			    if (blogPost.getId() > mConfirmLastId) {
				imgNewBadge.setVisibility(View.VISIBLE);
			    } else {
				imgNewBadge.setVisibility(View.GONE);
			    }
			} else {
			    imgNewBadge.setVisibility(View.GONE);
			}
		    }
		}
	    }
	});

	mListView.setRefreshListener(new PullToRefreshListener() {

	    @Override
	    public void onRefresh() {
		logger.d("onRefresh()");
		// Once the list holds posts, loadListData advances the offset, so a refresh asks for the
		// next page. For example, with 20 posts held, mOffset goes from 0 to 20.
		loadListData();
	    }

	    @Override
	    public void hideAnimation() {
		logger.d("hideAnimation()");
	    }

	    @Override
	    public void showAnimation() {
		logger.d("showAnimation()");
	    }

	    @Override
	    public void onScrollEnd() {
		logger.d("onScrollEnd()");

	    }
	});
    }

    private void onListViewViewClicked(View view, int position, BaseObj baseObj) {
	logger.d("onListViewViewClicked(View view, BaseObj baseObj)");
	if (baseObj instanceof BlogPost) {
	    // Only BlogPost objects open the browser; as converts the generic object to that type.
	    BlogPost blogPost = baseObj.as(BlogPost.class);
	    gotoInWebBrowser(blogPost);
	}
    }

    /**
     * The link URL becomes the intent data, along with a title and a type extra, and
     * RedirectUtility launches it with request code 112.
     */
    private void gotoInWebBrowser(BlogPost blogPost) {
	String url = blogPost.getLinkUrl();
	Intent intent = new Intent();
	intent.setData(Uri.parse(url));
	intent.putExtra("title", getString(R.string.service_notice_title));
	intent.putExtra("type", 1);
	RedirectUtility.MiniBrowserActivity(this, intent,
		112);
    }

    private void loadListData() {
	logger.d("loadListData()");
	if (!isLoading) {

	    // An empty list restarts at offset 0; otherwise the offset moves one page forward, as in
	    // 0, 20, 40.
	    int objSize = mListView.getObjList().size();
	    
	    if (objSize == 0) {
		mOffset = DEFAULT_OFFSET;
	    } else {
		mOffset += DEFAULT_LIMIT;
	    }
	    requestListData();
	}
    }

    private void requestListData() {
	logger.d("requestListData()");

	// The dialog is shown and the flag is set before the request is posted, so repeated calls are
	// ignored until a callback clears the flag.
	ProgressDialogHelper.show(this);
	isLoading = true;
	
	String url = BaseProtocol.getBlogPosts(mOffset, mLimit, mLocale);
	JsonWorker jsonWorker = new JsonWorker(url, new JsonListener() {

	    @Override
	    public void onSuccess(BaseObj baseObj) {
		logger.d("onSuccess(BaseObj baseObj=%s)", baseObj.toJson());
		// The flag is cleared in both callbacks, so loading can start again after a success or an
		// error.
		isLoading = false;
		
		ProgressDialogHelper.dismiss();
		// A null response only dismisses the dialog and leaves the list unchanged.
		if (baseObj != null) {
		    onLoadComplete(baseObj.as(BlogPosts.class));
		}
	    }

	    @Override
	    public void onError(int statusCode, ApiResponse result) {
		logger.d("requestListData().onError()");
		isLoading = false;
		// Undoes the page advance so a retry asks for the same page; for example, 40 goes back to
		// 20, and 0 stays 0.
		if (mOffset > DEFAULT_OFFSET) {
		    mOffset -= DEFAULT_LIMIT;
		}
		ProgressDialogHelper.dismiss();
		Utility.showResponseErrorToast(
			SettingServiceNoticeActivity.this, result);
	    }
	});
	// The request runs asynchronously, and its result comes back through the listener above.
	jsonWorker.post();
    }

    private void onLoadComplete(BlogPosts blogPosts) {
	logger.d("onLoadComplete(BlogPosts blogPosts)");

	List<BlogPost> blogPostList = blogPosts.getBlogPosts();
	if (blogPostList != null) {
	    
	    // At offset 0 the held posts are replaced, and on later pages the new ones are appended. A
	    // null post list leaves everything as it is, without a redraw.
	    if (mOffset == DEFAULT_OFFSET) {
		mListView.clearObjList();
		mListView.addAllObjList(blogPostList);
	    } else {
		mListView.addAllObjList(blogPostList);
	    }
	    mListView.refreshList();
	}
    }
}
