package com.jalnorix.collage.activities;

import android.support.v4.app.Fragment;

import unnamed.PhotoEntity;
import unnamed.TextItem;

public class CollageActivity extends ParentActivity {

    public PhotoEntity[] items;
    public int selectedItemId;
    public String popupTag;
    public final EditorPresenter editorPresenter = new EditorPresenter();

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
}
