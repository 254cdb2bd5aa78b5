package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalnorix.collage.activities.CollageActivity;
import com.jalnorix.image.view.AdjustView;

/**
 * Bottom panel (tag "dotsmorexg") that adjusts the lightness, contrast, saturation and hue of the
 * selected photo. The values of each photo are kept in FilterSettings.
 */
public class FilterFragment extends Fragment implements AdjustView.OnFilterColorListener {

    /** Argument: index in CollageActivity.items of the photo to open on; without it the selected photo. */
    public static final String ARG_INDEX = "index";
    /** Argument: the adjustment (AdjustType index) selected on opening. */
    public static final String ARG_ADJUST = "adjust";

    private AdjustView adjustView;
    private PhotoEntity photo;
    private FilterSettings.Values values = new FilterSettings.Values();
    private int selectedAdjust;
    private boolean busy;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        adjustView = new AdjustView(getContext());
        adjustView.setOnFilterColorListener(this);
        Bundle args = getArguments();
        int index = getCollageActivity().getSelectedPhotoIndex();
        if (args != null) {
            index = args.getInt(ARG_INDEX, index);
            selectedAdjust = args.getInt(ARG_ADJUST, 0);
        }
        select(index);
        return adjustView;
    }

    private CollageActivity getCollageActivity() {
        return (CollageActivity) getActivity();
    }

    /**
     * Takes the photo at index (none when out of range) and shows its values.
     */
    private void select(int index) {
        PhotoEntity[] items = getCollageActivity().items;
        photo = items != null && index >= 0 && index < items.length ? items[index] : null;
        values = photo != null ? FilterSettings.get(photo) : new FilterSettings.Values();
        adjustView.restoreFrom(values, selectedAdjust);
    }

    /**
     * Re-reads the selected photo and shows its values.
     */
    public void refreshSelection() {
        select(getCollageActivity().getSelectedPhotoIndex());
    }

    public void showPanel() {
        if (!isPanelShown() && getView() != null) {
            getView().setVisibility(View.VISIBLE);
        }
    }

    public boolean isPanelShown() {
        return isAdded() && getView() != null && getView().getVisibility() == View.VISIBLE;
    }

    /**
     * Redraws the photo: its original through the colour matrix of its values, or the original
     * itself when all values are at their defaults.
     */
    private void apply() {
        if (photo == null) {
            return;
        }
        busy = true;
        if (values.isDefault()) {
            photo.bitmap = photo.original;
        } else {
            Bitmap original = photo.original;
            Bitmap adjusted = Bitmap.createBitmap(original.getWidth(), original.getHeight(), Bitmap.Config.ARGB_8888);
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            paint.setColorFilter(new ColorMatrixColorFilter(values.toColorMatrix()));
            new Canvas(adjusted).drawBitmap(original, 0, 0, paint);
            photo.bitmap = adjusted;
        }
        getCollageActivity().onPhotoChanged(photo);
        busy = false;
    }

    @Override
    public void onLightnessChanged(int value) {
        values.lightness = value;
        apply();
    }

    @Override
    public void onContrastChanged(int value) {
        values.contrast = value;
        apply();
    }

    @Override
    public void onSaturationChanged(int value) {
        values.saturation = value;
        apply();
    }

    @Override
    public void onHueChanged(int value) {
        values.hue = value;
        apply();
    }

    @Override
    public void onAdjustSelected(AdjustView.AdjustType type) {
        selectedAdjust = Integer.parseInt(type.toString());
    }

    @Override
    public void onRestore() {
        values.reset();
        apply();
    }

    /**
     * True while an adjustment is being applied to the photo.
     */
    @Override
    public boolean isBusy() {
        return busy;
    }
}
