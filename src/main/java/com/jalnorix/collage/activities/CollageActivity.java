package com.jalnorix.collage.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.jalnorix.base.common.SimpleFragmentActivity;
import com.jalnorix.collage.R;
import com.jalnorix.collage.data.StickerData;
import com.jalnorix.collage.view.PhotoView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import unnamed.CropFragment;
import unnamed.DecoItem;
import unnamed.DecoRepository;
import unnamed.FilterFragment;
import unnamed.FilterSettings;
import unnamed.ItemMenuFragment;
import unnamed.PhotoEntity;
import unnamed.TextItem;
import unnamed.TextPanelFragment;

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

    // the sticker picker, see showStickerPicker
    private PopupWindow stickerPopup;

    public void dismissPopup() {
        dismissOverlay(true);
    }

    /**
     * Closes the sticker picker, without its closing animation when animate is false. Returns true
     * only when the picker was open.
     */
    public boolean dismissOverlay(boolean animate) {
        if (stickerPopup == null || !stickerPopup.isShowing()) {
            return false;
        }
        if (!animate) {
            stickerPopup.setAnimationStyle(0);
            stickerPopup.update();
        }
        stickerPopup.dismiss();
        return true;
    }

    public void selectItem(int index, boolean open) {
    }

    /**
     * Opens the text panel: colours for the selected text and its edit action.
     */
    public void showPickerFragment() {
        popupTag = "dotsmorexe";
        if (!hasFragment("dotsmorexe")) {
            replaceFragment(R.id.fragment_bottom, new TextPanelFragment(), "dotsmorexe");
        }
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

    /**
     * Edits the text of the item in a dialog; OK applies the field's text.
     */
    public void showTextEditor(final TextItem item) {
        View view = LayoutInflater.from(this).inflate(R.layout.deco_text_dialog, null);
        final EditText field = (EditText) view.findViewById(R.id.deco_text_field);
        field.setText(item.getText());
        field.setSelection(field.length());
        new AlertDialog.Builder(this)
                .setTitle(R.string.deco_text_title)
                .setView(view)
                .setPositiveButton(R.string.deco_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        item.setText(field.getText().toString());
                        photoView.invalidate();
                    }
                })
                .setNegativeButton(R.string.deco_cancel, null)
                .show();
    }

    private AlertDialog tooLongDialog;

    /**
     * Says that the selected text is too long to draw. PhotoView calls it on every draw that fails,
     * so an open dialog is not shown again.
     */
    public void showTooLongDialog(String from) {
        if (tooLongDialog != null && tooLongDialog.isShowing()) {
            return;
        }
        tooLongDialog = new AlertDialog.Builder(this)
                .setMessage(R.string.deco_text_too_long)
                .setPositiveButton(R.string.deco_ok, null)
                .show();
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
        popupTag = "dotsmorexi";
        // made afresh, so its lock button shows the selected item's state
        replaceFragment(R.id.fragment_bottom, new ItemMenuFragment(), "dotsmorexi");
    }

    // Owner: text, stickers and item actions (issue 5)
    public void addText() {
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 32, getResources().getDisplayMetrics());
        TextItem item = new TextItem(getString(R.string.deco_default_text), Color.WHITE, textSize,
                photoView.getWidth() / 2f, photoView.getHeight() / 2f);
        photoView.addItem(item);
        photoView.bringToFront(item);
        showPickerFragment();
    }

    // Owner: text, stickers and item actions (issue 5)
    /**
     * Shows the stickers in a popup at the bottom of the collage, its arrow pointing down at the
     * bottom bar. A tapped sticker is added to the middle of the collage.
     */
    public void showStickerPicker() {
        if (stickerPopup != null && stickerPopup.isShowing()) {
            return;
        }
        View content = LayoutInflater.from(this).inflate(R.layout.deco_sticker_popup, null);
        LinearLayout list = (LinearLayout) content.findViewById(R.id.deco_sticker_list);
        for (final StickerData sticker : loadStickers()) {
            ImageView image = new ImageView(this);
            image.setImageResource(sticker.resId);
            image.setPadding(8, 8, 8, 8);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addSticker(sticker);
                }
            });
            list.addView(image);
        }
        stickerPopup = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        content.measure(View.MeasureSpec.makeMeasureSpec(photoView.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int[] location = new int[2];
        photoView.getLocationInWindow(location);
        stickerPopup.showAtLocation(photoView, Gravity.LEFT | Gravity.TOP, location[0],
                location[1] + photoView.getHeight() - content.getMeasuredHeight());
    }

    private List<StickerData> loadStickers() {
        List<StickerData> stickers = new ArrayList<>();
        TypedArray array = getResources().obtainTypedArray(R.array.deco_stickers);
        for (int i = 0; i < array.length(); i++) {
            StickerData sticker = new StickerData();
            sticker.id = i;
            sticker.resId = array.getResourceId(i, 0);
            stickers.add(sticker);
        }
        array.recycle();
        return stickers;
    }

    private void addSticker(StickerData sticker) {
        DecoItem item = new DecoItem(sticker, ContextCompat.getDrawable(this, sticker.resId),
                photoView.getWidth() / 2f, photoView.getHeight() / 2f, 1f);
        photoView.addDecoItem(item);
        DecoRepository.getInstance().add(item);
        photoView.invalidate();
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
