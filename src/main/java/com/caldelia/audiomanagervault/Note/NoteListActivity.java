package com.caldelia.audiomanagervault.Note;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.caldelia.audiomanagervault.ExitActivity;
import com.caldelia.audiomanagervault.R;
import com.caldelia.audiomanagervault.Utils.AppHelper;
import com.caldelia.audiomanagervault.VaultActivity;
import com.caldelia.audiomanagervault.database.NoteDatabase;

import java.util.ArrayList;

/**
 * Lists the notes of the real vault, or of the decoy vault when AppHelper.fakeMode is set, newest
 * first. Whether a selection is open is kept by the adapter (adapter.selectionMode).
 */
public class NoteListActivity extends AppCompatActivity {
    Toolbar toolbar;
    RecyclerView recyclerView;
    NoteListAdapter adapter;
    NoteDatabase database;
    Menu menu;
    /**
     * Number of selected notes.
     */
    int selectedCount;
    /**
     * Makes onPause lock the app; onResume sets it and each of the screen's own navigations clears
     * it first (the adapter clears it before opening a note).
     */
    boolean lockOnPause;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.note_list_activity);
        toolbar = findViewById(R.id.toolbarNoteList);
        setSupportActionBar(toolbar);
        recyclerView = findViewById(R.id.rvNoteList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new NoteListAdapter(this);
        recyclerView.setAdapter(adapter);
        NoteDatabase.initialize(this);
        database = NoteDatabase.getInstance();
        loadNotes();
    }

    private void loadNotes() {
        adapter.setNotes(AppHelper.fakeMode ? database.getFakeNotes() : database.getNotes());
    }

    public void updateTitleCount() {
        toolbar.setTitle(selectedCount + "/" + adapter.getNoteCount());
    }

    /**
     * Called when a long press starts a selection: the title shows the count and the menu its
     * selection actions.
     */
    public void enterSelectionMode() {
        adapter.enableSelection();
        updateTitleCount();
        invalidateOptionsMenu();
    }

    /**
     * Called when no note is left selected: the count, title and menu return to normal.
     */
    public void exitSelectionMode() {
        selectedCount = 0;
        adapter.disableSelection();
        toolbar.setTitle("Notes");
        invalidateOptionsMenu();
    }

    /**
     * Called when every note is selected: the select-all action turns into deselect-all.
     */
    public void showDeselectIcon() {
        menu.findItem(R.id.menuNoteListSelectAll).setIcon(R.drawable.deselect);
    }

    /**
     * Called when a deselect leaves some notes unselected: the action turns back into select-all.
     */
    public void showSelectIcon() {
        menu.findItem(R.id.menuNoteListSelectAll).setIcon(R.drawable.select);
    }

    private void setAllSelected(boolean selected) {
        ArrayList<NoteItem> notes = new ArrayList<>(adapter.getNotes());
        for (NoteItem note : notes) {
            note.setVisibility(selected ? View.VISIBLE : View.GONE);
        }
        selectedCount = selected ? notes.size() : 0;
        adapter.setNotes(notes);
        updateTitleCount();
    }

    private void deleteSelected() {
        for (NoteItem note : adapter.getNotes()) {
            if (note.getVisibility() == View.VISIBLE) {
                if (AppHelper.fakeMode) {
                    database.deleteFakeNote(String.valueOf(note.getId()));
                } else {
                    database.deleteNote(String.valueOf(note.getId()));
                }
            }
        }
        loadNotes();
        exitSelectionMode();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_note_list, menu);
        this.menu = menu;
        menu.findItem(R.id.menuNoteListAdd).setVisible(!adapter.selectionMode);
        menu.findItem(R.id.menuNoteListSelectAll).setVisible(adapter.selectionMode);
        menu.findItem(R.id.menuNoteListDelete).setVisible(adapter.selectionMode);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.menuNoteListAdd:
                lockOnPause = false;
                AppHelper.currentNote = null;
                startActivity(new Intent(this, ViewNoteActivity.class));
                finish();
                break;
            case R.id.menuNoteListSelectAll:
                // A toggle: when every note is already selected it deselects them all.
                if (selectedCount == adapter.getNoteCount()) {
                    setAllSelected(false);
                    showSelectIcon();
                } else {
                    setAllSelected(true);
                    showDeselectIcon();
                }
                break;
            case R.id.menuNoteListDelete:
                deleteSelected();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * In a selection, back clears it; otherwise it returns to the vault.
     */
    @Override
    public void onBackPressed() {
        if (adapter.selectionMode) {
            setAllSelected(false);
            exitSelectionMode();
        } else {
            lockOnPause = false;
            startActivity(new Intent(this, VaultActivity.class));
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        lockOnPause = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (lockOnPause) {
            ExitActivity.exitApplication(this);
        }
    }
}
