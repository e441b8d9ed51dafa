/*
 * Lists vault folders of videos in a RecyclerView and offers rename, unhide, delete and detail
 * actions from a long-press menu. At bind time each row reads its folder from disk to get a
 * name-and-count label and a thumbnail taken from the folder's last file. A tap opens
 * VideosHiddenActivity on that folder. Delete and unhide are carried out by the activity, which
 * reads the unhide destination from its vaultPath field; the unhide dialog and the picker both
 * write that field. The pathInput field links the latest unhide dialog to showFolderPicker, so the
 * picker must be opened from that dialog.
 */
package com.caldelia.audiomanagervault.Video;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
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

public class FolderListAdapter extends RecyclerView.Adapter<FolderListAdapter.FolderViewHolder> {
    VideoFoldersActivity activity;
    ArrayList<FolderPath> folders;
    /**
     * Rebuilt on each confirmed rename from the app files directory and either the fake or the
     * real video tag.
     */
    String currentPath;
    /**
     * Box of the most recently shown unhide dialog; showFolderPicker writes its result here.
     */
    private EditText pathInput;
    /**
     * Index of the last chosen action-menu entry. It is kept across menus, so the next menu opens
     * with it preselected: 0 Rename, 1 Unhide, 2 Delete, 3 Detail.
     */
    int selectedAction = 0;
    public FolderListAdapter(VideoFoldersActivity activity, ArrayList<FolderPath> folders) {
        this.activity = activity;
        this.folders = folders;
    }

