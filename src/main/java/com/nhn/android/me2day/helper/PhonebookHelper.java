/*
 * Adds or updates one person as a contact in the device address book under the account type
 * "com.naver.band", with a photo, birthday, nickname, mobile number and group. The public entry
 * point pickOutThumbnailBytes fetches a resized thumbnail, saves it to a temporary file and reads
 * the bytes back. Every path through it, whether the image loads, fails or is absent, ends in
 * insertOrEditPhoneContacts. That method uses isBandContact and checkHasGroup to choose between
 * inserting a new raw contact and updating an existing one. It then applies a single
 * ContentProviderOperation batch. checkExsitInPhonebook finds the raw contact id that callers pass
 * back in as contactId.
 */
package com.nhn.android.me2day.helper;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.widget.Toast;

import com.nhn.android.m2base.image.ImageHelper;
import com.nhn.android.m2base.image.listener.ImageLoadListener;
import com.nhn.android.m2base.object.ApiResponse;
import com.nhn.android.m2base.worker.listener.PreloadProgressJsonListener;
import com.nhn.android.me2day.R;
import com.nhn.android.me2day.base.Me2dayApplication;
import com.nhn.android.me2day.util.CellphoneNumberUtility;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.Utility;
import com.nhn.android.me2day.worker.LoadPhonebookWorker;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Calendar;

public class PhonebookHelper {

    private static Logger logger = Logger.getLogger(PhonebookHelper.class);

    /**
     * Raw contacts and groups created here carry this account name and ACCOUNT_TYPE; ACCOUNT_TYPE
     * is also written into DATA14 of phone rows, and the lookups below test for it.
     */
    static final String ACCOUNT_NAME = "BAND";
    static final String ACCOUNT_TYPE = "com.naver.band";

    /**
     * Loading runs in a LoadPhonebookWorker built with the application context, so no Activity is
     * held; results come back only through the listener.
     */
    public static void requestLoadPhonebook(final PreloadProgressJsonListener listener) {
        logger.d("requestLoadPhonebook()");
        LoadPhonebookWorker worker = new LoadPhonebookWorker(Me2dayApplication.getCurrentApplication(), listener);
        worker.post();
    }

    /**
     * 이미지 리사이즈 된 바이트를 추출하는 메소드이다
     */
    public static void pickOutThumbnailBytes(final Activity activity, final String bandName, final String name,
            final String phone, final String thumbnail, final String birthday, final String contactId, final String nickname) {
        // With a null activity nothing is saved at all, not even a contact without a photo.
        logger.d("pickOutThumbnailBytes(%s, %s, %s, %s, %s, %s, %s)", bandName, name, phone, thumbnail, birthday, contactId, nickname);
        if (activity == null) {
            logger.w("pickOutThumbnailBytes(), activity is null");
            return;
        }

        /**
         * 리사이즈된 이미지를 ImageHelper로 파일에 저장한 뒤
         * 그 파일에서 바로 바이트를 읽어 주소록에 넣는다
         */
        final int key = new StringBuilder(String.valueOf(name)).append(phone).toString().hashCode();
        // The "w358" size string is passed as is to getThumbnailUrl; an empty or null result skips
        // image loading and saves the contact without a photo.
        String resizedThumbnail = ImageHelper.getThumbnailUrl(thumbnail, "w358");
        logger.d("pickOutThumbnailBytes(), resized to W358 resizedThumbnail(%s)", resizedThumbnail);
        if (Utility.isNotNullOrEmpty(resizedThumbnail)) {
            // Loading is asynchronous, so the contact is saved later from a callback, with the
            // activity captured by the anonymous listener.
            ImageHelper.loadImage(resizedThumbnail, new ImageLoadListener() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    logger.d("pickOutThumbnailBytes(), onSuccess");
                    // The key is the hash of String.valueOf(name) plus phone, so a null name
                    // becomes "null" in the key; the same person keeps reusing, and overwriting,
                    // the same temp file name.
                    String fileName = String.format("tempvcard-%s.jpg", key);
                    ImageHelper.saveBitmap(bitmap, fileName);
                    // The read assumes saveBitmap has written fileName into this external images
                    // folder; if it has not, opening the file fails and the contact gets no photo.
                    File path = Me2dayApplication.getCurrentApplication().getExternalImagesFolder();
                    File targetFile = new File(path, fileName);

                    FileInputStream fin = null;
                    byte[] readBytes = null;
                    try {
                        fin = new FileInputStream(targetFile);
                        // available() sizes the buffer for a whole local file, and one read() call
                        // fills it. The static photoBytes is overwritten on every success, but
                        // only the local readBytes is passed on.
                        photoBytes = new byte[fin.available()];
                        fin.read(photoBytes);
                        readBytes = photoBytes;

                    } catch (Exception e) {
                        logger.e(e);
                    } finally {
                        try {
                            // If the stream could not be opened, fin is null and close() throws;
                            // the inner catch absorbs that.
                            fin.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Runs inside the image callback, so the contact is written only after the
                    // bytes have been read; if the file could not be read it is written without a photo.
                    insertOrEditPhoneContacts(activity, bandName, name, phone, birthday, contactId, readBytes, nickname);
                }

                @Override
                public void onError(ApiResponse error) {
                    logger.w("pickOutThumbnailBytes(), onError");
                    // A failed image load still saves the contact, only without a photo.
                    insertOrEditPhoneContacts(activity, bandName, name, phone, birthday, contactId, null, nickname);
                }

            });
        } else {
            logger.w("pickOutThumbnailBytes(), resizedThumbnail is null");
            insertOrEditPhoneContacts(activity, bandName, name, phone, birthday, contactId, null, nickname);
        }
    }

