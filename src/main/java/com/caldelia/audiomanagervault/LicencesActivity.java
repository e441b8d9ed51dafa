package com.caldelia.audiomanagervault;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

/**
 * Names the open-source libraries the app ships and their licences (Settings, open-source
 * libraries). Like the other settings screens, back returns to SettingsActivity and leaving the
 * screen any other way exits the app.
 */
public class LicencesActivity extends AppCompatActivity {

    Toolbar toolbar;
    boolean resumed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_licences);
        toolbar = findViewById(R.id.toolbarLicences);
        setSupportActionBar(toolbar);
    }

    @Override
    public void onBackPressed() {
        resumed = false;
        startActivity(new Intent(this, SettingsActivity.class));
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (resumed) {
            ExitActivity.exitApplication(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }
}
