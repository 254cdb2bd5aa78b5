package unnamed;

public class FilterSettings {
    public static class Values {
        public int lightness() {
            return 150;
        }

        public int contrast() {
            return 100;
        }

        public int saturation() {
            return 100;
        }

        public int hue() {
            return 180;
        }
    }
}
