package unnamed;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.jalnorix.collage.R;
import com.jalnorix.collage.activities.CollageActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the editor's layout (issue 4) while it is a skeleton: a CollageActivity with the
 * bottom panel container, a selection set by the test and a record of the changed photos.
 */
public class EditorHost extends CollageActivity {
    public int selected = -1;
    public final List<PhotoEntity> changed = new ArrayList<PhotoEntity>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout bottom = new FrameLayout(this);
        bottom.setId(R.id.fragment_bottom);
        setContentView(bottom);
    }

    @Override
    public int getSelectedPhotoIndex() {
        return selected;
    }

    @Override
    public void onPhotoChanged(PhotoEntity photo) {
        changed.add(photo);
    }
}
