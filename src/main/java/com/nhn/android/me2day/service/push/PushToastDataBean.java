/*
 * A plain two-string holder that crosses component boundaries in a Parcel. writeToParcel writes
 * the title and then the content, and CREATOR reads them back through the setters in that order.
 */
package com.nhn.android.me2day.service.push;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Title and text of a push preview, handed to the lock-screen preview as the extra
 * "pushToastData".
 */
public class PushToastDataBean implements Parcelable {

	/**
	 * Either field may stay null, because Parcel.writeString stores null and readString returns it
	 * as null.
	 */
	private String title;
	private String content;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeString(content);
	}

	public static final Parcelable.Creator<PushToastDataBean> CREATOR = new Parcelable.Creator<PushToastDataBean>() {
		@Override
		public PushToastDataBean createFromParcel(Parcel source) {
			// Built with the no-argument constructor and filled by setters, so the order of the
			// two reads must match writeToParcel.
			PushToastDataBean bean = new PushToastDataBean();
			bean.setTitle(source.readString());
			bean.setContent(source.readString());
			return bean;
		}

		@Override
		public PushToastDataBean[] newArray(int size) {
			return new PushToastDataBean[size];
		}
	};
}
