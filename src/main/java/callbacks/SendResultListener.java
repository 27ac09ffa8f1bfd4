/*
 * Lets a screen tell its host that its result has been sent.
 */
package callbacks;

/**
 * Told when a screen has sent its result, so the host can close that screen.
 */
public interface SendResultListener {
    void onSendResult();
}
