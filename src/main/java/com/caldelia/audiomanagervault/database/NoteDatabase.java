package com.caldelia.audiomanagervault.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.caldelia.audiomanagervault.Note.NoteItem;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Process-wide singleton. initialize must run before getInstance.
 */
public class NoteDatabase {

    private static NoteDatabase instance;
    private static NoteDatabaseHelper helper;
    private AtomicInteger openCount = new AtomicInteger();
    private static SQLiteDatabase database;

    /**
     * Throws instead of creating an instance, because a Context is required.
     */
    public static synchronized NoteDatabase getInstance() {
        if (instance == null)
            throw new IllegalStateException(String.format("%s is not initialized, App initializeDB(..) method first.", NoteDatabase.class.getSimpleName()));
        return instance;
    }

    /**
     * Repeat calls keep the first helper and its Context, and still return true.
     */
    public static synchronized boolean initialize(Context ctx) {
        try {
            if (instance == null) {
                instance = new NoteDatabase();
                helper = new NoteDatabaseHelper(ctx);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Pairs one getDatabase with one closeDatabase, so the open count returns to where it was.
     */
    public void addNote(NoteItem item) {
        ContentValues values = new ContentValues();
        values.put("note_date", item.getDate());
        values.put("note_details", item.getDetail());
        getDatabase().insertWithOnConflict("note", null, values, SQLiteDatabase.CONFLICT_IGNORE);
        closeDatabase();
    }

    /**
     * Parses noteId as an int, so non-numeric text throws NumberFormatException. It opens without
     * closing, which leaves the open count one higher.
     */
    public synchronized void deleteNote(String noteId) {
        getDatabase().delete("note", "note_id = " + Integer.parseInt(noteId), null);
    }

    public synchronized void updateNote(String date,
                                        int noteId,
                                        String note) {
        String UPDATE_NOTE_TABLE = " UPDATE note SET note_details = ?,note_date = ? WHERE note_id = ?";
        getDatabase().execSQL(UPDATE_NOTE_TABLE, new Object[]{note, date, noteId});
    }

    /**
     * Reference counted: only the first open of a cycle gets the writable database, and later
     * calls reuse it. It returns null if opening throws, even though the count was already raised.
     */
    public synchronized SQLiteDatabase getDatabase() {
        try {
            if (openCount.incrementAndGet() == 1) {
                database = helper.getWritableDatabase();
            }
            return database;
        } catch (Exception e) {
            return null;
        }
    }

    /*--------------------------FAKE NOTE------------------------*/
    public void addFakeNote(NoteItem item) {
        ContentValues values = new ContentValues();
        values.put("note_date", item.getDate());
        values.put("note_details", item.getDetail());
        getDatabase().insertWithOnConflict("fake_note", null, values, SQLiteDatabase.CONFLICT_IGNORE);
        closeDatabase();
    }

    public synchronized void deleteFakeNote(String noteId) {
        getDatabase().delete("fake_note", "note_id = " + Integer.parseInt(noteId), null);
    }

    public synchronized void updateFakeNote(String date,
                                            int noteId,
                                            String note) {
        String UPDATE_NOTE_TABLE = " UPDATE fake_note SET note_details = ?,note_date = ? WHERE note_id = ?";
        getDatabase().execSQL(UPDATE_NOTE_TABLE, new Object[]{note, date, noteId});
    }

    /**
     * Closes only when the count returns to zero. It always returns false.
     */
    public synchronized boolean closeDatabase() {
        if (openCount.decrementAndGet() == 0) {
            database.close();
        }
        return false;
    }

    /**
     * Newest first, by descending note_id. Returns an empty list when there are no rows, and the
     * id is set from note_id.
     */
    public synchronized ArrayList<NoteItem> getNotes() {
        ArrayList<NoteItem> list = new ArrayList<>();
        // The cursor must be closed before closeDatabase, which may close the database under it.
        Cursor dataCursor = getDatabase().rawQuery("SELECT * FROM note ORDER BY note_id DESC", null);
        if (dataCursor.getCount() == 0 || dataCursor == null) {
        } else {
            dataCursor.moveToFirst();
            for (int i = 0; i < dataCursor.getCount(); i++) {
                NoteItem dataItem = new NoteItem();
                dataItem.setDetail(dataCursor.getString(dataCursor.getColumnIndex("note_details")));
                dataItem.setDate(dataCursor.getString(dataCursor.getColumnIndex("note_date")));
                dataItem.setId(dataCursor.getInt(dataCursor.getColumnIndex("note_id")));
                list.add(dataItem);
                dataCursor.moveToNext();
            }
        }
        dataCursor.close();
        closeDatabase();
        return list;
    }

    /**
     * Same as getNotes, but reads fake_note.
     */
    public synchronized ArrayList<NoteItem> getFakeNotes() {
        ArrayList<NoteItem> list = new ArrayList<>();
        Cursor dataCursor = getDatabase().rawQuery("SELECT * FROM fake_note ORDER BY note_id DESC", null);
        if (dataCursor.getCount() == 0 || dataCursor == null) {
        } else {
            dataCursor.moveToFirst();
            for (int i = 0; i < dataCursor.getCount(); i++) {
                NoteItem dataItem = new NoteItem();
                dataItem.setDetail(dataCursor.getString(dataCursor.getColumnIndex("note_details")));
                dataItem.setDate(dataCursor.getString(dataCursor.getColumnIndex("note_date")));
                dataItem.setId(dataCursor.getInt(dataCursor.getColumnIndex("note_id")));
                list.add(dataItem);
                dataCursor.moveToNext();
            }
        }
        dataCursor.close();
        closeDatabase();
        return list;
    }

}
