package unnamed;

public class CropImage {
    public boolean frozen;
    public boolean disabled;
    public boolean selecting;
    public CropRect selectedRect;
}
