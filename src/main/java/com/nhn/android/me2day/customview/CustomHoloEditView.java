/*
 * A RelativeLayout that wraps an EditText and an underline image, switching the underline between
 * its focused and normal drawables as the input gains or loses focus. initView reads an optional
 * layout resource from the XML attributes and inflates it, or the default custom_holo_edit_view.
 * It then finds both child views by id and hooks up focus and click handling, so a tap anywhere on
 * the container moves focus into the input. The other methods pass text, hint, input type, length,
 * selection, color and size settings on to the EditText. The keyboard helpers show or hide the
 * soft keyboard after a 500 ms delay.
 */
package com.nhn.android.me2day.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nhn.android.me2day.R;
import com.nhn.android.me2day.util.Logger;

public class CustomHoloEditView extends RelativeLayout {

	private static Logger logger = Logger.getLogger(CustomHoloEditView.class);
	
	private EditText edtHoloInput = null;
	private ImageView imgHoloLine = null;
	private boolean isWhiteMode = true;
	
	/**
	 * -1 means no custom layout; initView only uses values above 0.
	 */
	private int layoutId = -1;
	
	
	/** Constructor 1 */
	public CustomHoloEditView(Context context) {
		super(context);
		initView(null);
	}

	/** Constructor 2 */
	public CustomHoloEditView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initView(attrs);
	}

	/** Constructor 3 */
	public CustomHoloEditView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initView(attrs);
	}
	
	
	private void applyAttributeSet(AttributeSet attrs) {
		try {
			if (attrs != null) {
				// getIndexCount covers only the attributes actually set in the XML, so an absent
				// layout attribute leaves layoutId at -1.
				TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.TemplateListView);
				int count = a.getIndexCount();

				for (int i = 0; i < count; i++) {
					int attr = a.getIndex(i);

					switch (attr) {
					// index of the layout id attribute
					case 0:
						layoutId = a.getResourceId(attr, -1);
						break;
					}
				}
			}
		} catch (Exception ex) {
			// Any failure while reading attributes is only logged, and the default layout is used.
			logger.e(ex);
		}
	}

	private void initView(AttributeSet attrs) {

		applyAttributeSet(attrs);
		
		String infService = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(infService);

		View view = null;
		if (layoutId > 0) {
			logger.d("layoutId: %s", layoutId);
			// A custom layout is inflated with no parent, so its root's layout_* attributes are
			// ignored. The default layout is inflated against this view to get RelativeLayout
			// params and then attached by addView.
			view = inflater.inflate(layoutId, null, false);
		} else {
			view = inflater.inflate(R.layout.custom_holo_edit_view, this, false);
		}

		if (view == null) {
			throw new RuntimeException("view inflate error");
		}

		addView(view);

		// Both ids must exist in whichever layout was inflated, because the input is used right
		// below without a null check.
		imgHoloLine = (ImageView) findViewById(R.id.img_holo_line);
		edtHoloInput = (EditText) findViewById(R.id.edt_holo_input);

		edtHoloInput.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				if (imgHoloLine != null) {
					if (hasFocus) {
						imgHoloLine.setBackgroundResource(R.drawable.input_write_link_a);
					} else {
						imgHoloLine.setBackgroundResource(R.drawable.input_write_link_n);
					}
				}
			}
		});

		// Makes the whole container tappable, so the listener below moves focus into the input,
		// which also switches the underline.
		setClickable(true);
		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				logger.d("onClickArea");
				edtHoloInput.requestFocus();
			}
		});
	}

	public EditText getInput() {
		return edtHoloInput;
	}
	
	public ImageView getLine() {
        return imgHoloLine;
    }

	public String getInputText() {
		return edtHoloInput.getText().toString();
	}

	public void setInputText(String inputText) {
		edtHoloInput.setText(inputText);
	}

	public void setHint(int resourceId) {
		edtHoloInput.setHint(resourceId);
	}

	public void setHintText(String hintText) {
		edtHoloInput.setHint(hintText);
	}

	public void setInputType(int inputType) {
		edtHoloInput.setInputType(inputType);
	}

	public void setSingleLine(boolean isSingleLine) {
		edtHoloInput.setSingleLine(isSingleLine);
	}

	public void setMaxLines(int maxlines) {
		edtHoloInput.setMaxLines(maxlines);
	}

	public void setMaxLength(int maxLength) {

		// Replaces any existing input filters with this single length filter; with 140, typing
		// stops and pasted text is cut at 140 characters.
		InputFilter.LengthFilter myFilter = new InputFilter.LengthFilter(maxLength);
		edtHoloInput.setFilters(new InputFilter[] { myFilter });
	}

	public void setCursorVisible(boolean visible) {
		edtHoloInput.setCursorVisible(visible);
	}
	
	public void addTextChangedListener(TextWatcher watcher) {
		edtHoloInput.addTextChangedListener(watcher);
	}

	@Override
	public void setOnFocusChangeListener(OnFocusChangeListener l) {
		// Replaces the built-in listener on the EditText, so after this call the underline no
		// longer switches on focus unless the new listener does it.
		edtHoloInput.setOnFocusChangeListener(l);
	}

	public CharSequence getText() {
        return edtHoloInput.getText();
    }
	
	public void setSelection(int index) {
	    try{
	        // An index past the text length throws IndexOutOfBoundsException, which is printed and
	        // ignored, leaving the selection unchanged.
	        edtHoloInput.setSelection(index);
	    } catch(IndexOutOfBoundsException ioe){
	        ioe.printStackTrace();
	    }
	}
	public void setSelection(int start, int stop) {
        try{
            edtHoloInput.setSelection(start, stop);
        } catch(IndexOutOfBoundsException ioe){
            ioe.printStackTrace();
        }
    }
	public void setText(String text) {
	    edtHoloInput.setText(text);
	}
	public void setTextColor(String color) {
		// Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
		// IllegalArgumentException for anything it cannot parse.
		edtHoloInput.setTextColor(Color.parseColor(color));
    }
	
	public void setTextSize(float size) {
	    edtHoloInput.setTextSize(size);
	}

	public void setTextSize(int unit, float size) {
	    edtHoloInput.setTextSize(unit, size);
	}
	
	public void setHintTextColor(String color) {
		edtHoloInput.setHintTextColor(Color.parseColor(color));
    }
	
	public void setOnTextChangeListener(TextWatcher watcher) {
	    // Adds rather than replaces: each call, like addTextChangedListener, attaches one more
	    // watcher.
	    edtHoloInput.addTextChangedListener(watcher);
	}
	
	public void setWhiteMode(boolean isWhiteMode) {
	
		this.isWhiteMode = isWhiteMode;
	}
	
	public void hideKeyboard() {

		if (edtHoloInput != null) {
			// new Handler() binds to the calling thread's Looper, so this must be called from a
			// thread that has one, normally the UI thread.
			Handler h = new Handler();
			h.postDelayed(new Runnable() {
				public void run() {

					InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.hideSoftInputFromWindow(edtHoloInput.getWindowToken(), 0);
				}
			}, 500);
		}
	}
	public void showKeyboard() {

        if (edtHoloInput != null) {
            Handler h = new Handler();
            h.postDelayed(new Runnable() {
                public void run() {

                    InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // SHOW_FORCED keeps the keyboard open until it is closed explicitly, for
                    // example through hideKeyboard.
                    inputManager.showSoftInput(edtHoloInput, InputMethodManager.SHOW_FORCED);
                }
            }, 500);
        }
    }
	
}
