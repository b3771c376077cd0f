// Stand-in for the map SDK's storage check: whether external storage can hold offline data.
package com.nhn.android.maps.opt;

import android.os.Environment;

public class StorageUtil {

	public static boolean isExternalStorageAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
