/*
 * A search variant of ICSStyleEditText that inflates a layout with a search icon and a delete
 * button, and shows the delete button only while the field holds text. It reuses the parent's
 * setup path: the parent constructor calls this initLayout, which finds the search icon and calls
 * initUI, which then adds the delete button's click handling.
 */
package com.nhn.android.me2day.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nhn.android.me2day.R;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.StringUtility;
import com.nhn.android.me2day.util.Utility;

public class ICSStyleSearchEditText extends ICSStyleEditText {

    private static Logger logger = Logger.getLogger(ICSStyleSearchEditText.class);

    /**
     * Assigned during the parent constructor through initLayout. These fields must not get
     * initializers, because those would run afterwards and reset them.
     */
    private ImageView deleteBtn;
    private ImageView searchBtn;

    public ICSStyleSearchEditText(Context context) {
        super(context);
    }

    public ICSStyleSearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initLayout() {
        removeAllViews();
        RelativeLayout rootLayout = (RelativeLayout) View.inflate(getContext(), R.layout.ics_style_search_edittext, null);
        searchBtn = (ImageView) rootLayout.findViewById(R.id.search_icon);
        addView(rootLayout);
        initUI();
    }

    @Override
    public void initUI() {
        super.initUI();
        deleteBtn = (ImageView) findViewById(R.id.delete_btn);
        if (deleteBtn != null) {
            deleteBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (editText != null) {
                        // Clearing through setMessageText keeps the keyboard shown and leaves the
                        // line highlighted, so the user can type again.
                        setMessageText("");
                        editTextLine.setBackgroundResource(R.drawable.input_write_link_a);
                    }
                }
            });
        }
    }

    public ImageView getSearchBtn() {
        return searchBtn;
    }

    /**
     * First runs from the parent initUI while deleteBtn is still unset, which is why the null
     * check is there. Later text changes show or hide the button.
     */
    @Override
    public void setMessageText() {
        message = StringUtility.getPlainText(editText.getText().toString());
        setEditTextLine(Utility.isNotNullOrEmpty(message));
        if (deleteBtn != null) {
            deleteBtn.setVisibility(Utility.isNullOrEmpty(message) ? View.GONE : View.VISIBLE);
        }
    }

}
