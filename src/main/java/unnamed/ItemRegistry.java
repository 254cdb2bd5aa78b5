package unnamed;

import java.util.List;

public class ItemRegistry {
    private static final ItemRegistry INSTANCE = new ItemRegistry();

    public static ItemRegistry getInstance() {
        return INSTANCE;
    }

    public void register(List<CollageItem> picItems, List<CollageItem> textItems, List<CollageItem> decoItems) {
    }
}
