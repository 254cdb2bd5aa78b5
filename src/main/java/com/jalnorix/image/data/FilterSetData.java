/*
 * Describes one set of filters built from one of three sources, recorded in sourceType: an
 * IFilterInfo array (1), a JSON entry via fromJson (2), or a resource id with a title (3).
 * getTitle, getColor and getValue branch on that source, reading resource ids for array sets and
 * parsed fields for JSON sets. writeToParcel and fromParcel move a subset of fields, including
 * filterInfo and filterInfos, in one fixed order, and copy duplicates a similar subset.
 */
package com.jalnorix.image.data;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.jalnorix.base.data.BaseData;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilterSetData extends BaseData implements Cloneable {

    public int nameRes;
    public int colorRes;
    public String title;
    public int backgroundColor;
    public int filterMath;
    public String bannerUrl;
    public int count;
    public String id;
    public String packageName;
    public String zip;
    public int version;
    public int zipSize;
    public int newFlag;
    public int localFlag;
    public int lockFlag;

    /**
     * transient affects only Java serialization; both filter fields are still written to and read
     * from Parcels.
     */
    protected transient IFilterInfo[] filterInfos;
    private transient IFilterInfo filterInfo;

    /**
     * Stays 0 after the no-argument constructor, leaving every is...Type check false until
     * fromJson or unparcelling sets it.
     */
    private int sourceType;


    public FilterSetData() {
        super(4);

    }

    public FilterSetData(IFilterInfo[] filterInfos) {
        super(4);
        this.filterInfos = filterInfos;
        this.sourceType = 1;
    }

    /**
     * The resource id is stored as the id string, not in resId; getId parses it back.
     */
    public FilterSetData(int resId, int titleRes) {
        super(4);
        this.id = String.valueOf(resId);
        this.nameRes = titleRes;
        this.sourceType = 3;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.nameRes);
        // Only the fields listed here cross a Parcel, and their order must match fromParcel
        // exactly.
        dest.writeInt(this.resId);
        dest.writeInt(this.colorRes);
        dest.writeString(this.title);
        dest.writeString(this.url);
        dest.writeInt(backgroundColor);
        dest.writeInt(filterMath);
        dest.writeString(bannerUrl);
        dest.writeParcelable(filterInfo, flags);
        dest.writeParcelableArray(filterInfos, flags);
        dest.writeInt(sourceType);
    }

    public static final Parcelable.Creator<FilterSetData> CREATOR = new Parcelable.Creator<FilterSetData>() {

        public FilterSetData createFromParcel(Parcel source) {
            return fromParcel(source);
        }

        public FilterSetData[] newArray(int size) {
            return newFilterSetDataArray(size);
        }

        public FilterSetData fromParcel(Parcel source) {
            FilterSetData filterSetData = new FilterSetData();
            filterSetData.readFromParcel(source);
            filterSetData.nameRes = source.readInt();
            filterSetData.resId = source.readInt();
            filterSetData.colorRes = source.readInt();
            filterSetData.title = source.readString();
            filterSetData.url = source.readString();
            filterSetData.backgroundColor = source.readInt();
            filterSetData.filterMath = source.readInt();
            filterSetData.bannerUrl = source.readString();
            filterSetData.filterInfo = source.readParcelable(IFilterInfo.class.getClassLoader());
            // readParcelableArray returns a Parcelable[], which cannot be cast to IFilterInfo[].
            // Arrays.copyOf with IFilterInfo[].class makes a new array of the right runtime type.
            // A null array leaves filterInfos null.
            Parcelable[] filterInfoParcelables = source.readParcelableArray(IFilterInfo.class.getClassLoader());
            if (filterInfoParcelables != null) {
                filterInfoParcelables = Arrays.copyOf(filterInfoParcelables, filterInfoParcelables.length, IFilterInfo[].class);
                filterSetData.filterInfos = (IFilterInfo[]) filterInfoParcelables;
            }
            filterSetData.sourceType = source.readInt();
            return filterSetData;
        }

        public FilterSetData[] newFilterSetDataArray(int size) {
            return new FilterSetData[size];
        }
    };

    public static FilterSetData fromJson(JSONObject jsonObject,
                                         FilterSetData data, boolean runAtMainThread) {
        if (jsonObject != null) {
            if (data == null) {
                data = new FilterSetData();
            }
            data.id = jsonObject.optString("id");
            // name holds a string that is itself a JSON array of lang/name objects. Example:
            // [{"lang":"default","name":"Warm"}] sets title to Warm. Entries with an empty lang
            // are skipped, and a repeated lang keeps the last name.
            String strJsonArrayName = jsonObject.optString("name");
            // If that string is not a valid JSON array, the JSONException is swallowed and title
            // keeps its prior value.
            try {
                JSONArray jsonArrayName = new JSONArray(strJsonArrayName);
                if (jsonArrayName != null) {
                    HashMap<String, String> nameHashMap = new HashMap<>();
                    JSONObject item;
                    String name;
                    String lang;
                    for (int i = 0; i < jsonArrayName.length(); i++) {
                        item = jsonArrayName.optJSONObject(i);
                        if (item != null && !TextUtils.isEmpty(item.optString("lang"))) {
                            name = item.optString("name");
                            lang = item.optString("lang");
                            nameHashMap.put(lang, name);
                        }
                    }

                    // no current language is available here, so this lookup never matches
                    String language = null;
                    if (language != null && nameHashMap.containsKey(language.toLowerCase())) {
                        data.title = nameHashMap.get(language.toLowerCase());
                    }

                    // title is filled only when empty, so a reused data object keeps an earlier
                    // non-empty title.
                    if (TextUtils.isEmpty(data.title)) {
                        data.title = nameHashMap.get("default");
                    }
                }
            } catch (JSONException e) {

            }

            if (!TextUtils.isEmpty(jsonObject.optString("bg"))) {
                // Color.parseColor accepts forms such as #RRGGBB and throws
                // IllegalArgumentException on other text, which is not caught here.
                data.backgroundColor = Color.parseColor(jsonObject.optString("bg"));
            }

            // isNull is true for a missing key as well as a JSON null, and both give null rather
            // than optString's empty string.
            data.url = jsonObject.isNull("img_url") ? null : jsonObject.optString("img_url");
            data.bannerUrl = jsonObject.isNull("banner") ? null : jsonObject.optString("banner");
            data.packageName = jsonObject.optString("package_name");
            data.zip = !jsonObject.isNull("zip") ? jsonObject.optString("zip") : null;

            data.version = jsonObject.optInt("version");
            data.count = jsonObject.optInt("count");
            data.zipSize = jsonObject.optInt("zip_size");

            // newFlag is set on every call, to 2 when isNew is positive and to 1 otherwise.
            // localFlag and lockFlag change only when their key matches; otherwise they keep the
            // object's prior values.
            if (jsonObject.optInt("isNew", 0) > 0) {
                data.newFlag = 2;
            } else {
                data.newFlag = 1;
            }

            if (jsonObject.optInt("isLocal", 0) > 0) {
                data.localFlag = 3;
            }

            switch (jsonObject.optInt("lock", 0)) {
                case 1:
                    data.lockFlag = 2;
                    break;
            }

            data.filterMath = (jsonObject.optInt("filter_math", 0));

            // Marks the JSON source, so getTitle, getColor and getValue use title,
            // backgroundColor and url.
            data.sourceType = 2;
            return data;
        }
        return null;
    }

    public String getTitle(Context context) {
        if (isArrayType()) {
            // Array and id sets both resolve nameRes; an unset sourceType returns null.
            return context.getResources().getString(nameRes);
        } else if (isJsonType()) {
            return title;
        } else if (isIdType()) {
            return context.getResources().getString(nameRes);
        }
        return null;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getColor(Context context) {
        if (isArrayType()) {
            return context.getResources().getColor(colorRes);
        } else if (isJsonType()) {
            return backgroundColor;
        }
        return 0;

    }


    public List<IFilterInfo> getFilterInfoList() {
        // Arrays.asList wraps the array without copying, so set writes through to filterInfos, and
        // add or remove throw.
        return filterInfos != null ? Arrays.asList(filterInfos) : null;
    }


    public void setFilterInfo(IFilterInfo filterInfo) {
        this.filterInfo = filterInfo;
    }

    public IFilterInfo getFilterInfo() {
        return filterInfo;
    }

    public long getId() {
        // id must be a decimal long; null or other text throws NumberFormatException.
        return Long.valueOf(id);
    }

    public boolean isIdType() {
        return sourceType == 3;
    }

    public boolean isArrayType() {
        return sourceType == 1;
    }

    public boolean isJsonType() {
        return sourceType == 2;
    }

    public Object getValue() {
        if (isArrayType()) {
            return resId;
        } else if (isJsonType()) {
            return url;
        }
        return null;
    }

    public void setFilterInfos(IFilterInfo[] filterInfos) {
        this.filterInfos = filterInfos;
    }

    public boolean isBasicFilterMath() {
        // True for filterMath 0 and 1, including the default 0 when filter_math is absent, and for
        // negative values.
        return filterMath <= 1;
    }

    public FilterSetData copy() {
        // Shallow: filterInfo and the filterInfos array are shared with the original. Only the
        // listed fields are copied, and id, packageName, zip, version and the flags keep their
        // defaults.
        FilterSetData data = new FilterSetData();
        data.nameRes = this.nameRes;
        data.resId = this.resId;
        data.colorRes = this.colorRes;
        data.title = this.title;
        data.url = this.url;
        data.backgroundColor = this.backgroundColor;
        data.filterMath = this.filterMath;
        data.bannerUrl = this.bannerUrl;
        data.filterInfo = this.filterInfo;
        data.filterInfos = this.filterInfos;
        data.sourceType = this.sourceType;
        return data;
    }
}
