package com.caldelia.audiomanagervault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.caldelia.audiomanagervault.Utils.AppHelper;
import com.caldelia.audiomanagervault.Utils.PrefsManager;
import com.caldelia.audiomanagervault.Utils.StoragePaths;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * The vault's file tests (images, videos, audio) start from a fresh app with the media store, external
 * storage and the unhide folder; the static steps on screens and dialogs serve the other tests too.
 */
public abstract class VaultTestSupport {
    protected Application app;
    protected File external, unhide;

    @Before
    public void setUpApp() {
        ShadowPausedAsyncTask.overrideExecutor(tasks());
        // FileProvider and PrefsManager keep an earlier test's files folder and preferences in statics.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        ReflectionHelpers.setStaticField(PrefsManager.class, "instance", null);
        Robolectric.setupContentProvider(mediastore.MediaStoreProvider.class, "media");
        app = RuntimeEnvironment.getApplication();
        AppHelper.fakeMode = false;
        AppHelper.currentFolderPath = "";
        external = Environment.getExternalStorageDirectory();
        unhide = new File(new StoragePaths().getUnhidePath());
    }

    /** Where AsyncTasks run: at once, on the calling thread. */
    protected Executor tasks() {
        return Runnable::run;
    }

    public static File write(File f) throws IOException {
        return write(f, 2048);
    }

    public static File write(File f, int bytes) throws IOException {
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[bytes]);
        }
        return f;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    public static Intent next(Activity from, Class<?> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        return open(type, next(from, type));
    }

    public static View cell(Activity a, int recycler, int position, int child) {
        idle();
        RecyclerView rv = a.findViewById(recycler);
        return rv.findViewHolderForAdapterPosition(position).itemView.findViewById(child);
    }

    public static int count(Activity a, int recycler) {
        RecyclerView.Adapter adapter = ((RecyclerView) a.findViewById(recycler)).getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /** The shown row i of a RecyclerView. */
    public static View row(Activity a, int list, int i) {
        return ((RecyclerView) a.findViewById(list)).getChildAt(i);
    }

    public static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    public static String title(Activity a, int toolbar) {
        return ((Toolbar) a.findViewById(toolbar)).getTitle().toString();
    }

    public static String title(Activity a) {
        return title(a, R.id.toolbar);
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The latest dialog, a support AlertDialog. */
    public static AlertDialog alert() {
        return (AlertDialog) dialog();
    }

    /** Presses a button of the latest dialog (support or framework AlertDialog). */
    public static void press(int which) {
        Dialog d = dialog();
        View button = d instanceof AlertDialog
                ? ((AlertDialog) d).getButton(which)
                : ((android.app.AlertDialog) d).getButton(which);
        button.performClick();
        idle();
    }

    /** Clicks the row showing text in the first list of the latest dialog. */
    public static void clickRow(String text) {
        clickRow(dialog().getWindow().getDecorView(), text);
    }

    /** Clicks the row showing text in the first list found under root. */
    public static void clickRow(View root, String text) {
        ListView list = list(root);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                list.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        fail("no row " + text);
    }

    private static ListView list(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView found = list(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The name and count on folder tile position of an image or video folder grid. */
    public static String tile(Activity a, int position) {
        return ((TextView) cell(a, R.id.rvPhotoVideoMainActivity, position, R.id.tvPhotoVideoFoldersRawFoldeName)).getText().toString();
    }

    /** Long-presses the first folder tile and runs one action of Rename/Unhide/Delete/Detail. */
    public static void action(Activity a, String which) {
        cell(a, R.id.rvPhotoVideoMainActivity, 0, R.id.ivPhotoVideoFoldersRawThumb).performLongClick();
        clickRow(which);
        press(DialogInterface.BUTTON_POSITIVE);
    }

    /** Adds a folder on the folder grid, named name or as proposed (null); returns the proposed name. */
    public static String create(Activity a, String name) {
        shadowOf(a).clickMenuItem(R.id.menuFoldersAdd);
        EditText input = dialog().findViewById(R.id.edtEdittextDialog);
        String proposed = input.getText().toString();
        if (name != null) {
            input.setText(name);
        }
        press(DialogInterface.BUTTON_POSITIVE);
        return proposed;
    }
}
