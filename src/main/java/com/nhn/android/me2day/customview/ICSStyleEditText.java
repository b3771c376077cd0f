/*
 * A RelativeLayout wrapping an EditText and an underline image, both inflated from a layout. It
 * tracks the field's plain-text content and highlights the underline while the field is in use.
 * The constructor stores the context and calls initLayout, which inflates the layout and calls
 * initUI to find the views and attach the text, focus and touch listeners. Each text change
 * updates message through setMessageText and is passed to an optional ICSStyleEditTextListener.
 * The back key is caught before the input method sees it; it clears the highlight and notifies an
 * optional OnBackKeyListener. Subclasses override initLayout, initUI and setMessageText to swap
 * the layout and add behaviour.
 */
package com.nhn.android.me2day.customview;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nhn.android.me2day.R;
import com.nhn.android.me2day.base.Me2dayApplication;
import com.nhn.android.me2day.customview.listener.OnBackKeyListener;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.StringUtility;
import com.nhn.android.me2day.util.Utility;

public class ICSStyleEditText extends RelativeLayout implements
        TextWatcher {
    private static Logger logger = Logger.getLogger(ICSStyleEditText.class);
    private OnBackKeyListener backKeyListener;
    protected EditText editText;
    protected String message;
    protected String hintMessage;
    protected ICSStyleEditTextListener listener;
    /**
     * Assigned before initLayout runs, because inflating the layout and the keyboard helpers both
     * use it.
     */
    private Context context;

    /**
     * Mirrors the TextWatcher calls and adds touches, so a caller can observe the field without
     * replacing this view's own watcher.
     */
    public interface ICSStyleEditTextListener {
        public void onTouch(View view, MotionEvent event);

        public void afterTextChanged(Editable arg0);

        public void beforeTextChanged(CharSequence s, int start, int after, int arg3);

        public void onTextChanged(CharSequence s, int start, int before, int arg3);

    }

    public ICSStyleEditText(Context context) {
        super(context);
        this.context = context;
        initLayout();
    }

    public ICSStyleEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initLayout();
    }

    public EditText getEditText() {
        return editText;
    }

    public void setText(String text) {
        editText.setText(text);
    }

    public String getText() {
        return editText.getText().toString();
    }

    public void setOnBackKeyListener(OnBackKeyListener listener) {
        backKeyListener = listener;
    }

    public void setICSStyleEditTextListener(ICSStyleEditTextListener listener) {
        this.listener = listener;
    }

    public void setHintTextColor(int color) {
        editText.setHintTextColor(color);
    }

    public void setTextColor(int color) {
        editText.setTextColor(color);
    }

    public void setTextSize(float textSize) {
        editText.setTextSize(textSize);
    }

    /**
     * A limit of exactly one switches the field to single-line mode. Any other value allows
     * several lines up to that limit.
     */
    public void setMaxLines(int lines) {
        editText.setSingleLine(lines == 1 ? true : false);
        editText.setMaxLines(lines);
    }

    public void setMinLines(int lines) {
        editText.setMinLines(lines);
    }

    /**
     * Called from the constructors, so overrides run before a subclass's field initializers.
     * Existing children are removed first so the layout can be rebuilt.
     */
    public void initLayout() {
        removeAllViews();
        RelativeLayout rootLayout = (RelativeLayout) View.inflate(context, R.layout.ics_style_edittext, null);
        addView(rootLayout);
        initUI();
    }

    protected ImageView editTextLine;

    public ImageView getEditTextLine() {
        return editTextLine;
    }

    /**
     * The null check lets a layout without the EditText inflate without listeners. setMessageText
     * runs once here so that message and the underline match any text already present.
     */
    public void initUI() {
        editTextLine = (ImageView) findViewById(R.id.ics_edit_text_line);
        editText = (EditText) findViewById(R.id.ics_edit_text);
        if (editText != null) {
            setMessageText();
            editText.addTextChangedListener(this);
            // Gaining focus moves the cursor to the end and highlights the line. Losing focus
            // leaves the highlight as it is.
            editText.setOnFocusChangeListener(new OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        editText.setSelection(editText.getText().length(), editText.getText().length());
                        setEditTextLine(true);
                    }
                }
            });
            // Returning false leaves the touch to the EditText's own handling, so focus and cursor
            // placement still happen.
            editText.setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    setEditTextLine(true);
                    if (listener != null) {
                        listener.onTouch(v, event);
                    }
                    return false;
                }
            });

        }
    }

    /**
     * setText(null) empties the field and fires onTextChanged; the line is then set back to normal
     * explicitly.
     */
    public void initEditText() {
        editText.setText(null);
        setEditTextLine(false);
    }

    public void setEditTextLine(boolean isSelected) {
        editTextLine.setBackgroundResource(isSelected ? R.drawable.input_write_link_a
                : R.drawable.input_write_link_n);
    }

    public void setHint(String message) {
        hintMessage = message;
        editText.setHint(hintMessage);
    }

    public String getHint() {
        return hintMessage;
    }

    /**
     * Reads the current text, stores its plain-text form in message, and highlights the line only
     * when that text is non-empty. It runs on each text change, so getMessageText returns the
     * value from the last change.
     */
    public void setMessageText() {
        message = StringUtility.getPlainText(editText.getText().toString());
        setEditTextLine(Utility.isNotNullOrEmpty(message));
    }

    public void setMessageText(String message) {
        setMessageText(message, true);
    }

    /**
     * The keyboard state is changed before the text is set. Setting the text fires onTextChanged,
     * which refreshes message. The argument must be non-null, because its length places the cursor
     * at the end.
     */
    public void setMessageText(String message, boolean show) {
        if (show) {
            showKeyboard();
        } else {
            hideKeyboard();
        }
        editText.setText(message);
        editText.setSelection(message.length());
    }

    public String getMessageText() {
        return message;
    }

    /**
     * Sees the back key before the input method does, so it fires even while the keyboard is open.
     * Only the key-up is handled, so one press gives one callback, and the event is still passed
     * on.
     */
    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        int keyCode = event.getKeyCode();
        logger.d("dispatchKeyEventPreIme keyCode=%s", keyCode);
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                setEditTextLine(false);
                if (backKeyListener != null)
                    backKeyListener.onBackKeyPressed();
            }
        }
        return super.dispatchKeyEventPreIme(event);
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (listener != null)
            listener.afterTextChanged(s);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int after, int id) {
        if (listener != null)
            listener.beforeTextChanged(s, start, after, id);
    }

    /**
     * Zero turns off the length check in onTextChanged.
     */
    private int maxLength = 0;

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    /**
     * The listener is called first. When maxLength is nonzero, text longer than 150 characters
     * shows a toast on the current activity and skips setMessageText, so message keeps its
     * previous value. Otherwise message and the underline are refreshed.
     */
    @Override
    public void onTextChanged(CharSequence messageText, int start, int before, int arg3) {
        if (listener != null)
            listener.onTextChanged(messageText, start, before, arg3);
        if (maxLength != 0) {
            if (messageText.length() > 150) {
                Utility.showToast(Me2dayApplication.getCurrentActivity(), Me2dayApplication.getCurrentActivity().getString(
                        R.string.notify_message_over_length_posting));
            } else {
                setMessageText();
            }

        } else {
            setMessageText();
        }
    }

    /**
     * Focus is requested at once, and the input method is asked to show the keyboard for the field
     * 200 ms later, posted on the field's message queue.
     */
    public void showKeyboard() {
        editText.requestFocus();
        editText.postDelayed(new Runnable() {

            @Override
            public void run() {
                InputMethodManager keyboard = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                keyboard.showSoftInput(editText, 0);
            }
        }, 200);
    }

    public void hideKeyboard() {
        InputMethodManager keyboard = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboard.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

}
