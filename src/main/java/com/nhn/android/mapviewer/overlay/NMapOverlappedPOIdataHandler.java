/*
 * Shows overlapping POI entries as a list laid over the map, one row per entry, and turns a row
 * tap into a callout click on that entry's overlay listener. The constructor inflates and sizes
 * the list through the ResourceProvider, then attaches an adapter that reads the same item list.
 * show() binds the listeners and adds the view to the map. hide() and dismiss() remove it and
 * clear the overlay manager's focused item.
 */
package com.nhn.android.mapviewer.overlay;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nhn.android.maps.NMapController;
import com.nhn.android.maps.NMapView;
import com.nhn.android.maps.opt.OverlayItemList;
import com.nhn.android.maps.opt.PoiEntry;
import com.nhn.android.maps.overlay.NMapPOIitem;

public class NMapOverlappedPOIdataHandler {
	private final NMapView mapView;
	private final OverlayItemList poiDataList;
	private final LayoutInflater inflater;
	private final ResourceProvider resourceProvider;
	private final NMapOverlayManager overlayManager;
	
	private ListView listView;	
	private View overlayView;
	/**
	 * Bottom edge of the list in map layout coordinates, computed once in createListView and
	 * compared with the map centre in getOffsetFromCenter.
	 */
	private int bottomY;	
	
	public NMapOverlappedPOIdataHandler(Context context, NMapView mapView, OverlayItemList poiDataList, ResourceProvider resourceProvider, NMapOverlayManager overlayManager) {	
		this.mapView = mapView;		
		this.poiDataList = poiDataList;		
		this.resourceProvider = resourceProvider;		
		this.overlayManager = overlayManager;		
		this.inflater = LayoutInflater.from(context);
		
		// createListView assigns listView, so it must run before the adapter is set.
		createListView();		
		listView.setAdapter(new OverlappedItemAdapter(context));		
	}
	
