package com.jalnorix.collage.activities;

import com.jalnorix.base.self.BaseActivity;

/**
 * Base of the collage app's own screens.
 */
public class ParentActivity extends BaseActivity {
}
