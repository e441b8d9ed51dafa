/*
 * Shows each hidden audio folder as a row with its name, entry count and a fixed folder thumbnail,
 * and turns taps into actions on that folder. A tap opens AudioHiddenActivity for the folder's
 * path and finishes the current screen. A long press opens an options dialog whose choice leads to
 * a rename, unhide, delete or detail dialog. Rename edits the folders list in place and refreshes
 * it, while unhide and delete pass the path and position to the activity's unhideFolder and
 * deleteFolder. The unhide dialog and the folder picker share pathEditText and
 * activity.destinationPath, and the picker is only reached from an open unhide dialog.
 */
package com.caldelia.audiomanagervault.Audio;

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

public class AudioFoldersAdapter extends RecyclerView.Adapter {
    AudioFoldersActivity activity;
    ArrayList<FolderItem> folders;
    /**
     * Index of the last option chosen in the options dialog: 0 Rename, 1 Unhide, 2 Delete, 3
     * Detail. It persists across dialogs, so the next options dialog opens with that option
     * preselected.
     */
    int selectedOption = 0;
    /**
     * Folder root rebuilt from AppHelper.fakeMode on every rename confirmation, and read only by
     * that rename.
     */
    String currentPath;
    /**
     * Destination field of the unhide dialog shown most recently; the callback in openFolderPicker
     * writes the picked path into it.
     */
    private EditText pathEditText;

    public AudioFoldersAdapter(AudioFoldersActivity activity, ArrayList<FolderItem> foldersList) {
        this.activity = activity;
        this.folders = foldersList;
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row its own view type, so a holder built for one
        // position is not handed to a different position.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFolderViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindFolder((FolderViewHolder) holder, position);
    }

