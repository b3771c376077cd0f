/*
 * Gives the invite screen a fixed phone book through a registered contacts provider, logs in, and
 * waits for the phone book list to load. The tests then select rows and tap the bottom bar. With a
 * phone type set, the screen starts one SMS intent per chosen contact, carrying the server's
 * invitation link. With no telephony, it closes with a toast asking for a registered number.
 */
package com.nhn.android.me2day.menu.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.nhn.android.m2base.object.BaseObj;
import com.nhn.android.me2day.AppRunner;
import com.nhn.android.me2day.R;
import com.nhn.android.me2day.customview.TemplateListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Inviting friends from the phone book (AddFriendActivity, PhonebookHelper, LoadPhonebookWorker). */
@RunWith(RobolectricTestRunner.class)
public class AddFriendActivityTest {

	/** The device's contacts: {id, name, phone numbers as type:number}. */
	private static final String[][] CONTACTS = {
			{ "1", "Ann", "1:02-555-0100", "2:010-1234-5678" }, // home and mobile: the mobile is taken
			{ "2", "Ben", "3:031-777-8888" }, // work only: taken as it is
			{ "3", "Short", "2:12345" }, // too few digits: left out
			{ "4", "Nobody" } }; // no number

	/** A contacts provider with the rows above. */
	public static class Contacts extends AppRunner.QueryProvider {
		/**
		 * Answers two kinds of query. The contacts URI gets one row per contact. Any other URI is
		 * treated as a phone lookup for the contact whose id is args[0].
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
				MatrixCursor c = new MatrixCursor(new String[] { ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME,
						ContactsContract.Contacts.HAS_PHONE_NUMBER });
				for (String[] row : CONTACTS) {
					// HAS_PHONE_NUMBER is "1" when the row has entries past id and name. "Nobody"
					// has only two entries, so it gets "0".
					c.addRow(new Object[] { row[0], row[1], row.length > 2 ? "1" : "0" });
				}
				return c;
			}
			MatrixCursor c = new MatrixCursor(new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.TYPE });
			for (String[] row : CONTACTS) {
				// The id test sits in the loop condition, so rows of other contacts add nothing.
				// Each entry splits at its fixed prefix: "2:12345" gives number "12345" and type
				// "2".
				for (int i = 2; i < row.length && row[0].equals(args[0]); i++) {
					c.addRow(new Object[] { row[i].substring(2), row[i].substring(0, 1) });
				}
			}
			return c;
		}
	}

	private AddFriendActivity screen;
	private TemplateListView list;

	@Before
	public void openWithPhonebook() throws Exception {
		// Registered first, so the screen finds the provider when it loads the phone book.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		AppRunner.login("alice", "alice1234");
		screen = Robolectric.buildActivity(AddFriendActivity.class).setup().get();
		list = screen.findViewById(R.id.listview_phonebook);
		// Two of the four contacts remain: the one with too few digits and the one with no number
		// are left out.
		assertTrue(AppRunner.waitFor(() -> list.getObjList().size() == 2, 8000));
	}

	@Test
	public void phonebookContactsAreInvitedBySmsWithTheInvitationLink() throws Exception {
		// Numbers lose their dashes. For the contact with both a home and a mobile number, the
		// mobile is the one kept.
		assertEquals("[Ann 01012345678, Ben 0317778888]", contacts().toString());
		pick(0);
		assertEquals("Send invitation (1)", ((TextView) screen.findViewById(R.id.txt_bottom)).getText().toString());
		// getView with no view to recycle builds the row from the adapter's current state, so the
		// check sees the selection itself.
		assertTrue(((android.widget.CheckBox) list.getAdapter().getView(0, null, list).findViewById(R.id.chk_select_phonebook)).isChecked());

		// a phone sends the message from its own SMS app, one per contact, with the server's link
		shadowOf((TelephonyManager) screen.getSystemService(Context.TELEPHONY_SERVICE)).setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
		AppRunner.tap(screen.findViewById(R.id.area_bottom_view));
		// The SMS intent starts only after the invitation link has been fetched, so the test waits
		// for it.
		assertTrue(AppRunner.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null, 5000));
		Intent sms = shadowOf(screen).getNextStartedActivity();
		assertEquals("01012345678", sms.getStringExtra("address"));
		// The pattern accepts any port and any word-character token that the server hands out.
		assertTrue(sms.getStringExtra("sms_body"), sms.getStringExtra("sms_body").matches("Join me here: http://127\\.0\\.0\\.1:\\d+/invite/\\w+"));
		// Only one contact was chosen, so no second intent follows.
		assertEquals(null, shadowOf(screen).getNextStartedActivity());
		// the selection is cleared afterwards
		assertEquals("Send invitation (0)", ((TextView) screen.findViewById(R.id.txt_bottom)).getText().toString());
	}

	@Test
	public void withoutAPhoneARegisteredNumberIsNeeded() throws Exception {
		pick(1);
		// PHONE_TYPE_NONE makes the device one without telephony.
		shadowOf((TelephonyManager) screen.getSystemService(Context.TELEPHONY_SERVICE)).setPhoneType(TelephonyManager.PHONE_TYPE_NONE);
		AppRunner.tap(screen.findViewById(R.id.area_bottom_view));
		// alice has no cell phone number on the server
		assertTrue(AppRunner.waitFor(screen::isFinishing, 5000));
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.message_invitation_reg_phone), ShadowToast.getTextOfLatestToast());
	}

	/** Taps the row of the contact at the position. */
	private void pick(int pos) throws Exception {
		AppRunner.tapRow(list, pos);
	}

	/**
	 * Pairs each loaded row's name with its cellphone number, in list order.
	 */
	private List<String> contacts() {
		List<String> out = new ArrayList<String>();
		for (BaseObj o : list.getObjList()) {
			out.add(o.getString("name") + " " + o.getString("cellphone"));
		}
		return out;
	}
}
