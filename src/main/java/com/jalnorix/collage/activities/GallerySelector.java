package com.jalnorix.collage.activities;

public class GallerySelector extends ParentActivity {
}
