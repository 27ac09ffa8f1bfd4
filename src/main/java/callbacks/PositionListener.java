package callbacks;

/**
 * Receives seek requests and progress updates, each carrying a long position.
 */
public interface PositionListener {

    void onSeekTo(long position);

    void onProgress(long position);
}
