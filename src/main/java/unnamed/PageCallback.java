/*
 * Two hooks a page implements, one for entering it and one for leaving it.
 */
package unnamed;

public interface PageCallback {

    void onPageEnter();

    void onPageLeave();
}
