/*
 * Shows a note passed in the "memo" intent extra on its own screen and lets the user copy the note
 * through a context menu. onCreate calls setParam before initUI, because initUI puts mNoteText
 * into the text view. The back button finishes the activity with RESULT_CANCELED. Both a long
 * press on the note and a tap on the option button open the same one-item menu, and picking that
 * item copies the note's current text.
 */
package com.nhn.android.me2day.post.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.nhn.android.me2day.R;
import com.nhn.android.me2day.base.Me2dayBaseActivity;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.StringUtility;

public class PostViewNoteActivity extends Me2dayBaseActivity {
	private static Logger logger = Logger.getLogger(PostViewActivity.class);

	String mNoteText;
	TextView mNote;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		logger.d("onCreate(Bundle savedInstanceState)");

		setContentView(R.layout.activity_postview_note);

		// Order matters: setParam must fill mNoteText before initUI copies it into the view.
		setParam();
		initUI();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void setParam() {
		logger.d("setParam()");

		if (getIntent().getExtras() != null) {
			Intent intent = getIntent();

			// Stays null when the activity is started without extras.
			mNoteText = intent.getExtras().getString("memo");
		}
	}

	private void initUI() {
		logger.d("initUI()");

		mNote = (TextView) findViewById(R.id.txtNote);
		if (mNote != null) {
			mNote.setText(mNoteText);
			registerForContextMenu(mNote);
		}

		ImageButton imgBack = (ImageButton) findViewById(R.id.imgBack);
		if (imgBack != null) {
			imgBack.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					setResult(RESULT_CANCELED);
					finish();
				}
			});
		}

		final ImageButton imgOption = (ImageButton) findViewById(R.id.imgOption);
		if (imgOption != null) {
			imgOption.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					logger.d("imgOption().onClick()");

					// openContextMenu only works for a registered view, so the button is
					// registered on every tap, just before the menu opens.
					registerForContextMenu(imgOption);
					try {
						openContextMenu(v);
					} catch (Exception e) {
						logger.e(e);
					}
				}
			});
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		logger.d(
				"onCreateContextMenu(ContextMenu menu=%s, View v=%s, ContextMenu.ContextMenuInfo menuinfo)",
				menu.toString(), v.toString());
		super.onCreateContextMenu(menu, v, menuInfo);
		// Id 104 is the value onContextItemSelected matches, and the menu is the same whichever
		// view opened it.
		menu.add(0, 104, 0, R.string.postview_option_copy_text);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 104: {
			// Copies what the view currently shows rather than the mNoteText field.
			String strText = mNote.getText().toString();
			StringUtility.doCopyText(this, strText);
			break;
		}

		default:
			break;
		}
		// The superclass result is returned even when the copy item was handled here.
		return super.onContextItemSelected(item);
	}

}
