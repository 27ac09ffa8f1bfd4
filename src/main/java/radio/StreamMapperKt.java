package radio;

import app.models.Stream2;

import pl.braberio.repo.database.StreamEntity;

public abstract class StreamMapperKt {
    public static final Stream2 toStreamItem(StreamEntity stream) {
        return mapStreamItem(stream);
    }

    private static final Stream2 mapStreamItem(StreamEntity stream) {
        // Items mapped here are never marked as the default stream.
        return new Stream2(stream.getId(), stream.getVersion(), stream.getName(), stream.getKbs(), stream.getStreamUrl(), false, 32, null);
    }
}
