package com.caldelia.audiomanagervault.note;

import static com.caldelia.audiomanagervault.VaultTestSupport.idle;
import static com.caldelia.audiomanagervault.VaultTestSupport.next;
import static com.caldelia.audiomanagervault.VaultTestSupport.open;
import static com.caldelia.audiomanagervault.VaultTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import com.caldelia.audiomanagervault.Note.NoteListActivity;
import com.caldelia.audiomanagervault.Note.ViewNoteActivity;
import com.caldelia.audiomanagervault.R;
import com.caldelia.audiomanagervault.Utils.AppHelper;
import com.caldelia.audiomanagervault.VaultTestSupport;
import com.caldelia.audiomanagervault.database.NoteDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class NoteScreensTest {

    @Before
    public void resetStatics() throws Exception {
        // NoteDatabase is a process-wide singleton holding the previous test's Context.
        for (String name : new String[]{"instance", "helper", "database"}) {
            Field f = NoteDatabase.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
        AppHelper.fakeMode = false;
        AppHelper.currentNote = null;
    }

    private static NoteListActivity save(ViewNoteActivity view, String text) {
        ((EditText) view.findViewById(R.id.edtViewNoteDetail)).setText(text);
        view.findViewById(R.id.btnViewNoteSave).performClick();
        return open(NoteListActivity.class, next(view, NoteListActivity.class));
    }

    private static NoteListActivity add(NoteListActivity list, String text) {
        shadowOf(list).clickMenuItem(R.id.menuNoteListAdd);
        ViewNoteActivity view = open(ViewNoteActivity.class, next(list, ViewNoteActivity.class));
        assertEquals("", ((EditText) view.findViewById(R.id.edtViewNoteDetail)).getText().toString());
        return save(view, text);
    }

    private static View row(NoteListActivity list, int i) {
        return VaultTestSupport.row(list, R.id.rvNoteList, i);
    }

    private static List<String> shown(NoteListActivity list) {
        RecyclerView rv = list.findViewById(R.id.rvNoteList);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            texts.add(text(rv.getChildAt(i), R.id.tvNoteDetailRAW));
        }
        return texts;
    }

    private static String today() {
        return new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(new Date());
    }

    @Test
    public void addANote() {
        NoteListActivity list = add(open(NoteListActivity.class, null), "buy milk");
        assertEquals(Arrays.asList("buy milk"), shown(list));
        assertEquals(today(), text(row(list, 0), R.id.tvNoteDateRAW));
    }

    @Test
    public void listsNotesNewestFirst() {
        NoteListActivity list = open(NoteListActivity.class, null);
        for (String s : new String[]{"first", "second", "third"}) {
            list = add(list, s);
        }
        assertEquals(Arrays.asList("third", "second", "first"), shown(open(NoteListActivity.class, null)));
    }

    @Test
    public void opensAndEditsANote() {
        NoteListActivity list = add(add(open(NoteListActivity.class, null), "draft"), "other");
        row(list, 1).performClick();
        ViewNoteActivity view = open(ViewNoteActivity.class, next(list, ViewNoteActivity.class));
        assertEquals("draft", ((EditText) view.findViewById(R.id.edtViewNoteDetail)).getText().toString());
        list = save(view, "final text");
        assertEquals(Arrays.asList("other", "final text"), shown(list));
        assertEquals(today(), text(row(list, 1), R.id.tvNoteDateRAW));
    }

    @Test
    public void longPressSelectsAndDeleteRemovesSelectedNotes() {
        NoteListActivity list = open(NoteListActivity.class, null);
        for (String s : new String[]{"a", "b", "c"}) {
            list = add(list, s);
        }
        // The long press must be consumed, else the click that follows the release toggles it back.
        assertTrue(row(list, 1).performLongClick());
        idle();
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.rlNoteRawSELECTOR).getVisibility());
        Toolbar toolbar = list.findViewById(R.id.toolbarNoteList);
        assertEquals("1/3", toolbar.getTitle().toString());
        assertTrue(toolbar.getMenu().findItem(R.id.menuNoteListDelete).isVisible());

        row(list, 0).performClick();
        shadowOf(list).clickMenuItem(R.id.menuNoteListDelete);
        idle();
        assertEquals(Arrays.asList("a"), shown(list));
        assertEquals(Arrays.asList("a"), shown(open(NoteListActivity.class, null)));
    }

    @Test
    public void decoyVaultKeepsItsOwnNotes() {
        add(open(NoteListActivity.class, null), "real secret");
        AppHelper.fakeMode = true;
        NoteListActivity decoy = open(NoteListActivity.class, null);
        assertEquals(0, shown(decoy).size());
        assertEquals(Arrays.asList("shopping"), shown(add(decoy, "shopping")));
        AppHelper.fakeMode = false;
        assertEquals(Arrays.asList("real secret"), shown(open(NoteListActivity.class, null)));
    }
}