	private void bindListeners() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				selectItem(arg2);
			}
		});
		
		// createListView makes overlayView the list itself, so this block runs only when an
		// override of createListView assigns a different wrapping view.
		if (overlayView != listView) { // 리스트뷰를 감싸는 뷰가 있으면 클릭 또는 포커스 시 닫기 처리
			overlayView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
			overlayView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View arg0, boolean arg1) {
					// Only gaining focus closes the list; losing focus is ignored.
					if (arg1 == true) {
						dismiss();
					}
				}
			});
		}
	}
	
	/**
	 * @return 리스트뷰 하단의 Y 좌표와 지도 화면의 중심 Y 좌표 간의 차이값입니다.
	 */
	public int getOffsetFromCenter() {			
		NMapController mapController = mapView.getMapController();
		int centerY = mapController.getVisibleCenterY();
		
		// With auto-rotation the visible centre is shifted by the frame top, e.g. centre 400 with
		// top 50 gives 350; without rotation, location tracking switches to the frame's own
		// centre.
		if (mapView.isAutoRotateEnabled()) {
			Rect frame = mapController.getViewFrameVisible();
			centerY -= frame.top;
		} else {
			if (mapController.isLocationTracking()) {
				centerY = mapController.getViewFrameVisibleCenterY();
			}
		}
		
		// Positive when the list bottom lies below the centre, e.g. bottomY 500 against centerY
		// 350 gives 150.
		return bottomY - centerY;
	}

	public void selectItem(int index) {
		// index is the adapter row position, so it matches the order of poiDataList.
		PoiEntry entry = poiDataList.get(index);
		if (entry != null) {
			NMapPOIdataOverlay overlay = entry.getOverlay();
			if (overlay != null) {
				NMapPOIdataOverlay.OnStateChangeListener listener = overlay.getOnStateChangeListener();
				if (listener != null) {
					NMapPOIitem item = entry.getItem();
					if (item != null) {
						// The callout click fires only when the entry, overlay, listener and item
						// are all non-null; otherwise the tap does nothing.
						listener.onCalloutClick(overlay, item);
					}
				}
			}
		}
	}
	
	/**
	 * 겹침 POI 리스트를 지도 위에 표시합니다.
	 */
	public void show() {
		bindListeners();

		listView.requestFocus();
		listView.requestFocusFromTouch();
		mapView.addView(overlayView);
	}

	/**
	 * 겹침 POI 리스트를 제거합니다.
	 */
	public void hide() {
		// Unlike dismiss, hide always clears the focused item, even when the list is not attached.
		if (overlayView.getParent() != null)
			mapView.removeView(overlayView);		
		overlayManager.deselectFocusedItem();
	}
	
	/**
	 * 겹침 POI 리스트를 제거합니다.
	 */
	protected void dismiss() {		
		if (overlayView.getParent() != null) {
			mapView.removeView(overlayView);
			overlayManager.deselectFocusedItem();
			// Returns focus to the map so the list's focus listener does not keep it.
			mapView.requestFocus();
			mapView.requestFocusFromTouch();
		}
	}
	
	/**
	 * 리스트 뷰를 생성합니다.
	 */
	protected void createListView() {
		listView = (ListView)inflater.inflate(resourceProvider.getLayoutIdForOverlappedListView(), null);
		listView.setDivider(null);		
		
		overlayView = listView;		
		Rect frame = mapView.getMapController().getViewFrameVisible();
		// The provider gets the entry count and visible frame size and sets the list's layout
		// params, which the next lines read back.
		resourceProvider.setOverlappedListViewLayout(listView, poiDataList.size(), frame.width(), frame.height());
		
		NMapView.LayoutParams layoutParams = (NMapView.LayoutParams)listView.getLayoutParams();
		// For example py 100 and height 300 give bottomY 400.
		bottomY = layoutParams.py + layoutParams.height;
	}
	
	/**
	 * 리스트뷰의 항목을 만듭니다.
	 */
	class OverlappedItemAdapter extends BaseAdapter {
		private final LayoutInflater inflater;
		
		public OverlappedItemAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}		
		
		@Override
		public int getCount() {
			return poiDataList.size();
		}

		@Override
		public Object getItem(int position) {
			return poiDataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {						
			View v = convertView;
			
			ItemViewHolder holder;
			// A recycled row already carries its holder in its tag, so the child lookups run only
			// once per inflated view.
			if (v == null) {
				v = inflater.inflate(resourceProvider.getListItemLayoutIdForOverlappedListView(), null);
				
				holder = new ItemViewHolder();
				holder.titleView = (TextView)v.findViewById(resourceProvider.getListItemTextViewId());
				holder.iconView = (ImageView)v.findViewById(resourceProvider.getListItemImageViewId());
				holder.dividerView = (ImageView)v.findViewById(resourceProvider.getListItemDividerId());
				v.setTag(holder);
			} else {
				holder = (ItemViewHolder)v.getTag();
			}
			
			PoiEntry entry = poiDataList.get(position);
			if (entry != null) {
				NMapPOIitem item = entry.getItem();
				if (item != null) {
					holder.titleView.setText(item.getTitle());
					// The last row hides its divider, e.g. with 3 entries position 2 is GONE;
					// other rows reset to VISIBLE because recycled views may have been hidden.
					if (poiDataList.size() == position + 1) {
						holder.dividerView.setVisibility(View.GONE);	
						
					} else {
						holder.dividerView.setVisibility(View.VISIBLE);
					}
					resourceProvider.setOverlappedItemResource(item, holder.iconView);
				}
			}
			return v;
		}
		
		class ItemViewHolder
		{
	        TextView titleView;
	        ImageView iconView;
	        ImageView dividerView;
		}
	}
	
	/**
	 * Supplies the layout and view ids for the list and its rows, plus the callbacks that size the
	 * list and set each row's icon.
	 */
	public interface ResourceProvider {
		
		void setOverlappedListViewLayout(ListView listView, int size, int width, int height);
		
		void setOverlappedItemResource(NMapPOIitem item, ImageView imageView);		
		
		int getOverlappedListViewId();
		
		int getLayoutIdForOverlappedListView();
		
		int getListItemTextViewId();

		int getListItemTailTextViewId();
		
		int getListItemImageViewId();
		
		int getListItemDividerId();
		
		int getListItemLayoutIdForOverlappedListView();
		
		int getParentLayoutIdForOverlappedListView();
	}
}
