package com.jalnorix.collage.activities;

import android.support.v4.app.Fragment;

import com.jalnorix.collage.view.PhotoView;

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

    public void openFilter(int index, int a, int b, boolean c) {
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
    public void openCrop(int index) {
    }
}
