/*
 * Stores notice state in SharedPreferences and answers date-window questions about notices. The
 * file "pref_key_notices" maps each notice sequence number, as a decimal string key, to either a
 * boolean read flag or a long close-option time. Writers remove a key before writing it. Readers
 * catch the exception thrown when the stored type is not the one they ask for. A second file holds
 * the last update time and a serialized update notice, and a third holds when the new-notice count
 * was last fetched. Every date helper compares against the device clock at the moment it is
 * called.
 */
package com.nhn.android.navernotice;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.nhn.android.me2day.config.AppBuildCheckFlag;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import junit.framework.Assert;

/**
 * 설명 : 공지용 Util class
 *
 */
public class NaverNoticeUtil {
	/**
	 * noticelist의 capaicty를 조절한다.
	 * 
	 * @param context
	 */
	private static void generatorNoticeListsCapaicty(Context context) {
		// Once the file holds 20 or more keys, the key with the smallest sequence number is
		// dropped. For example, with keys 3, 12 and 40 among twenty, key "3" goes. Only one key is
		// dropped per call, so the file stays near 20 entries. Every key must parse as an int, or
		// Integer.valueOf throws.
		SharedPreferences pref = context.getSharedPreferences("pref_key_notices", Context.MODE_PRIVATE);
		Map<String, ?> noticeLists = pref.getAll();
		int maxSize = 20;
		if (noticeLists.size() >= maxSize) {
			int oldNoticeSeq = 0;
			Iterator<?> itor = noticeLists.entrySet().iterator();
			while(itor.hasNext()) {
				@SuppressWarnings("unchecked")
				Map.Entry<String, ?> entry = (Map.Entry)itor.next();
				String key = entry.getKey();
				int noticeSeq = Integer.valueOf(key);
				// 0 means no minimum has been found yet, so the first key seeds the minimum and
				// later smaller keys replace it.
				if (oldNoticeSeq == 0) {
					oldNoticeSeq = noticeSeq;
				} else if (oldNoticeSeq > noticeSeq) {
					oldNoticeSeq = noticeSeq;
				}
			}
			
			SharedPreferences.Editor editor = pref.edit();
			editor.remove(String.valueOf(oldNoticeSeq));
			editor.commit();
		}
	}
	
	/**
	 * 해당 공지가 읽었는지 검사한다.
	 * @param seq 일련번호
	 * @return 읽었으면 true
	 */
	public static boolean isConfirmedNotice(Context context, int seq) {
		
		boolean confirmed = false;
		SharedPreferences pref = context.getSharedPreferences("pref_key_notices", Context.MODE_PRIVATE);
		
		try {
			// A long close option stored under the same key makes getBoolean throw. The key is
			// then removed and false is returned, so the notice counts as unread and its close
			// option is lost.
			confirmed = pref.getBoolean(String.valueOf(seq), false);
		} catch (Exception e) {
			removeConfirmNotice(context, seq);
		}
		
		return confirmed;
	}
	
