// Stand-in for the device's media store (content://media), which Robolectric lacks. Each query on
// the images, video or audio EXTERNAL_CONTENT_URI loads the files of that kind (by MimeTypeMap)
// really under external storage into an in-memory SQLite table (_id, _data, bucket_id,
// bucket_display_name, datetaken, date_modified, title, album, _size, is_music) and runs the
// caller's projection, selection (wrapped in parentheses, as the media store does), arguments and
// sort order on it. insert, update and delete change nothing.
// Tests register it with Robolectric.setupContentProvider(MediaStoreProvider.class, "media").
package mediastore;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.MediaColumns;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

public class MediaStoreProvider extends ContentProvider {

    private static final String TABLE = "files";

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        String kind = kindOf(uri);
        if (kind == null) {
            return null;
        }
        SQLiteDatabase db = SQLiteDatabase.create(null);
        try {
            db.execSQL("CREATE TABLE " + TABLE + " ("
                    + MediaColumns._ID + " INTEGER PRIMARY KEY, "
                    + MediaColumns.DATA + " TEXT, "
                    + MediaColumns.BUCKET_ID + " INTEGER, "
                    + MediaColumns.BUCKET_DISPLAY_NAME + " TEXT, "
                    + MediaColumns.DATE_TAKEN + " INTEGER, "
                    + MediaColumns.DATE_MODIFIED + " INTEGER, "
                    + MediaColumns.TITLE + " TEXT, "
                    + MediaColumns.ALBUM + " TEXT, "
                    + MediaColumns.SIZE + " INTEGER, "
                    + MediaStore.Audio.AudioColumns.IS_MUSIC + " INTEGER)");
            load(db, Environment.getExternalStorageDirectory(), kind);
            String where = selection == null ? null : "(" + selection + ")";
            try (Cursor c = db.query(TABLE, projection, where, selectionArgs, null, null,
                    sortOrder)) {
                return copy(c);
            }
        } finally {
            db.close();
        }
    }

    /** "image", "video" or "audio" for the three EXTERNAL_CONTENT_URIs, else null. */
    private static String kindOf(Uri uri) {
        if (MediaStore.Images.Media.EXTERNAL_CONTENT_URI.equals(uri)) {
            return "image";
        }
        if (MediaStore.Video.Media.EXTERNAL_CONTENT_URI.equals(uri)) {
            return "video";
        }
        if (MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.equals(uri)) {
            return "audio";
        }
        return null;
    }

    /** Adds one row per file of the given kind under dir, folders walked recursively. */
    private static void load(SQLiteDatabase db, File dir, String kind) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File file : children) {
            if (file.isDirectory()) {
                load(db, file, kind);
            } else if (kind.equals(kindOf(file))) {
                File parent = file.getParentFile();
                String name = file.getName();
                int dot = name.lastIndexOf('.');
                ContentValues row = new ContentValues();
                row.put(MediaColumns.DATA, file.getAbsolutePath());
                row.put(MediaColumns.BUCKET_ID, parent.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode());
                row.put(MediaColumns.BUCKET_DISPLAY_NAME, parent.getName());
                row.put(MediaColumns.DATE_TAKEN, file.lastModified());
                row.put(MediaColumns.DATE_MODIFIED, file.lastModified() / 1000);
                row.put(MediaColumns.TITLE, dot > 0 ? name.substring(0, dot) : name);
                row.put(MediaColumns.ALBUM, parent.getName());
                row.put(MediaColumns.SIZE, file.length());
                row.put(MediaStore.Audio.AudioColumns.IS_MUSIC, "audio".equals(kind) ? 1 : 0);
                db.insert(TABLE, null, row);
            }
        }
    }

    /** The top-level MIME type of the file by its extension, e.g. "image", or null. */
    private static String kindOf(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        if (dot < 0) {
            return null;
        }
        String mime = MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.ROOT));
        return mime == null ? null : mime.substring(0, mime.indexOf('/'));
    }

    /** The rows of c, kept after the database that made them is closed. */
    private static Cursor copy(Cursor c) {
        MatrixCursor result = new MatrixCursor(c.getColumnNames());
        while (c.moveToNext()) {
            Object[] values = new Object[c.getColumnCount()];
            for (int i = 0; i < values.length; i++) {
                switch (c.getType(i)) {
                    case Cursor.FIELD_TYPE_INTEGER:
                        values[i] = c.getLong(i);
                        break;
                    case Cursor.FIELD_TYPE_FLOAT:
                        values[i] = c.getDouble(i);
                        break;
                    case Cursor.FIELD_TYPE_BLOB:
                        values[i] = c.getBlob(i);
                        break;
                    default:
                        values[i] = c.getString(i);
                }
            }
            result.addRow(values);
        }
        return result;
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
