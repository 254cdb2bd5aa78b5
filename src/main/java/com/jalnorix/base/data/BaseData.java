/*
 * Shared base for page data items that parcel their public fields in a fixed order and compare by
 * exact class, id, title and path only.
 */
package com.jalnorix.base.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 页面数据基类
 */
public abstract class BaseData implements Parcelable {

    /**
     * 主标签
     */
    public String label;

    /**
     * 标题
     */
    public String title;

    /**
     * ID
     */
    public int id;

    /**
     * 资源 ID
     */
    public int resId;

    /**
     * 相关存储地址
     */
    public String path;

    /**
     * 关联资源网址
     */
    public String url;

    /**
     * 描述
     */
    public String description;

    /**
     * 类型
     */
    public int type;

    /**
     * 大小
     */
    public int size;

    /**
     * 资源状态
     */
    public int status = -1;

    /**
     * 展示模式
     */
    public int mode = 1;

    /**
     * 资源筛选类型
     */
    public int level = 1;

    /**
     * 资源标签
     */
    public String[] tags;

    /**
     * 资源类别
     */
    public int kind;

    /**
     * kind is the only field set here; status, mode and level keep their defaults of -1, 1 and 1
     * until changed or read from a parcel.
     */
    public BaseData(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact same runtime class, so two different subclasses never compare equal
        // even with matching id, title and path.
        if (o == null || getClass() != o.getClass()) return false;

        BaseData that = (BaseData) o;

        if (id != that.id) return false;
        // Null-aware: two null titles match, while a null and a non-null title do not; url, tags
        // and the other fields are ignored, so items differing only in url are equal.
        if (title != null ? !title.equals(that.title) : that.title != null) return false;
        return path != null ? path.equals(that.path) : that.path == null;

    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal items always produce equal
        // hash codes.
        int result = title != null ? title.hashCode() : 0;
        result = 31 * result + id;
        result = 31 * result + (path != null ? path.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        // 0 because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(kind);
        dest.writeInt(status);
        dest.writeInt(mode);
        dest.writeString(title);
        dest.writeInt(id);
        dest.writeString(path);
        dest.writeString(url);
        dest.writeString(description);
        dest.writeStringArray(tags);
        dest.writeString(label);
        dest.writeInt(type);
        dest.writeInt(size);
        dest.writeInt(level);
    }

    /**
     * This must read in exactly the order writeToParcel writes: kind, status, mode, title, id,
     * path, url, description, tags, label, type, size, level. A change to either method must be mirrored in the other.
     */
    protected void readFromParcel(Parcel in) {
        this.kind = in.readInt();
        this.status = in.readInt();
        this.mode = in.readInt();
        this.title = in.readString();
        this.id = in.readInt();
        this.path = in.readString();
        this.url = in.readString();
        this.description = in.readString();
        // createStringArray is the reading counterpart of writeStringArray in writeToParcel.
        this.tags = in.createStringArray();
        this.label = in.readString();
        this.type = in.readInt();
        this.size = in.readInt();
        this.level = in.readInt();
    }
}
