/*
 * Keeps the station's streams in a SQLite table, one row per stream id, behind a single
 * per-process helper. Reads go through one query method that turns cursor rows into StreamEntity
 * objects. getStream then maps a single entity to a StreamItem, and insertStream writes an entity,
 * replacing any row with the same id.
 */
package pl.braberio.repo.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import app.models.StreamItem;

import radio.StreamMapperKt;

/**
 * SQLite store of the streams, one row per stream id. Values always go in as parameters.
 */
public final class StreamStore extends SQLiteOpenHelper {
    private static final String TABLE = "streams";
    private static final String[] COLUMNS = {"id", "version", "name", "kbs", "streamUrl"};
    /**
     * Guarded by the synchronized getInstance, so concurrent first calls still create only one
     * helper.
     */
    private static StreamStore instance;

    private StreamStore(Context context) {
        super(context, "streams.db", null, 1);
    }

    /**
     * One store per process, kept on the application context.
     */
    public static synchronized StreamStore getInstance(Context context) {
        if (instance == null) {
            // Keeping the application context means the singleton never holds on to the caller's
            // activity.
            instance = new StreamStore(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // An INTEGER PRIMARY KEY column is SQLite's row id, so inserting a null id makes SQLite
        // assign the next free one.
        db.execSQL("CREATE TABLE streams (id INTEGER PRIMARY KEY, version REAL, name TEXT, kbs INTEGER, streamUrl TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 1 is the only schema so far.
    }

    public List<StreamEntity> listStreams() {
        // A null selection reads every row.
        return query(null, null);
    }

    /**
     * Null when no stream has this id.
     */
    public StreamEntity getStreamById(long id) {
        // Example: id 7 becomes the argument "7" bound to the placeholder.
        List<StreamEntity> streams = query("id = ?", new String[]{String.valueOf(id)});
        // The primary key allows at most one row per id, so the first row is the only one.
        return streams.isEmpty() ? null : streams.get(0);
    }

    public StreamItem getStream(long id) {
        StreamEntity stream = getStreamById(id);
        return stream == null ? null : StreamMapperKt.toStreamItem(stream);
    }

    /**
     * A stream with an id already stored replaces that row.
     */
    public void insertStream(StreamEntity stream) {
        ContentValues values = new ContentValues();
        values.put("id", stream.getId());
        values.put("version", stream.getVersion());
        values.put("name", stream.getName());
        values.put("kbs", stream.getKbs());
        values.put("streamUrl", stream.getStreamUrl());
        // On a clash with an existing id, the old row is deleted and the new one inserted in its
        // place.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private List<StreamEntity> query(String selection, String[] selectionArgs) {
        List<StreamEntity> streams = new ArrayList<>();
        // The cursor is closed when reading ends, even if a row fails. Its columns follow COLUMNS,
        // so indexes 0 to 4 are id, version, name, kbs and streamUrl.
        try (Cursor cursor = getReadableDatabase().query(TABLE, COLUMNS, selection, selectionArgs, null, null, null)) {
            while (cursor.moveToNext()) {
                // id is read as a long because the key column is never null. A null version reads
                // as 0.0, and only kbs keeps its null through the isNull check.
                streams.add(new StreamEntity(
                        cursor.getLong(0),
                        cursor.getFloat(1),
                        cursor.getString(2),
                        cursor.isNull(3) ? null : cursor.getInt(3),
                        cursor.getString(4)));
            }
        }
        return streams;
    }
}
