/*
 * Describes a filter whose image is a drawable resource, and carries it through Parcels as an
 * IFilterInfo. loadDrawable resolves drawableResId through the context's resources. writeToParcel
 * and the CREATOR's fromParcel move the four fields in one fixed order, which must stay matched.
 */
package com.jalnorix.image.data;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

public class LocalFilterInfo implements IFilterInfo {
    public int groupId;
    public int drawableResId;
    public String name;
    public int position;

    /**
     * Used by fromParcel, which fills every field after construction.
     */
    public LocalFilterInfo() {
    }

    public LocalFilterInfo(int groupId, int drawableResId, String name, int position) {
        this.position = position;
        this.groupId = groupId;
        this.drawableResId = drawableResId;
        this.name = name;
    }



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
        // Resources.getDrawable throws Resources.NotFoundException when drawableResId is not a
        // valid drawable id, including the default 0.
        return context.getResources().getDrawable(drawableResId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.groupId);
        dest.writeInt(this.drawableResId);
        dest.writeString(this.name);
        dest.writeInt(this.position);

    }

    /**
     * Declared as a creator of IFilterInfo, but newArray returns a LocalFilterInfo array, so
     * storing another IFilterInfo type in it throws ArrayStoreException.
     */
    public static final Parcelable.Creator<IFilterInfo> CREATOR = new Parcelable.Creator<IFilterInfo>() {

        public IFilterInfo createFromParcel(Parcel source) {
            return fromParcel(source);
        }

        public IFilterInfo[] newArray(int size) {
            return newFilterInfoArray(size);
        }

        public IFilterInfo fromParcel(Parcel source) {
            LocalFilterInfo filterInfo = new LocalFilterInfo();
            filterInfo.groupId = source.readInt();
            filterInfo.drawableResId = source.readInt();
            filterInfo.name = source.readString();
            filterInfo.position = source.readInt();
            return filterInfo;
        }

        public IFilterInfo[] newFilterInfoArray(int size) {
            return new LocalFilterInfo[size];
        }
    };


}
