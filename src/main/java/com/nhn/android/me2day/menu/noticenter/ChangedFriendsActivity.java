/*
 * Lists friends whose description, cover or profile photo changed, for one notification-center
 * group. The "id" extra selects the group whose details are requested, and the "key" extra selects
 * the row layout and title. A progress dialog opens in onCreate and is dismissed by either request
 * callback. On success the rows are replaced with the returned details, and tapping a row opens
 * the author's home screen.
 */
package com.nhn.android.me2day.menu.noticenter;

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
import com.nhn.android.me2day.customview.AutoNextMoreitemListView;
import com.nhn.android.me2day.customview.listener.TemplateListViewEventListener;
import com.nhn.android.me2day.helper.ProgressDialogHelper;
import com.nhn.android.me2day.object.NotiCenterDataDetail;
import com.nhn.android.me2day.object.NotiCenterDataDetails;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.RedirectUtility;
import com.nhn.android.me2day.util.Utility;

import java.util.List;

public class ChangedFriendsActivity extends Me2dayBaseActivity {
    private static Logger logger = Logger.getLogger(ChangedFriendsActivity.class);

    private AutoNextMoreitemListView listView;
    /**
     * Group id from the "id" extra. loadData uses it to build the group-details URL.
     */
    private String paramId;
    /**
     * Value of the "key" extra. It must be present, because initUI calls equals on it.
     */
    private String paramDataKey;
    private List<NotiCenterDataDetail> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logger.d("onCreate()");

        setContentView(R.layout.activity_changed_friends);
        // Shown before the request is built. Both callbacks in loadData dismiss it.
        ProgressDialogHelper.show(this);
        
        paramId = this.getIntent().getStringExtra("id");
        paramDataKey = this.getIntent().getStringExtra("key");
        
        // initUI assigns listView and reads paramDataKey, so it must run after the extras are read
        // and before loadData, whose success path writes into listView.
        initUI();
        loadData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        logger.d("onPause()");
    }

    @Override
    protected void onResume() {
        super.onResume();
        logger.d("onResume()");
    }

    private void initUI() {
        TextView titleViwe = (TextView) findViewById(R.id.title);
        ImageView cancelBtn = (ImageView) findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        
        listView = (AutoNextMoreitemListView) findViewById(R.id.friends_listview);
        
        // The key chooses both the row layout and the title. For example, "cover_change" gives
        // include_changed_photo_friends with the cover title. Any key other than the two named
        // ones falls through to the photo layout with the profile title.
        if(paramDataKey.equals("description_change")){
            listView.setLayoutId(R.layout.include_changed_description_friends);
            titleViwe.setText(getString(R.string.changed_description_friends_title));
        }else if(paramDataKey.equals("cover_change")){
            listView.setLayoutId(R.layout.include_changed_photo_friends);
            titleViwe.setText(getString(R.string.changed_cover_friends_title));
        }else{
            listView.setLayoutId(R.layout.include_changed_photo_friends);
            titleViwe.setText(getString(R.string.changed_profile_friends_title));
        }
        listView.setAutoNextMoreitemListener(null);

        listView.setEventListener(new TemplateListViewEventListener() {
            @Override
            public void onItemClicked(View view, int position, BaseObj baseObj) {
                // The clicked row is converted to NotiCenterDataDetail, and its author's id and
                // nickname are passed to the home screen.
                NotiCenterDataDetail details = baseObj.as(NotiCenterDataDetail.class);
                RedirectUtility.goMe2dayHome(ChangedFriendsActivity.this, details.getAuthor().getId(), details.getAuthor().getNickname(), false);
            }
            @Override
            public void onViewClicked(View view, int position, BaseObj baseObj) {
            }
            
            @Override
            public boolean onViewLongClicked(View view, int position, BaseObj baseObj) {
                return false;
            }
            
            @Override
            public boolean onItemLongClicked(View view, int position, BaseObj baseObj) {
                return false;
            }
        });
    }

    private void loadData() {
        String url = BaseProtocol.noticenterGroupDetails(paramId);
        JsonWorker jsonWorker = new JsonWorker(url, new JsonListener() {
            @Override
            public void onSuccess(BaseObj response) {
                ProgressDialogHelper.dismiss();
                if (response != null) {
                    updateList(response);
                }
            }

            @Override
            public void onError(int statusCode, ApiResponse result) {
                // On failure the dialog is closed and an error toast is shown, and the list stays
                // as it was.
                ProgressDialogHelper.dismiss();
                Utility.showResponseErrorToast(ChangedFriendsActivity.this, result);
            }
        });
        jsonWorker.post();
    }

    /**
     * The response is converted to NotiCenterDataDetails, and its list is kept in the list field.
     * The view is then cleared, refilled and redrawn, so each call replaces the rows.
     */
    private void updateList(BaseObj response) {
        NotiCenterDataDetails notiCenterDataDetails = response.as(NotiCenterDataDetails.class);
        list = notiCenterDataDetails.getNotiCenterDataDetails();
    
        listView.clearObjList();
        listView.addAllObjList(list);
        listView.refreshList();
    }
}
