/*
 * Gates the vault behind a four-digit passcode pad and an optional fingerprint check. Digit and
 * delete taps edit enteredPasscode in onClick, then checkPasscode lights the matching dot and, at
 * four digits, compares the entry with the real and decoy passcodes that loadPasscodeState read
 * from PrefsManager. A typed match, or a fingerprint success reported through the
 * FingerprintCallback methods, sets AppHelper.fakeMode and goes through openVault to
 * VaultActivity. inForeground is set in onResume and cleared before each deliberate navigation, so
 * onPause calls ExitActivity.exitApplication only when the screen is left some other way.
 */
package com.caldelia.audiomanagervault;

import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caldelia.audiomanagervault.Utils.AppHelper;
import com.caldelia.audiomanagervault.Utils.PrefsManager;
import com.caldelia.audiomanagervault.fingerprint.FingerprintCallback;
import com.caldelia.audiomanagervault.fingerprint.FingerprintHelper;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener, FingerprintCallback
{
	Toolbar toolbar;
	PrefsManager prefs;
	/**
	 * True from onResume until one of this screen's own navigations clears it; onPause reads it to
	 * decide whether to call ExitActivity.exitApplication.
	 */
	boolean inForeground;
	
	private FrameLayout helpButton;
	private FrameLayout deleteButton;
	private FrameLayout key1Button;
    private FrameLayout key2Button;
    private FrameLayout key3Button;
    private FrameLayout key4Button;
    private FrameLayout key5Button;
    private FrameLayout key6Button;
    private FrameLayout key7Button;
    private FrameLayout key8Button;
    private FrameLayout key9Button;
    private FrameLayout key0Button;

    private TextView pinDot1, pinDot2, pinDot3, pinDot4;
	private TextView captionText;

	/**
	 * Created only on API level 23 and above with the fingerprint preference on, and null
	 * otherwise.
	 */
	private FingerprintHelper fingerprintHelper;

    /**
     * Stored passcode, read in loadPasscodeState; a four-digit entry equal to it opens the vault
     * with fakeMode false.
     */
    String passcode = "";
    /**
     * Digits typed so far, from 0 to 4 characters; onClick refuses a fifth digit.
     */
    String enteredPasscode = "";
    /**
     * Stored decoy passcode; an entry that equals it but not the real passcode opens the vault
     * with fakeMode true.
     */
    String decoyPasscode= "";
	
	@Override
	public void onClick(View view) 
	{
        // Delete, help and unknown views return early, so only a digit that was actually appended
        // falls through to checkPasscode.
        switch(view.getId())
        {
        case R.id.frameLayout_deletePin:
            if(enteredPasscode.length() != 0) 
            {
                // After the last digit is removed, the new length names the dot to clear: going
                // from 3 digits to 2 clears pinDot3.
                enteredPasscode = enteredPasscode.substring(0, enteredPasscode.length() - 1);
                if(enteredPasscode.length() == 3)
                	pinDot4.setBackgroundResource(R.drawable.non_selected_item_passcodeview);
                else if(enteredPasscode.length() == 2)
                    pinDot3.setBackgroundResource(R.drawable.non_selected_item_passcodeview);
                else if(enteredPasscode.length() == 1)
                    pinDot2.setBackgroundResource(R.drawable.non_selected_item_passcodeview);
                else if(enteredPasscode.length() == 0)
                    pinDot1.setBackgroundResource(R.drawable.non_selected_item_passcodeview);
            }
        // Returns without checkPasscode, which only lights dots and matches full entries, neither
        // of which applies after a deletion.
        return;
        
    	case R.id.frameLayout_number0:
    		// Lengths 0 to 3 accept one more digit; at 4 the tap is ignored and checkPasscode is
    		// skipped, so a full entry is not matched twice.
    		if(enteredPasscode.length() <= 3)
    			enteredPasscode += "0";
        	else
        		return;
            break;
        case R.id.frameLayout_number1:
        	if(enteredPasscode.length() <= 3)
    			enteredPasscode += "1";
        	else
        		return;
            break;
        case R.id.frameLayout_number2:
        	if(enteredPasscode.length() <= 3)
    			enteredPasscode += "2";
        	else
        		return;
            break;
        case R.id.frameLayout_number3:
        	if(enteredPasscode.length() <= 3)
    			enteredPasscode += "3";
        	else
        		return;
            break;
        case R.id.frameLayout_number4:
        	if(enteredPasscode.length() <= 3)
    			enteredPasscode += "4";
        	else
        		return;
            break;
        case R.id.frameLayout_number5:
        	if(enteredPasscode.length() <= 3)
    			enteredPasscode += "5";
        	else
        		return;
            break;
        case R.id.frameLayout_number6:
        	if(enteredPasscode.length() <= 3)
    			enteredPasscode += "6";
        	else
        		return;
            break;
        case R.id.frameLayout_number7:
        	if(enteredPasscode.length() <= 3)
    			enteredPasscode += "7";
        	else
        		return;
            break;
        case R.id.frameLayout_number8:
        	if(enteredPasscode.length() <= 3)
    			enteredPasscode += "8";
        	else
        		return;
            break;
        case R.id.frameLayout_number9:
        	if(enteredPasscode.length() <= 3)
    			enteredPasscode += "9";
        	else
        		return;
            break;
            
        case R.id.frameLayoutHelp:
        	AlertDialog.Builder dialog = new AlertDialog.Builder(this, R.style.AppDialog);
        	dialog.setTitle("Forgot Passcode");
        	dialog.setMessage("Want to recover your passcode?");
        	
        	dialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() 
			{
				@Override
				public void onClick(DialogInterface dialog, int which) 
				{
					// Cleared before leaving so the onPause that follows does not call
					// ExitActivity.exitApplication.
					inForeground = false;
					
					startActivity(new Intent(LoginActivity.this, PasswordResetActivity.class));
					finish();
				}
			});
        	
        	// A null listener makes the "no" button simply close the dialog.
        	dialog.setNegativeButton("no", null);
        	dialog.show();
        	return;
        default:
        return;
        }
        
        checkPasscode();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_passcodeview);

        // Order matters: loadPasscodeState writes to captionText and toolbar, and
        // setClickListeners uses the buttons, so bindViews must find them all first.
        bindViews();
        loadPasscodeState();
        setClickListeners();
    }

    private void bindViews()
    {
    	key1Button = findViewById(R.id.frameLayout_number1);
        key2Button = findViewById(R.id.frameLayout_number2);
        key3Button = findViewById(R.id.frameLayout_number3);
        key4Button = findViewById(R.id.frameLayout_number4);
        key5Button = findViewById(R.id.frameLayout_number5);
        key6Button = findViewById(R.id.frameLayout_number6);
        key7Button = findViewById(R.id.frameLayout_number7);
        key8Button = findViewById(R.id.frameLayout_number8);
        key9Button = findViewById(R.id.frameLayout_number9);
        key0Button = findViewById(R.id.frameLayout_number0);
        captionText = findViewById(R.id.tvEnterPasscodeCaption);
        deleteButton = findViewById(R.id.frameLayout_deletePin);
        helpButton = findViewById(R.id.frameLayoutHelp);
        
        pinDot1 = findViewById(R.id.textView_pin1);
        pinDot2 = findViewById(R.id.textView_pin2);
        pinDot3 = findViewById(R.id.textView_pin3);
        pinDot4 = findViewById(R.id.textView_pin4);

        toolbar = findViewById(R.id.toolbarPasscodeView);
    }
    
    private void loadPasscodeState()
    {
    	prefs = PrefsManager.getInstance(this);
    	
    	// Missing keys read as empty strings.
    	passcode = prefs.getString(PrefsManager.passcodeKey, "");
    	decoyPasscode = prefs.getString(PrefsManager.fakePasscodeKey, "");
    	
    	captionText.setText("Enter Passcode");
    	toolbar.setVisibility(View.GONE);
    	
    	// Fingerprint listening starts only on API level 23 and above, and only when the
    	// fingerprint lock preference is on; onPause stops it under the same test.
    	if (Build.VERSION.SDK_INT > 22)
    	if (prefs.getBoolean(PrefsManager.fingerLockKey, false)) {
			fingerprintHelper = FingerprintHelper.create(this, this);
			fingerprintHelper.startListening();
		}
    }
    
    private void setClickListeners()
    {
    	key1Button.setOnClickListener(this);
        key2Button.setOnClickListener(this);
        key3Button.setOnClickListener(this);
        key4Button.setOnClickListener(this);
        key5Button.setOnClickListener(this);
        key6Button.setOnClickListener(this);
        key7Button.setOnClickListener(this);
        key8Button.setOnClickListener(this);
        key9Button.setOnClickListener(this);
        key0Button.setOnClickListener(this);
	    deleteButton.setOnClickListener(this);
	    helpButton.setOnClickListener(this);
    }

    private void checkPasscode()
    {
        // Lights just the dot for the current length, since each call follows a single appended
        // digit.
        if(enteredPasscode.length() == 1) 
        	pinDot1.setBackgroundResource(R.drawable.selected_item_passcodeview);  
        else if(enteredPasscode.length() == 2) 
            pinDot2.setBackgroundResource(R.drawable.selected_item_passcodeview);
        else if(enteredPasscode.length() == 3)
        	pinDot3.setBackgroundResource(R.drawable.selected_item_passcodeview);
        
        else if(enteredPasscode.length() == 4)
        {
        	// The real passcode is tested before the decoy, so if both were stored with the same
        	// value the vault opens in real mode.
        	pinDot4.setBackgroundResource(R.drawable.selected_item_passcodeview);
        	
        	// the decoy passcode opens the vault in fake mode
        	if(passcode.equals(enteredPasscode)) 
        		AppHelper.fakeMode = false;
        	else if(decoyPasscode.equals(enteredPasscode))
        		AppHelper.fakeMode = true;
        	else
        	{
        		// A miss resets the entry and all four dots, so the next attempt starts again at
        		// the first digit.
        		clearPin();
                Toast.makeText(getApplicationContext(), "Wrong Passcode", Toast.LENGTH_SHORT).show();
                captionText.setText("Enter Passcode");
                return;
        	}
        	// Reached only on a match, with AppHelper.fakeMode already set for the vault to read.
        	openVault();
        }
    }

    private void clearPin()
    {
        // With no digits entered there is nothing to reset.
        if(enteredPasscode != null && enteredPasscode.length() > 0)
        {
        	enteredPasscode = "";
        	
        	pinDot1.setBackgroundResource(R.drawable.non_selected_item_passcodeview);
        	pinDot2.setBackgroundResource(R.drawable.non_selected_item_passcodeview);
        	pinDot3.setBackgroundResource(R.drawable.non_selected_item_passcodeview);
        	pinDot4.setBackgroundResource(R.drawable.non_selected_item_passcodeview);
        }
    }

    private void openVault()
    {
    	// The counter grows only while the never-ask-again preference is false and only on
    	// real-mode entries; a stored 2 becomes 3, while decoy entries leave it unchanged.
    	if(!prefs.getBoolean(PrefsManager.neverAskAgainKey, false))
    		if(!AppHelper.fakeMode)
    		{
    			int counter = prefs.getInt(PrefsManager.counterLikeUsKey, 0);
        		counter++;
        		prefs.putInt(PrefsManager.counterLikeUsKey, counter);
 
    		}
    	
    	// Cleared first so the onPause caused by this navigation does not call
    	// ExitActivity.exitApplication.
    	inForeground = false;
		startActivity(new Intent(LoginActivity.this, VaultActivity.class));
		finish();
    }

	@Override
	public void onError(int errorCode, String errString)
	{
		// Only an unrecognised finger shows a message; other error codes are ignored.
		if (errorCode == FingerprintHelper.ERROR_NOT_RECOGNIZED) {
			AppHelper.showToast(this, "FingerPrint can not recognize");
		}
	}
	
	@Override
	public void onAuthenticated(FingerprintManager.CryptoObject cryptoObject)
	{
		// A fingerprint match always opens real mode; decoy mode can only be reached by typing the
		// decoy passcode.
		AppHelper.fakeMode = false;
		openVault();
	}	
	
	@Override
	public void onFingerprintStart() { }

	@Override
	public void onFingerprintDisabled() {
		// Turning the preference off makes later onCreate and onPause calls skip the fingerprint
		// helper.
		prefs.putBoolean(PrefsManager.fingerLockKey, false);
	}

	@Override
	public void onFingerprintStop() { }
	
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

		if (Build.VERSION.SDK_INT > 22)
			if (prefs.getBoolean(PrefsManager.fingerLockKey, false)) {
				fingerprintHelper.stopListening();
			}

		// Still true means this pause did not come from one of this screen's own navigations.
		if(inForeground)
			ExitActivity.exitApplication(this);
	}
	
	@Override
	public void onBackPressed() 
	{
		// Back leads to AudioManagerActivity rather than to the previous screen, and the flag is
		// cleared so onPause does not call exitApplication.
		inForeground = false;
		startActivity(new Intent(this, AudioManagerActivity.class));
		finish();
	}
}
