package unnamed;

import android.content.Context;
import android.view.ViewGroup;

import com.jalnorix.collage.view.CollageGridElementView;

/**
 * One cell of the grid layout: shows its photo in the region given by its boundary.
 */
public class GridCellView extends CollageGridElementView {
    public CellBoundary boundary;
    public PhotoEntity photo;

    public GridCellView(Context context, PhotoEntity photo, CellBoundary boundary) {
        super(context);
        this.photo = photo;
        this.boundary = boundary;
    }

    /**
     * Shows photo.bitmap at the size of the cell's layout params.
     */
    public void showPhoto() {
        ViewGroup.LayoutParams params = getLayoutParams();
        setViewSize(params.width, params.height);
        setImageBitmap(photo.bitmap);
    }
}
