// Stand-in for the map SDK's reverse geocoder reply parser: the reply text is taken as the address.
package com.nhn.android.maps.opt;

import com.nhn.android.maps.nmapmodel.NMapPlacemark;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class PlacemarkParser {
	private final InputStream stream;
	private final int type;

	public PlacemarkParser(InputStream stream, int type) {
		this.stream = stream;
		this.type = type;
	}

	public Object parse() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int n;
		while ((n = stream.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		return new NMapPlacemark(0.0, 0.0, out.toString("UTF-8").trim());
	}
}
