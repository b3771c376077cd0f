/*
 * A TextView that places one drawable resource before, after or between pieces of text. It builds
 * an HTML string with an img tag and parses it with Html.fromHtml, which asks the ImageGetter for
 * the image. The img source is ignored; the getter returns whichever resource was set on it.
 */
package com.nhn.android.me2day.customview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

public class IncludeIconTextView extends TextView {

    public IncludeIconTextView(Context context) {
        super(context);
    }

    public IncludeIconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IncludeIconTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    /**
     * An inner class, so it can use the view's resources. The bounds are set to the drawable's
     * intrinsic size so that the image span has a size to draw.
     */
    public class ImageGetter implements Html.ImageGetter {

        private int resId = 0;

        public void setResourceId(int resId) {
            this.resId = resId;
        }

        @Override
        public Drawable getDrawable(String source) {
            Drawable drawable = getResources().getDrawable(resId);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            return drawable;
        }
    }

    enum IconPositionType {
        FIRST, END;
    }

    /**
     * The text is parsed as HTML, so any markup in it is interpreted. For example, END with
     * "Hello" builds "Hello <img .../>": the text, a space, then the icon. A null iconType sets
     * nothing.
     */
    public void setText(IconPositionType iconType, CharSequence text, int imgResId) {
        ImageGetter imgGetter = new ImageGetter();
        imgGetter.setResourceId(imgResId);

        if (iconType == IconPositionType.FIRST) {
            setText(Html.fromHtml("<img src=\"icon\"/> " + text, imgGetter, null));
        } else if (iconType == IconPositionType.END) {
            setText(Html.fromHtml(text + " <img src=\"icon\"/>", imgGetter, null));
        }
    }

    public void setText(CharSequence firstText, CharSequence lastText, int imgResId) {
        ImageGetter imgGetter = new ImageGetter();
        imgGetter.setResourceId(imgResId);
        setText(Html.fromHtml(firstText + " <img src=\"icon\"/> " + lastText, imgGetter, null));
    }

}
