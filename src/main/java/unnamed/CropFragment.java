package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalnorix.base.common.SimpleFragmentActivity;
import com.jalnorix.collage.R;
import com.jalnorix.collage.activities.CollageActivity;
import com.jalnorix.image.view.PhotoCropView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crop screen, shown by SimpleFragmentActivity: the photo of EXTRA_PATH in a PhotoCropView with one
 * crop rect. Save returns the rect's part of the photo as a file in the cache (EXTRA_PATH of the
 * result, with EXTRA_INDEX passed through); cancel and back return RESULT_CANCELED.
 */
public class CropFragment extends Fragment implements SimpleFragmentActivity.BackPressInterceptor,
        View.OnClickListener {

    public static final String EXTRA_PATH = "path";
    public static final String EXTRA_INDEX = "index";

    private Bitmap photo;
    private CropRect cropRect;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.crop_fragment, container, false);
        root.findViewById(R.id.crop_cancel).setOnClickListener(this);
        root.findViewById(R.id.crop_save).setOnClickListener(this);
        PhotoCropView cropView = root.findViewById(R.id.crop_view);
        cropView.setCropImage(new CropImage());
        photo = CollageActivity.decode(getActivity().getIntent().getStringExtra(EXTRA_PATH), null);
        if (photo != null) {
            // The rect starts on the middle of the photo, a tenth in from each side.
            RectF image = new RectF(0, 0, photo.getWidth(), photo.getHeight());
            RectF start = new RectF(image);
            start.inset(image.width() / 10, image.height() / 10);
            cropRect = new CropRect(image, start);
            cropRect.setFocused(true);
            cropView.addCropRect(cropRect);
            cropView.setImage(photo, true);
        }
        return root;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.crop_save) {
            save();
        } else {
            cancel();
        }
    }

    @Override
    public boolean handleBackPressed() {
        cancel();
        return true;
    }

    private void cancel() {
        getActivity().setResult(Activity.RESULT_CANCELED);
        getActivity().finish();
    }

    /**
     * Writes the rect's part of the photo to a PNG in the cache and returns its path.
     */
    private void save() {
        if (cropRect == null) {
            cancel();
            return;
        }
        RectF area = cropRect.area;
        int left = Math.round(area.left);
        int top = Math.round(area.top);
        int width = Math.min(photo.getWidth() - left, Math.round(area.width()));
        int height = Math.min(photo.getHeight() - top, Math.round(area.height()));
        Bitmap cropped = Bitmap.createBitmap(photo, left, top, width, height);
        File file = new File(getActivity().getCacheDir(), "crop_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            cropped.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            cancel();
            return;
        }
        Intent data = new Intent();
        data.putExtra(EXTRA_PATH, file.getPath());
        data.putExtra(EXTRA_INDEX, getActivity().getIntent().getIntExtra(EXTRA_INDEX, -1));
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }
}