	/**
	 * 읽은 공지 정보를 추가한다.
	 * 
	 * @param context
	 * @param seq 일련번호
	 * @param confirmed 확인 여부
	 */
	public static void addConfirmedNotice(Context context, int seq, boolean confirmed) {
		// Trimming errors, such as a non-numeric key, are ignored so that the read flag is still
		// written.
		try {
			generatorNoticeListsCapaicty(context);
		} catch (Exception e) {
		}
		
		removeConfirmNotice(context, seq);
		
		SharedPreferences pref = context.getSharedPreferences("pref_key_notices", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(String.valueOf(seq), confirmed);
		editor.commit();
	}
	
	/**
	 * 저장된 UpdateTime을 알려줍니다.
	 * @param context
	 * @return savedUpateTime
	 */
	public static long getSavedUpdateTime(Context context) {
		SharedPreferences pref = context.getSharedPreferences(
				"pref_key_saved_update", Context.MODE_PRIVATE);
		long savedUpdateTime = pref.getLong(
				"saved_updatetime", 0);
		return savedUpdateTime;
	}
	
	/**
	 * 현재시간을 저장합니다.
	 * @param context
	 * @param currentTime
	 */
	public static void setSavedUpdateTime(Context context, long currentTime) {
		SharedPreferences pref = context.getSharedPreferences(
				"pref_key_saved_update", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putLong("saved_updatetime",
				currentTime);
		editor.commit();
	}

	/**
	 * Update Info를 저장한다.
	 * 
	 * @param context
	 * @param updateInfo
	 */
	public static void saveUpdateNoticeInfo(Context context,
			NaverNoticeData updateInfo) {
		try {
			// Only a strictly newer version replaces the stored one: with "105" saved, "104" or
			// "105" returns early and "106" is written. Both version strings must be decimal
			// integers; otherwise a NumberFormatException lands in the catch and nothing is saved.
			// If either object is null the comparison is skipped and the new value is written.
			NaverNoticeData savedUpdateInfo = getSavedUpdateNoticeInfo(context);

			if (savedUpdateInfo != null && updateInfo != null) {
				int versionCode = Integer.parseInt(updateInfo
						.getUpdateVersion());
				int savedVersionCode = Integer.parseInt(savedUpdateInfo
						.getUpdateVersion());
				if (versionCode <= savedVersionCode) {
					return;
				}
			}

			String strUpdateInfo = ObjectSerializer.serialize(updateInfo);
			SharedPreferences pref = context.getSharedPreferences(
					"pref_key_saved_update",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			editor.putString("saved_updateinfo",
					strUpdateInfo);
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * SharedPreferences로부터 Update Info를 얻는다.
	 * 
	 * @param context
	 * @return 저장된 Update Info, 없거나 실패하면 null
	 */
	public static NaverNoticeData getSavedUpdateNoticeInfo(Context context) {

		// Returns null when context is null or when reading or deserializing throws.
		NaverNoticeData updateInfo = null;
		if (context != null) {
			try {
				Assert.assertNotNull(context);
				
				SharedPreferences pref = context.getSharedPreferences(
						"pref_key_saved_update",
						Context.MODE_PRIVATE);
				String strUpdateInfo = pref.getString(
						"saved_updateinfo", "");
				updateInfo = (NaverNoticeData) ObjectSerializer
						.deserialize(strUpdateInfo);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return updateInfo;
	}

	/**
	 * 실시간, 이벤트 라벨 처리.
	 * @param startTime 시작 시간
	 * @param endTime 종료 시간
	 * @return 표시 여부. true일 경우 표시
	 */
	public static boolean isNewNotice(Date startTime, Date endTime){
		Calendar c = Calendar.getInstance();
		Date currentDate = c.getTime(); // 현재날자
		// Equal to startTime already counts as started. The result is true from startTime until
		// one day after endTime.
		if(currentDate.before(startTime)){
			return false;
		}

		// 현재 날자가 끝나는 시간보다 이후일 경우 NEW 라벨을 표시하지 않는다.
		if(isOutOfDateNotice(endTime)){
			return false;
		}
		return true;
	}
	
	/**
	 * 종료 시간이 지났는지 검사한다. 전달된 endTime에 하루가 더해진다.
	 * @param endTime 종료 시간
	 * @return 현재 시간이 종료 시간의 다음날 이후이면 true
	 */
	@SuppressWarnings("deprecation")
	public static boolean isOutOfDateNotice(Date endTime){
		Calendar c = Calendar.getInstance();
		Date currentDate = c.getTime(); // 현재날자
		// This changes the caller's Date object in place, so passing the same Date twice adds two
		// days. An endTime of midnight on a given day therefore stays valid until midnight a day
		// later.
		endTime.setDate(endTime.getDate()+1);
		if(currentDate.after(endTime)){
			return true;
		}
		return false;
	}

	/**
	 * 현재 시간이 시작 시간 이후이고 종료 시간이 지나지 않았는지 검사한다.
	 * 
	 * @param startTime 시작 시간
	 * @param endTime 종료 시간
	 * @return 둘 다 만족하면 true
	 */
	public static boolean betweenCurrentDate(Date startTime, Date endTime){
		Calendar c = Calendar.getInstance();
		Date currentDate = c.getTime(); // 현재 날짜

		// Same window as isNewNotice: not before startTime and not past endTime plus one day.
		// endTime is advanced in place here too.
		if(!currentDate.before(startTime) && !isOutOfDateNotice(endTime)){
			return true;
		}
		
		return false;
	}
	
	
	/**
	 * 공지의 종료일을 확인한다.
	 * @param noticeEndDate 종료일(yyyy-MM-dd)
	 * @return 종료일이 지났으면 true, 아니거나 변환에 실패하면 false
	 */
	public static boolean isValideEventNotice(String noticeEndDate)
	{
		boolean isValidEnvent = false;
		try{
			// Text that does not parse as yyyy-MM-dd is logged and gives false. The result is true
			// only when the parsed day plus one day is already past.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			Date endTime = format.parse(noticeEndDate);
			isValidEnvent = isOutOfDateNotice(endTime);

		}catch(ParseException e)
		{
			Log.w("navernotice", "date convert error");
		}
		
		return isValidEnvent;
	}
	
	/**
	 * 알럿 다이얼로그 생성
	 * @param text 텍스트
	 * @param context 컨텍스트
	 * @param listener 클릭 리스너
	 */
	public static void showAlertDialog(String text,Context context, DialogInterface.OnClickListener listener) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage(text);
			builder.setIcon(android.R.drawable.ic_dialog_alert);
			
			builder.setPositiveButton("확인", listener);
			
			AlertDialog dlg = builder.create();
			// Any exception from show is printed and swallowed, so the dialog simply does not
			// appear.
			try {
				dlg.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
	}
	
	/**
	 * 특정 노티스의 닫기 옵션 저장
	 * @param context
	 * @param seq
	 * @param iDay 일수, -1이면 다시 보지 않기
	 */
	public static void setSaveCloseOption(Context context, int seq, int iDay)
	{
        //현재시간을 구한다음 해당 iDay일 후의 시간을 잰다.
        if (iDay != -1) {
            // For example, iDay 3 stores the current time plus three calendar days, in
            // milliseconds. -1 is stored as is and means the notice is never shown again.
            Calendar temp = Calendar.getInstance();
            temp.add(Calendar.DATE, iDay);

            setSaveCloseOption(context, String.valueOf(seq), temp.getTimeInMillis());
        } else {
            setSaveCloseOption(context, String.valueOf(seq), -1);
        }
	}

    /**
     * noticeSeq에 대한 저장 데이터를 삭제한다.
     *
     * @param context 컨텍스트
     * @param noticeSeq 이벤트 키
     */
    public static void removeEventSaveData(Context context, int noticeSeq) {
        // Acts only when the key holds a boolean. A read notice (true) has its flag replaced by
        // the -1 never-show option. An unread one (false) just loses its key. Keys holding a long,
        // and missing keys, are left alone.
        if (NaverNoticeUtil.isNoticeKey(context, noticeSeq)) {
            if (NaverNoticeUtil.isConfirmedNotice(context, noticeSeq)) {
                // 읽은 공지 삭제 후 저장.
                NaverNoticeUtil.removeConfirmNotice(context, noticeSeq);
                NaverNoticeUtil.setSaveCloseOption(context, noticeSeq, -1);
            } else {
                // 읽기 않은 공지 읽음 처리.
                NaverNoticeUtil.removeConfirmNotice(context, noticeSeq);
            }
        }
    }

	/**
	 * 해당 시간 보다 이전일 경우 라벨을 보여주지 않는다. 특정 문구 라벨 처리
	 * 
	 * @param context
	 * @param seq
	 * @param optionTime
	 */
	private static void setSaveCloseOption(Context context, String seq, long optionTime) {
		
		// The removal and the putLong are separate commits, and the key ends as a long even if it
		// held a boolean.
		removeConfirmNotice(context, Integer.valueOf(seq));
		
		SharedPreferences pref = context.getSharedPreferences(
				"pref_key_notices",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putLong(seq, optionTime);
		editor.commit();
	}
	
	/**
	 * read 하지 않았던 노티스였다면 read 처리를 위하여 키값 삭제한다.
	 * 
	 * @param seq
	 */
	private static void removeConfirmNotice(Context context, int seq) {
		SharedPreferences pref = context.getSharedPreferences(
				"pref_key_notices",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.remove(String.valueOf(seq));
		editor.commit();
	}
	
	
	/**
	 * 저장된 닫기 옵션 시간을 얻는다.
	 * 
	 * @param context
	 * @param seq
	 * @return 저장된 시간, 없으면 0
	 */
	public static long getSaveCloseOption(Context context, String seq) {
		SharedPreferences pref = context.getSharedPreferences(
				"pref_key_notices", Context.MODE_PRIVATE);
		// 0 means no close option. A boolean under this key throws on getLong, and the catch also
		// yields 0.
		long saveTime = 0;
		try {
			saveTime = pref.getLong(seq, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return saveTime;
	}
	
	/**
	 * 해당 noticeseq에 대한 값이 notice에 존재하는 유효한 값인지 체크한다.
	 * @param context
	 * @param noticeSeq
	 */
	@SuppressWarnings("unchecked")
	public static boolean isNoticeKey(Context context, int noticeSeq) {
		// Every entry is scanned because the value's type decides the answer: a long close option
		// under the same key gives false. Every key must parse as an int.
		SharedPreferences pref = context.getSharedPreferences("pref_key_notices", Context.MODE_PRIVATE);
		Map<String, ?> noticeLists = pref.getAll();
		// boolean 타입의 키만 얻어온다.
		Iterator<?> iterator = noticeLists.entrySet().iterator();
		while(iterator.hasNext()){
			Map.Entry<String, ?> entry = (Map.Entry<String, ?>)iterator.next();
			String key = entry.getKey();
			int noticeSeq_ = Integer.valueOf(key);
			Object noticeValue = entry.getValue();
			if(noticeSeq == noticeSeq_ && noticeValue instanceof Boolean)
				return true;
		}
		return false;
	}
	
	
	/**
	 * New Notice List를 조회한 시간을 얻는다. 저장된 값이 없으면 3일 전 시간을 저장하고 반환한다.
	 */
	public static long getNewNoticeCountUpdateTime(Context context) {
		SharedPreferences pref = context.getSharedPreferences("pref_key_notice_count_update", Context.MODE_PRIVATE);
		long noticeCountUpdateTime = pref.getLong("pref_key_notice_count_update", 0);
		
		// 0 means nothing was ever stored. The default becomes three days ago, 3*24*60*60*1000 =
		// 259,200,000 ms before now, which fits in int arithmetic. It is saved so that later calls
		// return the same value.
		if (noticeCountUpdateTime == 0) {
			Date curDate = Calendar.getInstance().getTime();
			noticeCountUpdateTime = (curDate.getTime() - 3*24*60*60*1000);
			setNewNoticeCountUpdateTime(context, noticeCountUpdateTime);
		} 
		
		return noticeCountUpdateTime;
	}
	
	/**
	 * New Notice List를 조회한 시간을 저장한다.
	 */
	public static void setNewNoticeCountUpdateTime(Context context, long currentTime) {
		SharedPreferences pref = context.getSharedPreferences("pref_key_notice_count_update", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit(); 
		editor.putLong("pref_key_notice_count_update", currentTime);
		editor.commit();
	}
	
	
	/**
	 *  반드시 보존해야될 변수값을 Bundle에 저장한다.
	 */
	public static void saveImportantBundleState(Bundle savedInstanceState) {
		// Copies the static fields so they survive the process being recreated.
		// restoreImportantBundleState reads back the same four keys.
		if (savedInstanceState != null) {
			savedInstanceState.putInt("intent_host_domain", AppBuildCheckFlag.NOTICE_SERVER_TYPE);
			savedInstanceState.putString("app_name", NaverNoticeManager.sAppCode);
			savedInstanceState.putString("intent_user_agent", NaverNoticeManager.sNClicksUserAgent);
			savedInstanceState.putString("intent_referer", NaverNoticeManager.sNClicksReferer);
		} 
		
	}
	
	/**
	 *  반드시 보존해야될 변수값을 Bundle에서 복원한다.
	 * @param savedInstanceState
	 */
	public static void restoreImportantBundleState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// Missing keys restore as 0 for the int and null for the strings, overwriting the
			// current static values.
			AppBuildCheckFlag.NOTICE_SERVER_TYPE = savedInstanceState.getInt("intent_host_domain");
			NaverNoticeManager.sAppCode = savedInstanceState.getString("app_name");
			NaverNoticeManager.sNClicksUserAgent = savedInstanceState.getString("intent_user_agent");
			NaverNoticeManager.sNClicksReferer = savedInstanceState.getString("intent_referer");
		}
	}
}
