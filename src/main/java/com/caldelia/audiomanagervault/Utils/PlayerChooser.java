/*
 * Picks the app that plays an audio file, either from a choice remembered in preferences or from a
 * dialog listing the app's own player first and then each installed activity that handles audio.
 * choosePlayer stores the context and file path and drives the flow. loadApps fills the shared
 * apps list that PlayerListAdapter shows, and tapping a row can save the choice before launching.
 * The stored value is empty for no choice, "1" for the internal player shown by
 * AudioHiddenActivity.showPlayerDialog, or a package name passed to launchWith, and a failed
 * launch clears it.
 */
package com.caldelia.audiomanagervault.Utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldelia.audiomanagervault.Audio.AudioHiddenActivity;
import com.caldelia.audiomanagervault.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PlayerChooser {

    Context context;
    ArrayList<AppInfo> apps;
    String filePath;
    PlayerListAdapter adapter;
    AlertDialog dialog;
    CheckBox rememberCheck;
    PrefsManager prefs;
    String savedPlayer;

    private void loadApps() {


        Intent intentAppList = new Intent(Intent.ACTION_VIEW);
        // A bare file URI with an audio MIME type lets the package manager match activities that
        // view audio files.
        intentAppList.setDataAndType(Uri.parse("file://"), "audio/*");
        PackageManager appListManager = context.getPackageManager();
        // MATCH_DEFAULT_ONLY keeps only activities that accept the default category, the ones an
        // implicit intent would reach.
        int flags = PackageManager.MATCH_DEFAULT_ONLY | PackageManager.GET_RESOLVED_FILTER;
        List<ResolveInfo> avInfo = appListManager.queryIntentActivities(intentAppList, flags);

        apps = new ArrayList<>();

        // The app's own entry is added first so it sits at position 0, which the click handler
        // treats as the internal player; it carries no package name.
        try {
            String internalPlayer = context.getResources().getString(R.string.app_name);
            Drawable icon = context.getPackageManager().getApplicationIcon(AppHelper.packageName);
            AppInfo appInfo = new AppInfo();
            appInfo.setLabel(internalPlayer);
            appInfo.setIcon(icon);
            apps.add(appInfo);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        for (int i = 0; i < avInfo.size(); i++) {
            String packageName = avInfo.get(i).activityInfo.packageName;
            String label = avInfo.get(i).activityInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
            Drawable icon = avInfo.get(i).activityInfo.applicationInfo.loadIcon(context.getPackageManager());

            // Three apps are left out by label, compared ignoring case. Every other matching
            // activity is listed, so an app with several matching activities appears once for
            // each.
            if (!label.equalsIgnoreCase("VidMate") && !label.equalsIgnoreCase("UC Browser") && !label.equalsIgnoreCase("MX Player")) {

                AppInfo appInfo = new AppInfo();
                appInfo.setLabel(label);
                appInfo.setPackageName(packageName);
                appInfo.setIcon(icon);
                apps.add(appInfo);
            }
        }
    }

    /**
     * playerPackage is the package name to target; the file is shared through the FileProvider using the
     * app package as authority, along with a read grant.
     */
    private void launchWith(String playerPackage){
        try {

            File audioFile = new File(filePath);

            Uri uri = FileProvider.getUriForFile(context,
                    AppHelper.packageName,
                    audioFile);

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            // setPackage limits the intent to the chosen app; if that app has no matching
            // activity, startActivity throws and the catch below handles it.
            intent.setPackage(playerPackage);
            intent.setDataAndType(uri, "audio/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);

        } catch (Exception e) {
            // Any failure, whether building the URI or no matching activity, produces this toast
            // and forgets a remembered player, so the next play shows the chooser again.
            prefs.putString(PrefsManager.audioPlayerKey, "");
            AppHelper.showToast(context, "Can't play in this player, Please select another player");
        }
    }


    private void showDialog() {

        View dialogView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.video_app_list_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppDialog);
        builder.setTitle("Play using");
        builder.setView(dialogView);
        dialog = builder.create();
        dialog.show();

        // Kept in a field so the row click handler can read the check box when a player is chosen.
        rememberCheck = dialogView.findViewById(R.id.cbVideoAppListCheck);
        RecyclerView rv = dialogView.findViewById(R.id.rvVideoAppListDialog);
        adapter = new PlayerListAdapter();
        rv.setLayoutManager(new LinearLayoutManager(context));
        rv.setAdapter(adapter);

    }


    /**
     * Stores the context and path in fields for later clicks and launches. The context must be an
     * AudioHiddenActivity whenever the internal player is chosen, because it is cast to that
     * class.
     */
    public void choosePlayer(Context context,String filePath) {

        this.context = context;
        this.filePath = filePath;
        prefs = PrefsManager.getInstance(this.context);
        savedPlayer = prefs.getString(PrefsManager.audioPlayerKey, "");

        // An empty value, the default when nothing was saved, means no choice. Apps are loaded
        // before the dialog is built because its adapter reads the apps list.
        if (savedPlayer.equalsIgnoreCase("")) {
            loadApps();
            showDialog();

        } else {
            if (savedPlayer.equalsIgnoreCase("1")) {
                ((AudioHiddenActivity) this.context).showPlayerDialog(this.filePath);
            } else {
                launchWith(savedPlayer);
            }
        }
    }

    private class PlayerListAdapter extends RecyclerView.Adapter {


        @Override
        public int getItemCount() {
            return apps.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((PlayerViewHolder) holder, position);
        }

        public void bindItem(PlayerViewHolder holder, final int position) {
            holder.label.setText(apps.get(position).getLabel());
            Drawable drawable = apps.get(position).getIcon();
            holder.label.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is closed first, whichever player is picked.
                    if (dialog != null)
                        dialog.dismiss();

                    if (rememberCheck != null) {
                        if (rememberCheck.isChecked()) {
                            // Row 0 is stored as "1" and any other row as its package name, the
                            // two forms choosePlayer reads back; an unchecked box leaves the
                            // stored value as it was.
                            prefs.putString(PrefsManager.audioPlayerKey, (position == 0 ? "1" : apps.get(position).getPackageName()));
                        }
                    }

                    if (position == 0) {
                        ((AudioHiddenActivity) context).showPlayerDialog(filePath);
                    } else {
                        launchWith(apps.get(position).getPackageName());
                    }
                }
            });
        }

        public PlayerViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
            View v = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.video_app_raw, parent, false);
            return new PlayerViewHolder(v);
        }

        public class PlayerViewHolder extends RecyclerView.ViewHolder {

            TextView label;
            LinearLayout itemLayout;

            public PlayerViewHolder(View itemView) {
                super(itemView);
                label = itemView.findViewById(R.id.tvVideoAppRaw);
                itemLayout = itemView.findViewById(R.id.llVideoAppRaw);

            }
        }
    }

    /**
     * Row data for the chooser: a label and an icon, plus a package name for external apps only.
     */
    private class AppInfo {

        String label;
        String packageName;
        Drawable icon;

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

}
