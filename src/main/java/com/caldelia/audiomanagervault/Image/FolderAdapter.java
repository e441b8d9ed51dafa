/*
 * Lists folders as RecyclerView rows for ImageFoldersActivity, each labelled with its name and
 * entry count, with a thumbnail of its last listed entry. A tap opens ImageHiddenActivity for that
 * folder and finishes the current activity. A long press opens an action menu that leads to
 * rename, unhide, delete or detail dialogs. Rename is done here, both on disk and in the list,
 * while unhide and delete are passed to the activity's unhideFolder and deleteFolderImages. Some
 * state outlives a single dialog: selectedAction carries over between menus, pathInput links the
 * unhide dialog to the picker callback, and the activity's vaultPath carries the chosen
 * destination.
 */
package com.caldelia.audiomanagervault.Image;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.c.a.a.a.a_2;
import com.caldelia.audiomanagervault.R;
import com.caldelia.audiomanagervault.Utils.AppHelper;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class FolderAdapter extends RecyclerView.Adapter {
    ImageFoldersActivity activity;
    ArrayList<Folder> folders;
    /**
     * Indexes the action menu, 0 to 3 for Rename, Unhide, Delete and Detail. It is never reset, so
     * the menu opens with the last choice already checked.
     */
    int selectedAction = 0;
    /**
     * Written only when a rename is confirmed, as the base directory that holds the folder.
     */
    String currentPath;

    public FolderAdapter(ImageFoldersActivity activity, ArrayList<Folder> folders) {
        this.activity = activity;
        this.folders = folders;
    }

    /**
     * Adds up the lengths of the files and recurses into every entry that is not a file. Example:
     * a.jpg of 100 bytes plus sub/b.jpg of 50 bytes gives 150.
     */
    public static long getFolderSize(File folder) {
        long size = 0;
        for (File file : folder.listFiles()) {
            if (file.isFile())
                size += file.length();
            else
                size += getFolderSize(file);
        }
        return size;
    }

    /**
     * Returns one or two strings: the label, then the path of the last listed entry if the folder
     * has any entries.
     */
    private ArrayList<String> listFolderInfo(String path) {
        ArrayList<String> result = new ArrayList<>();
        File file = new File(path);
        String folderName = file.getName();
        File[] files = file.listFiles();
        // The name and entry count are joined by a bullet character, so a folder "Trip" with 3
        // entries reads "Trip•3".
        result.add(folderName + "\u2022" + files.length);
        if (files.length > 0)
            result.add(files[files.length - 1].getAbsolutePath());
        return result;
    }

    private void showUnhideDialog(final String path, final int position) {
        File folder = new File(path);
        final File file = new File(folder.getAbsolutePath());
        // The proposed destination is the unhide path from storagePaths plus this folder's name,
        // stored on the activity before the dialog opens.
        activity.vaultPath = activity.storagePaths.getUnhidePath();
        activity.vaultPath = activity.vaultPath + "/" + file.getName();
        AlertDialog.Builder builder =
                new AlertDialog.Builder(activity, R.style.AppDialog);
        builder.setTitle("Unhide");
        builder.setMessage("Sure want to unhide?");
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_unhide, null);
        // Assigns the shared field that showFolderPicker's callback writes to, so the picker must
        // only be reached from this dialog after this line has run.
        pathInput = view.findViewById(R.id.edtEdittextDialogFolderPath);
        ImageView selectFolder = view.findViewById(R.id.ivSelectFolder);
        pathInput.setText(activity.vaultPath);
        pathInput.setSelection(pathInput.getText().toString().length());
        builder.setView(view);
        builder.setPositiveButton("unhide", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // At confirm, the text box may have been edited or filled by the picker, and its
                // text replaces vaultPath before unhideFolder reads it.
                activity.vaultPath = pathInput.getText().toString();
                activity.unhideFolder(path, position);
            }
        });
        builder.setNegativeButton("cancel", null);
        builder.show();
        // Attached after show(), which still works because the view was inflated and kept above.
        selectFolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFolderPicker();
            }
        });
    }

    /**
     * Shows the entry count and the recursive size. Sizes under 1 MiB are shown in KB, under 1 GiB
     * in MB, and anything larger in GB.
     */
    private void showFolderDetails(String path) {
        File folder = new File(path);
        int files = folder.listFiles().length;
        String[] split = path.split("/");
        String folderName = split[split.length - 1];
        // Size is held in a float so the divisions below keep fractions.
        float bytes = getFolderSize(folder);
        String size;
        // Output has at most 2 decimals with the locale's grouping: 1536 bytes becomes "1.5 KB".
        DecimalFormat format = new DecimalFormat();
        format.setMaximumFractionDigits(2);
        // Both thresholds fit in an int, since 1024*1024*1024 is 1073741824. Example: 1572864
        // bytes passes the first test, meets the second, and shows as "1.5 MB".
        if (bytes < 1024 * 1024) {
            size = format.format(bytes / 1024) + " KB";
        } else if (bytes < 1024 * 1024 * 1024) {
            size = format.format(bytes / 1024 / 1024) + " MB";
        } else {
            size = format.format(bytes / 1024 / 1024 / 1024) + " GB";
        }
        AlertDialog.Builder builder =
                new AlertDialog.Builder(activity, R.style.AppDialog);
        builder.setMessage("Files:  " + files + "\n\nSize:   " + size);
        builder.setPositiveButton("ok", null);
        builder.show();
    }

    /**
     * Holds the unhide dialog's path box so the picker callback can update it after the dialog is
     * built.
     */
    private EditText pathInput;
    private void showDeleteDialog(final String path, final int position) {
        AlertDialog.Builder builder =
                new AlertDialog.Builder(activity, R.style.AppDialog);
        builder.setTitle("Delete");
        builder.setMessage("Sure want to delete?");
        builder.setPositiveButton("delete", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                activity.deleteFolderImages(path, position);
            }
        });
        builder.setNegativeButton("cancel", null);
        builder.show();
    }

    private void showRenameDialog(final String path, final int position) {
        // Only the last path segment is edited and compared. The directory the rename happens in
        // comes from fakeMode, not from this path.
        String[] split = path.split("/");
        // Example: "/x/y/Trip" gives "Trip", which fills the box and is compared against the new
        // name.
        final String folderName = split[split.length - 1];
        AlertDialog.Builder builder =
                new AlertDialog.Builder(activity, R.style.AppDialog);
        builder.setTitle("Rename");
        View view = activity.getLayoutInflater().inflate(R.layout.edittext_dialog, null);
        builder.setView(view);
        final EditText input = view.findViewById(R.id.edtEdittextDialog);
        input.setText(folderName);
        input.setSelection(folderName.length());
        builder.setPositiveButton("rename", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Empty or whitespace-only input closes the dialog without renaming.
                if (!input.getText().toString().trim().equals("") && !input.getText().toString().trim().equals(null)) {
                    // This compares the untrimmed text, and the untrimmed text also becomes the
                    // new name, so "Trip " counts as a change.
                    if (!folderName.equals(input.getText().toString())) {
                        // Base directory: the files dir plus photoFakeTag when fakeMode is set,
                        // otherwise photoRealTag.
                        if (AppHelper.fakeMode)
                            currentPath = activity.getFilesDir() + "/" + AppHelper.photoFakeTag;
                        else
                            currentPath = activity.getFilesDir() + "/" + AppHelper.photoRealTag;
                            // The old folder is rebuilt from the base and the original name, not
                            // from the path argument.
                            File oldFile = new File(currentPath + "/" + folderName);
                            File newFile = new File(currentPath + "/" + input.getText().toString());
                            // An existing target only raises a toast, and the list and disk are
                            // left as they were.
                            if (newFile.exists()) {
                                AppHelper.showToast(activity, "folder already exists");
                            } else {
                                // Only a rename that succeeded replaces the list entry by a new
                                // Folder with the new path, then the whole list is rebound.
                                if (oldFile.renameTo(newFile)) {
                                    folders.set(position, new Folder(newFile.toString()));
                                    notifyDataSetChanged();
                                    // Keeps the renamed row in view after the full rebind.
                                    activity.recyclerView.scrollToPosition(position);
                                }
                            }

                    }
                }
            }
        });
        builder.setNegativeButton("cancel", null);
        builder.show();
    }

    private void showFolderPicker() {
        // Cleared before the chooser opens, and set back to true when its callback runs.
        activity.resumed = false;
        a_2 picker = new a_2();
        picker.a(activity)
                .a(true, false)
                .b("dd/mm/yyyy")
                .a(false, R.drawable.ic_dialog_folder, R.drawable.ic_dialog_folder)
                .a(R.drawable.ic_dialog_folder)
                .a(R.string.select_folder, R.string.title_choose, R.string.dialog_cancel)
                .a(Environment.getExternalStorageDirectory().toString())
                .a(new a_2.d() {
                    @Override
                    public void a(String path, File file) {
                        activity.resumed = true;
                        // A result of 5 characters or fewer, such as "" or "/", is not taken; the
                        // box falls back to vaultPath. "/sdcard" at 7 characters is taken and
                        // becomes vaultPath.
                        if (path.length() > 5) {
                            pathInput.setText(path);
                            pathInput.setSelection(pathInput.getText().toString().length());
                            activity.vaultPath = path;
                        } else {
                            pathInput.setText(activity.vaultPath);
                            pathInput.setSelection(pathInput.getText().toString().length());
                        }
                    }
                })
                .a()
                .b();
    }

    private void showActionMenu(final int position) {
        // The order here must match the index checks in the ok handler.
        final CharSequence[] array = {"Rename", "Unhide", "Delete", "Detail"};
        AlertDialog.Builder builder =
                new AlertDialog.Builder(activity, R.style.AppDialog);
        // Choosing an item only records the index; nothing runs until ok is pressed.
        builder.setSingleChoiceItems(array, selectedAction, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                selectedAction = which;
            }
        });
        builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (selectedAction == 0) {
                    showRenameDialog(folders.get(position).getPath(), position);
                } else if (selectedAction == 1) {
                    showUnhideDialog(folders.get(position).getPath(), position);
                } else if (selectedAction == 2) {
                    showDeleteDialog(folders.get(position).getPath(), position);
                } else if (selectedAction == 3) {
                    showFolderDetails(folders.get(position).getPath());
                }
            }
        });
        builder.setNegativeButton("cancel", null);
        builder.show();
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Gives each position its own view type, so a holder made for one row is never reused for
        // another.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createFolderViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        bindFolder((FolderViewHolder) holder, i);
    }

    public void bindFolder(FolderViewHolder holder, final int position) {
        // Together with the per-position view type, each bind gets a holder that is not returned
        // to the pool.
        holder.setIsRecyclable(false);
        // Lists the folder on disk on every bind, so the label reflects the folder's current
        // contents.
        ArrayList<String> result = listFolderInfo(folders.get(position).getPath());
        holder.name.setText(result.get(0));
        // An empty folder starts no Glide load, so the thumb keeps whatever the layout gives it.
        if (result.size() > 1) {
            Glide.with(activity).load(result.get(1)).centerCrop().placeholder(R.drawable.loading).into(holder.thumb);
        }
        holder.thumb.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showActionMenu(position);
                // Returning true consumes the long press, so the tap listener does not also fire.
                return true;
            }
        });
        holder.thumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.resumed = false;
                activity.startActivity(new Intent(activity, ImageHiddenActivity.class)
                        .putExtra("folderPath", folders.get(position).getPath()));
                activity.finish();
            }
        });
    }

    public FolderViewHolder createFolderViewHolder(ViewGroup parent, int viewType) {
        View view = activity.getLayoutInflater().inflate(R.layout.photo_video_folders_raw, parent, false);
        return new FolderViewHolder(view);
    }

    public class FolderViewHolder extends RecyclerView.ViewHolder {
        ImageView thumb;
        TextView name;

        public FolderViewHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.ivPhotoVideoFoldersRawThumb);
            name = itemView.findViewById(R.id.tvPhotoVideoFoldersRawFoldeName);
        }
    }
}
