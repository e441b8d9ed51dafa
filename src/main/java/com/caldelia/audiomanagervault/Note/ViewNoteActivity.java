package com.caldelia.audiomanagervault.Note;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.caldelia.audiomanagervault.ExitActivity;
import com.caldelia.audiomanagervault.R;
import com.caldelia.audiomanagervault.Utils.AppHelper;
import com.caldelia.audiomanagervault.database.NoteDatabase;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Shows AppHelper.currentNote for editing, or an empty note when it is null; saving stores it in
 * the real or, when AppHelper.fakeMode is set, the decoy table with today's date.
 */
public class ViewNoteActivity extends AppCompatActivity implements View.OnClickListener {
    // Cleared before in-app navigation so that onPause does not exit the app
    boolean resumed;
    NoteItem note;
    EditText detailInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_note_activity);
        setSupportActionBar(findViewById(R.id.toolbarViewNote));
        detailInput = findViewById(R.id.edtViewNoteDetail);
        findViewById(R.id.btnViewNoteSave).setOnClickListener(this);
        note = AppHelper.currentNote;
        if (note != null) {
            detailInput.setText(note.getDetail());
            ((TextView) findViewById(R.id.tvViewNoteDate)).setText(note.getDate());
        }
    }

    @Override
    public void onClick(View view) {
        NoteDatabase database = NoteDatabase.getInstance();
        String date = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(new Date());
        String detail = detailInput.getText().toString();
        if (note == null) {
            NoteItem item = new NoteItem();
            item.setDetail(detail);
            item.setDate(date);
            if (AppHelper.fakeMode) {
                database.addFakeNote(item);
            } else {
                database.addNote(item);
            }
        } else if (AppHelper.fakeMode) {
            database.updateFakeNote(date, note.getId(), detail);
        } else {
            database.updateNote(date, note.getId(), detail);
        }
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        resumed = false;
        startActivity(new Intent(this, NoteListActivity.class));
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (resumed) {
            ExitActivity.exitApplication(this);
        }
    }
}
