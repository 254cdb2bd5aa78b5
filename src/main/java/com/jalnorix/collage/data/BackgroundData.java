/*
 * Holds one collage background (image, thumbnail and names by language) and carries it across
 * Android Parcels. writeToParcel and the CREATOR's fromParcel are a matched pair: the BaseData
 * part comes first, then the four fields below in a fixed order.
 */
package com.jalnorix.collage.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalnorix.base.data.BaseData;

import java.util.HashMap;

public class BackgroundData extends BaseData {

    public String imageUrl;
    public String thumbnailUrl;
    public HashMap<String, String> localizedNames = new HashMap<>();

    public BackgroundData() {
        super(2);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here (imageUrl, url, thumbnailUrl, names) must stay identical to the
        // read order in fromParcel, or every later field is read from the wrong slot.
        super.writeToParcel(dest, flags);
        dest.writeString(this.imageUrl);
        dest.writeString(this.url);
        dest.writeString(thumbnailUrl);
        dest.writeMap(localizedNames);
    }

    public static final Parcelable.Creator<BackgroundData> CREATOR = new Parcelable.Creator<BackgroundData>() {

        public BackgroundData createFromParcel(Parcel source) {
            return fromParcel(source);
        }

        public BackgroundData[] newArray(int size) {
            return newBackgroundDataArray(size);
        }

        public BackgroundData fromParcel(Parcel source) {
            BackgroundData data = new BackgroundData();
            data.readFromParcel(source);
            data.imageUrl = source.readString();
            data.url = source.readString();
            data.thumbnailUrl = source.readString();
            // The names map is read back as a raw HashMap, so its contents are whatever pairs were
            // written.
            data.localizedNames = source.readHashMap(HashMap.class.getClassLoader());
            return data;
        }

        public BackgroundData[] newBackgroundDataArray(int size) {
            return new BackgroundData[size];
        }

    };
}
