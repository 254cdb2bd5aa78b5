package unnamed;

/**
 * Carries the choice of photos from the home screen to the picker and on to the editor.
 */
public class CollageSession {
    private static final CollageSession INSTANCE = new CollageSession();

    private String entryTag;
    private PhotoItem[] selectedPhotos = new PhotoItem[0];
    private String currentFolder;
    private boolean multiSelect;

    public static CollageSession getInstance() {
        return INSTANCE;
    }

    public void setEntryTag(String tag) {
        entryTag = tag;
    }

    /**
     * Drops the picked photos and goes back to picking one photo.
     */
    public void clearSelections() {
        selectedPhotos = new PhotoItem[0];
        multiSelect = false;
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    public boolean isMultiSelect() {
        return multiSelect;
    }

    public void setSelectedPhotos(PhotoItem[] photos) {
        selectedPhotos = photos;
    }

    public PhotoItem[] getSelectedPhotos() {
        return selectedPhotos;
    }

    public void setCurrentFolder(String folder) {
        currentFolder = folder;
    }

    public String getCurrentFolder() {
        return currentFolder;
    }
}
