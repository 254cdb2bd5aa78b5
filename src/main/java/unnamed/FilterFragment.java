package unnamed;

import android.support.v4.app.Fragment;

import com.jalnorix.image.view.AdjustView;

public class FilterFragment extends Fragment implements AdjustView.OnFilterColorListener {
    public void refreshSelection() {
    }

    public void showPanel() {
    }

    public boolean isPanelShown() {
        return false;
    }

    @Override
    public void onLightnessChanged(int value) {
    }

    @Override
    public void onContrastChanged(int value) {
    }

    @Override
    public void onSaturationChanged(int value) {
    }

    @Override
    public void onHueChanged(int value) {
    }

    @Override
    public void onAdjustSelected(AdjustView.AdjustType type) {
    }

    @Override
    public void onRestore() {
    }

    @Override
    public boolean isBusy() {
        return false;
    }
}
