package unnamed;

/**
 * Settings of the collage being edited: the size of the grid's edge handles and the photos.
 */
public class CollageSettings {
    private static final CollageSettings INSTANCE = new CollageSettings();

    private PhotoEntity[] photos;

    public static CollageSettings getInstance() {
        return INSTANCE;
    }

    /** Width of an edge handle in percent of the container's width. */
    public int getHandleWidthPercent() {
        return 6;
    }

    /** Height of an edge handle in percent of the container's height. */
    public int getHandleHeightPercent() {
        return 4;
    }

    public void setPhotos(PhotoEntity[] photos) {
        this.photos = photos;
    }
}
