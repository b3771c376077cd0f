/*
 * A FlowLayout subclass whose only constructor passes the context to FlowLayout.
 */
package com.nhn.android.me2day.customview;

import android.content.Context;

public class TemplateFlowLayout extends FlowLayout {
    public TemplateFlowLayout(Context context) {
        super(context);
    }
}
