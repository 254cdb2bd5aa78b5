package unnamed;

import android.graphics.ColorMatrix;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Colour adjustment of each photo in the editor, kept while the editor lives so that reopening the
 * panel on a photo shows that photo's values again.
 */
public class FilterSettings {

    private static final Map<PhotoEntity, Values> VALUES = new WeakHashMap<PhotoEntity, Values>();

    /**
     * The values of the photo, created with the defaults on first use.
     */
    public static Values get(PhotoEntity photo) {
        Values values = VALUES.get(photo);
        if (values == null) {
            values = new Values();
            VALUES.put(photo, values);
        }
        return values;
    }

    /**
     * Forgets the photo's values, so it starts again from the defaults.
     */
    public static void remove(PhotoEntity photo) {
        VALUES.remove(photo);
    }

    /**
     * The absolute values that AdjustView passes: lightness 0..300, contrast and saturation 0..200,
     * hue 0..360; the defaults leave the photo as it is.
     */
    public static class Values {
        public int lightness = 150;
        public int contrast = 100;
        public int saturation = 100;
        public int hue = 180;

        public int lightness() {
            return lightness;
        }

        public int contrast() {
            return contrast;
        }

        public int saturation() {
            return saturation;
        }

        public int hue() {
            return hue;
        }

        public void reset() {
            lightness = 150;
            contrast = 100;
            saturation = 100;
            hue = 180;
        }

        public boolean isDefault() {
            return lightness == 150 && contrast == 100 && saturation == 100 && hue == 180;
        }

        /**
         * Hue rotation, then saturation, then contrast about mid grey, then lightness as an offset
         * added to each colour channel.
         */
        public ColorMatrix toColorMatrix() {
            ColorMatrix matrix = new ColorMatrix();

            ColorMatrix step = new ColorMatrix();
            setHueRotation(step, hue - 180);
            matrix.postConcat(step);

            step = new ColorMatrix();
            step.setSaturation(saturation / 100f);
            matrix.postConcat(step);

            float scale = contrast / 100f;
            float shift = 128f * (1f - scale);
            step = new ColorMatrix(new float[]{
                    scale, 0, 0, 0, shift,
                    0, scale, 0, 0, shift,
                    0, 0, scale, 0, shift,
                    0, 0, 0, 1, 0});
            matrix.postConcat(step);

            float offset = lightness - 150;
            step = new ColorMatrix(new float[]{
                    1, 0, 0, 0, offset,
                    0, 1, 0, 0, offset,
                    0, 0, 1, 0, offset,
                    0, 0, 0, 1, 0});
            matrix.postConcat(step);
            return matrix;
        }

        /**
         * Rotation of the hue by the given degrees that keeps the luminance.
         */
        private static void setHueRotation(ColorMatrix matrix, float degrees) {
            double radians = Math.toRadians(degrees);
            float cos = (float) Math.cos(radians);
            float sin = (float) Math.sin(radians);
            float lr = 0.213f;
            float lg = 0.715f;
            float lb = 0.072f;
            matrix.set(new float[]{
                    lr + cos * (1 - lr) + sin * (-lr), lg + cos * (-lg) + sin * (-lg), lb + cos * (-lb) + sin * (1 - lb), 0, 0,
                    lr + cos * (-lr) + sin * (0.143f), lg + cos * (1 - lg) + sin * (0.140f), lb + cos * (-lb) + sin * (-0.283f), 0, 0,
                    lr + cos * (-lr) + sin * (-(1 - lr)), lg + cos * (-lg) + sin * (lg), lb + cos * (1 - lb) + sin * (lb), 0, 0,
                    0, 0, 0, 1, 0});
        }
    }
}
