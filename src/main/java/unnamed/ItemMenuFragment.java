package unnamed;

import android.support.v4.app.Fragment;

public class ItemMenuFragment extends Fragment {
    public boolean isMenuShown() {
        return false;
    }
}
