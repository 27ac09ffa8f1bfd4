/*
 * Lets a caller learn a target's size later, through onSizeReady.
 */
package target;

/**
 * Receives the size a target wants, in pixels.
 */
public interface SizeCallback {
    void onSizeReady(int width, int height);
}
