package com.nhn.android.naver.login.logger;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

/**
 * File관련한 공통 메서드
 */

public class FileUtils {

	/**
	 * 외부 저장소 여유 공간 구하기 (SD카드 포함)
	 */
	public static long getExternalStorageFreeSpace() {
		// Returns 0 unless the media is mounted read-write.
		if (!isAvailableExternalMemory()) {
			return 0;
		}

		StatFs fs = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
		// Cast to long before multiplying: 1,000,000 blocks of 4096 bytes is 4,096,000,000, past
		// the int range.
		return (long)fs.getAvailableBlocks()*fs.getBlockSize();
	}

	/**
	 * 외부 저장소의 app package 저장 경로
	 */
	public static String getExternalStoragePackagePath(Context context) {
		StringBuilder r = new StringBuilder();
		r.append(Environment.getExternalStorageDirectory().getAbsolutePath());
		r.append("/Android/data/");
		r.append(context.getPackageName());
		r.append("/");
		return r.toString();
	}

	/**
	 * 외부 메모리 사용 가능 
	 */
	public static boolean isAvailableExternalMemory() {
		boolean bWritable = false;
		boolean bReadable = false;

		String state = Environment.getExternalStorageState();
		if ( Environment.MEDIA_MOUNTED.equals(state)) {
			// We can read and write the media
			bWritable = true;
			bReadable = true;
		} else if ( Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			// We can only read the media
			bWritable = false;
			bReadable = true;
		} else {
			// Something else is wrong. It may be one of many other states,
			// but all we need to know is we can neither read nor write
			bWritable = false;
			bReadable = false;
		}

		// A read-only mount counts as unavailable.
		return bReadable && bWritable;
	}
}
