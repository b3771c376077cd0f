/*
 * Decides whether this app's subscribe service is the one the system would pick. It resolves the
 * same subscribe intent twice, once open to every package and once limited to this package, and
 * compares the intent-filter priorities of the two results.
 */
package com.nhn.android.npush.upgrade;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.nhn.android.npush.common.Logger;
import com.nhn.android.npush.common.NPushIntent;

public class NPushVersionChecker {
	
	public static boolean isLatestService(Context context){
		PackageManager pm = context.getPackageManager();
		boolean bRet;
		
		ResolveInfo preferred = getNPushServiceInfo(pm);
		ResolveInfo self = getNPushServiceInfo(pm, context.getPackageName());
		
		// Only a strictly higher priority elsewhere makes this copy outdated; equal priority, or
		// either lookup finding nothing, counts as latest.
		if (preferred != null && self != null && preferred.priority > self.priority) {
			bRet = false;
			Logger.d("NPush", "NPushVersionChecker isLatest : preferred="+preferred.serviceInfo.name+
					", priority="+preferred.priority );
			Logger.d("NPush", "NPushVersionChecker isLatest : self="+self.serviceInfo.name+
					", priority="+self.priority);
			
		} else {
			bRet = true;
		}

		return bRet;
	}
	
	public static int getNPushServicePriority(Context context){
		PackageManager pm = context.getPackageManager();
		ResolveInfo self = getNPushServiceInfo(pm, context.getPackageName());
		return self.priority;
	}
	
	private static ResolveInfo getNPushServiceInfo(PackageManager pm) {
		return getNPushServiceInfo(pm, null);
	}

	private static ResolveInfo getNPushServiceInfo(PackageManager pm, String packageName) {
		Intent picker = new Intent(NPushIntent.REQUEST_SUBSCRIBE_INTENT);
		// A null package leaves the intent unrestricted, so resolveService returns the system's
		// best match across all installed packages.
		picker.setPackage(packageName);
		ResolveInfo resolveInfo = pm.resolveService(picker, 0);
		return resolveInfo;
	}
}
