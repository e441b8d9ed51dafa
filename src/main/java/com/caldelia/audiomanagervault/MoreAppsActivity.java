/*
 * Shows six icon-and-title tiles and opens the store page for the tile that is tapped. onCreate
 * binds the views, starts the title marquees and registers this activity as the click listener.
 * onClick then maps the tapped icon to a package name, and openStore launches a market URI,
 * falling back to a web store URL when needed. inForeground follows the same pattern as the other
 * screens: it is set in onResume, cleared before each deliberate exit and checked in onPause.
 */
package com.caldelia.audiomanagervault;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class MoreAppsActivity extends AppCompatActivity implements View.OnClickListener
{
    boolean inForeground;
    ImageView appIcon1, appIcon2, appIcon3, appIcon4, appIcon5, appIcon6;
    TextView appTitle1, appTitle2, appTitle3, appTitle4, appTitle5, appTitle6;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_apps);

        bindViews();
        enableMarquee();
        setClickListeners();
    }

    private void bindViews()
    {
        appIcon1 = findViewById(R.id.imgApp1);
        appIcon2 = findViewById(R.id.imgApp2);
        appIcon3 = findViewById(R.id.imgApp3);
        appIcon4 = findViewById(R.id.imgApp4);
        appIcon5 = findViewById(R.id.imgApp5);
        appIcon6 = findViewById(R.id.imgApp6);

        appTitle1 = findViewById(R.id.tv1);
        appTitle2 = findViewById(R.id.tv2);
        appTitle3 = findViewById(R.id.tv3);
        appTitle4 = findViewById(R.id.tv4);
        appTitle5 = findViewById(R.id.tv5);
        appTitle6 = findViewById(R.id.tv6);
    }

    /**
     * A TextView whose layout sets marquee ellipsizing scrolls only while it is selected, so each
     * title is marked selected.
     */
    private void enableMarquee()
    {
        appTitle1.setSelected(true);
        appTitle2.setSelected(true);
        appTitle3.setSelected(true);
        appTitle4.setSelected(true);
        appTitle5.setSelected(true);
        appTitle6.setSelected(true);
    }

    private void setClickListeners()
    {
        appIcon1.setOnClickListener(this);
        appIcon2.setOnClickListener(this);
        appIcon3.setOnClickListener(this);
        appIcon4.setOnClickListener(this);
        appIcon5.setOnClickListener(this);
        appIcon6.setOnClickListener(this);
    }

    @Override
    public void onBackPressed()
    {
        inForeground = false;
        // Back returns to VaultActivity explicitly and finishes this screen instead of relying on
        // the back stack.
        startActivity(new Intent(this, VaultActivity.class));
        finish();
    }

    private void openStore(String pkg)
    {
        // Cleared before launching so the onPause caused by the store opening does not call
        // ExitActivity.exitApplication.
        inForeground = false;

        Uri uri = Uri.parse("market://details?id=" + pkg);
        Intent intent = new Intent(Intent.ACTION_VIEW,  uri);

        // NO_HISTORY keeps the store page out of the history once it is left, and MULTIPLE_TASK
        // with NEW_DOCUMENT opens it in its own task rather than on top of this one.
        intent.addFlags(
                Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT);

        try
        {
            startActivity(intent);
        }
        catch (ActivityNotFoundException e)
        {
             // no store app installed, fall back to the browser
             intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                    "http://play.google.com/store/apps/details?id=" + pkg));
             startActivity(intent);
        }
    }

    @Override
    public void onClick(View v)
    {
        String app;

        // Each icon ID selects one package name; any other view returns before openStore.
        switch(v.getId())
        {
            case R.id.imgApp6:
                app = "com.example.pabgstickers";
            break;

            case R.id.imgApp5:
                app = "com.example.agecalculator";
            break;

            case R.id.imgApp4:
                app = "com.example.stickermaker";
            break;

            case R.id.imgApp3:
                app = "com.example.torchgalleryvault";
            break;

            case R.id.imgApp2:
                app = "com.example.statusdownloder";
            break;

            case R.id.imgApp1:
                app = "com.example.textstickermaker";
            break;

            default: return;
        }

        openStore(app);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        inForeground = true;
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        // Only a pause that did not follow openStore or back reaches exitApplication.
        if (inForeground) {
            ExitActivity.exitApplication(this);
        }
    }
}
