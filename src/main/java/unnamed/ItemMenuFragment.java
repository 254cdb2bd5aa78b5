/*
 * Builds the item action panel and applies each button to whatever item the activity's PhotoView
 * has selected. Crop and adjust pass the selected photo's index to CollageActivity. Flip and lock
 * change fields of the selected item directly, and the PhotoView is then invalidated to show the
 * change. The lock button's label is set from the selection when the view is made, and again after
 * each toggle.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.jalnorix.collage.R;
import com.jalnorix.collage.activities.CollageActivity;

/**
 * The panel of actions on the selected item: flip, lock, and for a photo crop and adjust.
 */
public class ItemMenuFragment extends Fragment implements View.OnClickListener {

    /**
     * Kept so the label can switch between lock and unlock after a toggle.
     */
    private Button lockButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.deco_item_menu, container, false);
        view.findViewById(R.id.deco_flip_horizontal).setOnClickListener(this);
        view.findViewById(R.id.deco_flip_vertical).setOnClickListener(this);
        view.findViewById(R.id.deco_crop).setOnClickListener(this);
        view.findViewById(R.id.deco_adjust).setOnClickListener(this);
        lockButton = view.findViewById(R.id.deco_lock);
        lockButton.setOnClickListener(this);
        // With nothing selected, the label reads as it does for an unlocked item.
        CollageItem item = getSelectedItem();
        showLockState(item != null && item.locked);
        return view;
    }

    public boolean isMenuShown() {
        return isVisible();
    }

    private CollageActivity getCollageActivity() {
        return (CollageActivity) getActivity();
    }

    private CollageItem getSelectedItem() {
        return getCollageActivity().photoView.getSelectedItem();
    }

    private void showLockState(boolean locked) {
        lockButton.setText(locked ? R.string.deco_unlock : R.string.deco_lock);
    }

    @Override
    public void onClick(View v) {
        CollageActivity activity = getCollageActivity();
        int id = v.getId();
        // Crop and adjust work on the photo index rather than on the item. A negative index ends
        // the click with no action.
        if (id == R.id.deco_crop || id == R.id.deco_adjust) {
            int index = activity.getSelectedPhotoIndex();
            if (index < 0) {
                return;
            }
            if (id == R.id.deco_crop) {
                activity.openCrop(index);
            } else {
                activity.openFilter(index, 1, 0, true);
            }
            return;
        }
        CollageItem item = getSelectedItem();
        if (item == null) {
            return;
        }
        if (id == R.id.deco_flip_horizontal) {
            // The flip fields hold 1 or -1, so negating one mirrors the item and a second press
            // restores it. Item kinds other than PicItem and DecoItem are left unchanged.
            if (item instanceof PicItem) {
                ((PicItem) item).horizontalFlip = -((PicItem) item).horizontalFlip;
            } else if (item instanceof DecoItem) {
                ((DecoItem) item).flipSign = -((DecoItem) item).flipSign;
            }
        } else if (id == R.id.deco_flip_vertical) {
            if (item instanceof PicItem) {
                ((PicItem) item).verticalFlip = -((PicItem) item).verticalFlip;
            } else if (item instanceof DecoItem) {
                // a sticker mirrors only left to right: turned half round and mirrored, it is
                // mirrored top to bottom
                item.rotate(180f);
                item.rawRotation += 180f;
                ((DecoItem) item).flipSign = -((DecoItem) item).flipSign;
            }
        } else if (id == R.id.deco_lock) {
            item.locked = !item.locked;
            showLockState(item.locked);
        }
        // Reached after every flip or lock press, even when the item kind matched no branch, so
        // the view always redraws.
        activity.photoView.invalidate();
    }
}
