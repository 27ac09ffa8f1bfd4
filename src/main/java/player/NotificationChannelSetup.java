/*
 * Provides ensureCreated, a step with no body and no state, so calling it any number of times
 * changes nothing.
 */
package player;

/**
 * Called before the playback channel is created. Creating a channel that already exists only
 * updates its name and description, so nothing has to be prepared or checked first.
 */
public final class NotificationChannelSetup {
    private NotificationChannelSetup() {
    }

    public static void ensureCreated() {
    }
}
