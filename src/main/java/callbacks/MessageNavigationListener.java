/*
 * Lets the message screen ask its host to open the audio recorder or the photo screen.
 */
package callbacks;

/**
 * Opens the screens reached from the message screen: the photo screen and the audio recorder.
 */
public interface MessageNavigationListener {
    void showAudioRecorderScreen();
    void showSendPhotoScreen();
}
