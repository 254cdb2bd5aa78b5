package unnamed;

public class DecoRepository {
    private static final DecoRepository INSTANCE = new DecoRepository();

    public static DecoRepository getInstance() {
        return INSTANCE;
    }

    public void remove(DecoItem item) {
    }
}
