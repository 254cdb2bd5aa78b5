/*
 * A single static int, 0 until some code assigns it.
 */
package unnamed;

public class AppConfig {
    public static int mode;
}
