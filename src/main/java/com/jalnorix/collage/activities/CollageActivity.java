package com.jalnorix.collage.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.jalnorix.base.common.SimpleFragmentActivity;
import com.jalnorix.collage.R;

import com.jalnorix.collage.view.PhotoView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import unnamed.CropFragment;
import unnamed.FilterFragment;
import unnamed.FilterSettings;
import unnamed.PhotoEntity;
import unnamed.TextItem;

public class CollageActivity extends ParentActivity {

    public PhotoEntity[] items;
    public int selectedItemId;
    public String popupTag;
    public final EditorPresenter editorPresenter = new EditorPresenter();
    public PhotoView photoView;

    public class EditorPresenter {
        public void notifyChange(int what) {
        }
    }

    public void setItems(PhotoEntity[] items) {
        this.items = items;
    }

    public Fragment findFragment(String tag) {
        return getSupportFragmentManager().findFragmentByTag(tag);
    }

    public boolean hasFragment(String tag) {
        return findFragment(tag) != null;
    }

    public void resetToBottom() {
    }

    public void dismissPopup() {
    }

    public boolean dismissOverlay(boolean animate) {
        return false;
    }

    public void selectItem(int index, boolean open) {
    }

    public void showPickerFragment() {
    }

    public void openMosaic(String tag) {
    }

    public boolean shouldShowAd() {
        return false;
    }

    /**
     * Opens the colour adjustment panel (tag "dotsmorexg") on the photo at index. adjust is the
     * adjustment selected first (AdjustType index, 0 lightness). adFree (1 when no ad is shown) and
     * fromBar (opened from the bottom bar) change nothing here: the panel has no ad slot.
     */
    public void openFilter(int index, int adFree, int adjust, boolean fromBar) {
        FilterFragment fragment = new FilterFragment();
        Bundle args = new Bundle();
        args.putInt(FilterFragment.ARG_INDEX, index);
        args.putInt(FilterFragment.ARG_ADJUST, adjust);
        fragment.setArguments(args);
        replaceFragment(R.id.fragment_bottom, fragment, "dotsmorexg");
        popupTag = "dotsmorexg";
    }

    public void showTextEditor(TextItem item) {
    }

    public void showTooLongDialog(String from) {
    }

    // Owner: grid and free layouts (issue 4)
    public int getSelectedPhotoIndex() {
        return -1;
    }

    // Owner: grid and free layouts (issue 4)
    public void onPhotoChanged(PhotoEntity photo) {
    }

    // Owner: text, stickers and item actions (issue 5)
    public void openItemMenu() {
    }

    // Owner: text, stickers and item actions (issue 5)
    public void addText() {
    }

    // Owner: text, stickers and item actions (issue 5)
    public void showStickerPicker() {
    }

    // Owner: colour adjustment and crop (issue 6)
    private static final int REQUEST_CROP = 6;

    /**
     * Opens the crop screen on the photo at index. The photo as it is now (it may have been cropped
     * before) is handed over as a PNG in the cache.
     */
    public void openCrop(int index) {
        File source = new File(getCacheDir(), "crop_source.png");
        try (FileOutputStream out = new FileOutputStream(source)) {
            items[index].original.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return;
        }
        Intent intent = new Intent(this, SimpleFragmentActivity.class);
        intent.putExtra("initFragment", CropFragment.class.getName());
        intent.putExtra(CropFragment.EXTRA_PATH, source.getPath());
        intent.putExtra(CropFragment.EXTRA_INDEX, index);
        startActivityForResult(intent, REQUEST_CROP);
    }

    /**
     * A saved crop replaces the photo (its colour adjustment starts again from the defaults).
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CROP && resultCode == RESULT_OK && data != null) {
            Bitmap cropped = CropFragment.decode(data.getStringExtra(CropFragment.EXTRA_PATH));
            int index = data.getIntExtra(CropFragment.EXTRA_INDEX, -1);
            if (cropped != null && index >= 0 && index < items.length) {
                PhotoEntity photo = items[index];
                photo.original = cropped;
                photo.bitmap = cropped;
                FilterSettings.remove(photo);
                onPhotoChanged(photo);
            }
        }
    }
}
