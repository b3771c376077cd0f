/*
 * Bundles three lists, devices, alarm settings and bands, stored under their keys in BaseObj and
 * read back through getList with each element class. Across a Parcel it writes the three lists in
 * the order device, config, band. It reads them back in that same order, passing each element
 * class's loader so the elements are rebuilt by their own CREATORs.
 */
package com.nhn.android.me2day.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.nhn.android.m2base.object.BaseObj;

import java.util.ArrayList;
import java.util.List;

public class AlarmConfigSet extends BaseObj implements Parcelable {

	private static final String DEVICE = "device"; //기기 정보
	private static final String CONFIG = "config"; //설정 정보
	private static final String BAND = "band"; //밴드 정보
	
	public List<AlarmDevice> getDevice(){
		// The cast is unchecked; getList is given AlarmDevice.class to build the elements.
		return (List<AlarmDevice>) getList(DEVICE, AlarmDevice.class);
	}

	public void setDevice(List<AlarmDevice> device){
		put(DEVICE, device);
	}

	public List<AlarmConfig> getConfig(){
		return (List<AlarmConfig>) getList(CONFIG, AlarmConfig.class);
	}

	public void setConfig(List<AlarmConfig> config){
		put(CONFIG, config);
	}

	public List<AlarmBand> getBand(){
		return (List<AlarmBand>) getList(BAND, AlarmBand.class);
	}

	public void setBand(List<AlarmBand> band){
		put(BAND, band);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static Creator<AlarmConfigSet> getCreator() {
		return CREATOR;
	}

	public static final Creator<AlarmConfigSet> CREATOR = new Creator<AlarmConfigSet>() {
		public AlarmConfigSet createFromParcel(Parcel source) {
			AlarmConfigSet obj = new AlarmConfigSet();

			obj.setDevice(null);
			List<AlarmDevice> deviceList = new ArrayList<AlarmDevice>();
			// readList appends into the fresh list. If the writer passed a null list, the Parcel
			// holds a negative count and this comes back as an empty list, not null.
			source.readList(deviceList, AlarmDevice.class.getClassLoader());
			obj.setDevice(deviceList);
						
			obj.setConfig(null);
			List<AlarmConfig> configList = new ArrayList<AlarmConfig>();
			source.readList(configList, AlarmConfig.class.getClassLoader());
			obj.setConfig(configList);
			
			obj.setBand(null);
			List<AlarmBand> bandList = new ArrayList<AlarmBand>();
			source.readList(bandList, AlarmBand.class.getClassLoader());
			obj.setBand(bandList);
			
			return obj;
		}

		public AlarmConfigSet[] newArray(int size) {
			return new AlarmConfigSet[size];
		}
	};

	public void writeToParcel(Parcel dest, int flags) {
		// The list order here must match the three readList calls in CREATOR.
		dest.writeList(getDevice());
		dest.writeList(getConfig());
		dest.writeList(getBand());
	}
}
