/*
 * Places the visible children in rows. onMeasure and onLayout walk the children in the same order
 * and break a row at the same point, so the measured size matches where the children land. Each
 * child's spacing is added after it and below its row, and a row is as tall as its tallest child
 * plus that child's vertical spacing. Layout params of other types are converted, keeping only
 * width and height.
 */
package com.nhn.android.me2day.customview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right and starts a new row when the next child does not fit.
 * Each child's FlowLayout.LayoutParams give the space after it and below its row.
 */
public class FlowLayout extends ViewGroup {

	public static class LayoutParams extends ViewGroup.LayoutParams {
		public int horizontal_spacing = 0;
		public int vertical_spacing = 0;

		public LayoutParams(int width, int height) {
			super(width, height);
		}
	}

	public FlowLayout(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		// With an unspecified width there is no limit to wrap at, so measuring keeps every child
		// on one row, while onLayout still wraps at the width it is given.
		boolean wraps = widthMode != MeasureSpec.UNSPECIFIED;

		int x = 0;
		int y = 0;
		int rowHeight = 0;
		int usedWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			child.measure(getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight(), lp.width),
					getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), lp.height));
			int childWidth = child.getMeasuredWidth();
			// The x > 0 check puts a child wider than the row on a row of its own instead of
			// leaving an empty row before it. For example, with maxWidth 100 and children 60 and
			// 50 wide with spacing 10, the second child starts at x 70; since 70 + 50 > 100, it
			// moves to a new row.
			if (wraps && x > 0 && x + childWidth > maxWidth) {
				x = 0;
				y += rowHeight;
				rowHeight = 0;
			}
			// The width counts only up to each child's right edge, so the spacing after the last
			// child in a row is not included.
			usedWidth = Math.max(usedWidth, x + childWidth);
			x += childWidth + lp.horizontal_spacing;
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight() + lp.vertical_spacing);
		}

		int width = getPaddingLeft() + getPaddingRight() + usedWidth;
		int height = getPaddingTop() + getPaddingBottom() + y + rowHeight;
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
		int x = 0;
		int y = 0;
		int rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			int childWidth = child.getMeasuredWidth();
			if (x > 0 && x + childWidth > maxWidth) {
				x = 0;
				y += rowHeight;
				rowHeight = 0;
			}
			int left = getPaddingLeft() + x;
			int top = getPaddingTop() + y;
			child.layout(left, top, left + childWidth, top + child.getMeasuredHeight());
			x += childWidth + lp.horizontal_spacing;
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight() + lp.vertical_spacing);
		}
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p.width, p.height);
	}
}
