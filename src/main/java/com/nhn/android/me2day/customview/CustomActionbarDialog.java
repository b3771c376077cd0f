/*
 * Builds a list-style chooser dialog. The constructor inflates chooser_dialog_menu into a
 * ScrollView. The caller then supplies a title, a row count, icons and texts through the setters
 * and calls init. init sizes the window, fills the title view and inflates one dialog_item_layout
 * row per index, giving each row its index as view id. Tapping a row dismisses the dialog and
 * passes that index to the CustomDialogListener. init reads the fields only once, so setters
 * called afterwards do not change existing rows, and a second init call appends another full set
 * of rows.
 */
package com.nhn.android.me2day.customview;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nhn.android.me2day.R;
import com.nhn.android.me2day.util.ScreenUtility;

import java.util.List;

public class CustomActionbarDialog extends Dialog implements View.OnClickListener {

	private int screenHeight = -1;
	/**
	 * Stays -1 until setChildCount is called; with -1, init adds no rows and the window height
	 * stays WRAP_CONTENT.
	 */
	private int childCount = -1;
	private String title = null;
	private TypedArray iconArray = null;
	private String[] textArray = null;

	private LinearLayout mainLayout = null;
	private CustomDialogListener customDialogListener;
	private ScrollView scrollView;
	
	public CustomActionbarDialog(Context context) {
		super(context);
		scrollView = new ScrollView(context);
		setContentView();
	}
	
	public CustomActionbarDialog(Context context, int theme) {
		super(context, theme);
		scrollView = new ScrollView(context);
		// Must run before setContentView, because a window feature cannot be requested once
		// content is set; only the themed constructor drops the title bar.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView();
	}

	private void setContentView() {

		mainLayout = (LinearLayout) View.inflate(getContext(), R.layout.chooser_dialog_menu, null);
		scrollView.addView(mainLayout);
		super.setContentView(scrollView);
	}

	public void setCustomDialogListener(CustomDialogListener customDialogListener) {
		this.customDialogListener = customDialogListener;
	}

	public void setTitleView() {

		// Fills the title TextView inside the inflated layout, not the window title, so setTitle
		// has to be called before this.
		TextView txtTitle = (TextView) findViewById(R.id.title);
		if (txtTitle != null) {
			txtTitle.setText(title);
		}
	}

	public void init() {

		setLayoutParams();
		setTitleView();

		for (int i = 0; i < childCount; i++) {

			LinearLayout childView = (LinearLayout) View.inflate(getContext(), R.layout.dialog_item_layout, null);

			if (childView != null) {
				ImageView imgIcon = (ImageView) childView.findViewById(R.id.menu_icon);
				if (iconArray != null) {
					if (imgIcon != null) {
						imgIcon.setVisibility(View.VISIBLE);
						imgIcon.setImageDrawable(iconArray.getDrawable(i));

					}

				} else {
					if (imgIcon != null) {
						imgIcon.setVisibility(View.GONE);
					}
				}

				if (textArray != null) {
					TextView txtMenu = (TextView) childView.findViewById(R.id.menu_desc);
					if (txtMenu != null) {
						// textArray needs at least childCount entries, and so does a non-null
						// iconArray, because both are indexed by the row number.
						txtMenu.setText(textArray[i]);
					}
				}

				childView.setId(i);
				childView.setOnClickListener(this);

				if (i == childCount - 1) {
					ImageView divider = (ImageView) childView.findViewById(R.id.divider);
					divider.setVisibility(View.GONE);
				}
			}

			mainLayout.addView(childView);
		}
	}

	public void setLayoutParams() {
		Display display = getWindow().getWindowManager().getDefaultDisplay();
		screenHeight = display.getHeight();

		WindowManager.LayoutParams params = getWindow().getAttributes();
		// The width is half the screen height: on an 800-pixel-high display the dialog is 400
		// pixels wide.
		params.width = screenHeight / 2;

		if (childCount < 9) {
			params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		} else {
			params.height = screenHeight - (int) (ScreenUtility.getPixelFromDP(100));
		}
		getWindow().setAttributes(params);
	}

	/** 다이얼로그의 타이틀 밀음 */
	public void setTitle(String title) {
		this.title = title;
	}

	/** 다이얼로그의 Child 뷰 개수 */
	public void setChildCount(int childCount) {
		this.childCount = childCount;
	}

	/** 아이콘 TypedArray */
	public void setIconArray(TypedArray iconArray) {
		this.iconArray = iconArray;
	}

	/** 텍스트 타입 스트링 어레이 */
	public void setTextArray(String[] textArray) {
		this.textArray = textArray;
	}

	/** 텍스트 타입 어레이리스트 */
	public void setTextArray(List<String> textArray) {
		// A null list leaves any previously set texts in place; otherwise the list is copied, so
		// later changes to the list are not seen.
		if (textArray != null) {
			this.textArray = new String[textArray.size()];

			for (int i = 0; i < textArray.size(); i++) {
				this.textArray[i] = textArray.get(i);
			}
		}

	}

	@Override
	public void onClick(View v) {
		dismiss();
		customDialogListener.onSelectMenu(v.getId());
	}

	public interface CustomDialogListener {
		public void onSelectMenu(int index);
	}
}
