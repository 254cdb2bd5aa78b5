/*
 * Singleton that stores the pic, text and deco item lists handed to register, replacing any
 * earlier set. It keeps the list references themselves, not copies.
 */
package unnamed;

import java.util.List;

/**
 * Holds the item lists of the editor's PhotoView.
 */
public class ItemRegistry {
    private static final ItemRegistry INSTANCE = new ItemRegistry();

    private List<CollageItem> picItems;
    private List<CollageItem> textItems;
    private List<CollageItem> decoItems;

    public static ItemRegistry getInstance() {
        return INSTANCE;
    }

    public void register(List<CollageItem> picItems, List<CollageItem> textItems, List<CollageItem> decoItems) {
        this.picItems = picItems;
        this.textItems = textItems;
        this.decoItems = decoItems;
    }
}
