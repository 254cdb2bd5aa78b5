/*
 * Builds the about screen in code, without a layout file: one centred TextView that shows the app
 * name and, on the line below, the version name from AppVersion.
 */
package com.dorderix.supads.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.imagecollage.photoeditor.R;
import com.jalnorix.base.common.AppVersion;
import com.jalnorix.collage.activities.ParentActivity;

/**
 * The settings button's screen: the app's name and version.
 */
public class AboutActivity extends ParentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setId(R.id.about_text);
        text.setGravity(Gravity.CENTER);
        text.setTextSize(20);
        // AppVersion gives an empty version name when the package info can't be read, so the
        // version line still shows, only without a number.
        text.setText(getString(R.string.app_name) + "\n" + getString(R.string.about_version, AppVersion.getVersionName(this)));
        setContentView(text);
    }

    @Override
    protected String getPageName() {
        return "About";
    }
}