    /**
     * Sums sizes recursively: plain files add their length and every other entry is walked as a
     * folder. A folder with files of 100 and 200 bytes and a subfolder holding 50 bytes gives 350.
     */
    public static long getFolderSize(File dir) {
        long size = 0;
        for (File file : dir.listFiles()) {
            if (file.isFile()) {
                size += file.length();
            }
            else
                size += getFolderSize(file);
        }
        return size;
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    // First entry: folder name and file count; second (if any): path of the last file, used as thumbnail
    private ArrayList<String> listFolderInfo(String path) {
        ArrayList<String> folderInfo= new ArrayList<>();
        File file= new File(path);
        String folderName = file.getName();
        File fileArray[] = file.listFiles();
        // The label is the name and the direct entry count joined by a bullet, such as Trips•3;
        // subfolders count the same as files.
        folderInfo.add(folderName + "•" + fileArray.length);
        if (fileArray.length > 0) {
            // This is the last entry in whatever order listFiles returned, which the File API does
            // not sort.
            folderInfo.add(fileArray[fileArray.length - 1].getAbsolutePath());
        }
        return folderInfo;
    }

    private void confirmDelete(final String path, final int position) {
        android.support.v7.app.AlertDialog.Builder dialog = new android.support.v7.app.AlertDialog.Builder(activity, R.style.AppDialog);
        dialog.setTitle("Delete");
        dialog.setMessage("Sure want to delete?");
        dialog.setPositiveButton("delete", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The deletion itself is left to the activity, which gets the folder path and row
                // position; cancel only closes the dialog.
                activity.deleteFolderVideos(path, position);
            }
        });
        dialog.setNegativeButton("cancel", null);
        dialog.show();
    }

    private String getFileName(String path) {
        // Takes the last segment after a slash, so /x/files/Trips gives Trips. split drops
        // trailing empty parts, so a trailing slash still yields the name.
        String[] segments = path.split("/");
        return segments[segments.length - 1];
    }

    private void showUnhideDialog(final String path, final int position) {
        File file = new File(path);
        File mFolder = new File(file.getAbsolutePath());
        // The default destination is the activity's unhide path plus this folder's name; it is
        // stored in vaultPath and shown in the box. For example, unhide path /sdcard/Vault and
        // folder Trips give /sdcard/Vault/Trips.
        activity.vaultPath = activity.vaultManager.getUnhidePath();
        activity.vaultPath = activity.vaultPath + "/" + mFolder.getName();
        android.support.v7.app.AlertDialog.Builder dialog = new android.support.v7.app.AlertDialog.Builder(activity, R.style.AppDialog);
        dialog.setTitle("Unhide");
        dialog.setMessage("Sure want to unhide?");
        View v = activity.getLayoutInflater().inflate(R.layout.dialog_unhide, null);
        // Kept in the field so showFolderPicker can write back into this same box.
        pathInput = v.findViewById(R.id.edtEdittextDialogFolderPath);
        ImageView select = v.findViewById(R.id.ivSelectFolder);
        pathInput.setText(activity.vaultPath);
        pathInput.setSelection(pathInput.getText().toString().length());
        dialog.setView(v);
        dialog.setPositiveButton("unhide", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                // The activity reads the destination from vaultPath, so the box's text (typed or
                // picked) is copied into it first.
                activity.vaultPath = pathInput.getText().toString();
                activity.unhideFolderVideos(path, position);
            }
        });
        dialog.setNegativeButton("cancel", null);
        dialog.show();

        // The listener is attached to the view passed to setView, so adding it after show() still
        // reaches the shown dialog.
        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFolderPicker();
            }
        });
    }

    private void showFolderInfo(final String path) {
        File file = new File(path);
        // Counts only direct entries, while getFolderSize totals every nested file.
        int filesCount = file.listFiles().length;
        String folderName = getFileName(path);
        float folderSize = getFolderSize(file);
        DecimalFormat decimalFormat = new DecimalFormat();
        decimalFormat.setMaximumFractionDigits(2);
        String folderSizeStr;
        // Picks the unit by size, with at most two decimals: under 1 MiB in KB, under 1 GiB in MB,
        // else GB. For example, 5,242,880 bytes fails the first test, passes the second and shows
        // 5 MB; 1,536 bytes shows 1.5 KB.
        if (folderSize < 1024 * 1024) {
            folderSize = folderSize / 1024;
            folderSizeStr = decimalFormat.format(folderSize) + " KB";
        } else if (folderSize < 1024 * 1024 * 1024) {
            folderSize = folderSize / 1024 / 1024;
            folderSizeStr = decimalFormat.format(folderSize) + " MB";
        } else {
            folderSize = folderSize / 1024 / 1024 / 1024;
            folderSizeStr = decimalFormat.format(folderSize) + " GB";
        }


        android.support.v7.app.AlertDialog.Builder dialog = new android.support.v7.app.AlertDialog.Builder(activity, R.style.AppDialog);
        dialog.setMessage("Files:  " + filesCount + "\n\n" +"Size:   " + folderSizeStr);
        dialog.setPositiveButton("ok", null);
        dialog.show();
    }

    private void renameFolder(final String path, final int position) {
        final String name = getFileName(path);
        android.support.v7.app.AlertDialog.Builder dialog = new android.support.v7.app.AlertDialog.Builder(activity, R.style.AppDialog);
        dialog.setTitle("Rename");
        View view = activity.getLayoutInflater().inflate(R.layout.edittext_dialog, null);
        dialog.setView(view);
        final EditText input = view.findViewById(R.id.edtEdittextDialog);
        input.setText(name);
        input.setSelection(name.length());
        dialog.setPositiveButton("rename", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Only runs for a non-blank name that differs from the old one as typed. The new
                // folder is then named with the raw text, untrimmed.
                if (!input.getText().toString().trim().equals("") && !input.getText().toString().trim().equals(null) && !name.equals(input.getText().toString())) {
                    // The folder lives under the fake or real video directory depending on
                    // AppHelper.fakeMode.
                    if (AppHelper.fakeMode) {
                        currentPath = activity.getFilesDir() + "/" + AppHelper.videoFakeTag;
                    } else {
                        currentPath = activity.getFilesDir() + "/" + AppHelper.videoRealTag;
                    }
                    // The old folder is rebuilt from the base directory and its name rather than
                    // taken from path.
                    File oldFolder = new File(currentPath + "/" + name);
                    File newFolder = new File(currentPath + "/" + input.getText());
                    if (newFolder.exists()) {
                        AppHelper.showToast(activity, "folder already exists");
                    } else {
                        // The list updates only when the rename succeeded.
                        if (oldFolder.renameTo(newFolder)) {
                            // The row's entry is replaced with the new path, and the list is
                            // scrolled back to that row.
                            folders.set(position, new FolderPath(newFolder.toString()));
                            notifyDataSetChanged();
                            activity.recyclerView.scrollToPosition(position);
                        }
                    }
                }

            }
        });
        dialog.setNegativeButton("cancel", null);
        dialog.show();
    }

    private void showFolderPicker() {
        // exitOnPause is off while the a_2 chain runs, and the callback below turns it back on
        // when it is called.
        activity.exitOnPause = false;
        new a_2()
                .a(activity)
                .a(true, false)
                .b("dd/mm/yyyy")
                .a(false, R.drawable.ic_dialog_folder, R.drawable.ic_dialog_folder)
                .a(R.drawable.ic_dialog_folder)
                .a(R.string.select_folder, R.string.title_choose, R.string.dialog_cancel)
                .a(Environment.getExternalStorageDirectory().toString())
                .a(new a_2.d() {
                    @Override
                    public void a(String name, File file) {
                        activity.exitOnPause = true;
                        // A name over five characters replaces both the box text and vaultPath. A
                        // shorter one restores the box to the current vaultPath; for example,
                        // "/mnt" has four characters and is ignored.
                        if (name.length() > 5) {
                            pathInput.setText(name);
                            pathInput.setSelection(pathInput.getText().toString().length());
                            activity.vaultPath = name;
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
        final String actions[] = {"Rename", "Unhide", "Delete", "Detail"};
        android.support.v7.app.AlertDialog.Builder dialog = new android.support.v7.app.AlertDialog.Builder(activity, R.style.AppDialog);
        // Choosing an item only records its index; the action runs when ok is pressed.
        dialog.setSingleChoiceItems(actions, selectedAction, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                selectedAction = i;
            }
        });
        dialog.setPositiveButton("ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The indices follow the order of the actions array, and each action reads the
                // path afresh from folders at that position.
                if (selectedAction == 0) {
                    renameFolder(folders.get(position).getPath(), position);
                } else if (selectedAction == 1) {
                    showUnhideDialog(folders.get(position).getPath(), position);
                } else if (selectedAction == 2) {
                    confirmDelete(folders.get(position).getPath(), position);
                } else if (selectedAction == 3) {
                    showFolderInfo(folders.get(position).getPath());
                }
            }
        });
        dialog.setNegativeButton("cancel", null);
        dialog.show();
    }
    @Override
    public void onBindViewHolder(final FolderViewHolder holder, final int position) {

        // Holders are never recycled, so videoIcon, which is only ever set visible here, never
        // carries over to a folder without files. Each bind also re-reads the folder from disk.
        holder.setIsRecyclable(false);
        ArrayList<String> folderInfo = listFolderInfo(folders.get(position).getPath());
        holder.folderName.setText(folderInfo.get(0));
        if (folderInfo.size() > 1) {
            holder.videoIcon.setVisibility(View.VISIBLE);
            Glide.with(activity).load(folderInfo.get(1)).centerCrop().placeholder(R.drawable.loading).into(holder.thumbnail);
        }
        // A long press opens the action menu and returns true, so the tap listener does not also
        // fire.
        holder.thumbnail.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                showActionMenu(position);
                return true;
            }
        });

        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // exitOnPause is cleared before VideosHiddenActivity starts with the folder in the
                // folderPath extra; this activity then finishes.
                activity.exitOnPause = false;
                activity.startActivity(new Intent(activity, VideosHiddenActivity.class).putExtra("folderPath", folders.get(position).getPath()));
                activity.finish();
            }
        });
    }

    @Override
    public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = activity.getLayoutInflater().inflate(R.layout.photo_video_folders_raw, parent, false);
        return new FolderViewHolder(view);
    }

    public class FolderViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail, videoIcon;
        TextView folderName;
        public FolderViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.ivPhotoVideoFoldersRawThumb);
            folderName = view.findViewById(R.id.tvPhotoVideoFoldersRawFoldeName);
            videoIcon = view.findViewById(R.id.ivPhotoVideoFoldersRawVideo);
        }
    }
}
