/*
 * Shows spots near the coordinates given in the fragment's arguments, as a list that the host
 * activity can re-sort by scope. onActivityCreated reads the coordinates, binds the list and
 * starts the first load. loadData picks a hot-spots URL or a nearby-spots URL from the current
 * scope and posts it through JsonWorker. On success, resultDataProcess adds distance, display date
 * and, for the hot scope only, a rank to each spot before replacing the list contents. setScope
 * changes the scope, shows a progress dialog and reloads, and the dialog is dismissed after the
 * result or the error.
 */
package com.nhn.android.me2day.menu.neighbor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nhn.android.m2base.object.ApiResponse;
import com.nhn.android.m2base.object.BaseObj;
import com.nhn.android.m2base.worker.JsonWorker;
import com.nhn.android.m2base.worker.listener.JsonListener;
import com.nhn.android.me2day.R;
import com.nhn.android.me2day.base.BaseProtocol;
import com.nhn.android.me2day.customview.TemplateListView;
import com.nhn.android.me2day.customview.listener.TemplateListViewEventListener;
import com.nhn.android.me2day.helper.ProgressDialogHelper;
import com.nhn.android.me2day.menu.TabMenuHomeBaseFragment;
import com.nhn.android.me2day.menu.neighbor.detail.NeighborPoiDetailActivity;
import com.nhn.android.me2day.object.NearBySpot;
import com.nhn.android.me2day.object.NearBySpots;
import com.nhn.android.me2day.stat.AppStatManager;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.Utility;

import java.util.List;

public class NeighborTabLocationFragment extends TabMenuHomeBaseFragment {

    private static Logger logger = Logger.getLogger(NeighborTabLocationFragment.class);

    /**
     * Same value as SCOPE_RECENT, so a new fragment starts in recent order.
     */
    private final String DEFAULT_SCOPE = "registered";

    /**
     * Recent and distance are sent as the scope parameter of getNearBySpots; SCOPE_HOT is never
     * sent and instead selects getNearByHotSpots.
     */
    public static final String SCOPE_RECENT = "registered";
    public static final String SCOPE_DISTANCE = "distance";
    public static final String SCOPE_HOT = "scopeHot";

    /**
     * Both values are passed as strings, unchanged, to either URL builder.
     */
    public final String SCOPE_DEFAULT_RANGE = "1500";
    public final String SCOPE_DEFAULT_COUNT = "50";

    private String scope = DEFAULT_SCOPE;

    double paramLongitude;
    double paramLatitude;
    Activity activity;
    View rootView;

    TemplateListView listView;
    View listEmptyView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        logger.d("onCreateView");
        // rootView is kept because initUI, also called by the host activity, looks up its views
        // through it; onCreateView must have run first.
        rootView = inflater.inflate(R.layout.fragment_neighbor_location_tab, null);
        logger.d("initUI rootView[%s] inflater[%s]", rootView, inflater);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Without arguments, neither the list binding nor the load happens, but the stats request
        // below is still sent.
        Bundle paramBundle = getArguments();
        if (paramBundle != null) {
            paramLongitude = paramBundle.getDouble("longitude", 0);
            paramLatitude = paramBundle.getDouble("latitude", 0);

            initUI();
            loadData();
        }

