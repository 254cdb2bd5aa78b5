package unnamed;

public class PhotoEntity {
}
