/*
 * Holds which collage layout type is active, process-wide, defaulting to Single until setType
 * changes it.
 */
package unnamed;

public class CollageMode {
    public enum Type {Single, Grid, Free}

    private static Type type = Type.Single;

    public static void setType(Type newType) {
        type = newType;
    }

    public static Type getType() {
        return type;
    }
}
