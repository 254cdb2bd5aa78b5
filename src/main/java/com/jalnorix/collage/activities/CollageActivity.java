package com.jalnorix.collage.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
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
import android.widget.RelativeLayout;

import com.dorderix.supads.utils.PayUtils;
import com.jalnorix.base.MyApplication;
import com.jalnorix.base.common.SimpleFragmentActivity;
import com.jalnorix.collage.R;
import com.jalnorix.collage.data.StickerData;
import com.jalnorix.collage.view.PhotoView;
import com.jalnorix.collage.widget.LayoutImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import unnamed.CellBoundary;
import unnamed.CollageItem;
import unnamed.CollageMode;
import unnamed.CollageSession;
import unnamed.CollageSettings;
import unnamed.CropFragment;
import unnamed.DecoItem;
import unnamed.DecoRepository;
import unnamed.FilterFragment;
import unnamed.FilterSettings;
import unnamed.GridCellView;
import unnamed.ItemMenuFragment;
import unnamed.PhotoEntity;
import unnamed.PhotoItem;
import unnamed.PicItem;
import unnamed.TextItem;
import unnamed.TextPanelFragment;

public class CollageActivity extends ParentActivity {

    /** One per picked photo, in pick order. */
    public PhotoEntity[] items;
    /** Checked tab of the bottom bar, -1 when none. */
    public int selectedTab = -1;
    /** Tag of the panel last opened in R.id.fragment_bottom. */
    public String popupTag;
    public final EditorPresenter editorPresenter = new EditorPresenter();
    public PhotoView photoView;

    /** The area above the bottom bar; holds the cells' container and the PhotoView over it. */
    private RelativeLayout collageArea;
    private RelativeLayout cellContainer;
    private LayoutImageView[] tabs;
    private final List<GridCellView> cells = new ArrayList<>();
    private GridCellView selectedCell;

