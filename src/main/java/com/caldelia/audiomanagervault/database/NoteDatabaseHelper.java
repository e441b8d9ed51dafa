package com.caldelia.audiomanagervault.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens torch_note.db at schema version 3, with tables note and fake_note.
 */
public class NoteDatabaseHelper extends SQLiteOpenHelper {

    private static final String[] TABLE_NAMES = new String[]{
            "note"
    };

    /**
     * note_date is declared without a type.
     */
    private static final String CREATE_NOTE_TABLE = String.format("CREATE TABLE %s (%s INTEGER PRIMARY KEY AUTOINCREMENT, %s TEXT NOT NULL , %s )",
            "note",
            "note_id",
            "note_details",
            "note_date");

    private static final String CREATE_FAKE_NOTE_TABLE = String.format("CREATE TABLE %s (%s INTEGER PRIMARY KEY AUTOINCREMENT, %s TEXT NOT NULL , %s )",
            "fake_note",
            "note_id",
            "note_details",
            "note_date");

    private static final String[] CREATE_STATEMENTS = new String[]{
            CREATE_NOTE_TABLE,
            CREATE_FAKE_NOTE_TABLE
    };

    public NoteDatabaseHelper(Context context) {
        super(context, "torch_note.db", null, 3);
    }

    /**
     * Each create is tried on its own. A failing statement is ignored and does not stop the next
     * one.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String statement : CREATE_STATEMENTS) {
            try {
                db.execSQL(statement);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Only the tables in TABLE_NAMES are dropped. Here that is note alone, so fake_note keeps its
     * rows, and its create then fails and is ignored.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (String table : TABLE_NAMES) {
            try {
                db.execSQL("DROP TABLE IF EXISTS " + table);
            } catch (Exception e) {

            }
        }
        onCreate(db);
    }
}
