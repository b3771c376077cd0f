/*
 * Loads the device contacts into a PhoneBook of Invitee entries, each holding one normalized phone
 * number, and reports through a PreloadProgressJsonListener. doWork first sends any cached
 * phonebook as a preload, then queries contacts sorted by display name and picks one number per
 * contact, preferring the first mobile number. It drops numbers outside 7 to 14 digits and
 * prefixes a country code. The result is written back to the cache under the same key and
 * delivered through onSuccess. The preload, error and success callbacks are posted through
 * getHandler(), while onProgress is called directly from doWork.
 */
package com.nhn.android.me2day.worker;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.nhn.android.m2base.cache.FileCache;
import com.nhn.android.m2base.cache.FileCacheHelper;
import com.nhn.android.m2base.object.ApiResponse;
import com.nhn.android.m2base.object.BaseObj;
import com.nhn.android.m2base.worker.Worker;
import com.nhn.android.m2base.worker.listener.JsonListener;
import com.nhn.android.m2base.worker.listener.PreloadProgressJsonListener;
import com.nhn.android.me2day.base.Me2dayApplication;
import com.nhn.android.me2day.object.Invitee;
import com.nhn.android.me2day.object.PhoneBook;
import com.nhn.android.me2day.sharedpref.UserSharedPrefModel;
import com.nhn.android.me2day.util.CellphoneNumberUtility;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.Utility;

import java.util.ArrayList;
import java.util.List;

public class LoadPhonebookWorker extends Worker {

	private static Logger logger = Logger.getLogger(LoadPhonebookWorker.class);
	
    /**
     * The same key is read at the start of doWork and written after a full scan, so each run can
     * preload the previous result.
     */
    public static final String CACHE_KEY = "m2://phonebook";

	public static final int RESPONSE_STATE_ERROR = 0;
	public static final int RESPONSE_STATE_SUCCESS = 1;
	
	private Context mContext = null;
	private PreloadProgressJsonListener listener = null;
	/**
	 * Set to false only when the contacts cursor is null and to true after a complete scan; the
	 * exception path leaves it unchanged.
	 */
	private boolean successFlag;
	
	public LoadPhonebookWorker(Context context, PreloadProgressJsonListener listener) {
		this.mContext = context;
		this.listener = listener;
	}

	public JsonListener getListener() {
		return listener;
	}

	public void setListener(PreloadProgressJsonListener listener) {
		this.listener = listener;
	}

	public boolean isSuccess() {
		logger.d("isSuccess(%s)", successFlag);
		return successFlag;
	}
	
	@Override
	public void post() {
		logger.d("post()");
		
		// Hands the worker to the application instead of running doWork here.
		Me2dayApplication.getCurrentApplication().addWorker(this);
	}

	/**
	 * All three send methods do nothing when no listener is set, and they run the callback through
	 * getHandler().
	 */
	private void sendOnPreload(final FileCache cache) {
		if(listener!=null) {
			getHandler().post(new Runnable() {

				@Override
				public void run() {
					listener.onPreload(cache.getModel(), cache.getCachedDate());
				}
			});
		}
	}

	private void sendOnError(final String msg) {
		final ApiResponse result = new ApiResponse();
		result.setMessage(msg);

		if(listener!=null) {
			getHandler().post(new Runnable() {

				@Override
				public void run() {
					// Every error, whether a null cursor or an exception, is reported with code 0.
					listener.onError(RESPONSE_STATE_ERROR, result);
				}
			});
		}
	}

	private void sendOnSuccess(final BaseObj phoneBook) {
		if(listener!=null) {
			getHandler().post(new Runnable() {

				@Override
				public void run() {
					listener.onSuccess(phoneBook);
				}
			});
		}
	}
	
