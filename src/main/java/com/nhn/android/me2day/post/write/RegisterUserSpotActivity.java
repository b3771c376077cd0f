/*
 * Builds a form in code to name a new spot, pick its category from a list and register it at the
 * coordinates and address passed in. onCreate reads the intent extras into fields, and updateUI
 * creates the views. The category line and the choice dialog share categoryId, which registerSpot
 * sends along with the name in a JsonWorker POST. Only the success callback closes the screen; on
 * error the form stays open for another try.
 */
package com.nhn.android.me2day.post.write;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nhn.android.m2base.object.ApiResponse;
import com.nhn.android.m2base.object.BaseObj;
import com.nhn.android.m2base.worker.JsonWorker;
import com.nhn.android.m2base.worker.listener.JsonListener;
import com.nhn.android.me2day.R;
import com.nhn.android.me2day.base.BaseProtocol;
import com.nhn.android.me2day.base.Me2dayBaseActivity;
import com.nhn.android.me2day.customview.CustomDialog;
import com.nhn.android.me2day.helper.ProgressDialogHelper;
import com.nhn.android.me2day.object.Spot;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.ScreenUtility;
import com.nhn.android.me2day.util.Utility;

import java.util.ArrayList;

/**
 * Registers a new place at the current location, named after the search keyword unless the user
 * changes it. Started by SelectSpotActivity (request 610) with "latitude", "longitude", "address",
 * "keyword" and "categoryName"; returns RESULT_OK with the registered Spot as "spot_obj".
 */
public class RegisterUserSpotActivity extends Me2dayBaseActivity {
	private static Logger logger = Logger.getLogger(RegisterUserSpotActivity.class);

	private String latitude;
	private String longitude;
	private String address;
	private String keyword;
	private ArrayList<String> categoryName;

	// Like SelectSpotActivity, the position in the category list is the category id.
	private int categoryId = 0;

	private EditText nameView;
	private TextView categoryView;
	private CustomDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		Intent intent = getIntent();
		latitude = intent.getStringExtra("latitude");
		longitude = intent.getStringExtra("longitude");
		address = intent.getStringExtra("address");
		keyword = intent.getStringExtra("keyword");
		categoryName = intent.getStringArrayListExtra("categoryName");
		// A missing list becomes empty so the later size checks still work. With no names, the
		// category line shows only its label and the dialog never opens.
		if (categoryName == null) {
			categoryName = new ArrayList<String>();
		}
		logger.d("onCreate() keyword(%s) address(%s) %s,%s", keyword, address, latitude, longitude);

		updateUI();
	}

	// The screen has no layout of its own: a title, the name field, the category, the address
	// and the cancel / register buttons, one under the other.
	private void updateUI() {
		// This is 10 dp converted to pixels for the current screen. It is used for the outer
		// padding and for the spacing around the category and address lines.
		int padding = (int) ScreenUtility.getPixelFromDP(10);

		LinearLayout body = new LinearLayout(this);
		body.setOrientation(LinearLayout.VERTICAL);
		body.setPadding(padding, padding, padding, padding);

		TextView titleView = new TextView(this);
		titleView.setText(R.string.add_spot);
		titleView.setTextSize(18);
		body.addView(titleView);

		nameView = new EditText(this);
		nameView.setSingleLine(true);
		// The keyword prefills the name and the cursor goes to its end. For keyword "cafe" the
		// selection lands at 4, so typing appends to it.
		if (keyword != null) {
			nameView.setText(keyword);
			nameView.setSelection(keyword.length());
		}
		body.addView(nameView);

		categoryView = new TextView(this);
		categoryView.setPadding(0, padding, 0, padding);
		updateCategoryText();
		categoryView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (categoryName.size() > 0) {
					showCategoryChoiceDialog();
				}
			}
		});
		body.addView(categoryView);

		TextView addressView = new TextView(this);
		addressView.setPadding(0, 0, 0, padding);
		// A null or empty address is shown as the unknown-address text. registerSpot still sends
		// the address field as received, not this text.
		addressView.setText(Utility.isNullOrEmpty(address) ? getString(R.string.unknown_address) : address);
		body.addView(addressView);

		LinearLayout buttons = new LinearLayout(this);
		buttons.setOrientation(LinearLayout.HORIZONTAL);

		Button cancelBtn = new Button(this);
		cancelBtn.setText(R.string.cancel);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		// Width 0 with weight 1 on both buttons splits the row into equal halves.
		buttons.addView(cancelBtn, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

		Button registerBtn = new Button(this);
		registerBtn.setText(R.string.confirm);
		registerBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				registerSpot();
			}
		});
		buttons.addView(registerBtn, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		body.addView(buttons);

		setContentView(body);
	}

	private void updateCategoryText() {
		StringBuilder text = new StringBuilder(getString(R.string.setting_main_category));
		// Guards the lookup: categoryId 0 with an empty list, or any id past the end, shows only
		// the label instead of throwing IndexOutOfBoundsException.
		if (categoryId < categoryName.size()) {
			text.append(" : ").append(categoryName.get(categoryId));
		}
		categoryView.setText(text.toString());
	}

	private void showCategoryChoiceDialog() {
		// The dialog is built once with the list as it is then; later calls only show it again. A
		// selection stores the chosen position as categoryId and refreshes the label.
		if (dialog == null) {
			dialog = new CustomDialog(this, R.style.Theme_menu_dialog);
			dialog.setCustomDialogListener(new CustomDialog.CustomDialogListener() {
				@Override
				public void onSelectMenu(int id) {
					categoryId = id;
					updateCategoryText();
				}
			});
			dialog.setTitle(getString(R.string.setting_main_category));
			dialog.setChildCount(categoryName.size());
			dialog.setTextArray(categoryName);
			dialog.init();
		}
		dialog.show();
	}

	private void registerSpot() {
		// Spaces around the name are dropped, so a name of only spaces counts as blank and is
		// refused before any request is made.
		String name = nameView.getText().toString().trim();
		if (name.length() == 0) {
			Utility.showToast(this, getString(R.string.toast_blank_name));
			return;
		}

		// The progress dialog is dismissed in both callbacks, so each way out of the request
		// closes it.
		ProgressDialogHelper.show(this);
		// categoryId goes out as text, so the third entry is sent as "2". Latitude and longitude
		// are passed on as the strings received.
		String url = BaseProtocol.createSpot(name, String.valueOf(categoryId), latitude, longitude, address);
		JsonWorker jsonWorker = new JsonWorker(url, new JsonListener() {
			@Override
			public void onSuccess(BaseObj baseObj) {
				ProgressDialogHelper.dismiss();
				// The response is read as a Spot and handed back in the "spot_obj" extra, and then
				// the activity finishes with RESULT_OK.
				Spot spot = baseObj.as(Spot.class);
				logger.d("registerSpot(), onSuccess spotId(%s)", spot.getSpotId());

				Intent intent = new Intent();
				intent.putExtra("spot_obj", spot);
				setResult(RESULT_OK, intent);
				finish();
			}

			@Override
			public void onError(int reqType, ApiResponse result) {
				// No result is set on error, and the screen stays open so the user can retry or
				// cancel.
				ProgressDialogHelper.dismiss();
				Utility.showResponseErrorToast(RegisterUserSpotActivity.this, result);
			}
		});
		jsonWorker.post();
	}
}
