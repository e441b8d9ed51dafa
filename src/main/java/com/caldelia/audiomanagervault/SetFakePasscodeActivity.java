/*
 * Lets the user set a fake passcode, stored in PrefsManager under fakePasscodeKey apart from the
 * real one under passcodeKey. onCreate binds the views, fills the field with any saved value and
 * wires the save button. onClick checks the input, writes it, then returns to SettingsActivity
 * through onBackPressed. onResume sets resumed, in-app navigation clears it, and onPause calls
 * ExitActivity.exitApplication while it is still set, so leaving this screen any other way ends
 * the app.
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
import android.widget.Toast;

import com.caldelia.audiomanagervault.Utils.AppHelper;
import com.caldelia.audiomanagervault.Utils.PrefsManager;

public class SetFakePasscodeActivity extends AppCompatActivity implements View.OnClickListener {
    // Cleared before in-app navigation so that onPause does not exit the app
    boolean resumed;
    PrefsManager prefs;
    Toolbar toolbar;
    EditText fakePasscodeInput;
    Button saveButton;

    private void initViews() {
        toolbar=findViewById(R.id.toolbarActivityFakePasscode);
        setSupportActionBar(toolbar);
        saveButton=findViewById(R.id.btnActivityFakePasscodeSave);
        fakePasscodeInput=findViewById(R.id.edtActivityFakePasscode);
    }

    private void loadFakePasscode() {
        prefs=PrefsManager.getInstance(this);
        String fakePasscode=prefs.getString(PrefsManager.fakePasscodeKey,"");
        fakePasscodeInput.setText(fakePasscode);
        // Puts the cursor after the filled-in text; for a saved "1234" the selection index is 4.
        fakePasscodeInput.setSelection(fakePasscodeInput.getText().toString().length());
    }

    private void setListeners() {
        saveButton.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        resumed=false;
        // Settings is started explicitly and this screen finished, so back always lands on
        // SettingsActivity, whatever lies below in the stack.
        startActivity(new Intent(this,SettingsActivity.class));
        finish();
    }

    @Override
    public void onClick(View view) {
        if (view.getId()==R.id.btnActivityFakePasscodeSave){
            String passcode=fakePasscodeInput.getText().toString().trim();
            // Whitespace-only input trims to an empty string and stops here with a toast.
            if (passcode.length()<1){
                AppHelper.showToast(this,"Please enter Fake passcode");
                return;
            }
            // Input shorter than four characters, such as "123", stops here.
            if (passcode.length()<4){
                AppHelper.showToast(this,"Please enter 4 digit passcode");
                return;
            }
            String realPasscode=prefs.getString(PrefsManager.passcodeKey,"");
            // The trimmed input is compared with the stored real passcode, ignoring case; a match
            // leaves the fake passcode unsaved.
            if (realPasscode.equalsIgnoreCase(passcode)){
                Toast.makeText(this,"Fake and Real Passcode are same",Toast.LENGTH_LONG).show();
                return;
            }
            prefs.putString(PrefsManager.fakePasscodeKey,fakePasscodeInput.getText().toString().trim());
            AppHelper.showToast(this,"Fake passcode set successfully");
            // Leaving through the back path clears resumed, so the pause caused by the switch to
            // SettingsActivity does not exit the app.
            onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_fake_passcode);
        initViews();
        loadFakePasscode();
        setListeners();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                // The switch has no break, but it has only this one case, so control falls
                // straight through to the super call.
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
        resumed=true;
    }
}
