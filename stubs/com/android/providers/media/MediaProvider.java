// Stand-in for the phone's media provider and its scanner (the phone is not here): MediaStore's
// images on external storage, in SQLite. The host registers it for MediaStore's authority.
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps one images table in an in-memory SQLite database and fills it by walking DCIM and Pictures
 * before each query, whereas the phone's provider also serves audio, video and file tables.
 */
public class MediaProvider extends ContentProvider {

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // The database lives only in memory, so rows last as long as this instance, unlike the
        // phone's provider, which keeps its database on disk.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT,"
                + " mime_type TEXT, is_pending INTEGER DEFAULT 0, date_added INTEGER, date_modified INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Every query first walks the folders, whereas the phone's provider does not rescan
        // storage for each query.
        scan();
        return db.query("images", projection, where(uri, selection), whereArgs(uri, selectionArgs), null, null, sortOrder);
    }

    /** A row without _data gets a new file under Pictures, named after its display name, as on the phone. */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        long now = System.currentTimeMillis() / 1000;
        if (row.getAsString("_data") == null) {
            File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            String name = row.getAsString("_display_name") == null ? String.valueOf(now) : row.getAsString("_display_name");
            File file = new File(pictures, name + ".jpg");
            try {
                pictures.mkdirs();
                for (int i = 1; !file.createNewFile(); i++) {
                    file = new File(pictures, name + " (" + i + ").jpg");
                }
            } catch (IOException e) {
                return null;
            }
            row.put("_data", file.getAbsolutePath());
        }
        String path = row.getAsString("_data");
        row.put("_display_name", new File(path).getName());
        if (row.getAsString("mime_type") == null) {
            row.put("mime_type", path.toLowerCase().endsWith(".png") ? "image/png" : "image/jpeg");
        }
        if (row.getAsLong("date_added") == null) {
            row.put("date_added", now);
            row.put("date_modified", now);
        }
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, db.insert("images", null, row));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update("images", values, where(uri, selection), whereArgs(uri, selectionArgs));
    }

    /** Deletes the rows and their files. */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        try (Cursor cursor = db.query("images", new String[]{"_data"}, where(uri, selection), whereArgs(uri, selectionArgs), null, null, null)) {
            while (cursor.moveToNext()) {
                new File(cursor.getString(0)).delete();
            }
        }
        return db.delete("images", where(uri, selection), whereArgs(uri, selectionArgs));
    }

    @Override
    public String getType(Uri uri) {
        return isItem(uri) ? column(uri, "mime_type") : null;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        String path = isItem(uri) ? column(uri, "_data") : null;
        if (path == null) {
            throw new FileNotFoundException(uri.toString());
        }
        return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.parseMode(mode));
    }

    private String column(Uri uri, String column) {
        try (Cursor cursor = db.query("images", new String[]{column}, "_id=?", new String[]{uri.getLastPathSegment()}, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    /** Like the phone's media scanner: adds a row for each image under DCIM and Pictures that has none. */
    private void scan() {
        Set<String> known = new HashSet<>();
        try (Cursor cursor = db.query("images", new String[]{"_data"}, null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                known.add(cursor.getString(0));
            }
        }
        scan(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), known);
        scan(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), known);
    }

    private void scan(File folder, Set<String> known) {
        File[] files = folder.listFiles();
        for (File file : files == null ? new File[0] : files) {
            if (file.isDirectory()) {
                scan(file, known);
            } else if (file.getName().toLowerCase().matches(".*\\.(jpe?g|png)") && !known.contains(file.getAbsolutePath())) {
                ContentValues row = new ContentValues();
                row.put("_data", file.getAbsolutePath());
                insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
            }
        }
    }

    /** Item Uris end in the row's _id. */
    private static boolean isItem(Uri uri) {
        return uri.getLastPathSegment() != null && uri.getLastPathSegment().matches("[0-9]+");
    }

    private static String where(Uri uri, String selection) {
        if (!isItem(uri)) {
            return selection;
        }
        return selection == null ? "_id=?" : "_id=? AND (" + selection + ")";
    }

    private static String[] whereArgs(Uri uri, String[] selectionArgs) {
        if (!isItem(uri)) {
            return selectionArgs;
        }
        List<String> args = new ArrayList<>();
        args.add(uri.getLastPathSegment());
        if (selectionArgs != null) {
            args.addAll(Arrays.asList(selectionArgs));
        }
        return args.toArray(new String[0]);
    }
}
