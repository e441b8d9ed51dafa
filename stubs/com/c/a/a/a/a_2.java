// Stand-in for the folder chooser dialog library (com.c.a.a.a.a_2) used by the Image, Video and
// Audio unhide dialogs: lists the folders under the start path, walks into one on a tap and up
// again on "..", and on OK hands the folder being shown to the listener; cancel calls nothing.
package com.c.a.a.a;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class a_2 {

    /** Hears the chosen folder. */
    public interface d {
        void a(String path, File dir);
    }

    private static final String UP = "..";

    private Context context;
    private boolean dirsOnly = true;
    private boolean showHidden;
    private int folderIcon;
    private int dialogIcon;
    private int titleRes, okRes, cancelRes;
    private File current;
    private d listener;
    private AlertDialog dialog;
    private ArrayAdapter<String> adapter;

    public a_2 a(Context context) {
        this.context = context;
        return this;
    }

    /** Folders only, or files too (listed, not chosen); hidden entries or not. */
    public a_2 a(boolean dirsOnly, boolean showHidden) {
        this.dirsOnly = dirsOnly;
        this.showHidden = showHidden;
        return this;
    }

    /** Date format of the rows; the rows here show names only. */
    public a_2 b(String dateFormat) {
        return this;
    }

    public a_2 a(boolean resolveFileType, int fileIcon, int folderIcon) {
        this.folderIcon = folderIcon;
        return this;
    }

    public a_2 a(int dialogIcon) {
        this.dialogIcon = dialogIcon;
        return this;
    }

    public a_2 a(int titleRes, int okRes, int cancelRes) {
        this.titleRes = titleRes;
        this.okRes = okRes;
        this.cancelRes = cancelRes;
        return this;
    }

    public a_2 a(String startPath) {
        File start = new File(startPath);
        current = start.isDirectory() ? start : start.getParentFile();
        return this;
    }

    public a_2 a(d listener) {
        this.listener = listener;
        return this;
    }

    /** Builds the dialog: title, current path as message, the list (id android.R.id.list). */
    public a_2 a() {
        adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1,
                new ArrayList<String>()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                row.setCompoundDrawablesWithIntrinsicBounds(folderIcon, 0, 0, 0);
                return row;
            }
        };
        ListView list = new ListView(context);
        list.setId(android.R.id.list);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            String name = adapter.getItem(position);
            File next = UP.equals(name) ? current.getParentFile() : new File(current, name);
            if (next != null && next.isDirectory()) {
                current = next;
                refresh();
            }
        });
        dialog = new AlertDialog.Builder(context)
                .setTitle(titleRes)
                .setIcon(dialogIcon)
                .setMessage(current.getAbsolutePath())
                .setView(list)
                .setPositiveButton(okRes, (di, which) -> {
                    if (listener != null) {
                        listener.a(current.getAbsolutePath(), current);
                    }
                })
                .setNegativeButton(cancelRes, null)
                .create();
        refresh();
        return this;
    }

    public a_2 b() {
        dialog.show();
        return this;
    }

    private void refresh() {
        List<String> names = new ArrayList<>();
        File[] children = current.listFiles();
        if (children != null) {
            for (File child : children) {
                if ((child.isDirectory() || !dirsOnly) && (showHidden || !child.isHidden())) {
                    names.add(child.getName());
                }
            }
        }
        Collections.sort(names, String.CASE_INSENSITIVE_ORDER);
        if (current.getParentFile() != null) {
            names.add(0, UP);
        }
        adapter.clear();
        adapter.addAll(names);
        dialog.setMessage(current.getAbsolutePath());
    }
}
