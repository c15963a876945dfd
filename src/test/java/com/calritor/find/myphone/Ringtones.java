/*
 * A fake media store for tests. It is a ContentProvider registered under MediaStore's authority,
 * so queries on the internal audio URI return one row per title. install() also registers media
 * info for the default ringtone and for each row's URI, so ShadowMediaPlayer can play them. Row i
 * has _id i + 1, and uri(i) builds the matching content URI.
 */
package com.calritor.find.myphone;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The media store of a phone with a few ringtones, whose media the player can play. */
public class Ringtones extends ContentProvider {
    /**
     * Position in this array fixes each row's _id: the row at position i gets i + 1.
     */
    public static final String[] TITLES = {"Bell", "Chime", "Drum"};

    /** Serves the ringtones and registers their media, and the default ringtone's. */
    public static void install(Context context) {
        Robolectric.setupContentProvider(Ringtones.class, MediaStore.AUTHORITY);
        // MediaInfo(1000, 0) is a 1000 ms clip with no preparation delay. ShadowMediaPlayer
        // rejects setDataSource for a source that has no registered info.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        for (int i = 0; i < TITLES.length; i++) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, uri(i)),
                    new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
    }

    public static Uri uri(int position) {
        // Position 0 gives ".../1", which matches the _id that query() gives row 0.
        return Uri.parse(MediaStore.Audio.Media.INTERNAL_CONTENT_URI + "/" + (position + 1));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        MatrixCursor cursor = new MatrixCursor(projection);
        // The URI check is part of the loop condition, so any other URI gets an empty cursor that
        // still has the requested columns.
        for (int i = 0; uri.equals(MediaStore.Audio.Media.INTERNAL_CONTENT_URI) && i < TITLES.length; i++) {
            Object[] row = new Object[projection.length];
            for (int column = 0; column < projection.length; column++) {
                // Only the "_id" column gets the number. Every other requested column gets the
                // title, whatever its name.
                row[column] = projection[column].equals("_id") ? (Object) (i + 1) : TITLES[i];
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        // Returning true reports that the provider loaded.
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The provider is read-only, so inserts, deletes and updates change nothing.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
