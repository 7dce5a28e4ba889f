/*
 * Serves MediaStore queries from in-memory rows that tests add through static methods. install
 * empties the rows and registers this class for the MediaStore authority, and add appends a row
 * under a kind. query takes the kind from the URI and returns every row of that kind as a
 * MatrixCursor in the requested projection. The write methods change nothing.
 */
package com.elranor.phone;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The phone's MediaStore in tests: the rows a test puts, by kind ("video", "audio", "images"). */
public class PhoneMedia extends ContentProvider {
    /**
     * Static, so the provider instance Robolectric creates and the static add share the same rows.
     * The map is keyed by kind, and each list keeps insertion order.
     */
    private static final Map<String, List<Map<String, Object>>> ROWS = new HashMap<String, List<Map<String, Object>>>();

    /** Empties the store and makes it the phone's media provider. */
    public static void install() {
        ROWS.clear();
        Robolectric.setupContentProvider(PhoneMedia.class, MediaStore.AUTHORITY);
    }

    /** Adds a row of this kind: column names each followed by its value. */
    public static void add(String kind, Object... columnsAndValues) {
        Map<String, Object> row = new HashMap<String, Object>();
        // Arguments alternate name and value: add("video", "_id", 1, "title", "a") gives {_id=1,
        // title=a}. An odd count throws ArrayIndexOutOfBoundsException, and a non-String name
        // throws ClassCastException.
        for (int i = 0; i < columnsAndValues.length; i += 2) {
            row.put((String) columnsAndValues[i], columnsAndValues[i + 1]);
        }
        List<Map<String, Object>> rows = ROWS.get(kind);
        if (rows == null) {
            rows = new ArrayList<Map<String, Object>>();
            ROWS.put(kind, rows);
        }
        rows.add(row);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        MatrixCursor cursor = new MatrixCursor(projection);
        List<Map<String, Object>> rows = ROWS.get(uri.getPathSegments().get(1));
        // A kind with no rows yields an empty cursor rather than null.
        for (Map<String, Object> row : rows == null ? new ArrayList<Map<String, Object>>() : rows) {
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                // A projected column that the row lacks comes back as null.
                values[i] = row.get(projection[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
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
