/*
 * Stands in for the device media index. install() creates a new in-memory SQLite table and
 * registers this provider under the "media" authority, closing any earlier database. add() writes
 * a small file under external storage and inserts a matching row. query passes the caller's
 * projection, selection and sort order straight to SQLite, so the code under test must use these
 * column names. install must run before add or any query, because both use the static db. Insert,
 * update and delete change nothing.
 */
package com.talravia.common.widget.photo;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The device's media index for tests: one SQLite table of files that runs the caller's query as
 * the system's media provider would, and real files behind the image rows.
 */
public class FakeMediaStore extends ContentProvider {
    /**
     * Static because the provider instance is created by Robolectric, while add() is called on the
     * class and must write to the same table.
     */
    private static SQLiteDatabase db;

    public static void install() {
        if (db != null) {
            db.close();
        }
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, date_modified INTEGER,"
                + " mime_type TEXT, width INTEGER, height INTEGER, _size INTEGER, media_type INTEGER)");
        // Registered under the media provider's authority, so content queries made by the code
        // under test reach this class.
        Robolectric.setupContentProvider(FakeMediaStore.class, "media");
    }

    /** Writes a file under external storage and indexes it; returns its path. */
    public static String add(String relativePath, int mediaType, long modified, boolean indexOnly) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), relativePath);
        // With indexOnly the row is inserted but no file is written, which gives an index entry
        // with no file behind it.
        if (!indexOnly) {
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(new byte[]{1, 2, 3});
            }
        }
        ContentValues row = new ContentValues();
        row.put("_data", file.getPath());
        row.put("_display_name", file.getName());
        row.put("date_modified", modified);
        // 1 gives an image row, and any other value gives a video row.
        row.put("mime_type", mediaType == 1 ? "image/jpeg" : "video/mp4");
        row.put("width", 100);
        row.put("height", 100);
        // Matches the three bytes written for a real file, and is stored the same way for
        // index-only rows.
        row.put("_size", 3);
        row.put("media_type", mediaType);
        db.insert("files", null, row);
        return file.getPath();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // The URI is ignored, so every media URI reads the same table.
        return db.query("files", projection, selection, args, null, null, sortOrder);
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
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
