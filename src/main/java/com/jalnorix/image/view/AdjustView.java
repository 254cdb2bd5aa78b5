/*
 * Holds four colour-adjustment values and lets one seek bar edit whichever value the checked
 * button selects. Values are stored as absolute numbers and shown as signed progress around a
 * per-type offset (lightness 150, contrast 100, saturation 100, hue 180), so progress 0 is each
 * type's default. selectAdjustment tags the seek bar with the current type and sets its range and
 * progress with the listener detached. The listener from createSeekListener reads that tag to
 * decide which value to update and which OnFilterColorListener callback to fire. That listener's
 * isBusy gates both clicks and seek moves, and setOnFilterColorListener must run before the user
 * touches the panel, since both paths dereference it.
 */
package com.jalnorix.image.view;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnorix.collage.R;

import unnamed.FilterSettings;
import unnamed.RangeSeekBar;

/**
 * Colour adjustment panel; a single seek bar edits the currently selected adjustment.
 */
public class AdjustView extends LinearLayout implements View.OnClickListener {

    /**
     * Index mirrors declaration order; toString returns it as text, so HUE.toString() is "3".
     */
    public static enum AdjustType {

        LIGHTNESS(0), CONTRAST(1), SATURATION(2), HUE(3);

        private int index;

        AdjustType(int index) {
            this.index = index;
        }

        @Override
        public String toString() {
            return String.valueOf(index);
        }

        /**
         * Maps a stored index back to a type; any index outside 0 to 3, such as -1 or 7, falls
         * back to LIGHTNESS.
         */
        public static AdjustType fromIndex(int index) {

            AdjustType adj;

            switch (index) {

                case 0:
                    adj = AdjustType.LIGHTNESS;
                    break;
                case 1:
                    adj = AdjustType.CONTRAST;
                    break;
                case 2:
                    adj = AdjustType.SATURATION;
                    break;
                case 3:
                    adj = AdjustType.HUE;
                    break;
                default:
                    adj = AdjustType.LIGHTNESS;
            }

            return adj;

        }

    }

    /**
     * Optional callback fired when the user lets go of the seek bar, after the tip text is hidden.
     */
    public static interface OnSeekBarEndListener {

        public void onSeekFinished();

    }

    /**
     * Receives absolute adjustment values; while isBusy returns true the panel drops both button
     * clicks and seek bar moves.
     */
    public static interface OnFilterColorListener {

        void onLightnessChanged(int value);

        void onContrastChanged(int value);

        void onSaturationChanged(int value);

        void onHueChanged(int value);

        void onAdjustSelected(AdjustType type);

        void onRestore();

        boolean isBusy();

    }

    private CheckedTextView lightnessButton;
    private CheckedTextView saturationButton;
    private CheckedTextView contrastButton;
    private CheckedTextView hueButton;
    private TextView tipText;

    private RangeSeekBar seekBar;
    private OnFilterColorListener filterListener;
    private OnSeekBarEndListener seekEndListener;
    /**
     * Absolute values kept per type; the seek bar shows only the selected one, offset so its
     * default sits at progress 0.
     */
    private int lightnessValue;
    private int contrastValue;
    private int saturationValue;
    private int hueValue;
    private Context context;

