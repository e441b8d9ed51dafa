/*
 * Lets the user view and replace the recovery email kept in PrefsManager under emailKey. onCreate
 * binds the views, fills the field with the stored email, then wires the save button; a valid save
 * stores the trimmed text and returns to SettingsActivity. Back, toolbar home and a successful
 * save all go through onBackPressed, which clears resumed before leaving so onPause skips
 * ExitActivity.exitApplication.
 */
package com.caldelia.audiomanagervault;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.caldelia.audiomanagervault.Utils.AppHelper;
import com.caldelia.audiomanagervault.Utils.PrefsManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChangeEmailRecoveryActivity extends AppCompatActivity{

    Toolbar toolbar;
    PrefsManager preferences;
    EditText emailEdit;
    Button saveButton;
    boolean resumed;

    private boolean isValidEmail(String email) {
        String regExpn = Patterns.EMAIL_ADDRESS.pattern();

        CharSequence inputStr = email.trim();

        Pattern pattern = Pattern.compile(regExpn);
        Matcher matcher = pattern.matcher(inputStr);

        if (matcher.matches())
            return true;
        else
            return false;
    }

    private void initViews() {
        toolbar = findViewById(R.id.toolbarActivityChangeRecoveryEmail);
        setSupportActionBar(toolbar);

        emailEdit = findViewById(R.id.edtActivityChangeRecoveryEmail);
        saveButton = findViewById(R.id.btnActivityChangeRecoveryEmail);
    }

    /**
     * preferences is assigned here, so this must run before the save listener can fire. The field
     * shows "" when no email is stored, and the cursor is placed at the end of the text.
     */
    private void loadEmail() {
        preferences = PrefsManager.getInstance(this);
        emailEdit.setText(preferences.getString(PrefsManager.emailKey, ""));
        emailEdit.setSelection(emailEdit.getText().toString().length());
    }

    private void bindSaveButton() {
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The empty check uses untrimmed text, so input made only of spaces gets past it
                // and is then rejected by isValidEmail.
                if (!emailEdit.getText().toString().isEmpty()) {
                    if (isValidEmail(emailEdit.getText().toString())) {
                        preferences.putString(PrefsManager.emailKey, emailEdit.getText().toString().trim());
                        AppHelper.showToast(ChangeEmailRecoveryActivity.this, "Saved");
                        onBackPressed();
                    } else {
                        AppHelper.showToast(ChangeEmailRecoveryActivity.this, "Please enter valid email");
                    }
                } else {
                    AppHelper.showToast(ChangeEmailRecoveryActivity.this, "Please enter email");
                }
            }
        });
    }

    /**
     * super is not called. Instead SettingsActivity is started and this screen finished, with
     * resumed cleared first so the resulting pause does not exit.
     */
    @Override
    public void onBackPressed() {
        resumed = false;
        startActivity(new Intent(this, SettingsActivity.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_recovery_email);

        initViews();
        loadEmail();
        bindSaveButton();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Toolbar home is routed through onBackPressed so it also lands on SettingsActivity.
        if (item.getItemId() == android.R.id.home){
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (resumed){
            ExitActivity.exitApplication(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }
}
