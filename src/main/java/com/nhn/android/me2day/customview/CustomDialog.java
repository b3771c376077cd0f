/*
 * Builds a list-style chooser dialog. The constructor wraps chooser_dialog_menu in a ScrollView,
 * and the setters store the title, row count, icons and texts. init then builds one row per index,
 * each with the posting-button selector as background and its index as view id. A row whose icon
 * drawable is null hides its icon, and row texts are parsed as HTML. Fields are protected, so
 * subclasses can read or prepare them before init. A row tap dismisses the dialog and reports the
 * row index to the CustomDialogListener. init should follow all setters and run once, since each
 * call appends rows.
 */
package com.nhn.android.me2day.customview;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nhn.android.me2day.R;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.ScreenUtility;

import java.util.List;

public class CustomDialog extends Dialog implements View.OnClickListener {

    private static Logger logger = Logger.getLogger(CustomDialog.class);

    protected int screenHeight = -1;
    protected int childCount = -1;
    protected String title = null;
    protected TypedArray iconArray = null;
    protected String[] textArray = null;

    /**
     * Holds the rows that init appends; the constructor has already placed it inside scrollView.
     */
    protected LinearLayout mainLayout = null;
    protected RelativeLayout bottomLayout = null;

    protected CustomDialogListener customDialogListener;
    protected ScrollView scrollView;

    public CustomDialog(Context context) {
        super(context);
        scrollView = new ScrollView(context);
        setContentView();
    }

    public CustomDialog(Context context, int theme) {
        super(context, theme);
        scrollView = new ScrollView(context);
        // Must precede setContentView, because window features cannot be requested after content
        // is set; the one-argument constructor keeps the default title bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView();
    }

    private void setContentView() {
        mainLayout = (LinearLayout) View.inflate(getContext(), R.layout.chooser_dialog_menu, null);
        scrollView.addView(mainLayout);
        super.setContentView(scrollView);
    }

    /**
     * Inflates bottomLayout but never attaches it; it clears scrollView and re-adds mainLayout,
     * which the constructor already placed there.
     */
    public void setSelectGrupContentView() {
        bottomLayout = (RelativeLayout) View.inflate(getContext(), R.layout.dialog_select_group, null);

        scrollView.removeAllViews();
        scrollView.addView(mainLayout);
        super.setContentView(scrollView);

    }

    public void setCustomDialogListener(CustomDialogListener customDialogListener) {
        this.customDialogListener = customDialogListener;
    }

    public void setTitleView() {

        // Shows the stored title in the layout's own title view rather than the window title, so
        // setTitle must come first.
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
            	// Gives each row the posting-button selector as its background, replacing whatever
            	// background dialog_item_layout defines.
            	childView.setBackgroundDrawable(getContext().getResources().getDrawable((R.drawable.selector_btn_posting)));
                ImageView imgIcon = (ImageView) childView.findViewById(R.id.menu_icon);
                if (iconArray != null) {
                    if (imgIcon != null) {
                    	Drawable dw = iconArray.getDrawable(i);
                    	logger.d("Dialog dw[%s]", dw);
                    	
                    	// An icon array entry without a drawable hides that row's icon, so one
                    	// icon array can mix rows with and without icons.
                    	if (dw != null) {
                            imgIcon.setVisibility(View.VISIBLE);
                        	imgIcon.setImageDrawable(iconArray.getDrawable(i));
						} else {
							imgIcon.setVisibility(View.GONE);
						}
                    }

                } else {
                    if (imgIcon != null) {
                        imgIcon.setVisibility(View.GONE);
                    }
                }

                if (textArray != null) {
                    TextView txtMenu = (TextView) childView.findViewById(R.id.menu_desc);
                    if (txtMenu != null) {
                        // Texts are parsed as HTML, so a value like "<b>Delete</b>" renders bold,
                        // and a literal '<' or '&' must be escaped.
                        txtMenu.setText(Html.fromHtml(textArray[i]));
                    }
                }

                // The view id is the row index, and onClick passes it to onSelectMenu; for
                // example, tapping the third row reports 2.
                childView.setId(i);
                childView.setOnClickListener(this);

                // Only the last row loses its divider, so dividers appear only between rows.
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
        params.width = screenHeight / 2;

        // Up to eight rows wrap their content. From nine rows on, the height is fixed to the
        // screen height minus the pixel value of 100 dp: for example 800 - 150 = 650 if that value
        // is 150, and the ScrollView scrolls the rest.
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
        // Stores the caller's array itself, so edits made to it before init show up in the rows.
        this.textArray = textArray;
    }

    /** 텍스트 타입 어레이리스트 */
    public void setTextArray(List<String> textArray) {
        // A null list keeps the previous texts; otherwise the list's items are copied into a new
        // array.
        if (textArray != null) {
            this.textArray = new String[textArray.size()];

            for (int i = 0; i < textArray.size(); i++) {
                this.textArray[i] = textArray.get(i);
            }
        }

    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the listener runs, so the listener may open another
        // dialog without this one still showing.
        dismiss();
        customDialogListener.onSelectMenu(v.getId());
    }

    public interface CustomDialogListener {
        public void onSelectMenu(int index);
    }
}
