package unnamed;

/**
 * Crop state that PhotoCropView reads: frozen or disabled ignore touches; while selecting, a touch
 * picks the rect that becomes selectedRect.
 */
public class CropImage {
    public boolean frozen;
    public boolean disabled;
    public boolean selecting;
    public CropRect selectedRect;
}
