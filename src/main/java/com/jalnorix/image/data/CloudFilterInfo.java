/*
 * Describes a filter whose image is stored in a file, and carries it through Parcels as an
 * IFilterInfo. loadDrawable builds the file path from FilterPaths, using dirName and version, then
 * appends fileName and decodes the file. writeToParcel and the CREATOR's fromParcel move the same
 * eight fields in one fixed order.
 */
package com.jalnorix.image.data;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.FileInputStream;
import java.io.IOException;

import unnamed.FilterPaths;

public class CloudFilterInfo implements IFilterInfo {


    public int position;
    public int groupId;

    public int version;

    public String name;

    public String dirName;
    public String fileName;
    public String thumbnailUrl;


    public Bundle extras;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.position);
        dest.writeInt(this.groupId);
        dest.writeInt(this.version);
        dest.writeString(this.name);
        dest.writeString(this.dirName);
        dest.writeString(this.fileName);
        // extras is written before thumbnailUrl; fromParcel reads in exactly this order, so the
        // two lists must change together.
        dest.writeBundle(this.extras);
        dest.writeString(this.thumbnailUrl);

    }

    /**
     * Typed as a creator of IFilterInfo so the interface can be unparcelled generically; newArray
     * still returns a CloudFilterInfo array.
     */
    public static final Parcelable.Creator<IFilterInfo> CREATOR = new Parcelable.Creator<IFilterInfo>() {

        public IFilterInfo createFromParcel(Parcel source) {
            return fromParcel(source);
        }

        public IFilterInfo[] newArray(int size) {
            return newFilterInfoArray(size);
        }

        public IFilterInfo fromParcel(Parcel source) {
            CloudFilterInfo filterInfo = new CloudFilterInfo();
            filterInfo.position = source.readInt();
            filterInfo.groupId = source.readInt();
            filterInfo.version = source.readInt();
            filterInfo.name = source.readString();
            filterInfo.dirName = source.readString();
            filterInfo.fileName = source.readString();
            filterInfo.extras = source.readBundle();
            filterInfo.thumbnailUrl = source.readString();
            return filterInfo;
        }

        public IFilterInfo[] newFilterInfoArray(int size) {
            return new CloudFilterInfo[size];
        }

    };

    @Override
    public int getGroupId() {
        return groupId;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int getPosition() {
        return position;
    }

    @Override
    public Drawable loadDrawable(Context context) {
        Drawable drawable = null;
        String filterDir = FilterPaths.getFilterDir(dirName, version);
        // fileName is appended directly to the directory string, with no separator added between
        // them.
        String path = filterDir + fileName;
        // try-with-resources closes the stream in every case. A missing or unreadable file ends in
        // the catch and null is returned, as it is when the stream cannot be decoded.
        try (FileInputStream fileInputStream = new FileInputStream(path)) {
            drawable = Drawable.createFromStream(fileInputStream, null);
        } catch (IOException e) {
        }
        return drawable;
    }


}
