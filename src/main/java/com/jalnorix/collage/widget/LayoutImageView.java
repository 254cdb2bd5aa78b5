/*
 * Tints an image with the theme's colorAccent when checked and with white when not.
 */
package com.jalnorix.collage.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.jalnorix.collage.R;

public class LayoutImageView extends AppCompatImageView {

    private int normalColor;
    private int accentColor;
    private boolean checked;

    public LayoutImageView(Context context) {
        super(context);
        initColors();
    }

    public LayoutImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initColors();
    }

    public LayoutImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initColors();
    }

    /**
     * Both colors are resolved once, at construction, from the context's resources.
     */
    private void initColors() {
        accentColor = ContextCompat.getColor(getContext(), R.color.colorAccent);
        normalColor = ContextCompat.getColor(getContext(), R.color.white);
    }

    public void setChecked(boolean checked) {
        // The filter changes only when the state changes. Because checked starts false and no
        // filter is set at construction, the white tint first appears after a true-to-false
        // change.
        if (this.checked != checked) {
            this.checked = checked;
            setColorFilter(this.checked ? accentColor : normalColor);
        }
    }
}
