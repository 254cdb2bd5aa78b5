/*
 * Builds the list once in onCreate from the sorted image files of a folder, and falls back to
 * StoragePaths' photo dir when the session names none. photos and the adapter's names share one
 * order, so a row position indexes photos directly. In multi-select mode the list's own check
 * state drives chosen. openEditor finishes this activity, so it leaves the back stack.
 */
package com.jalnorix.collage.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.jalnorix.base.self.BaseListActivity;
import com.jalnorix.collage.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.CollageSession;
import unnamed.PhotoItem;
import unnamed.StoragePaths;

/**
 * The photo picker: lists the image files of CollageSession's current folder. With one photo
 * wanted a tap opens the editor; with several, taps toggle the choice and done opens it.
 */
public class GallerySelector extends BaseListActivity {

    /**
     * Image files in list order; index i matches adapter row i.
     */
    private final List<File> photos = new ArrayList<>();
    /**
     * The chosen photos in the order they were tapped.
     */
    private final List<File> chosen = new ArrayList<>();
    private boolean multiSelect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_selector);
        multiSelect = CollageSession.getInstance().isMultiSelect();

        String folder = CollageSession.getInstance().getCurrentFolder();
        if (folder == null) {
            folder = StoragePaths.getPhotoDir(this);
        }
        // listFiles returns null when the folder is missing or unreadable, and the list then stays
        // empty.
        File[] files = new File(folder).listFiles();
        if (files != null) {
            // Sorted by pathname, so within one folder the files are in name order.
            Arrays.sort(files);
            for (File file : files) {
                if (file.isFile() && isImage(file.getName())) {
                    photos.add(file);
                }
            }
        }
        List<String> names = new ArrayList<>();
        for (File file : photos) {
            names.add(file.getName());
        }
        setListAdapter(new ArrayAdapter<>(this, R.layout.gallery_item, android.R.id.text1, names));

        View done = findViewById(R.id.gallery_done);
        if (multiSelect) {
            listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty choice is ignored, so the editor never opens without photos.
                    if (!chosen.isEmpty()) {
                        openEditor(chosen);
                    }
                }
            });
        } else {
            done.setVisibility(View.GONE);
        }
    }

    @Override
    protected String getPageName() {
        return "Gallery";
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        File photo = photos.get(position);
        if (!multiSelect) {
            openEditor(Arrays.asList(photo));
        } else if (l.isItemChecked(position)) {
            // The list has already toggled the check mark of the tapped row.
            chosen.add(photo);
        } else {
            // Unchecking drops the photo, so chosen holds only checked rows, still in the order
            // they were tapped.
            chosen.remove(photo);
        }
    }

    /**
     * Hands the photos on to the editor through CollageSession and closes the picker.
     */
    private void openEditor(List<File> files) {
        PhotoItem[] items = new PhotoItem[files.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = new PhotoItem(files.get(i).getPath());
        }
        CollageSession.getInstance().setSelectedPhotos(items);
        startActivity(new Intent(this, CollageActivity.class));
        finish();
    }

    private static boolean isImage(String name) {
        // Extensions are compared in lower case, so a name like PHOTO.JPG counts as an image;
        // other files are left out of the list.
        String lower = name.toLowerCase();
        return lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png")
                || lower.endsWith(".webp") || lower.endsWith(".bmp");
    }
}
