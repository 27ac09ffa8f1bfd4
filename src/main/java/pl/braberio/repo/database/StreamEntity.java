/*
 * One row of the streams table as StreamStore reads and writes it. Each field matches one column.
 */
package pl.braberio.repo.database;

/**
 * One stored stream, a row of StreamStore. Only id may be left null, and the store then picks it.
 */
public final class StreamEntity {
    private final Long id;
    private final Float version;
    private final String name;
    private final Integer kbs;
    private final String streamUrl;

    /**
     * version arrives as a primitive float and is boxed, so getVersion never returns null.
     */
    public StreamEntity(Long id, float version, String name, Integer kbs, String streamUrl) {
        this.id = id;
        this.version = version;
        this.name = name;
        this.kbs = kbs;
        this.streamUrl = streamUrl;
    }

    public final Long getId() {
        return this.id;
    }

    public final Float getVersion() {
        return this.version;
    }

    public final String getName() {
        return this.name;
    }

    public final Integer getKbs() {
        return this.kbs;
    }

    public final String getStreamUrl() {
        return this.streamUrl;
    }
}