    /**
     * Shared by all calls and holds the bytes of the last photo read. insertOrEditPhoneContacts
     * has a parameter of the same name that shadows it.
     */
    static byte[] photoBytes;

    /**
     * 주소록 저장시 이 phone 이 주소록에 존재하는지 체크하는 메소드이다
     */
    public static String checkExsitInPhonebook(Context mContext, String phone) {
        // Returns the raw contact id of the first phone row matching the number, or null for an
        // empty phone or no match.
        logger.d("checkExsitInPhonebook(), phone(%s)", phone);
        String rawContactId = null;
        Cursor cursor = null;
        if (Utility.isNotNullOrEmpty(phone)) {
            // The number is tried in two spellings, the national formatted form and "0" plus the
            // extracted digits, because stored rows may use either.
            String hypenedPhone = CellphoneNumberUtility.nationalFormattedNumber(phone);
            String localPhone = "0" + CellphoneNumberUtility.pickOutPhoneNumber(phone);
            try {
                String[] projection = new String[] { ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID };
                // The first query accepts only rows whose DATA14 equals ACCOUNT_TYPE.
                // insertOrEditPhoneContacts writes that value into phone rows, so contacts created
                // here are preferred over other accounts' copies.
                String selection = "(" + ContactsContract.CommonDataKinds.Phone.NUMBER + " =? OR " + ContactsContract.CommonDataKinds.Phone.NUMBER + " =? ) AND "
                        + ContactsContract.Data.DATA14 + " =? ";
                cursor = mContext.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, selection,
                        new String[] { hypenedPhone, localPhone, ACCOUNT_TYPE }, null);
                cursor.moveToNext();
                // With no tagged row, the query is rerun on the number alone, across all accounts.
                if (cursor == null || cursor.getCount() < 1) {
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                    selection = ContactsContract.CommonDataKinds.Phone.NUMBER + " =? OR " + ContactsContract.CommonDataKinds.Phone.NUMBER + " =? ";

                    cursor = mContext.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, selection,
                            new String[] { hypenedPhone, localPhone }, null);
                    if (cursor == null || cursor.getCount() < 1) {
                        // The finally block still closes the cursor on this early return.
                        return null;
                    }
                    cursor.moveToNext();
                }
                // Only the first row is used when several contacts share the number.
                rawContactId = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID));

                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }

        }

        return rawContactId;
    }

    /**
     * 이 사람이 밴드 연락처에 있는지 체크하는 메소드이다
     */
    public static boolean isBandContact(Context mContext, String rawContactId) {
        // Answers whether a raw contact id belongs to ACCOUNT_TYPE; a null or empty id is never
        // one.
        if (Utility.isNullOrEmpty(rawContactId)) {
            return false;
        }

        Cursor cursor = null;
        String accountType = "";
        try {
            String[] projection = new String[] { ContactsContract.RawContacts.ACCOUNT_TYPE };
            String selection = ContactsContract.RawContacts._ID + " =? ";
            // The id is looked up in RawContacts by _ID, so it must be a raw contact id, not an
            // aggregate contact id.
            cursor = mContext.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI, projection, selection, new String[] { rawContactId },
                    null);
            if (cursor == null || cursor.getCount() < 1) {
                return false;
            }
            cursor.moveToNext();
            accountType = cursor.getString(cursor.getColumnIndex(ContactsContract.RawContacts.ACCOUNT_TYPE));
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        // accountType stays "" when the lookup fails or throws, so those cases yield false.
        return ACCOUNT_TYPE.equals(accountType);

    }

    /**
     * 주소록에 저장시 저장 및 수정을 뿌려주는 메소드이다 주소록에서 호출한 액티비티에서 주소록으로 곧장 저장한다
     */
    private static void insertOrEditPhoneContacts(Activity activity, final String bandName, final String name, String phone, String birthday,
            String contactId, byte[] photoBytes, String nickname) {
        // Builds one batch of operations, inserts if contactId is not a raw contact of
        // ACCOUNT_TYPE and updates otherwise, then applies it and shows a success or failure
        // toast.
        logger.d("insertOrEditPhoneContacts(%s, %s, %s, %s, %s, %s)", bandName, name, phone, birthday, contactId, nickname);
        boolean isExist = false;
        String kGroupId = null;
        if (Utility.isNotNullOrEmpty(phone)) {
            // The phone is normalized to the same national format that checkExsitInPhonebook
            // searches with, so a later lookup finds this row.
            phone = CellphoneNumberUtility.nationalFormattedNumber(phone);
        }
        // An id from another account never takes the edit path. A new ACCOUNT_TYPE raw contact is
        // inserted instead and linked to that id further down.
        if (Utility.isNotNullOrEmpty(contactId) && isBandContact(activity, contactId)) {
            isExist = true;
        }

        // An existing visible group whose title equals bandName is reused; a null result makes the
        // batch create the group.
        kGroupId = checkHasGroup(activity, bandName);

        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

        // The list is empty here, so this is 0: the index of the raw contact insert. Each back
        // reference to it resolves to the new raw contact's id.
        int cpOperationIndex = ops.size();

        if (isExist == false) {
            // INSERT 신규 연락처 추가
            ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, ACCOUNT_TYPE).withValue(ContactsContract.RawContacts.ACCOUNT_NAME, ACCOUNT_NAME)
                    .build());

            // 이름
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, cpOperationIndex)
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name).build());

            // 그룹이 없을경우 새로 생성하여 그룹 멤버로 추가한다
            if (Utility.isNullOrEmpty(kGroupId)) {
                // This group insert is operation 2 (0 is the raw contact and 1 is the name), which
                // is why the membership row back-references index 2 for its group id.
                ops.add(ContentProviderOperation.newInsert(ContactsContract.Groups.CONTENT_URI).withValue(ContactsContract.Groups.TITLE, bandName)
                        .withValue(ContactsContract.Groups.GROUP_VISIBLE, true).withValue(ContactsContract.Groups.ACCOUNT_TYPE, ACCOUNT_TYPE)
                        .withValue(ContactsContract.Groups.ACCOUNT_NAME, ACCOUNT_NAME).build());

                ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.CommonDataKinds.GroupMembership.RAW_CONTACT_ID, cpOperationIndex)
                        .withValueBackReference(ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID, 2)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE).build());
            } else {
                // An existing group is referenced by its id in DATA1; kGroupId must parse as an
                // integer or parseInt throws.
                ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.CommonDataKinds.GroupMembership.RAW_CONTACT_ID, cpOperationIndex)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.Data.DATA1, Integer.parseInt(kGroupId)).build());
            }

            // 이미지
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, cpOperationIndex)
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Photo.PHOTO, photoBytes).build());

            // 생일
            if (Utility.isNotNullOrEmpty(birthday) && birthday.length() == 4) {
                // The birthday must be four characters, month then day, and gets the current year
                // in front: "0315" becomes the current year followed by "-03-15". The substrings
                // always have two characters, so %2s adds no padding.
                String formatedBirth = String.format("%s-%2s-%2s", Calendar.getInstance().get(Calendar.YEAR), birthday.substring(0, 2),
                        birthday.substring(2, 4));
                ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, cpOperationIndex)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Event.TYPE, ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY)
                        .withValue(ContactsContract.CommonDataKinds.Event.START_DATE, formatedBirth).build());
            }

            // The nickname is stored as a custom type whose label is the nickname itself; the edit
            // branch later looks for this same type.
            if (Utility.isNotNullOrEmpty(nickname)) {
                ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, cpOperationIndex)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Nickname.NAME, nickname)
                        .withValue(ContactsContract.CommonDataKinds.Nickname.TYPE, ContactsContract.CommonDataKinds.Nickname.TYPE_CUSTOM)
                        .withValue(ContactsContract.CommonDataKinds.Nickname.LABEL, nickname).build());
            }

            // 전화번호
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, cpOperationIndex).withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, phone)
                    .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
                    .withValue(ContactsContract.Data.DATA14, ACCOUNT_TYPE).build());

            // Aggregation Exception
            if (Utility.isNotNullOrEmpty(contactId)) {
                // A KEEP_TOGETHER exception joins the new raw contact with the one given by
                // contactId, so both show as a single contact. contactId must be numeric.
                ops.add(ContentProviderOperation.newUpdate(ContactsContract.AggregationExceptions.CONTENT_URI)
                        .withValueBackReference(ContactsContract.AggregationExceptions.RAW_CONTACT_ID1, cpOperationIndex)
                        .withValue(ContactsContract.AggregationExceptions.RAW_CONTACT_ID2, Integer.parseInt(contactId))
                        .withValue(ContactsContract.AggregationExceptions.TYPE, ContactsContract.AggregationExceptions.TYPE_KEEP_TOGETHER).build());
            }

        } else {
            // 수정일 경우(기등록)
            ops.add(ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
                    .withSelection(ContactsContract.Data.RAW_CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = '"
                            + ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE + "'", new String[] { contactId })
                    .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name).build());

            // 그룹이 없을경우 새로 생성하여 그룹 멤버로 추가한다
            if (Utility.isNullOrEmpty(kGroupId)) {
                // In the edit branch the name update is operation 0, so this group insert is index
                // 1, and the membership row back-references 1.
                ops.add(ContentProviderOperation.newInsert(ContactsContract.Groups.CONTENT_URI).withValue(ContactsContract.Groups.TITLE, bandName)
                        .withValue(ContactsContract.Groups.GROUP_VISIBLE, true).withValue(ContactsContract.Groups.ACCOUNT_TYPE, ACCOUNT_TYPE)
                        .withValue(ContactsContract.Groups.ACCOUNT_NAME, ACCOUNT_NAME).build());

                // The existing raw contact id is written directly, because no raw contact is
                // created in this branch.
                ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).withValue(ContactsContract.Data.RAW_CONTACT_ID, contactId)
                        .withValueBackReference(ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID, 1)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE).build());
            } else {
                ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).withValue(ContactsContract.Data.RAW_CONTACT_ID, contactId)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.Data.DATA1, Integer.parseInt(kGroupId)).build());
            }

            // 이미지
            ops.add(ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
                    .withSelection(ContactsContract.Data.RAW_CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = '"
                            + ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE + "'", new String[] { contactId })
                    .withValue(ContactsContract.CommonDataKinds.Photo.PHOTO, photoBytes).build());

            // 생일
            if (Utility.isNotNullOrEmpty(birthday) && birthday.length() == 4) {
                // Updates change only existing birthday rows; if the contact has none, no birthday
                // is added.
                String formatedBirth = String.format("%s-%2s-%2s", Calendar.getInstance().get(Calendar.YEAR), birthday.substring(0, 2),
                        birthday.substring(2, 4));
                ops.add(ContentProviderOperation
                        .newUpdate(ContactsContract.Data.CONTENT_URI)
                        .withSelection(
                                ContactsContract.Data.RAW_CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = '"
                                        + ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE + "' AND " + ContactsContract.CommonDataKinds.Event.TYPE
                                        + " = " + ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY, new String[] { contactId })
                        .withValue(ContactsContract.CommonDataKinds.Event.START_DATE, formatedBirth).build());
            }
            // Only a nickname row of custom type is updated; one of another type stays untouched
            // and no row is created.
            if (Utility.isNotNullOrEmpty(nickname)) {
                ops.add(ContentProviderOperation
                        .newUpdate(ContactsContract.Data.CONTENT_URI)
                        .withSelection(
                                ContactsContract.Data.RAW_CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = '"
                                        + ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE + "' AND " + ContactsContract.CommonDataKinds.Nickname.TYPE
                                        + " = " + ContactsContract.CommonDataKinds.Nickname.TYPE_CUSTOM, new String[] { contactId })
                        .withValue(ContactsContract.CommonDataKinds.Nickname.NAME, nickname)
                        .withValue(ContactsContract.CommonDataKinds.Nickname.TYPE, ContactsContract.CommonDataKinds.Nickname.TYPE_CUSTOM)
                        .withValue(ContactsContract.CommonDataKinds.Nickname.LABEL, nickname).build());
            }
            // The mobile-type phone row gets the new number and the DATA14 tag again, which keeps
            // it findable by the first query in checkExsitInPhonebook.
            ops.add(ContentProviderOperation
                    .newUpdate(ContactsContract.Data.CONTENT_URI)
                    .withSelection(
                            ContactsContract.Data.RAW_CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = '"
                                    + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "' AND " + ContactsContract.CommonDataKinds.Phone.TYPE
                                    + " = " + ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE, new String[] { contactId })
                    .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, phone).withValue(ContactsContract.Data.DATA14, ACCOUNT_TYPE).build());
        }

        try {
            // Operations that use back references depend on the earlier results of this same
            // batch. RemoteException and OperationApplicationException are caught and shown as the
            // failure toast.
            activity.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
            Toast.makeText(activity, R.string.toast_success_save_contact, Toast.LENGTH_SHORT).show();
        } catch (RemoteException e) {
            e.printStackTrace();
            Toast.makeText(activity, R.string.toast_fail_save_contact, Toast.LENGTH_SHORT).show();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
            Toast.makeText(activity, R.string.toast_fail_save_contact, Toast.LENGTH_SHORT).show();
        }

    }

    /** 그룹 존재 체크 : 이름이 같은 그룹의 id 를 리턴함, 없을경우 null */
    private static String checkHasGroup(Activity activity, String groupName) {
        // Scans every non-deleted, visible group of any account and returns the _ID of the first
        // whose title equals groupName exactly, or null.
        logger.d("checkHasGroup(%s)", groupName);
        String groupId = null;
        // 그룹이 존재하는지 체크한다.
        String selection2 = ContactsContract.Groups.DELETED + "=? and " + ContactsContract.Groups.GROUP_VISIBLE + "=?";
        String[] args2 = { "0", "1" };
        Cursor cursor = activity.getContentResolver().query(ContactsContract.Groups.CONTENT_URI, null, selection2, args2, null);
        // The loop runs once per row and advances only after a miss, so a break leaves the cursor
        // on the matching row.
        cursor.moveToFirst();
        int len = cursor.getCount();
        String id = "";// 그룹 아이디
        for (int i = 0; i < len; i++) {
            id = cursor.getString(cursor.getColumnIndex(ContactsContract.Groups._ID));
            String title = cursor.getString(cursor.getColumnIndex(ContactsContract.Groups.TITLE));
            logger.d("checkHasGroup() GROUP(%s, %s)", id, title);
            if (title != null && title.equals(groupName)) {
                groupId = id;
                break;
            } else {
                cursor.moveToNext();
            }
        }
        cursor.close();

        return groupId;
    }

    /** 밴드 이름으로 id 를 리턴해줌, 없을경우 생성하고 리턴함 */
    @Deprecated
    public static String getGroupId(Activity activity, String groupName) {
        // Returns the id of a group titled groupName, creating the group first when it is absent.
        String groupId = checkHasGroup(activity, groupName);
        logger.d("getGroupId(), Group(%s, %s)", groupId, groupName);
        // null 일시 그룹 새로 생성한다
        if (groupId == null) {
            // 그룹 생성해준다
            String accountType = null;
            String accountName = null;
            ArrayList<ContentProviderOperation> opsGroup = new ArrayList<ContentProviderOperation>();
            // Unlike the groups made in insertOrEditPhoneContacts, this one gets a null account
            // type and name.
            opsGroup.add(ContentProviderOperation.newInsert(ContactsContract.Groups.CONTENT_URI).withValue(ContactsContract.Groups.TITLE, groupName).withValue(ContactsContract.Groups.GROUP_VISIBLE, true)
                    .withValue(ContactsContract.Groups.ACCOUNT_TYPE, accountType).withValue(ContactsContract.Groups.ACCOUNT_NAME, accountName).build());
            try {
                // Errors are only printed; the lookup that follows then returns null if creation
                // failed.
                activity.getContentResolver().applyBatch(ContactsContract.AUTHORITY, opsGroup);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // 생성된 후에 다시 받기
        return checkHasGroup(activity, groupName);
    }

    /** 연락처 프로바이더의 컬럼 값을 로그로 출력하는 메소드 */
    public static void printCloumnText(Activity activity) {
        // Logs the index, name and value of every column of every phone data row, one log line per
        // column.
        Cursor cursor = activity.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
        if (cursor == null) {
            logger.w("printCloumnText(), cursor is null");
            return;
        }
        try {
            // The managed cursor is tied to the activity's lifecycle, and the finally block still
            // closes it explicitly.
            activity.startManagingCursor(cursor);
            while (cursor.moveToNext()) {
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    logger.d("[INDEX:%s] cursor.getColumnName(%s) cursor.getString(%s)", i, cursor.getColumnName(i), cursor.getString(i));
                }
                logger.d("printCloumnText(), One row finished ***************************");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

}
