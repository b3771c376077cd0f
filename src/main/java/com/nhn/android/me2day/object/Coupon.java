/*
 * Holds a coupon flag and link in the keyed store inherited from BaseObj and carries them across
 * an Android Parcel. writeToParcel writes the flag as an int and then the URL string, and
 * createFromParcel reads them back in that same order.
 */
package com.nhn.android.me2day.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.nhn.android.m2base.object.BaseObj;

public class Coupon extends BaseObj implements Parcelable {

	private static final String HAS_COUPON = "has_coupon";
	private static final String COUPON_URL = "coupon_url";

	public boolean getHasCoupon() {
		return getBoolean(HAS_COUPON);
	}

	public void setHasCoupon(boolean hasCoupon) {
		put(HAS_COUPON, hasCoupon);
	}

	public String getCouponUrl() {
		return getString(COUPON_URL);
	}

	public void setCouponUrl(String couponUrl) {
		put(COUPON_URL, couponUrl);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static Parcelable.Creator<Coupon> getCreator() {
		return CREATOR;
	}

	public static final Parcelable.Creator<Coupon> CREATOR = new Parcelable.Creator<Coupon>() {
		public Coupon createFromParcel(Parcel source) {
			Coupon obj = new Coupon();

			// The flag travels as an int: any nonzero value reads back as true, which matches
			// writeToParcel writing 1 for true and 0 for false.
			obj.setHasCoupon(source.readInt() == 0 ? false : true);
			obj.setCouponUrl(source.readString());

			return obj;
		}

		public Coupon[] newArray(int size) {
			return new Coupon[size];
		}
	};

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(getHasCoupon() == true ? 1 : 0);
		dest.writeString(getCouponUrl());
	}
}
