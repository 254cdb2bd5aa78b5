/*
 * Describes one sticker (its image, tint color, thumbnail, names by language, version and update
 * time) and moves it through Android Parcels. writeToParcel writes the BaseData part and then
 * eight values in a fixed order. The CREATOR's fromParcel builds a fresh instance, lets BaseData
 * read its part, and reads the same values back in that same order, so the two lists must change
 * together.
 */
package com.jalnorix.collage.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalnorix.base.data.BaseData;

import java.util.HashMap;

public class StickerData extends BaseData {

    public String imageUrl;
    // white, without alpha bits
    public int color = 0xFFFFFF;

    public HashMap<String, String> localizedNames = new HashMap<String, String>();

    public String thumbnailUrl;
    public int stickerVersion;
    public long updateTime;


    public StickerData() {
        super(1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.imageUrl);
        // resId and url are not declared in this class, but they hold these exact positions in the
        // sequence, and fromParcel repeats them there.
        dest.writeInt(resId);
        dest.writeInt(color);
        dest.writeMap(localizedNames);
        dest.writeString(this.url);
        dest.writeString(this.thumbnailUrl);
        dest.writeInt(stickerVersion);
        dest.writeLong(updateTime);
    }

    public static final Parcelable.Creator<StickerData> CREATOR = new Parcelable.Creator<StickerData>() {

        public StickerData createFromParcel(Parcel source) {
            return fromParcel(source);
        }

        public StickerData[] newArray(int size) {
            return newStickerDataArray(size);
        }

        public StickerData fromParcel(Parcel source) {
            StickerData data = new StickerData();
            data.readFromParcel(source);
            data.imageUrl = source.readString();
            data.resId = source.readInt();
            data.color = source.readInt();
            data.localizedNames = source.readHashMap(HashMap.class.getClassLoader());
            data.url = source.readString();
            data.thumbnailUrl = source.readString();
            data.stickerVersion = source.readInt();
            // updateTime is the only long and comes last, so it must be read with readLong to
            // consume the full eight bytes.
            data.updateTime = source.readLong();
            return data;
        }

        public StickerData[] newStickerDataArray(int size) {
            return new StickerData[size];
        }

    };
}