    /**
     * Inflates the panel into this view so the findViewById calls in initViews find the buttons;
     * values are reset before initViews because selectAdjustment reads them to place the seek bar.
     */
    public AdjustView(Context context) {
        super(context);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.shamble_colour_layout, this, true);
        resetValues();
        initViews(v);

    }

    /**
     * Each default equals the offset subtracted in selectAdjustment, so every type restarts at
     * progress 0 on its seek bar.
     */
    private void resetValues() {
        //set default values
        lightnessValue = 150;
        contrastValue = 100;
        saturationValue = 100;
        hueValue = 180;
    }

    public AdjustView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Copies saved values and reselects the saved type; selectAdjustment sets the seek bar with
     * its listener detached, so no change callback fires for the restored values. A null values
     * leaves everything, including the selection, untouched.
     */
    public void restoreFrom(FilterSettings.Values values, int selectedAdjust) {

        if (values != null) {

            lightnessValue = (values.lightness());
            contrastValue = values.contrast();
            saturationValue = values.saturation();
            hueValue = values.hue();

            selectAdjustment(AdjustType.fromIndex(selectedAdjust));

        }

    }

    /**
     * Accepts only a fragment implementing OnFilterColorListener; any other fragment raises
     * ClassCastException.
     */
    public void setOnFilterColorListener(Fragment fragment) {

        if (!(fragment instanceof OnFilterColorListener)) {

            throw new ClassCastException(fragment.toString() + " must implemenet ImageFilterColorFragment.OnFilterColorListener");

        } else {

            this.filterListener = (OnFilterColorListener) fragment;

        }

    }

    /**
     * Looks up views on this layout, except the wrapper, which is looked up on v, and adds a fresh
     * RangeSeekBar. Its initial -100 to 100 range is replaced at once when LIGHTNESS is selected,
     * which also installs the change listener.
     */
    public void initViews(View v) {

        lightnessButton = findViewById(R.id.shamble_btnLightness);
        lightnessButton.setOnClickListener(this);
        contrastButton = findViewById(R.id.shamble_btnContrast);
        contrastButton.setOnClickListener(this);
        saturationButton = findViewById(R.id.shamble_btnSaturation);
        saturationButton.setOnClickListener(this);
        hueButton = findViewById(R.id.shamble_btnHue);
        hueButton.setOnClickListener(this);
        CheckedTextView restore = findViewById(R.id.shamble_btnRestore);
        restore.setOnClickListener(this);

        tipText = findViewById(R.id.shamble_text_tip);

        seekBar = new RangeSeekBar(-100, 100, context);
        ViewGroup seekBarWrapper = v.findViewById(R.id.seekbarwrapper);
        seekBarWrapper.addView(seekBar);

        selectAdjustment(AdjustType.LIGHTNESS);

    }

    /**
     * Builds the listener that turns progress into absolute values; the tip text is visible only
     * while tracking and shows the raw signed progress.
     */
    public RangeSeekBar.OnRangeSeekBarListener createSeekListener() {

        return new RangeSeekBar.OnRangeSeekBarListener() {
            @Override
            public void onStartTracking(RangeSeekBar seekBar) {

                tipText.setVisibility(View.VISIBLE);

            }

            @Override
            public void onStopTracking(RangeSeekBar seekBar) {

                tipText.setVisibility(View.INVISIBLE);

                if (seekEndListener != null) {

                    seekEndListener.onSeekFinished();

                }

            }

            @Override
            public void onProgressChanged(RangeSeekBar seekbar, int progress, boolean fromUser) {
                // The tag is the type set by selectAdjustment, so one listener instance serves
                // every type.
                AdjustType adj = (AdjustType) seekbar.getTag();

                // While busy the move is dropped: the stored value stays as it was, no callback
                // fires and the tip text is not updated.
                if (!filterListener.isBusy()) {

                    switch (adj) {

                        case LIGHTNESS:
                            // Adds back the offset removed in selectAdjustment; for example
                            // progress -30 gives lightness 120, and the full -150 to 150 range
                            // gives 0 to 300.
                            lightnessValue = (progress + 150);

                            filterListener.onLightnessChanged(lightnessValue);
                            break;
                        case CONTRAST:
                            contrastValue = (progress + 100);

                            filterListener.onContrastChanged(contrastValue);

                            break;
                        case HUE:
                            // Hue spans 0 to 360 from progress -180 to 180.
                            hueValue = (progress + 180);

                            filterListener.onHueChanged(hueValue);
                            break;

                        case SATURATION:
                            saturationValue = (progress + 100);

                            filterListener.onSaturationChanged(saturationValue);
                            break;

                    }

                    tipText.setText(String.valueOf(progress));
                }
            }
        };

    }

    public void setSeekBarListener(OnSeekBarEndListener seekEndListener) {

        this.seekEndListener = seekEndListener;

    }

    /**
     * Each adjustment button reselects its type with the seek bar listener removed, so moving the
     * bar to the stored value does not echo a change back, then reports the new selection. Restore
     * resets the values the same way and reports only through onRestore.
     */
    @Override
    public void onClick(View view) {

        int id = view.getId();

        if (!filterListener.isBusy()) {

            if (id == R.id.shamble_btnLightness) {

                seekBar.setOnSeekBarChangeListener(null);
                selectAdjustment(AdjustType.LIGHTNESS);
                seekBar.setOnSeekBarChangeListener(createSeekListener());
                filterListener.onAdjustSelected(AdjustType.LIGHTNESS);
            } else if (id == R.id.shamble_btnContrast) {

                seekBar.setOnSeekBarChangeListener(null);
                selectAdjustment(AdjustType.CONTRAST);
                seekBar.setOnSeekBarChangeListener(createSeekListener());
                filterListener.onAdjustSelected(AdjustType.CONTRAST);

            } else if (id == R.id.shamble_btnSaturation) {

                seekBar.setOnSeekBarChangeListener(null);
                selectAdjustment(AdjustType.SATURATION);
                seekBar.setOnSeekBarChangeListener(createSeekListener());
                filterListener.onAdjustSelected(AdjustType.SATURATION);

            } else if (id == R.id.shamble_btnHue) {

                seekBar.setOnSeekBarChangeListener(null);
                selectAdjustment(AdjustType.HUE);
                seekBar.setOnSeekBarChangeListener(createSeekListener());
                filterListener.onAdjustSelected(AdjustType.HUE);

            } else if (id == R.id.shamble_btnRestore) {

                seekBar.setOnSeekBarChangeListener(null);
                restoreDefaults();
                seekBar.setOnSeekBarChangeListener(createSeekListener());

            }

        }

    }

    /**
     * Unchecks all four buttons, checks the one for type and converts the stored absolute value
     * back to progress; for example hue 200 becomes progress 20 in the -180 to 180 range. The tag
     * is set first because the listener reads it.
     */
    protected void selectAdjustment(AdjustType type) {

        this.seekBar.setTag(type);

        lightnessButton.setChecked(false);
        contrastButton.setChecked(false);
        saturationButton.setChecked(false);
        hueButton.setChecked(false);

        // Detached while range and progress change, so these programmatic moves do not reach
        // filterListener.
        this.seekBar.setOnSeekBarChangeListener(null);

        int value = 0;

        switch (type) {

            case LIGHTNESS:
                lightnessButton.setChecked(true);
                value = lightnessValue - 150;
                seekBar.setRange(-150, 150);
                break;
            case CONTRAST:
                contrastButton.setChecked(true);
                value = (contrastValue - 100);
                seekBar.setRange(-100, 100);
                break;
            case HUE:
                hueButton.setChecked(true);
                value = hueValue - 180;
                seekBar.setRange(-180, 180);
                break;
            case SATURATION:
                saturationButton.setChecked(true);
                value = (saturationValue - 100);
                seekBar.setRange(-100, 100);
                break;
        }

        seekBar.setProgress(value);
        seekBar.setOnSeekBarChangeListener(createSeekListener());

    }

    /**
     * Resets all four values, not only the selected one, but moves the seek bar only for the type
     * in the tag; each case sets progress 0 because the defaults equal the offsets. The listener
     * learns of the reset only through onRestore.
     */
    protected void restoreDefaults() {

        AdjustType current = (AdjustType) seekBar.getTag();
        resetValues();
        switch (current) {

            case LIGHTNESS:
                seekBar.setProgress(lightnessValue - 150);
                break;
            case CONTRAST:
                seekBar.setProgress(contrastValue - 100);
                break;
            case HUE:
                seekBar.setProgress(hueValue - 180);
                break;
            case SATURATION:
                seekBar.setProgress(saturationValue - 100);
                break;
        }

        filterListener.onRestore();

    }

}
