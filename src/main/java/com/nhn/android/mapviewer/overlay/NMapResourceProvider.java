package com.nhn.android.mapviewer.overlay;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import com.nhn.android.maps.NMapOverlayItem;
import com.nhn.android.maps.overlay.NMapPOIitem;

import java.util.HashMap;

/**
 * 마커 및 Callout 생성 로직과 이를 담고 있는 마커 리소스를 제공하는 추상 레이어
 * - 마커 리소스 및 마커 매칭을 제공
 * - Callout 생성 로직과 마커 이미지 제공
 */
public abstract class NMapResourceProvider implements NMapPOIitem.ResourceProvider,
		NMapCalloutCustomOverlay.ResourceProvider, NMapMyLocationOverlay.ResourceProvider, NMapOverlappedPOIdataHandler.ResourceProvider {
	/**
	 * Static, so every instance shares it and the last constructed provider sets the density.
	 */
	protected static float mScaleFactor;

	protected final Context mContext;

	private final HashMap<Integer, Drawable> drawableCache = new HashMap<Integer, Drawable>();
	private final HashMap<Integer, Drawable> markerDrawableCache = new HashMap<Integer, Drawable>();

	public NMapResourceProvider(Context context) {
		mContext = context;

		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		mScaleFactor = dm.density;
	}

	public static float getScaleFactor() {
		return mScaleFactor;
	}

	public static int toPixelFromDIP(float dip) {
		float px = dip * mScaleFactor;

		// Rounds to the nearest pixel, e.g. 10 dp at density 1.5 gives 15.
		return (int) (px + 0.5f);
	}

	/**
	 * 마커 종류와 선택 상태에 대응되는 이미지 id를 반환한다.
	 *
	 * @param markerID
	 *            마커 종류에 대한 인덱스
	 * @param selected
	 *            마커의 선택 상태
	 * @return 마커 이미지 id
	 */
	protected abstract int findResourceIdForMarker(int markerID, boolean selected);

	/**
	 * 마커의 종류와 선택 상태에 대응되는 이미지 객체를 생성한다.
	 *
	 * @param markerID
	 *            마커 종류에 대한 인덱스
	 * @param selected
	 *            마커의 선택 상태
	 * @return 마커 이미지 객체
	 */
	protected abstract Drawable getDrawableForMarker(int markerID, boolean selected, NMapOverlayItem item);

	/**
	 * @see NMapPOIitem.ResourceProvider#getDrawable(int, int, NMapOverlayItem)
	 */
	@Override
	public Drawable getDrawable(int markerId, int flag, NMapOverlayItem item) {
		Drawable drawable = null;

		final boolean isFocused = NMapOverlayItem.isFocusedState(flag);
		final int resId = findResourceIdForMarker(markerId, isFocused);
		// A positive resource id is loaded once and cached by id; otherwise the subclass builds
		// the image, cached per marker and focus state.
		if (resId > 0) {
			if (drawableCache.containsKey(resId)) {
				drawable = drawableCache.get(resId);
			} else {
				drawable = mContext.getResources().getDrawable(resId);
				if (drawable != null) {
					drawableCache.put(resId, drawable);
				}
			}
		} else {
			// Key = markerId*4 plus 1 when focused, e.g. marker 3 gives 12 or 13, so keys never
			// collide.
			final int index = markerId * 4 + (isFocused ? 1 : 0);
			if (markerDrawableCache.containsKey(index)) {
				drawable = markerDrawableCache.get(index);
			} else {
				drawable = getDrawableForMarker(markerId, isFocused, item);
				if (drawable != null) {
					markerDrawableCache.put(index, drawable);
				}
			}
		}

		// drawable 공통 처리
		if (drawable != null) {
			setBounds(drawable, markerId, item);
		}

		return drawable;
	}

	protected void setBounds(Drawable drawable, int markerId, NMapOverlayItem item) {
		// Only sets bounds when none exist, so shared cached drawables keep the bounds they got
		// first.
		if (drawable.getBounds().isEmpty()) {
			NMapOverlayItem.boundCenterBottom(drawable);
		}

		if (item != null) {
			// Anchors the item at the bottom middle, matching boundCenterBottom.
			item.setAnchorRatio(0.5f, 1.0f);
		}
	}
}
