/*
 * Replaces the stored real passcode under PrefsManager.passcodeKey. onCreate binds the views,
 * reads the saved passcode once, and routes the save button to savePasscode. savePasscode applies
 * its checks in a fixed order: all three fields non-empty, old passcode matches, new and confirm
 * exactly four characters, new equals confirm, and new differs from the fake passcode. The first
 * failing check shows its toast and nothing is written. Leaving by back, toolbar home or a
 * successful save clears resumed and goes to SettingsActivity, so onPause does not call
 * ExitActivity.exitApplication.
 */
package com.caldelia.audiomanagervault;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.caldelia.audiomanagervault.Utils.AppHelper;
import com.caldelia.audiomanagervault.Utils.PrefsManager;

public class ChangePasscodeActivity extends AppCompatActivity implements View.OnClickListener {

    Toolbar toolbar;
    EditText oldPasscodeEdit;
    EditText newPasscodeEdit;
    EditText confirmPasscodeEdit;
    Button saveButton;
    PrefsManager preferences;
    /**
     * Read once in onCreate, so it holds the value stored when the screen opened; it is "" if none
     * is stored.
     */
    String savedPasscode;
    boolean resumed;

    private void initViews() {
        toolbar = findViewById(R.id.toolbarSettingChangePasscode);
        setSupportActionBar(toolbar);

        oldPasscodeEdit = findViewById(R.id.edtActivityChangePasscodeOld);
        newPasscodeEdit = findViewById(R.id.edtActivityChangePasscodeNew);
        confirmPasscodeEdit = findViewById(R.id.edtActivityChangePasscodeConfirm);
        saveButton = findViewById(R.id.btnActivityChangePasscodeSave);
    }

    private void loadPreferences() {
        preferences = PrefsManager.getInstance(this);
        savedPasscode = preferences.getString(PrefsManager.passcodeKey, "");
    }

    private void bindSaveButton() {
        saveButton.setOnClickListener(this);
    }

    /**
     * Every field is trimmed before each check, so " 1234 " is accepted and saved as "1234".
     */
    private void savePasscode() {
        if (!oldPasscodeEdit.getText().toString().trim().isEmpty()) {
            if (!newPasscodeEdit.getText().toString().trim().isEmpty()) {
                if (!confirmPasscodeEdit.getText().toString().trim().isEmpty()) {
                    // The old-passcode check and the new-against-confirm check ignore case.
                    if (oldPasscodeEdit.getText().toString().trim().equalsIgnoreCase(savedPasscode)) {
                        // Only the length is checked here; the characters themselves are not.
                        if (newPasscodeEdit.getText().toString().trim().length() == 4 && confirmPasscodeEdit.getText().toString().trim().length() == 4) {
                            if (newPasscodeEdit.getText().toString().trim().equalsIgnoreCase(confirmPasscodeEdit.getText().toString().trim())) {

                                // "null" is the fallback when no fake passcode is stored. This
                                // comparison is case-sensitive, unlike the earlier ones. New
                                // "1234" with a stored fake "1234" is rejected, so the real and
                                // fake passcodes stay distinct.
                                String fakePasscode = preferences.getString(PrefsManager.fakePasscodeKey, "null");
                                if (!newPasscodeEdit.getText().toString().trim().equals(fakePasscode)) {
                                    preferences.putString(PrefsManager.passcodeKey, newPasscodeEdit.getText().toString().trim());
                                    AppHelper.showToast(this, "Passcode changed");
                                    onBackPressed();
                                } else {
                                    AppHelper.showToast(this, "Real and Fake passcode are same");
                                }
                            } else {
                                AppHelper.showToast(this, "Passcodes not match");
                            }
                        } else {
                            AppHelper.showToast(this, "Please enter 4 digit passcode");
                        }
                    } else {
                        AppHelper.showToast(this, "Old passcode wrong");
                    }
                } else {
                    AppHelper.showToast(this, "Please enter Confirm passcode");
                }
            } else {
                AppHelper.showToast(this, "Please enter New passcode");
            }
        } else {
            AppHelper.showToast(this, "Please enter Old passcode");
        }
    }

    /**
     * super is not called. resumed is cleared so the pause caused by leaving does not call
     * ExitActivity.exitApplication.
     */
    @Override
    public void onBackPressed() {
        resumed = false;
        startActivity(new Intent(this, SettingsActivity.class));
        finish();
    }

    /**
     * Only the save button is registered with this listener, so the id check filters nothing else
     * today.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnActivityChangePasscodeSave) {
            savePasscode();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_passcode);
        initViews();
        loadPreferences();
        bindSaveButton();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Toolbar home takes the same route as back.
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
