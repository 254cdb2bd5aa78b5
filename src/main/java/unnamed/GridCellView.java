package unnamed;

import android.content.Context;

import com.jalnorix.collage.view.CollageGridElementView;

public class GridCellView extends CollageGridElementView {
    public CellBoundary boundary;

    public GridCellView(Context context) {
        super(context);
    }
}
