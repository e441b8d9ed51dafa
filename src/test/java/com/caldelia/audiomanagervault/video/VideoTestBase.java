package com.caldelia.audiomanagervault.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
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

/** A real video vault with folder "Trip" holding three videos, the media store and the unhide folder. */
public abstract class VideoTestBase {
    Application app;
    File vault, trip, unhide, external;

    @Before
    public void setUpVault() throws IOException {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // FileProvider and PrefsManager keep an earlier test's files folder and preferences in statics.
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        ReflectionHelpers.setStaticField(PrefsManager.class, "instance", null);
        Robolectric.setupContentProvider(mediastore.MediaStoreProvider.class, "media");
        app = RuntimeEnvironment.getApplication();
        AppHelper.adShown = false;
        AppHelper.emptyText = "";
        vault = new File(app.getFilesDir(), "VideoReal");
        trip = new File(vault, "Trip");
        for (String name : new String[]{"a.mp4", "b.mp4", "c.mp4"}) {
            write(new File(trip, name));
        }
        external = Environment.getExternalStorageDirectory();
        unhide = new File(new StoragePaths().getUnhidePath());
    }

    static File write(File f) throws IOException {
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[2048]);
        }
        return f;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    static Intent next(Activity from, Class<?> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static <T extends Activity> T follow(Activity from, Class<T> type) {
        return open(type, next(from, type));
    }

    static View cell(Activity a, int recycler, int position, int child) {
        idle();
        RecyclerView rv = a.findViewById(recycler);
        return rv.findViewHolderForAdapterPosition(position).itemView.findViewById(child);
    }

    static int count(Activity a, int recycler) {
        RecyclerView.Adapter adapter = ((RecyclerView) a.findViewById(recycler)).getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    static void press(int which) {
        Dialog d = dialog();
        (d instanceof AlertDialog ? ((AlertDialog) d).getButton(which)
                : ((android.app.AlertDialog) d).getButton(which)).performClick();
        idle();
    }

    /** Clicks the row showing text in the first list of the latest dialog. */
    static void clickRow(String text) {
        ListView list = list(dialog().getWindow().getDecorView());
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
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView found = list(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
