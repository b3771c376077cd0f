// Stand-in for the map SDK's request result: a status with its data, or a placemark that carries an error.
package com.nhn.android.maps.opt;

import com.nhn.android.maps.nmapmodel.NMapPlacemark;

public class CallbackResult {
	public final int status;
	public final Object data;

	public CallbackResult(int status, Object data) {
		this.status = status;
		this.data = data;
	}

	public CallbackResult(NMapPlacemark placemark) {
		this(0, placemark);
	}
}
