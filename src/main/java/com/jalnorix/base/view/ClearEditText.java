/*
 * An edit text that uses the drawable set on its right side as a clear button, shown only while
 * the field has focus and holds text. That drawable must be a LevelListDrawable, with level 1
 * shown while pressed and level 0 otherwise. The focus and text callbacks keep its visibility in
 * step, and touch handling runs only while focused, clearing the text when a tap ends inside the
 * button.
 */
package com.jalnorix.base.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.LevelListDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

public class ClearEditText extends EditText {

    /**
     * Held separately because hiding removes it from the compound drawables; null when no right
     * drawable was set, which disables the feature.
     */
    private LevelListDrawable clearDrawable;
    private float downX;
    private float downY;

    public ClearEditText(Context context) {
        super(context);
        initDrawable();
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDrawable();
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDrawable();
    }

    private void initDrawable() {
        clearDrawable = (LevelListDrawable) getCompoundDrawables()[2];
        updateClearDrawable(getText());
    }

    private void updateClearDrawable(CharSequence text) {
        // Also guards calls that arrive before initDrawable has set the field.
        if (clearDrawable == null) return;
        final boolean visible = isFocused() && text != null && text.length() > 0;
        // Keeps the other three drawables and swaps only the right one.
        setCompoundDrawables(getCompoundDrawables()[0]
                , getCompoundDrawables()[1]
                , visible ? clearDrawable : null
                , getCompoundDrawables()[3]);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearDrawable(getText());
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        updateClearDrawable(text);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (clearDrawable != null && isFocused()) {
            int width = getWidth();
            int height = getHeight();
            final int drawableW = clearDrawable.getIntrinsicWidth();
            final int drawableH = clearDrawable.getIntrinsicHeight();
            // Vertically centered hit box; e.g. height 100 and a 40 px drawable give drawableY 30,
            // so y must lie strictly between 30 and 70, and with width 300 x must lie strictly
            // between 260 and 300.
            final int drawableY = height / 2 - drawableH / 2;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();
                    if (downX > width - drawableW
                            && downX < width
                            && downY > drawableY
                            && downY < drawableY + drawableH) {
                        if (clearDrawable.getLevel() != 1) {
                            // Level 1 shows the pressed look while the finger is down on the
                            // button.
                            clearDrawable.setLevel(1);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    float actionX = event.getX();
                    float actionY = event.getY();
                    // Every release restores level 0, even when the press started outside the
                    // button.
                    if (clearDrawable.getLevel() != 0) {
                        clearDrawable.setLevel(0);
                    }

                    // A move further right or down than the drawable's size since touch down
                    // counts as a swipe rather than a tap, and the text is kept.
                    if (actionX - downX > drawableW || actionY - downY > drawableH) {
                        break;
                    }

                    if (actionX > width - drawableW
                            && actionX < width
                            && actionY > drawableY
                            && actionY < drawableY + drawableH) {
                        // Cleared only when the release point also falls inside the box; the event
                        // still goes on to super, so normal cursor handling runs too.
                        getText().clear();
                    }
                    break;
            }
        }
        return super.onTouchEvent(event);
    }
}
