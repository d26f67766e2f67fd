/*
 * Exposes one SQLite table through the ContentProvider calls. Query, insert, update and delete
 * pass the caller's selection straight to the table whatever the URI path, and each write then
 * notifies observers of the URI it was given. Cursors from query watch their own URI, so a write
 * through that same URI makes them reload. The unique pair of query text and history type makes a
 * repeated search replace its old row.
 */
package com.android.droidinfinity.commonutilities.misc.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Keeps the queries typed into the search views, per history type, in a small SQLite table.
 * Searching the same query again replaces its row, so it moves to the top of the history.
 */
public class SearchViewHistoryProvider extends ContentProvider {
    private static final String TABLE = "history";
    /**
     * Created in onCreate; the database file is opened only on the first read or write.
     */
    private SQLiteOpenHelper helper;

    public static final class Contract {
        public static final String AUTHORITY = "com.obdeto.healthplus.search_history";

        public static final class History {
            public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE);
        }
    }

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "search_history.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // ON CONFLICT REPLACE deletes the old row and inserts a new one with a fresh
                // AUTOINCREMENT _id, so sorting by _id or insert_date lists a repeated query as
                // the newest.
                db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, query TEXT, "
                        + "insert_date INTEGER, history_type INTEGER, is_history INTEGER, "
                        + "UNIQUE (query, history_type) ON CONFLICT REPLACE)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // There is no grouping or having clause; projection, selection and sortOrder come from the
        // caller unchanged.
        Cursor cursor = helper.getReadableDatabase().query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
        Context context = getContext();
        if (context != null) cursor.setNotificationUri(context.getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The value keys must be the table's column names; the returned URI is the given URI with
        // the new row id appended.
        long id = helper.getWritableDatabase().insert(TABLE, null, values);
        notifyChange(uri);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // A null selection deletes every row; the number of rows removed is returned.
        int count = helper.getWritableDatabase().delete(TABLE, selection, selectionArgs);
        notifyChange(uri);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().update(TABLE, values, selection, selectionArgs);
        notifyChange(uri);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        // A directory MIME type, the same for every URI.
        return "vnd.android.cursor.dir/vnd." + Contract.AUTHORITY + "." + TABLE;
    }

    private void notifyChange(Uri uri) {
        // getContext is null before the provider is attached, so no notification is sent then.
        Context context = getContext();
        if (context != null) context.getContentResolver().notifyChange(uri, null);
    }
}
