/*
 * Collects the passcode recovery settings: a security question chosen from a spinner with its
 * answer, then an optional recovery email. saveAnswer checks and stores the question and answer,
 * and then showEmailDialog asks for the email, showing itself again after bad input. Both its OK
 * and skip paths end in finishSetup, which marks signup done and opens VaultActivity as a fresh
 * task. inForeground decides whether onPause calls ExitActivity.exitApplication, as on the other
 * screens.
 */
package com.caldelia.audiomanagervault;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.caldelia.audiomanagervault.Utils.AppHelper;
import com.caldelia.audiomanagervault.Utils.PrefsManager;
import com.caldelia.audiomanagervault.reminder.ReminderScheduler;

public class RecoverySetupActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener
{
	PrefsManager prefs;
	boolean inForeground;
	
	Spinner questionSpinner;
	EditText answerInput;
	Button saveButton;
	
	/**
	 * Empty while the hint entry is selected, and saveAnswer rejects it in that state.
	 */
	String selectedQuestion = "";
	String answer;

    @Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recovery_setup);
		
		bindViews();
		initPrefs();
		setClickListeners();
	}

	private void bindViews() 
	{
		questionSpinner = findViewById(R.id.spRecoverySetupQuetionsList);
		answerInput = findViewById(R.id.edtRecoverySetupEnterAnswer);
		saveButton = findViewById(R.id.btnRecoverySetupSave);
	}
	
	private void initPrefs()
	{
		prefs = PrefsManager.getInstance(this);
	}
	
	private void setClickListeners()
	{
		saveButton.setOnClickListener(this);
		questionSpinner.setOnItemSelectedListener(this);
	}

	private void saveAnswer()
	{
		String msg = "";
		// The question is checked before the answer, and the answer check uses the trimmed text.
		if(selectedQuestion.equals("")) msg = "Please select quetion";
		else if(answerInput.getText().toString().trim().length() < 1) msg = "Please enter answer";
		else
		{
			answer = answerInput.getText().toString().trim();
			// The question and answer are stored together, and PasswordResetActivity compares its
			// trimmed entry against this trimmed answer.
			prefs.putString(PrefsManager.questionKey, selectedQuestion);
			prefs.putString(PrefsManager.answerKey, answer);
			
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(answerInput.getWindowToken(), 0);

			showEmailDialog();
			return;
		}
		
		AppHelper.showToast(this, msg);
	}
	
	private void showEmailDialog()
	{
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, R.style.AppDialog);
		dialogBuilder.setTitle("Email Recovery Setup");
		dialogBuilder.setMessage("When you forgot your passcode you can recover it by this email.");
		
		// Inflated anew on each call, so every re-shown dialog starts with an empty field.
		View view = getLayoutInflater().inflate(R.layout.edittext_dialog, null);
		dialogBuilder.setView(view);
		final EditText emailInput = view.findViewById(R.id.edtEdittextDialog);
		
		dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				// Whitespace-only input counts as empty and gets the enter-email message rather
				// than the invalid-email one.
				if(emailInput.getText().toString().trim().length() < 1) 
				{
					AppHelper.showToast(RecoverySetupActivity.this, "Please enter email");
					// The dialog closes on any button press, so after a bad entry it is shown
					// again 600 ms later.
					new Handler().postDelayed(new Runnable() 
					{
						@Override
						public void run() {
							showEmailDialog();
						}
					}, 600);
				}
				else if(!isValidEmail(emailInput.getText().toString()))
				{
					AppHelper.showToast(RecoverySetupActivity.this, "Please enter valid email");
					new Handler().postDelayed(new Runnable() 
					{
						@Override
						public void run() {
							showEmailDialog();
						}
					}, 600);
				}
				else 
		    	{  
		    		// The email is stored trimmed, matching the text that isValidEmail tested.
		    		prefs.putString(PrefsManager.emailKey, emailInput.getText().toString().trim());
			    	// A failure while hiding the keyboard is ignored so that it cannot stop
			    	// finishSetup.
			    	try 
			    	{
			    		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				 		imm.hideSoftInputFromWindow(emailInput.getWindowToken(), 0);
					} 
			    	catch (Exception e) {}
			    	
				 	finishSetup();
		    	}
			}
		});
		
		// Skip stores no email, which leaves PasswordResetActivity reading its "null" default.
		dialogBuilder.setNegativeButton("skip", new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
		    	try 
		    	{
		    		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			 		imm.hideSoftInputFromWindow(emailInput.getWindowToken(), 0);
				} 
		    	catch (Exception e) {}
		    	
			 	finishSetup();
			}
		});
		
		// Cancelling the dialog with back or an outside touch runs neither handler, leaving setup
		// on this screen with the question and answer already saved.
		dialogBuilder.show();
	}
	
	private void finishSetup()
	{
		new ReminderScheduler(true, this);
		// Marks setup complete in preferences before the vault opens.
		prefs.putBoolean(PrefsManager.signupDoneKey, true);
		
		inForeground = false;
		// NEW_TASK with CLEAR_TASK empties the back stack, so back from the vault cannot return
		// into setup.
		startActivity(new Intent(this, VaultActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
		finish();
	}
	
	private boolean isValidEmail(String email)
    {
        // Matches the trimmed text against the platform's email address pattern.
        if(Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches())
            return true;
        else
            return false;
    }

	@Override
	public void onClick(View v) 
	{
		if(v == saveButton)
			saveAnswer();
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
	{
		// the first spinner entry is a hint, not a question
		selectedQuestion = (position == 0)? "" : questionSpinner.getItemAtPosition(position).toString();
	}
	
	@Override
    public void onBackPressed()
    {
    	// Cleared so the pause during back navigation does not call exitApplication; super then
    	// finishes this screen.
    	inForeground = false;
    	super.onBackPressed();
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
        // True only when the pause did not follow finishSetup or back.
        if (inForeground)
            ExitActivity.exitApplication(this);
    }

	@Override
	public void onNothingSelected(AdapterView<?> parent) {}
}
