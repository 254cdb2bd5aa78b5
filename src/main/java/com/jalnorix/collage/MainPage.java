/*
 * Sends clicks from the home screen's five buttons to this activity and replaces the default back
 * behaviour with the exit dialog.
 */
package com.jalnorix.collage;

import com.dorderix.supads.activity.TTDialogExit;

/**
 * The launcher: the home screen with its five buttons.
 */
public class MainPage extends BaseMainPage {

    @Override
    protected void initViews() {
        for (int id : new int[]{R.id.single, R.id.grid, R.id.free, R.id.camera, R.id.settings}) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back only shows the exit dialog.
        TTDialogExit.getInstance().showExitDialog(this, null, true);
    }
}
