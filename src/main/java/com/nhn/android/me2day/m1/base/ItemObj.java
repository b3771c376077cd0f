/*
 * List item model that carries an id, text, image URL, publication date and item type. It can be
 * passed between Android components as a Parcelable, stored with Java serialization, or turned
 * into JSON with Gson. The decoded bitmap and a view cache object are transient, so Java
 * serialization and Gson skip them, though the bitmap is still written into parcels. getDate is a
 * static helper that turns date text into a Date read in GMT.
 */
package com.nhn.android.me2day.m1.base;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.nhn.android.me2day.m1.cache.ImageData;
import com.nhn.android.me2day.util.SimpleDateFormatFactory;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ItemObj implements Parcelable, Serializable {

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns the text, which may be null; toJson falls back to this.
     */
    @Override
    public String toString() {
        return getText();
    }

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    private String text;
    private String image;

    /**
     * Defaults to 1, the value of ItemType.ITEM_TYPE_NONE.
     */
    private int itemType = 1;

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getPubDateText() {
        return pubDateText;
    }

    public void setPubDateText(String pubDateText) {
        this.pubDateText = pubDateText;
    }

    private String pubDateText;
    /**
     * pubDate is not parcelled, so only the text form survives a parcel round trip.
     */
    private Date pubDate;

    public Date getPubDate() {
        return pubDate;
    }

    public void setPubDate(Date pubDate) {
        this.pubDate = pubDate;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    transient private Bitmap imageView;

    public Bitmap getImageView() {
        return imageView;
    }

    public void setImageView(Bitmap imageView) {
        this.imageView = imageView;
    }

    public void setImageView(ImageData imageData) {
        setImageView(imageData.getBitmap());
    }

    /**
     * Drops only the bitmap reference; all other fields are kept.
     */
    public void clear() {
        imageView = null;
    }

    /**
     * Text ending in 'Z' ignores timeformat and uses the fixed pattern, and both patterns read the
     * time in GMT. SimpleDateFormat.parse stops once the pattern is matched, so
     * '2012-03-04T05:06:07Z' gives 05:06:07 GMT with the Z left unread. A parse failure returns
     * null.
     */
    public static Date getDate(String pubDateText, String timeformat) {
        Date date = null;

        try {
            SimpleDateFormat dateFormater;

            if (pubDateText.endsWith("Z")) {
                dateFormater = SimpleDateFormatFactory.get("yyyy-MM-dd'T'HH:mm:ss", "GMT");
            } else {
                dateFormater = SimpleDateFormatFactory.get(timeformat, "GMT");
            }

            date = dateFormater.parse(pubDateText);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date;
    }

    /**
     * Falls back to toString, which is the text, if Gson throws.
     */
    public String toJson() {
        String json;

        try {
            Gson gson = new Gson();

            json = gson.toJson(this);

        } catch (Exception e) {
            json = toString();
        }

        return json;
    }

    transient private Object viewCacheObj;

    public Object getViewCacheObj() {
        return viewCacheObj;
    }

    public void setViewCacheObj(Object viewCacheObj) {
        this.viewCacheObj = viewCacheObj;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Changing one side without the
     * other shifts every later field.
     */
    public static final Creator<ItemObj> CREATOR = new Creator<ItemObj>() {

        @Override
        public ItemObj createFromParcel(Parcel source) {
            ItemObj itemObj = new ItemObj();

            itemObj.setId(source.readString());
            itemObj.setText(source.readString());
            itemObj.setImage(source.readString());

            ClassLoader clazz = Bitmap.class.getClassLoader();
            itemObj.setImageView((Bitmap) source.readParcelable(clazz));
            itemObj.setPubDateText(source.readString());
            itemObj.setItemType(source.readInt());

            return itemObj;
        }

        @Override
        public ItemObj[] newArray(int size) {
            return new ItemObj[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(getId());
        dest.writeString(getText());
        dest.writeString(getImage());
        // The bitmap is itself Parcelable, so it travels in parcels even though Java serialization
        // skips it.
        dest.writeParcelable(getImageView(), flags);
        dest.writeString(getPubDateText());
        dest.writeInt(getItemType());
    }

    /**
     * The id doubles as the storage key.
     */
    public String getDBKey() {
        return getId();
    }
}
