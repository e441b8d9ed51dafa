/*
 * Collects a four-digit passcode twice on a keypad screen and stores it once both entries match.
 * Digit and delete taps in onClick edit enteredPin, and updatePinDots shows its length in four dot
 * views. On the fourth digit, updatePinDots either remembers the first entry in firstPin or
 * compares the confirmation with it. A matching pair is written through PrefsManager, and the
 * screen then moves on to recovery setup for a new passcode or to login when an existing one is
 * being changed. The active flag is cleared before each internal navigation, so onPause closes the
 * app only when the screen is left some other way.
 */
package com.caldelia.audiomanagervault;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caldelia.audiomanagervault.Utils.PrefsManager;

/**
 * Handles every keypad tap itself, because setClickListeners registers this instance on all twelve
 * keys.
 */
public class SignupActivity extends AppCompatActivity implements View.OnClickListener {
    private FrameLayout key0, key1, key2, key3, key4, key5, key6, key7, key8, key9;
    private FrameLayout deleteKey, helpButton;
    private TextView pinDot1, pinDot2, pinDot3, pinDot4, captionText;
    Toolbar toolbar;
    /**
     * firstPin stays null until the first four digits are in and goes back to null on any failed
     * confirmation, so a null value means the next complete entry is the first of the pair.
     */
    String firstPin = null, enteredPin = "";
    /**
     * Set only in setupToolbar, from whether the launching intent has extras; it chooses between
     * first-time setup and changing an existing passcode.
     */
    boolean changingPasscode;
    /**
     * True while the screen is in the foreground. onResume sets it, and it is cleared just before
     * each startActivity so that onPause can tell internal navigation from leaving the app.
     */
    boolean active;
    PrefsManager prefs;

    /**
     * Must run after setContentView, since every lookup searches the inflated layout; setupToolbar
     * and setClickListeners both use the fields filled here.
     */
    private void initViews() {
        key1 = findViewById(R.id.frameLayout_number1);
        key2 = findViewById(R.id.frameLayout_number2);
        key3 = findViewById(R.id.frameLayout_number3);
        key4 = findViewById(R.id.frameLayout_number4);
        key5 = findViewById(R.id.frameLayout_number5);
        key6 = findViewById(R.id.frameLayout_number6);
        key7 = findViewById(R.id.frameLayout_number7);
        key8 = findViewById(R.id.frameLayout_number8);
        key9 = findViewById(R.id.frameLayout_number9);
        key0 = findViewById(R.id.frameLayout_number0);
        captionText = findViewById(R.id.tvEnterPasscodeCaption);
        deleteKey = findViewById(R.id.frameLayout_deletePin);
        helpButton = findViewById(R.id.frameLayoutHelp);
        pinDot1 = findViewById(R.id.textView_pin1);
        pinDot2 = findViewById(R.id.textView_pin2);
        pinDot3 = findViewById(R.id.textView_pin3);
        pinDot4 = findViewById(R.id.textView_pin4);
        toolbar = findViewById(R.id.toolbarPasscodeView);
    }

    private void setupToolbar() {
        // prefs is first obtained here, so setupToolbar must run before any key tap can reach
        // updatePinDots, which reads and writes through it.
        prefs = PrefsManager.getInstance(this);
        helpButton.setVisibility(View.INVISIBLE);
        // Extras are present when an existing passcode is being changed
        if (getIntent().getExtras() != null) {
            // Only the presence of extras matters here; their content is never read.
            changingPasscode = true;
            setSupportActionBar(toolbar);
        } else {
            // First-time setup shows neither a toolbar nor an action bar.
            toolbar.setVisibility(View.GONE);
        }
    }

    private void setClickListeners() {
        key1.setOnClickListener(this);
        key2.setOnClickListener(this);
        key3.setOnClickListener(this);
        key4.setOnClickListener(this);
        key5.setOnClickListener(this);
        key6.setOnClickListener(this);
        key7.setOnClickListener(this);
        key8.setOnClickListener(this);
        key9.setOnClickListener(this);
        key0.setOnClickListener(this);
        deleteKey.setOnClickListener(this);
        helpButton.setOnClickListener(this);
    }