	@Override
	protected void doWork() {
		logger.d("doWork()");

		UserSharedPrefModel userSp = UserSharedPrefModel.get();
		// The owner's country code, taken from the stored cellphone, is the fallback when a
		// contact's number carries no code of its own.
		String myCountryCode = CellphoneNumberUtility.pickOutCuntryCode(userSp.getCellphone());
		logger.d("doWork(), MY cellphone(%s) countryCode(%s)", userSp.getCellphone(), myCountryCode);
		
		// Cached data is sent before the slow contacts query so the listener can show something
		// early.
		FileCache cache = FileCacheHelper.get(CACHE_KEY);
		if (cache != null) {
			sendOnPreload(cache);
		}
		
		Cursor cursor = null;

		try {
			// offset counts every contact row, including skipped ones, so onProgress reports the
			// position in the cursor, not the number of entries kept.
			int offset = 0;
			
			String sort = "display_name COLLATE LOCALIZED ASC";
			String[] projection = new String[] {
					ContactsContract.Contacts._ID,
					ContactsContract.Contacts.DISPLAY_NAME,
					ContactsContract.Contacts.HAS_PHONE_NUMBER };

			cursor = mContext.getContentResolver().query(
					ContactsContract.Contacts.CONTENT_URI, projection, null,
					null, sort);
			
			// When the cursor is null, endWork is called here before returning, because the return
			// skips the endWork at the end of the method.
			if(cursor==null) {
				logger.w("doWork(), cursor is null");
				successFlag = false;
				sendOnError("cursor is null");
				super.endWork();
				return;
			}

			int total = cursor.getCount();
			
			logger.d("doWork(), total(%s)", total);
			
			
			List<Invitee> phonebookArrayList = new ArrayList<Invitee>();
			while (cursor.moveToNext()) {
				offset++;
				
				// 연락처의 _ID(PK)
				String contactID = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
				// 연락처의 이름
				String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

				String phone = null;
				// 연락처의 전화번호가 1개 이상있으면 get
				String hasPhone = cursor.getString(cursor.getColumnIndex( ContactsContract.Contacts.HAS_PHONE_NUMBER));

				// HAS_PHONE_NUMBER is read as a string and parsed; a non-numeric value throws and
				// ends the scan through the catch block.
				if (Integer.parseInt(hasPhone) == 1) {
					/**
					 * 일반 전화번호를 가져 오거나 핸드폰 번호를 가져오는 방식으로 1:1로 매칭시키자.
					 */
					String[] projection1 = new String[] {ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.TYPE};
					Cursor phoneCursor = mContext.getContentResolver().query(
							ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
							projection1,
							ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?",
							new String[] { contactID }, null);

					// The first number seen is kept as a fallback, and the first TYPE_MOBILE
					// number replaces it and stops the loop. For home A, mobile B, mobile C, the
					// result is B.
					while (phoneCursor.moveToNext()) {
						boolean isPreferNumber = false;
						if(phone == null) {
							phone = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
						}
						switch (Integer.parseInt(phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE)))) {
						case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
							break;
						case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
							phone = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
							isPreferNumber = true;
							break;
						case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
							break;
						}
						
						if(isPreferNumber) {
							break;
						}
					}

					// The phone cursor is closed here; the later close is guarded by isClosed, so
					// it does nothing.
					if (!phoneCursor.isClosed()) {
						phoneCursor.close();
					}
					
					/**
					 * 필터링
					 */
					if (!Utility.isNullOrEmpty(phone)) {
						String onlyNumber = Utility.getOnlyNumber(phone);
						// Numbers with fewer than 7 or more than 14 digits are dropped, and
						// continue moves on to the next contact.
						if(onlyNumber.length() < 7 || onlyNumber.length() > 14) {
							continue;
						}
						
						Invitee Obj = new Invitee();
						Obj.setChecked(false);
						Obj.setName(name);

						String calledPhone = null;
						// A contact number with its own code has that many leading digits removed,
						// the rest is passed through deleteFirstZero, and the code is put back in
						// front. Without one, the owner's code digits are prefixed to
						// deleteFirstZero of the whole number. With neither, the bare digits are
						// used.
						String code = CellphoneNumberUtility.pickOutCuntryCode(phone);
						if(Utility.isNotNullOrEmpty(code)) {
							code = Utility.getOnlyNumber(code);
							calledPhone = onlyNumber.substring(code.length());
							calledPhone = Utility.deleteFirstZero(calledPhone);
							calledPhone = code + calledPhone;
						} else if(Utility.isNotNullOrEmpty(myCountryCode)) {
							calledPhone = Utility.deleteFirstZero(onlyNumber);
							code = Utility.getOnlyNumber(myCountryCode);
							calledPhone = code + calledPhone;
						} else {
							calledPhone = onlyNumber;
						}
						
						Obj.setCellphone(calledPhone);
						phonebookArrayList.add(Obj);

						if (listener != null) {
							// Called only for contacts that were kept, and not through the
							// handler.
							listener.onProgress(offset, total);
						}

						if (!phoneCursor.isClosed()) {
							phoneCursor.close();
						}
					}
				}
			}

			// The cursor is closed on the success path; finally repeats the same guarded close for
			// the exception path.
			if (cursor != null) {
				if (!cursor.isClosed()) {
					cursor.close();
				}
				cursor = null;
			}

			successFlag = true;
			
			PhoneBook phoneBook = new PhoneBook();
			phoneBook.setMembers(phonebookArrayList);
			// The cache is updated before onSuccess is posted.
			FileCacheHelper.put(CACHE_KEY, phoneBook);
			sendOnSuccess(phoneBook);
		} catch (Exception err) {
			err.printStackTrace();
			sendOnError(err.toString());
		} finally {
			if (cursor != null) {
				if (!cursor.isClosed()) {
					cursor.close();
				}
				cursor = null;
			}
		}

		// Reached after both the success and exception paths; the null-cursor path returned
		// earlier, after its own endWork.
		super.endWork();
	}
}
