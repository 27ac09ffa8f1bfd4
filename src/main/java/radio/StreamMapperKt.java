/*
 * Converts a stored StreamEntity into an app StreamItem, copying id, version, name, bitrate and
 * URL and leaving the default flag false.
 */
package radio;

import app.models.StreamItem;

import pl.braberio.repo.database.StreamEntity;

public abstract class StreamMapperKt {
    public static final StreamItem toStreamItem(StreamEntity stream) {
        return mapStreamItem(stream);
    }

    private static final StreamItem mapStreamItem(StreamEntity stream) {
        return new StreamItem(stream.getId(), stream.getVersion(), stream.getName(), stream.getKbs(), stream.getStreamUrl(), false, 32, null);
    }
}
