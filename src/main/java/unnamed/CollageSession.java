package unnamed;

public class CollageSession {
    private static final CollageSession INSTANCE = new CollageSession();

    public static CollageSession getInstance() {
        return INSTANCE;
    }

    public void setEntryTag(String tag) {
    }

    public void clearSelections() {
    }

    public void setMultiSelect(boolean multiSelect) {
    }

    public void setSelectedPhotos(PhotoItem[] photos) {
    }

    public void setCurrentFolder(String folder) {
    }
}
