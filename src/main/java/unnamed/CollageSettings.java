package unnamed;

public class CollageSettings {
    private static final CollageSettings INSTANCE = new CollageSettings();

    public static CollageSettings getInstance() {
        return INSTANCE;
    }

    public int getHandleWidthPercent() {
        return 6;
    }

    public int getHandleHeightPercent() {
        return 4;
    }

    public void setPhotos(PhotoEntity[] photos) {
    }
}
