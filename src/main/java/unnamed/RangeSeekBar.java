package unnamed;

import android.content.Context;
import android.view.View;

public class RangeSeekBar extends View {
    public interface OnRangeSeekBarListener {
        void onStartTracking(RangeSeekBar seekBar);

        void onStopTracking(RangeSeekBar seekBar);

        void onProgressChanged(RangeSeekBar seekBar, int progress, boolean fromUser);
    }

    public RangeSeekBar(int min, int max, Context context) {
        super(context);
    }

    public void setRange(int min, int max) {
    }

    public void setProgress(int progress) {
    }

    public void setOnSeekBarChangeListener(OnRangeSeekBarListener listener) {
    }
}