    public class EditorPresenter {
        /**
         * 2: a handle drag ended, so the grid cells are laid out again from their boundaries.
         */
        public void notifyChange(int what) {
            if (what == 2) {
                layoutCells();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.collage_activity);
        collageArea = findViewById(R.id.collage_area);
        cellContainer = findViewById(R.id.collage_container);

        PhotoItem[] photos = CollageSession.getInstance().getSelectedPhotos();
        if (CollageMode.getType() == CollageMode.Type.Single && photos.length > 1) {
            photos = new PhotoItem[]{photos[0]};
        }
        items = new PhotoEntity[photos.length];
        for (int i = 0; i < photos.length; i++) {
            items[i] = new PhotoEntity(photos[i].path, decodePhoto(photos[i].path));
        }
        CollageSettings.getInstance().setPhotos(items);

        photoView = new PhotoView(this);
        collageArea.addView(photoView, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        int[] tabIds = {R.id.collage_tab_item, R.id.collage_tab_text, R.id.collage_tab_sticker, R.id.collage_tab_adjust};
        int[] iconIds = {R.id.collage_tab_item_icon, R.id.collage_tab_text_icon, R.id.collage_tab_sticker_icon,
                R.id.collage_tab_adjust_icon};
        tabs = new LayoutImageView[tabIds.length];
        for (int i = 0; i < tabIds.length; i++) {
            tabs[i] = findViewById(iconIds[i]);
            final int index = i;
            findViewById(tabIds[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(index, true);
                }
            });
        }

        // The layout needs the area's size in pixels, known after the first layout.
        collageArea.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
                    onAreaSized(right - left, bottom - top);
                }
            }
        });
    }

    /**
     * Decodes with the smallest power-of-two sample size that keeps both sides within
     * MyApplication.getBucketSize().
     */
    private Bitmap decodePhoto(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(path, options);
        int limit = MyApplication.getBucketSize();
        int sample = 1;
        while ((options.outWidth + sample - 1) / sample > limit || (options.outHeight + sample - 1) / sample > limit) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return decode(path, options);
    }

    /**
     * The bitmap in the file at path, null when it can't be read.
     */
    public static Bitmap decode(String path, BitmapFactory.Options options) {
        try (InputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Sizes the cells' container to the area and lays out the collage: the free layout places one
     * PicItem per photo the first time, the grid makes one cell per photo the first time and lays
     * them out again on every size change, with the tapped cell's handles on its new edges.
     */
    private void onAreaSized(int width, int height) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cellContainer.getLayoutParams();
        params.width = width;
        params.height = height;
        params.leftMargin = 0;
        params.topMargin = 0;
        cellContainer.setLayoutParams(params);
        if (CollageMode.getType() == CollageMode.Type.Free) {
            if (photoView.getPicItems().isEmpty()) {
                placePics(width, height);
            }
        } else {
            if (cells.isEmpty()) {
                createCells();
            }
            layoutCells();
            if (selectedCell != null) {
                photoView.attachHandles(selectedCell, cellContainer, false);
            }
        }
    }

    /**
     * Spreads the photos over the view in rows and columns, each scaled to fit its share.
     */
    private void placePics(int width, int height) {
        int columns = (int) Math.ceil(Math.sqrt(items.length));
        int rows = (int) Math.ceil(items.length / (float) columns);
        float cellWidth = width / (float) columns;
        float cellHeight = height / (float) rows;
        for (int i = 0; i < items.length; i++) {
            Bitmap bitmap = items[i].bitmap;
            float scale = 0.8F * Math.min(cellWidth / bitmap.getWidth(), cellHeight / bitmap.getHeight());
            float centerX = (i % columns + 0.5F) * cellWidth;
            float centerY = (i / columns + 0.5F) * cellHeight;
            photoView.addItem(new PicItem(items[i], centerX, centerY, scale));
        }
        photoView.invalidate();
    }

    private void createCells() {
        List<CellBoundary> boundaries = CellBoundary.grid(items.length);
        for (int i = 0; i < boundaries.size(); i++) {
            final GridCellView cell = new GridCellView(this, items[i], boundaries.get(i));
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedCell = cell;
                    photoView.attachHandles(cell, cellContainer, true);
                    photoView.startPulse();
                }
            });
            cells.add(cell);
            cellContainer.addView(cell, new RelativeLayout.LayoutParams(0, 0));
        }
    }

    /**
     * Places every cell by its inner points, in percent of the container, and shows its photo at
     * the new size.
     */
    private void layoutCells() {
        RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams) cellContainer.getLayoutParams();
        int width = containerParams.width;
        int height = containerParams.height;
        for (GridCellView cell : cells) {
            PointF topLeft = cell.boundary.innerPoints.get(0);
            PointF bottomRight = cell.boundary.innerPoints.get(2);
            int left = Math.round(topLeft.x / 100F * width);
            int top = Math.round(topLeft.y / 100F * height);
            int right = Math.round(bottomRight.x / 100F * width);
            int bottom = Math.round(bottomRight.y / 100F * height);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cell.getLayoutParams();
            params.width = right - left;
            params.height = bottom - top;
            params.leftMargin = left;
            params.topMargin = top;
            cell.setLayoutParams(params);
            cell.showPhoto();
        }
    }

    /** The grid cells, in photo order; EdgeHandle moves their shared edges. */
    public List<GridCellView> getCells() {
        return cells;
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

    /**
     * Closes the bottom panel and the popup, clears the selection and unchecks the tabs.
     */
    public void resetToBottom() {
        removeFragment(R.id.fragment_bottom, null);
        dismissPopup();
        photoView.clearSelection();
        photoView.setHandlesDisabled(false);
        selectedCell = null;
        for (LayoutImageView tab : tabs) {
            tab.setChecked(false);
        }
        selectedTab = -1;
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

    /**
     * Checks tab index (0 item actions, 1 text, 2 stickers, 3 adjust) and, when open, runs its action.
     */
    public void selectTab(int index, boolean open) {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setChecked(i == index);
        }
        selectedTab = index;
        if (open) {
            switch (index) {
                case 0:
                    openItemMenu();
                    break;
                case 1:
                    addText();
                    break;
                case 2:
                    showStickerPicker();
                    break;
                case 3:
                    openFilter(getSelectedPhotoIndex(), 1, 0, true);
                    break;
            }
        }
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

    /**
     * Reopens the panel named by tag (see popupTag); null opens nothing.
     */
    public void reopenPanel(String tag) {
        if ("dotsmorexi".equals(tag)) {
            openItemMenu();
        } else if ("dotsmorexe".equals(tag)) {
            showPickerFragment();
        } else if ("dotsmorexg".equals(tag)) {
            openFilter(getSelectedPhotoIndex(), 1, 0, false);
        }
    }

    public boolean shouldShowAd() {
        return PayUtils.canShowAds(this);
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
        final EditText field = view.findViewById(R.id.deco_text_field);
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

    /**
     * Index in items of the selected photo: the selected PicItem's photo in the free layout, the
     * last tapped cell's photo in the grid; -1 if none.
     */
    public int getSelectedPhotoIndex() {
        PhotoEntity photo = null;
        if (selectedCell != null) {
            photo = selectedCell.photo;
        } else {
            CollageItem item = photoView.getSelectedItem();
            if (item instanceof PicItem) {
                photo = ((PicItem) item).photo;
            }
        }
        for (int i = 0; photo != null && i < items.length; i++) {
            if (items[i] == photo) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Shows photo.bitmap again in its grid cell or PicItem.
     */
    public void onPhotoChanged(PhotoEntity photo) {
        for (GridCellView cell : cells) {
            if (cell.photo == photo) {
                cell.showPhoto();
            }
        }
        for (CollageItem item : photoView.getPicItems()) {
            if (((PicItem) item).photo == photo) {
                ((PicItem) item).refresh();
            }
        }
        photoView.invalidate();
    }

    public void openItemMenu() {
        popupTag = "dotsmorexi";
        // made afresh, so its lock button shows the selected item's state
        replaceFragment(R.id.fragment_bottom, new ItemMenuFragment(), "dotsmorexi");
    }

    public void addText() {
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 32, getResources().getDisplayMetrics());
        TextItem item = new TextItem(getString(R.string.deco_default_text), Color.WHITE, textSize,
                photoView.getWidth() / 2f, photoView.getHeight() / 2f);
        photoView.addItem(item);
        photoView.bringToFront(item);
        showPickerFragment();
    }

    /**
     * Shows the stickers in a popup at the bottom of the collage, its arrow pointing down at the
     * bottom bar. A tapped sticker is added to the middle of the collage.
     */
    public void showStickerPicker() {
        if (stickerPopup != null && stickerPopup.isShowing()) {
            return;
        }
        View content = LayoutInflater.from(this).inflate(R.layout.deco_sticker_popup, null);
        LinearLayout list = content.findViewById(R.id.deco_sticker_list);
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
        DecoItem item = new DecoItem(ContextCompat.getDrawable(this, sticker.resId),
                photoView.getWidth() / 2f, photoView.getHeight() / 2f, 1f);
        photoView.addDecoItem(item);
        DecoRepository.getInstance().add(item);
        photoView.invalidate();
    }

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
            Bitmap cropped = decode(data.getStringExtra(CropFragment.EXTRA_PATH), null);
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
