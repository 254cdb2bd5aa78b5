/*
 * Checks that the collage data classes survive a Parcel round trip field by field, and that
 * FilterSetData.fromJson maps a JSON object onto its fields and flags. It also checks that filter
 * infos load drawables from a version-specific directory or from resources, and that the native
 * photo library reports itself unavailable. Every round trip goes through roundTrip, which writes
 * with flags 0, rewinds and reads back with the class's CREATOR.
 */
package com.jalnorix.image.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.jalnorix.collage.data.BackgroundData;
import com.jalnorix.collage.data.StickerData;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import unnamed.FilterPaths;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DataParcelTest {

    private static <T> T roundTrip(Parcelable value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        // Without rewinding to position 0 the creator would start reading at the end of the
        // written data.
        parcel.setDataPosition(0);
        T copy = creator.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    /**
     * A fresh map is built on each call, so the expected value is independent of the one written
     * into the parcel.
     */
    private static HashMap<String, String> names() {
        HashMap<String, String> names = new HashMap<>();
        names.put("en", "Sea");
        names.put("fr", "Mer");
        return names;
    }

    @Test
    public void backgroundAndStickerComeBackFieldForField() {
        BackgroundData bg = new BackgroundData();
        bg.status = 3; bg.mode = 2; bg.title = "t"; bg.id = 7; bg.path = "/p"; bg.url = "u";
        bg.description = "d"; bg.tags = new String[]{"a", "b"}; bg.label = "l"; bg.type = 5; bg.size = 6; bg.level = 7;
        bg.imageUrl = "img"; bg.thumbnailUrl = "thumb"; bg.localizedNames = names();
        // The copy must equal the source as a whole and also field by field. kind is never set by
        // the test, so the expected values come from the classes themselves: 2 here, 1 for
        // StickerData and 4 for FilterSetData below.
        BackgroundData b = roundTrip(bg, BackgroundData.CREATOR);
        assertEquals(bg, b);
        assertEquals(2, b.kind); assertEquals(3, b.status); assertEquals(2, b.mode);
        assertEquals("u", b.url); assertEquals("d", b.description); assertArrayEquals(bg.tags, b.tags);
        assertEquals("l", b.label); assertEquals(5, b.type); assertEquals(6, b.size); assertEquals(7, b.level);
        assertEquals("img", b.imageUrl); assertEquals("thumb", b.thumbnailUrl); assertEquals(names(), b.localizedNames);

        StickerData st = new StickerData();
        st.title = "s"; st.id = 4; st.resId = 0x7f010001; st.color = 0x123456; st.imageUrl = "i";
        st.url = "u"; st.thumbnailUrl = "th"; st.stickerVersion = 5; st.updateTime = 99L; st.localizedNames = names();
        StickerData s = roundTrip(st, StickerData.CREATOR);
        assertEquals(st, s);
        assertEquals(1, s.kind); assertEquals(st.resId, s.resId); assertEquals(0x123456, s.color);
        assertEquals("i", s.imageUrl); assertEquals("u", s.url); assertEquals("th", s.thumbnailUrl);
        assertEquals(5, s.stickerVersion); assertEquals(99L, s.updateTime); assertEquals(names(), s.localizedNames);
    }

    @Test
    public void filterSetAndInfosComeBackFieldForField() {
        LocalFilterInfo local = new LocalFilterInfo(2, 0x7f020003, "warm", 1);
        CloudFilterInfo cloud = new CloudFilterInfo();
        cloud.position = 3; cloud.groupId = 4; cloud.version = 5; cloud.name = "cool"; cloud.dirName = "set";
        cloud.fileName = "a.png"; cloud.thumbnailUrl = "th"; cloud.extras = new Bundle();
        cloud.extras.putString("k", "v");

        FilterSetData set = new FilterSetData(new IFilterInfo[]{local, cloud});
        // The cloud info is both the second list entry and the selected info, so both
        // getFilterInfoList and getFilterInfo must come back after parceling.
        set.setFilterInfo(cloud);
        set.nameRes = 11; set.resId = 12; set.colorRes = 13; set.title = "title"; set.url = "url";
        set.backgroundColor = 0xFF00FF00; set.filterMath = 2; set.bannerUrl = "banner"; set.count = 9;
        FilterSetData f = roundTrip(set, FilterSetData.CREATOR);
        assertEquals(4, f.kind); assertEquals(11, f.nameRes); assertEquals(12, f.resId); assertEquals(13, f.colorRes);
        assertEquals("title", f.title); assertEquals("url", f.url); assertEquals(0xFF00FF00, f.backgroundColor);
        assertEquals(2, f.filterMath); assertEquals("banner", f.bannerUrl);
        // count was set to 9, yet the copy must report 0: the test expects this field not to
        // travel through the parcel.
        assertEquals(0, f.count);
        assertTrue(f.isArrayType());
        // The copy counts as an array type and its getValue is the resId 12, whereas the
        // JSON-built set below returns its image URL.
        assertEquals(12, f.getValue());

        LocalFilterInfo l = (LocalFilterInfo) f.getFilterInfoList().get(0);
        assertEquals(2, l.groupId); assertEquals(0x7f020003, l.drawableResId); assertEquals("warm", l.name); assertEquals(1, l.position);
        CloudFilterInfo c = (CloudFilterInfo) f.getFilterInfo();
        assertEquals(3, c.position); assertEquals(4, c.groupId); assertEquals(5, c.version); assertEquals("cool", c.name);
        assertEquals("set", c.dirName); assertEquals("a.png", c.fileName); assertEquals("th", c.thumbnailUrl);
        assertEquals("v", c.extras.getString("k"));
    }

    @Test
    public void fromJsonReadsNamesColourUrlsVersionAndFlags() throws Exception {
        // The id is a string but is read back as the long 42. name is a JSON array held as a
        // string, and its entry with lang "default" supplies the title that getTitle(null)
        // returns.
        JSONObject json = new JSONObject()
                .put("id", "42")
                .put("name", "[{\"lang\":\"default\",\"name\":\"Retro\"},{\"lang\":\"\",\"name\":\"skipped\"},{\"lang\":\"fr\",\"name\":\"Rétro\"}]")
                .put("bg", "#FF112233").put("img_url", "http://h/i.png").put("banner", JSONObject.NULL)
                .put("package_name", "pkg").put("zip", "http://h/z.zip").put("version", 3).put("count", 8)
                .put("zip_size", 1024).put("isNew", 1).put("isLocal", 1).put("lock", 1).put("filter_math", 2);
        FilterSetData data = FilterSetData.fromJson(json, null, false);
        assertEquals(42L, data.getId());
        assertEquals("Retro", data.getTitle(null));
        // The colour string with an alpha byte parses to the int 0xFF112233, and a JSON null
        // banner gives a null bannerUrl.
        assertEquals(0xFF112233, data.getColor(null));
        assertEquals("http://h/i.png", data.getValue());
        assertNull(data.bannerUrl);
        assertEquals("pkg", data.getPackageName()); assertEquals("http://h/z.zip", data.zip);
        assertEquals(3, data.version); assertEquals(8, data.count); assertEquals(1024, data.zipSize);
        // Flags are not copied raw: isNew 1 becomes newFlag 2, isLocal 1 becomes localFlag 3, and
        // lock 1 becomes lockFlag 2.
        assertEquals(2, data.newFlag); assertEquals(3, data.localFlag); assertEquals(2, data.lockFlag);
        assertEquals(2, data.filterMath);

        // With isNew and isLocal absent, newFlag is 1 and localFlag 0. lock 2 gives lockFlag 0, so
        // of the two lock values tried, only 1 sets the flag. url and zip stay null, and a null
        // object gives a null result.
        FilterSetData plain = FilterSetData.fromJson(new JSONObject().put("id", "1").put("lock", 2), null, false);
        assertEquals(1, plain.newFlag); assertEquals(0, plain.localFlag); assertEquals(0, plain.lockFlag);
        assertNull(plain.url); assertNull(plain.zip);
        assertNull(FilterSetData.fromJson(null, null, false));
    }

    @Test
    public void filterDrawablesComeFromFilesAndResources() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        CloudFilterInfo cloud = new CloudFilterInfo();
        cloud.dirName = "retro"; cloud.version = 2; cloud.fileName = "f.png";
        // Before the file exists, loadDrawable returns null.
        assertNull(cloud.loadDrawable(context));
        File dir = new File(FilterPaths.getFilterDir("retro", 2));
        // The PNG goes into the directory FilterPaths gives for "retro" and version 2, which
        // matches the info's dirName and version, so loadDrawable finds it by fileName.
        assertTrue(dir.mkdirs());
        try (FileOutputStream out = new FileOutputStream(new File(dir, "f.png"))) {
            Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        BitmapDrawable drawable = (BitmapDrawable) cloud.loadDrawable(context);
        // A width of 4 shows that the drawable was decoded from the file just written.
        assertEquals(4, drawable.getBitmap().getWidth());

        // Local infos load from a drawable resource id rather than from a file.
        LocalFilterInfo local = new LocalFilterInfo(0, com.imagecollage.photoeditor.R.drawable.icon, "icon", 0);
        assertNotNull(local.loadDrawable(context));
    }

    @Test
    public void missingNativeLibraryIsReported() {
        // The test expects this flag to report the native library as unavailable under this test
        // runner.
        assertTrue(com.jalnorix.image.photolib.PhotoLibV1.nativeUnavailable);
    }
}
