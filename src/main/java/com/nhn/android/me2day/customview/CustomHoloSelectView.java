/*
 * A RelativeLayout that inflates custom_holo_select_view and exposes its TextView as a selection
 * field with an underline. The underline image switches between the focused and normal drawables
 * when the text view gains or loses focus. The getters and setters pass text and text color on to
 * that view.
 */
package com.nhn.android.me2day.customview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nhn.android.me2day.R;

public class CustomHoloSelectView extends RelativeLayout {
	
	TextView txtHoloInput = null;
	ImageView imgHoloLine = null;
	
	
	/** 생성자1 */
	public CustomHoloSelectView(Context context) {
		super(context);

		initView();
	}
	
	/** 생성자2 : xml custom view에서 사용할 수 있는 생성자  */
	public CustomHoloSelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initView();
	}
	
	/** 생성자3 */
	public CustomHoloSelectView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		initView();
	}
	
	
	private void initView(){
		
		String infService = Context.LAYOUT_INFLATER_SERVICE;
	    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(infService);

		// Inflated against this view to get RelativeLayout params, then attached by addView.
		View view = inflater.inflate(R.layout.custom_holo_select_view, this, false);
	    addView(view);
	    
	    imgHoloLine = (ImageView) findViewById(R.id.img_holo_line);
	    txtHoloInput = (TextView) findViewById(R.id.txt_holo_input);
	    
	    txtHoloInput.setOnFocusChangeListener(new OnFocusChangeListener() {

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
	    
	}
	
	public String getInputText() {
		return txtHoloInput.getText().toString();
	}

	public void setInputText(String inputText) {
		txtHoloInput.setText(inputText);
	}
	
	public void setInputTextColor(String color) {
	    // The color string goes through Color.parseColor, so it must be in a form like "#RRGGBB",
	    // or an IllegalArgumentException is thrown.
	    txtHoloInput.setTextColor(Color.parseColor(color));
    }

}
