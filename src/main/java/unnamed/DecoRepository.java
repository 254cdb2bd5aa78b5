/*
 * Shares one process-wide list of sticker items, added and removed in call order through the
 * single instance.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the stickers added to the collage.
 */
public class DecoRepository {
    private static final DecoRepository INSTANCE = new DecoRepository();

    private final List<DecoItem> items = new ArrayList<>();

    public static DecoRepository getInstance() {
        return INSTANCE;
    }

    public void add(DecoItem item) {
        items.add(item);
    }

    public void remove(DecoItem item) {
        items.remove(item);
    }

    /**
     * Returns the live backing list, so changes a caller makes to it change the repository too.
     */
    public List<DecoItem> getItems() {
        return items;
    }
}