        AppStatManager.sendRequest(396);
    }


    /**
     * Public so the host activity can rebind a fragment it found by tag; it sets the row layout
     * and the click handling but does not load data.
     */
    public void initUI() {
        logger.d("initUI rootView[%s]", rootView);
        listEmptyView = rootView.findViewById(R.id.neighbor_board_list_empty_view);
        listView = (TemplateListView)rootView.findViewById(R.id.neighbor_board_list_view);

        listView.setLayoutId(R.layout.fragment_neighbor_board_list_item);
        listView.setEventListener(new TemplateListViewEventListener() {

            @Override
            public void onViewClicked(View v, int position, BaseObj obj) {
                logger.d("onViewClicked position[%s]", position);
            }

            @Override
            public void onItemClicked(View v, int position, BaseObj obj) {
                logger.d("onItemClicked position[%s]", position);

                // List objects are cast to NearBySpot and to Parcelable, so every item must be a
                // NearBySpot that can be put into an intent.
                if (obj != null) {
                    NearBySpot spotObj = (NearBySpot)obj;
                    logger.d("onViewClicked spotObj[%s]", spotObj);

                    Intent intent = new Intent();
                    intent.setClass(getActivity(), NeighborPoiDetailActivity.class);

                    intent.putExtra("poi_obj", (Parcelable)spotObj);

                    startActivity(intent);
                }
            }

            @Override
            public boolean onViewLongClicked(View v, int position, BaseObj obj) {
                return false;
            }

            @Override
            public boolean onItemLongClicked(View v, int position, BaseObj obj) {
                return false;
            }
        });

    }

    /**
     * Coordinates become strings through String.valueOf, for example 37.5 gives "37.5". The hot
     * scope sends only coordinates, range and count; other scopes also send an empty string and
     * the scope itself.
     */
    public void loadData() {
        String lat = String.valueOf(paramLatitude);
        String lng = String.valueOf(paramLongitude);

        String getHotSpotsUrl = "";
        if (SCOPE_HOT.equals(scope)) {
            getHotSpotsUrl = BaseProtocol.getNearByHotSpots(lat, lng, SCOPE_DEFAULT_RANGE, SCOPE_DEFAULT_COUNT);
        } else {
            getHotSpotsUrl = BaseProtocol.getNearBySpots(lat, lng, "" , getScope(), SCOPE_DEFAULT_RANGE, SCOPE_DEFAULT_COUNT);
        }

        JsonWorker jsonWorker = new JsonWorker(getHotSpotsUrl, new JsonListener() {

            @Override
            public void onSuccess(BaseObj parentObj) {
                // A null response changes nothing in the views.
                if (parentObj != null) {
                    listEmptyView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    NearBySpots bodyData = parentObj.as(NearBySpots.class);
                    resultDataProcess(bodyData);
                }
            }

            @Override
            public void onError(int statusCode, ApiResponse errorResponse) {
                // Dismisses the progress dialog that setScope may have shown; the list stays
                // visible with whatever it held before, and a toast reports the error.
                ProgressDialogHelper.dismiss();

                listEmptyView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);

                Utility.showResponseErrorToast(getActivity(), errorResponse);
            }
        });
        jsonWorker.post();
    }

    private void resultDataProcess(NearBySpots nearBySpots) {
        List<NearBySpot> nearBySpotList = nearBySpots.getNearBySpot();
        logger.d("NearBySpot size[%s]", nearBySpotList.size());

        // Starts at 1 and rises for every spot, so a rank is the 1-based position in the server's
        // order; for example the third spot gets has_ranking 3.
        int count = 1;

        for (NearBySpot nearBySpot : nearBySpotList) {
            double spotLongitude = nearBySpot.getSpot().getLongitude();
            double spotLatitude = nearBySpot.getSpot().getLatitude();

            // Distance runs from the fragment's own coordinates to the spot's, with latitude given
            // before longitude for each point.
            String distance = PoiUtil.getDistanceMeter(paramLatitude, paramLongitude, spotLatitude, spotLongitude);
            nearBySpot.put("has_distance", distance);

            String pubDate = nearBySpot.getRelatedPost().getPubDate();

            pubDate = PoiUtil.getDisplayPubDate(getActivity(), pubDate);
            nearBySpot.put("has_pubDate", pubDate);

            if (SCOPE_HOT.equals(scope)) {
                nearBySpot.put("has_ranking", count);
            }

            count++;
        }

        // Clearing before adding makes a reload replace the rows instead of appending to them.
        listView.clearObjList();
        listView.addAllObjList(nearBySpotList);
        listView.refreshList();

        // Closes the dialog shown by setScope once the list has been refreshed.
        ProgressDialogHelper.dismiss();
    }

    @Override
    public void onTabButtonRefresh() {

    }

    public String getScope() {
        return scope;
    }

    /**
     * The field is set before loadData because loadData reads it to choose the URL and the
     * ranking.
     */
    public void setScope(String scope) {
        this.scope = scope;
        ProgressDialogHelper.show(getActivity(), false);

        loadData();
    }


}
