/*
 * Plays a video file in a player the user picks or has picked before. play stores the context and
 * path and reads the remembered choice from PrefsManager. It then opens the in-app
 * VideoViewActivity, launches a saved external package through launchPlayer, or builds the app
 * list with loadPlayers and shows it with showChooserDialog. The dialog's PlayerAdapter reads
 * appList, dialog and checkBox from the outer object, so loadPlayers must run before the adapter
 * is attached. Tapping a row can save the choice and then starts the matching player.
 */
package com.caldelia.audiomanagervault.Utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldelia.audiomanagervault.R;
import com.caldelia.audiomanagervault.VideoViewActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoPlayerChooser {

    android.support.v7.app.AlertDialog dialog;
    ArrayList<AppEntry> appList;
    Context context;
    String videoPath;
    CheckBox checkBox;
    PlayerAdapter adapter;
    PrefsManager prefs;
    /**
     * Empty when nothing is remembered, "1" for the in-app player, otherwise the package name of
     * an external player.
     */
    String savedPlayer;
    /**
     * Rebuilds appList with the in-app player first, followed by each activity that answers a
     * generic video view intent. The adapter treats index 0 as the in-app player.
     */
    private void loadPlayers(){

        // The intent carries only a bare file scheme and a video MIME type, so the query matches
        // apps that declare they view videos; MATCH_DEFAULT_ONLY keeps only activities that accept
        // the default category.
        Intent playerIntent = new Intent(Intent.ACTION_VIEW);
        playerIntent.setDataAndType(Uri.parse("file://"), "video/*");
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(
                playerIntent, PackageManager.MATCH_DEFAULT_ONLY | PackageManager.GET_RESOLVED_FILTER);

        appList = new ArrayList<>();
        //first entry is for our own player.
        try {
            String appName = context.getResources().getString(R.string.app_name);
            Drawable icon = context.getPackageManager().getApplicationIcon(AppHelper.packageName);
            // The in-app entry gets no package name; its row is recognised by position alone.
            AppEntry entry = new AppEntry();
            entry.setLabel(appName);
            entry.setIcon(icon);
            appList.add(entry);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        for (int i = 0; i < list.size(); i++) {

            // Each resolved activity adds its own entry, so an app with several matching
            // activities can appear more than once.
            String packName = list.get(i).activityInfo.packageName;
            String appName=list.get(i).activityInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
            Drawable icon = list.get(i).activityInfo.applicationInfo.loadIcon(context.getPackageManager());
            /**
             * these player apps are left out of the list.
             */
            if (appName.equalsIgnoreCase("VidMate") ||
                    appName.equalsIgnoreCase("UC Browser") ||
                    appName.equalsIgnoreCase("UC Mini")) {
                continue;
            }
            AppEntry entry = new AppEntry();
            entry.setLabel(appName);
            entry.setPackageName(packName);
            entry.setIcon(icon);
            appList.add(entry);
        }
    }

    /**
     * Sends the video to one named package as a content URI from FileProvider, using the app's
     * package name as authority, and grants that app read access for this launch. Any exception,
     * such as no matching activity in that package or a path FileProvider won't map, ends in the
     * catch.
     */
    private void launchPlayer(String playerPackage){

        try {
            File videoFile = new File(videoPath);
            Uri videoUri = FileProvider.getUriForFile(context,
                    AppHelper.packageName,
                    videoFile);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setPackage(playerPackage);
            intent.setDataAndType(videoUri, "video/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
        } catch (Exception e) {
            // Forgets a remembered player that failed, so the next play shows the chooser again.
            prefs.putString(PrefsManager.videoPlayerKey, "");
            AppHelper.showToast(context, "Can't play in this player, Please select another player");
        }
    }

    /**
     * Builds and shows the picker. The dialog and checkbox are kept in fields because the row
     * click listener dismisses the one and reads the other.
     */
    private void showChooserDialog() {

        //inflate view
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View viewDialog = inflater.inflate(R.layout.video_app_list_dialog, null);

        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context, R.style.AppDialog);
        builder.setTitle("Play using");
        builder.setView(viewDialog);
        dialog = builder.create();
        dialog.show();

        checkBox = viewDialog.findViewById(R.id.cbVideoAppListCheck);
        RecyclerView rvAppList = viewDialog.findViewById(R.id.rvVideoAppListDialog);

        // The adapter reads appList directly, so the list must already be filled by loadPlayers.
        adapter = new PlayerAdapter();

        rvAppList.setLayoutManager(new LinearLayoutManager(context));
        rvAppList.setAdapter(adapter);
    }

    public void play(Context context, String videoPath){

        // The context is kept for later use by launchPlayer and by the adapter's inflation and
        // clicks.
        this.context = context;
        this.videoPath = videoPath;
        prefs=PrefsManager.getInstance(context);
        savedPlayer = prefs.getString(PrefsManager.videoPlayerKey, "");
        if (savedPlayer.equalsIgnoreCase("")) {
            //if no previous player saved
            loadPlayers();
            showChooserDialog();
        } else if (savedPlayer.equalsIgnoreCase("1")) {
            //if player saved is our own player
            Intent intent=new Intent(context, VideoViewActivity.class)
                    .putExtra("videofilename", this.videoPath);
            context.startActivity(intent);
        } else {
            //launch the saved player
            launchPlayer(savedPlayer);
        }
    }

    /**
     * One row of the chooser: label and icon for display, package name for launching, left null
     * for the in-app entry.
     */
    private class AppEntry {
        private String label;
        private String packageName;
        private Drawable icon;

        public String getPackageName() {
            return packageName;
        }

        public void setIcon(Drawable icon) {
            this.icon = icon;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public Drawable getIcon() {
            return icon;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }
    }

    /**
     * Shows appList one row per entry; inflation and binding are delegated to inflateHolder and
     * bindPlayer.
     */
    private class PlayerAdapter extends RecyclerView.Adapter<PlayerAdapter.PlayerViewHolder> {

        public PlayerAdapter() {
        }

        @Override
        public int getItemCount() {
            return appList.size();
        }

        @Override
        public PlayerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(PlayerViewHolder holder, int position) {
            bindPlayer(holder, position);
        }

        /**
         * Puts the app icon at the left of the label and wires the row tap. The position is
         * captured as final so the listener launches the entry that was bound.
         */
        public void bindPlayer(PlayerViewHolder holder, final int position) {

            holder.nameText.setText(appList.get(position).getLabel());
            Drawable icon = appList.get(position).getIcon();
            holder.nameText.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);

            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing first closes the picker whether or not the launch then works.
                    if (dialog != null) {
                        dialog.dismiss();
                    }

                    // Only a checked box remembers the choice: index 0 saves "1" and any other row
                    // saves its package name, which play reads back next time.
                    if (checkBox != null && checkBox.isChecked()){

                        if (position == 0)
                            prefs.putString(PrefsManager.videoPlayerKey, "1");
                        else
                            prefs.putString(PrefsManager.videoPlayerKey, appList.get(position).getPackageName());
                    }

                    if (position == 0)
                        context.startActivity(new Intent(context, VideoViewActivity.class)
                                .putExtra("videofilename", videoPath));
                    else
                        launchPlayer(appList.get(position).getPackageName());
                }
            });
        }

        public PlayerViewHolder inflateHolder(ViewGroup parent, int viewType) {

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.video_app_raw, parent, false);
            return new PlayerViewHolder(view);
        }

        /**
         * Holds the label view, which also carries the icon, and the row layout that takes the
         * click.
         */
        public class PlayerViewHolder extends RecyclerView.ViewHolder {

            TextView nameText;
            LinearLayout itemLayout;

            public PlayerViewHolder(View itemView) {
                super(itemView);

                nameText = itemView.findViewById(R.id.tvVideoAppRaw);
                itemLayout = itemView.findViewById(R.id.llVideoAppRaw);
            }
        }
    }

}