    public void bindFolder(FolderViewHolder holder, final int position) {
        // The holder is also kept out of the recycle pool, so the click listeners below, which
        // capture this position, stay with this row.
        holder.setIsRecyclable(false);
        // Entry 0 is the label; for example, a folder named Songs holding 3 entries gives "Songs•
        // 3". A second entry exists only when the folder is not empty.
        ArrayList<String> folderInfo = getFolderInfo(folders.get(position).getPath());
        holder.folderName.setText(folderInfo.get(0));
        // The thumbnail is a fixed drawable, loaded only for folders that have entries.
        if (folderInfo.size() > 1) {
            Glide.with(activity).load(R.drawable.audio_folder_thumb).into(holder.thumb);
        }

        holder.thumb.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                showOptionsDialog(position);

                return true;
            }
        });

        holder.thumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cleared before leaving for AudioHiddenActivity; finish() then closes this
                // screen, so the new activity replaces it.
                activity.lockOnPause = false;
                Intent intent = new Intent(activity, AudioHiddenActivity.class);
                intent.putExtra("folderPath", folders.get(position).getPath());
                activity.startActivity(intent);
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
        TextView folderName;

        public FolderViewHolder(View view) {
            super(view);

            thumb = view.findViewById(R.id.ivPhotoVideoFoldersRawThumb);

            folderName = view.findViewById(R.id.tvPhotoVideoFoldersRawFoldeName);

        }
    }

    /**
     * Counts the folder's direct entries, files and subfolders alike, and builds the label from
     * the folder name, a bullet, a space and that count. The second element is the absolute path
     * of the last entry in listFiles order; bindFolder only checks whether it is present.
     */
    private ArrayList<String> getFolderInfo(String folderPath) {
        ArrayList<String> folderInfo = new ArrayList<>();
        String folderName = new File(folderPath).getName();
        File folderFiles[] = new File(folderPath).listFiles();
        folderInfo.add(folderName + "•" + " " + String.valueOf(folderFiles.length));
        if (folderFiles.length > 0) {
            folderInfo.add(folderFiles[folderFiles.length - 1].getAbsolutePath());
        }
        return folderInfo;
    }

    private void showUnhideDialog(String path, int position) {
        final String folderPath = path;
        final int folderPosition = position;
        File fileSource = new File(path);
        File folder = new File(fileSource.getAbsolutePath());

        // The default destination is the unhide root plus this folder's name, for example
        // root/Songs for a folder called Songs. It is prefilled in the field and can be edited or
        // replaced by the picker before confirming.
        activity.destinationPath = activity.storagePaths.getUnhidePath();

        activity.destinationPath += "/" + folder.getName();

        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AppDialog);

        String body = "Sure want to unhide?";
        builder.setTitle("Unhide");
        builder.setMessage(body);
        View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_unhide, null);

        pathEditText = dialogView.findViewById(R.id.edtEdittextDialogFolderPath);
        ImageView selectFolder = dialogView.findViewById(R.id.ivSelectFolder);

        pathEditText.setText(activity.destinationPath);
        // Places the cursor at the end of the prefilled path.
        pathEditText.setSelection(pathEditText.getText().toString().length());

        builder.setView(dialogView);


        builder.setPositiveButton("unhide", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The target is the field's text, whether typed or set by the folder picker;
                // unhideFolder reads it from activity.destinationPath.
                activity.destinationPath = pathEditText.getText().toString();
                activity.unhideFolder(folderPath, folderPosition);

            }
        });

        builder.setNegativeButton("cancel", null);

        builder.show();

        // The picker writes into pathEditText, which was pointed at this dialog's field above.
        selectFolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFolderPicker();
            }
        });

    }

    private void showFolderDetails(String path) {
        File file = new File(path);

        // Counts direct entries only, while calculateSize adds up file bytes through every
        // subfolder.
        int folderContents = file.listFiles().length;
        String[] split = path.split("/");
        String folderName = split[split.length - 1];
        float floatSize = calculateSize(file);
        String folderSize;

        DecimalFormat df = new DecimalFormat();
        df.setMaximumFractionDigits(2);

        // Under 1 MiB the size is shown in KB, under 1 GiB in MB, and otherwise in GB, with at
        // most two decimals. For example, 1536000 bytes is at least 1048576, so it shows 1536000 /
        // 1048576 ≈ 1.46 MB.
        if (floatSize < 1024 * 1024) {
            float kb = floatSize / 1024;
            folderSize = df.format(kb) + " KB";
        } else if (floatSize < 1024 * 1024 * 1024) {
            float mb = floatSize / 1024 / 1024;
            folderSize = df.format(mb) + " MB";
        } else {
            float gb = floatSize / 1024 / 1024 / 1024;
            folderSize = df.format(gb) + " GB";
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AppDialog);

        String body = "Files:  " + folderContents + "\n\n" + "Size:   " + folderSize;
        builder.setMessage(body);

        builder.setPositiveButton("ok", null);
        builder.show();

    }

    /**
     * Adds the length of every file under the directory, recursing into each entry that is not a
     * file, and returns the total in bytes.
     */
    public static long calculateSize(File directory) {
        long length = 0;
        for (File file : directory.listFiles()) {
            if (file.isFile())
                length += file.length();
            else
                length += calculateSize(file);
        }
        return length;
    }

    private void showDeleteDialog(String path, int position) {

        final String folderPath = path;
        final int folderPosition = position;

        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AppDialog);

        String body = "Sure want to delete?";
        builder.setTitle("Delete");
        builder.setMessage(body);

        builder.setPositiveButton("delete", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, final int id) {
                // The activity's deleteFolder receives both the path and the list position.
                activity.deleteFolder(folderPath, folderPosition);
            }
        });

        builder.setNegativeButton("cancel", null);

        builder.show();
    }

    private void showRenameDialog(String path, int position) {
        // The old name is the last path segment; for example, /a/b/Songs gives Songs.
        String[] split = path.split("/");
        final String oldName = split[split.length - 1];
        final int folderPosition = position;

        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AppDialog);

        builder.setTitle("Rename");
        View dialogView = activity.getLayoutInflater().inflate(R.layout.edittext_dialog, null);
        builder.setView(dialogView);

        final EditText edtEdittextDialog = dialogView.findViewById(R.id.edtEdittextDialog);
        edtEdittextDialog.setText(oldName);
        edtEdittextDialog.setSelection(oldName.length());

        builder.setPositiveButton("rename", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, final int id) {

                // Confirmation is ignored when the trimmed text is empty or the text equals the
                // old name exactly; the new folder path uses the untrimmed text.
                if (edtEdittextDialog.getText().toString().trim().equals("") ||
                        edtEdittextDialog.getText().toString().trim().equals(null) ||
                        oldName.equals(edtEdittextDialog.getText().toString())) {
                    return;
                }

                if (AppHelper.fakeMode) {
                    // The folder is renamed under the fake-tag or real-tag root, chosen by
                    // AppHelper.fakeMode, not under the folder's stored parent path.
                    currentPath = activity.getFilesDir() + "/" + AppHelper.audioFakeTag;
                } else
                    currentPath = activity.getFilesDir() + "/" + AppHelper.audioRealTag;

                File oldFolder = new File(currentPath + "/" + oldName);
                File newFolder = new File(currentPath + "/" + edtEdittextDialog.getText());

                // If the target name already exists, only a toast is shown and nothing is renamed.
                if (newFolder.exists())
                    AppHelper.showToast(activity, "folder already exists");
                else {
                    // The list entry is updated only if the rename succeeded.
                    if (oldFolder.renameTo(newFolder)) {
                        // The row gets a new FolderItem holding the renamed path, so later actions
                        // on this position use it. The full refresh redraws every row, and the
                        // scroll keeps this one in view.
                        folders.set(folderPosition, new FolderItem(newFolder.toString()));
                        notifyDataSetChanged();
                        activity.recyclerView.scrollToPosition(folderPosition);
                    }
                }
            }
        });

        builder.setNegativeButton("cancel", null);

        builder.show();
    }

    private void openFolderPicker() {
        // Cleared before the picker opens; its callback sets it back to true once a path is
        // returned.
        activity.lockOnPause = false;
        new a_2()
                .a(activity)
                .a(true, false)
                .b("dd/MM/yyyy")
                .a(false, R.drawable.ic_dialog_folder, R.drawable.ic_dialog_folder)
                .a(R.drawable.ic_dialog_folder)
                .a(R.string.select_folder, R.string.title_choose, R.string.dialog_cancel)
                .a(Environment.getExternalStorageDirectory().toString())
                .a(new a_2.d() {
                    @Override
                    public void a(String path, File pathFile) {
                        activity.lockOnPause = true;
                        // A returned path longer than five characters becomes both the field text
                        // and the destination. Anything shorter puts the previous destinationPath
                        // back into the field.
                        if (path.length() > 5) {
                            pathEditText.setText(path);
                            pathEditText.setSelection(pathEditText.getText().toString().length());
                            activity.destinationPath = path;
                        } else {
                            pathEditText.setText(activity.destinationPath);
                            pathEditText.setSelection(pathEditText.getText().toString().length());
                        }

                    }
                })
                .a()
                .b();
    }

    private void showOptionsDialog(final int position) {
        // The order of these labels matches the index checks in the OK handler below.
        final String[] items = new String[]{"Rename", "Unhide", "Delete", "Detail"};

        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AppDialog);

        builder.setSingleChoiceItems(items, selectedOption, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only records the choice; nothing runs until OK is pressed.
                selectedOption = which;
            }
        });

        builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {

                // Each action reads the path from folders when OK is pressed, using the position
                // captured when the row was bound.
                if (selectedOption == 0)
                    showRenameDialog(folders.get(position).getPath(), position);
                else if (selectedOption == 1)
                    showUnhideDialog(folders.get(position).getPath(), position);
                else if (selectedOption == 2)
                    showDeleteDialog(folders.get(position).getPath(), position);
                else if (selectedOption == 3)
                    showFolderDetails(folders.get(position).getPath());

            }
        });

        builder.setNegativeButton("cancel", null);

        builder.show();
    }

}