    /**
     * Called after every digit append and lights the dot for the new length of enteredPin. Lengths
     * 1 to 3 only mark a dot, while length 4 also finishes the entry; any other length changes
     * nothing.
     */
    private void updatePinDots() {
        TextView pinDot;
        if (enteredPin.length() == 1) {
            pinDot = pinDot1;
        } else if (enteredPin.length() == 2) {
            pinDot = pinDot2;
        } else if (enteredPin.length() == 3) {
            pinDot = pinDot3;
        } else {
            if (enteredPin.length() == 4) {
                pinDot4.setBackgroundResource(R.drawable.selected_item_passcodeview);
                // For the first full entry, the value is kept and, after 600 ms, the dots are
                // blanked and confirmation is requested, so the fourth dot stays lit briefly.
                if (this.firstPin == null) {
                    this.firstPin = this.enteredPin;
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            SignupActivity.this.clearPin();
                            SignupActivity.this.captionText.setText("Confirm Passcode");
                        }
                    }, 600);
                } else if (this.firstPin.equals(this.enteredPin)) {
                    // A new passcode is saved and followed by recovery setup; active is cleared
                    // first so the onPause that follows does not close the app.
                    if (!this.changingPasscode) {
                        this.prefs.putString(PrefsManager.passcodeKey, this.enteredPin);
                        this.active = false;
                        startActivity(new Intent(this, RecoverySetupActivity.class));
                    } else if (this.prefs.getString(PrefsManager.fakePasscodeKey, "").equals(this.enteredPin)) {
                        this.firstPin = null;
                        clearPin();
                        Toast.makeText(getApplicationContext(), "Fake and Real Passcode are same", Toast.LENGTH_SHORT).show();
                        this.captionText.setText("Enter 4 digit Passcode");
                        return;
                    } else {
                        this.prefs.putString(PrefsManager.passcodeKey, this.enteredPin);
                        Toast.makeText(this, "Passcode changed", Toast.LENGTH_SHORT).show();
                        this.active = false;
                        startActivity(new Intent(this, LoginActivity.class));
                    }
                    // Reached only by the two saving branches, and it removes this screen from the
                    // back stack.
                    finish();
                } else {
                    // On a mismatch, such as 1234 then 1243, both entries are discarded and a
                    // fresh first entry is requested.
                    this.firstPin = null;
                    clearPin();
                    Toast.makeText(getApplicationContext(), "Passcode not match" + this.enteredPin, Toast.LENGTH_SHORT).show();
                    this.captionText.setText("Enter 4 digit Passcode");
                }
            }
            // Returns for length 4 and any other unexpected length, so the shared dot update below
            // runs only for lengths 1 to 3.
            return;
        }
        pinDot.setBackgroundResource(R.drawable.selected_item_passcodeview);
    }


    /**
     * Resets the entry and all four dots, and does nothing when enteredPin is already empty.
     * firstPin is left alone, so each caller resets it where the pair must restart.
     */
    private void clearPin() {
        if (this.enteredPin != null && this.enteredPin.length() > 0) {
            this.enteredPin = "";
            this.pinDot1.setBackgroundResource(R.drawable.non_selected_item_passcodeview);
            this.pinDot2.setBackgroundResource(R.drawable.non_selected_item_passcodeview);
            this.pinDot3.setBackgroundResource(R.drawable.non_selected_item_passcodeview);
            this.pinDot4.setBackgroundResource(R.drawable.non_selected_item_passcodeview);
        }
    }

    /**
     * Back always leads to AudioManagerActivity rather than the previous screen, and active is
     * cleared so the pause that follows does not close the app.
     */
    public void onBackPressed() {
        active = false;
        startActivity(new Intent(this, AudioManagerActivity.class));
        finish();
    }

    /**
     * Appends a digit while fewer than four are entered, or removes the last one for the delete
     * key. Each digit case leaves the switch by break with stringBuilder and digit set, while a full
     * entry returns with no change.
     */
    public void onClick(View view) {
        StringBuilder stringBuilder;
        String digit;
        switch (view.getId()) {
            case R.id.frameLayoutHelp:
                Toast.makeText(getApplicationContext(), "Forgot passcode", Toast.LENGTH_SHORT).show();
                return;
            case R.id.frameLayout_deletePin:
                if (this.enteredPin.length() != 0) {
                    // Drops the last digit, and the new length picks the dot to turn off; going
                    // from 3 digits to 2, for example, darkens pinDot3.
                    this.enteredPin = this.enteredPin.substring(0, this.enteredPin.length() - 1);
                    TextView pinDot;
                    if (this.enteredPin.length() == 3) {
                        pinDot = this.pinDot4;
                    } else if (this.enteredPin.length() == 2) {
                        pinDot = this.pinDot3;
                    } else if (this.enteredPin.length() == 1) {
                        pinDot = this.pinDot2;
                    } else if (this.enteredPin.length() == 0) {
                        pinDot = this.pinDot1;
                    } else {
                        return;
                    }
                    pinDot.setBackgroundResource(R.drawable.non_selected_item_passcodeview);
                }
                return;
            case R.id.frameLayout_number0:
                if (this.enteredPin.length() <= 3) {
                    stringBuilder = new StringBuilder();
                    stringBuilder.append(this.enteredPin);
                    digit = "0";
                    break;
                }
                return;
            case R.id.frameLayout_number1:
                if (this.enteredPin.length() <= 3) {
                    stringBuilder = new StringBuilder();
                    stringBuilder.append(this.enteredPin);
                    digit = "1";
                    break;
                }
                return;
            case R.id.frameLayout_number2:
                if (this.enteredPin.length() <= 3) {
                    stringBuilder = new StringBuilder();
                    stringBuilder.append(this.enteredPin);
                    digit = "2";
                    break;
                }
                return;
            case R.id.frameLayout_number3:
                if (this.enteredPin.length() <= 3) {
                    stringBuilder = new StringBuilder();
                    stringBuilder.append(this.enteredPin);
                    digit = "3";
                    break;
                }
                return;
            case R.id.frameLayout_number4:
                if (this.enteredPin.length() <= 3) {
                    stringBuilder = new StringBuilder();
                    stringBuilder.append(this.enteredPin);
                    digit = "4";
                    break;
                }
                return;
            case R.id.frameLayout_number5:
                if (this.enteredPin.length() <= 3) {
                    stringBuilder = new StringBuilder();
                    stringBuilder.append(this.enteredPin);
                    digit = "5";
                    break;
                }
                return;
            case R.id.frameLayout_number6:
                if (this.enteredPin.length() <= 3) {
                    stringBuilder = new StringBuilder();
                    stringBuilder.append(this.enteredPin);
                    digit = "6";
                    break;
                }
                return;
            case R.id.frameLayout_number7:
                if (this.enteredPin.length() <= 3) {
                    stringBuilder = new StringBuilder();
                    stringBuilder.append(this.enteredPin);
                    digit = "7";
                    break;
                }
                return;
            case R.id.frameLayout_number8:
                if (this.enteredPin.length() <= 3) {
                    stringBuilder = new StringBuilder();
                    stringBuilder.append(this.enteredPin);
                    digit = "8";
                    break;
                }
                return;
            case R.id.frameLayout_number9:
                if (this.enteredPin.length() <= 3) {
                    stringBuilder = new StringBuilder();
                    stringBuilder.append(this.enteredPin);
                    digit = "9";
                    break;
                }
                return;

            default:
                return;
        }

        // Shared tail of the digit cases: for example, "12" plus "3" gives "123", and
        // updatePinDots then lights pinDot3.
        this.enteredPin = stringBuilder.append(digit).toString();
        updatePinDots();
    }

    /**
     * The order matters: views must be bound before setupToolbar hides or attaches the toolbar,
     * and both must come before any listener is set.
     */
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_passcodeview);
        initViews();
        setupToolbar();
        setClickListeners();
    }

    protected void onPause() {
        super.onPause();
        // Leaving the screen without an internal navigation closes the app
        if (this.active) {
            ExitActivity.exitApplication(this);
        }
    }

    protected void onResume() {
        super.onResume();
        // Set again on every return to the foreground, so any later pause that is not preceded by
        // an internal navigation exits the app.
        this.active = true;
    }
}
