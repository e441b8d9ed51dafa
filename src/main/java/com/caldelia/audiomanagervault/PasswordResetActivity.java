/*
 * Offers two ways back in after a forgotten passcode: answering the stored security question, or
 * mailing the stored passcode to the recovery email. loadPreferences reads the question and
 * answer. onClick sends submit taps to checkAnswer, which opens SignupActivity on a match, and
 * passes send-mail taps through an email and connectivity check to SendPasscodeTask. That task
 * shows a blocking progress dialog, sends on a background thread and reports back on the UI thread
 * through showResult.
 */
package com.caldelia.audiomanagervault;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldelia.audiomanagervault.Utils.AppHelper;
import com.caldelia.audiomanagervault.Utils.MailSender;
import com.caldelia.audiomanagervault.Utils.PrefsManager;

public class PasswordResetActivity extends AppCompatActivity implements View.OnClickListener
{
	PrefsManager prefs;
	boolean inForeground;
	
	Button submitButton;
	TextView questionText;
	EditText answerInput;
	TextView sendMailText;
	
	/**
	 * Compared exactly, and so case-sensitively, with the trimmed entry.
	 */
	String savedAnswer;
	String question;
	
	/**
	 * Set in onPreExecute and nulled in showResult; if it is already null, showResult reports
	 * nothing.
	 */
	ProgressDialog progressDialog;
	/**
	 * Filled from PrefsManager.pwdKey by loadSenderPassword just before each send.
	 */
	String senderPassword = "";
	
	RelativeLayout recoveryDetailContainer;
	RelativeLayout newPasscodeContainer;

    @Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.passcode_reset_activity);
		
		bindViews();
		loadPreferences();
		setClickListeners();
	}

	private void bindViews() 
	{
		submitButton = findViewById(R.id.btnPasscodeResetActivitySubmit);
		questionText = findViewById(R.id.tvPasscodeResetActivityQuetion);
		answerInput = findViewById(R.id.edtPasscodeResetActivityEnterAnswer);
		sendMailText = findViewById(R.id.tvPasscodeResetActivitySendMail);
		recoveryDetailContainer = findViewById(R.id.rlPasscodeResetActivityRecoveryDetailContainer);
		newPasscodeContainer = findViewById(R.id.rlPasscodeResetActivityRecoveryNewPasscodeContainer);
	}
	
	private void loadPreferences()
	{
		prefs = PrefsManager.getInstance(this);
		
		question = prefs.getString(PrefsManager.questionKey, "");
		questionText.setText(question);
		
		savedAnswer = prefs.getString(PrefsManager.answerKey, "null");
	}
	
	private void setClickListeners()
	{
		submitButton.setOnClickListener(this);
		sendMailText.setOnClickListener(this);
	}

	private void checkAnswer()
	{
		String msg = "";
		String enteredAnswer = answerInput.getText().toString().trim();
		// Blank input is caught before the comparison, so a whitespace-only entry gets the
		// enter-answer message rather than wrong-answer.
		if(enteredAnswer.length() < 1) msg = "Please enter answer";
		else if(!enteredAnswer.equals(savedAnswer)) msg = "Wrong answer";
		else
		{
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(answerInput.getWindowToken(), 0);

			// A match goes straight to SignupActivity, and the return skips the toast.
			goToSignup();
			return;
		}
		
		AppHelper.showToast(this, msg);
	}
	
	private void goToSignup()
	{
		inForeground = false;

		// The from=reset extra is passed on for SignupActivity to read.
		startActivity(new Intent(this, SignupActivity.class).putExtra("from", "reset"));
		finish();
	}
	
	public void loadSenderPassword()
	{
		senderPassword = prefs.getString(PrefsManager.pwdKey, "");
	}
	
	/**
	 * Runs one mail send off the UI thread; a new instance is made for each tap because an
	 * AsyncTask can execute only once.
	 */
	private class SendPasscodeTask extends AsyncTask<Void, Void, Integer>
	{
		@Override
		protected void onPostExecute(Integer result) 
		{
			super.onPostExecute(result);
			showResult(result);
		}
		
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			// Not cancelable, so the user waits until showResult dismisses it.
			progressDialog = new ProgressDialog(PasswordResetActivity.this, R.style.AppDialog);
			progressDialog.setTitle("Mail is sending...");
			progressDialog.setMessage("Please wait");
			progressDialog.setCancelable(false);
            progressDialog.show();
		}
		
		@Override
		protected Integer doInBackground(Void... params) 
		{
			// Runs on a background thread, which keeps the network work off the UI thread.
			return sendMail(params);
		}
		
		// 1 = sent, 2 = not sent, 3 = error
		protected Integer sendMail(Void... params)
		{
			// Reads the passcode from preferences at send time, so the mail carries the current
			// value.
			String existingPassword = prefs.getString(PrefsManager.passcodeKey, "");
			loadSenderPassword();
			
			MailSender sender = new MailSender("recovery@mailer.example", senderPassword);
	    	sender.setRecipient(prefs.getString(PrefsManager.emailKey, "null"));
	    	sender.setFromAddress("recovery@mailer.example");
	    	sender.setSubject("AUDIO MANAGER GALLERY VAULT PASSCODE RECOVERY");
	    	sender.setBody("Dear User\n\nYour Passcode is : " + existingPassword
                    + "\n\n\n\nIf you like our service then please give 5 star on play store.");
	    	
	    	// Any exception from attaching or sending is turned into result 3.
	    	try
			{
				sender.addAttachment();
				
				return sender.send() ? 1 : 2;
			}
			catch (Exception e)
			{
				e.printStackTrace();
				return 3;
			}
		}
		
		protected void showResult(Integer result)
		{
			if(progressDialog != null)
			{
				progressDialog.dismiss();
				progressDialog = null;
				
				// Results 2 and 3 share the failure dialog, and its OK button closes this screen.
				if(result == 1)
					AppHelper.showToast(PasswordResetActivity.this, "mail sent");
				else
				{
					AlertDialog.Builder db = new AlertDialog.Builder(PasswordResetActivity.this, R.style.AppDialog);
					db.setTitle("Mail sent failed");
					db.setMessage("Please try again later");
					
					db.setCancelable(false);
					db.setPositiveButton("Ok", new DialogInterface.OnClickListener() 
					{
						@Override
						public void onClick(DialogInterface dialog, int which) 
						{
							finish();
						}
					});
					
					db.show();
				}
			}
		}
	}
	
	@Override
	public void onClick(View v) 
	{
		// Two separate tests; a view can match at most one of the two controls.
		if(v == submitButton)
			checkAnswer();
		
		if(v == sendMailText)
		{
			ConnectivityManager conmgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
	        NetworkInfo netInfo = conmgr.getActiveNetworkInfo();
	        
	        String email = prefs.getString(PrefsManager.emailKey, "null");
	        
	        // The stored email defaults to the string "null", which marks that no recovery email
	        // was saved, as happens when recovery setup is skipped.
	        if(email.equals("null"))
	        	AppHelper.showLongToast(this, "Sorry you have not selected email recovery");
	        else if(netInfo != null && netInfo.isConnected())
	        	new SendPasscodeTask().execute();
	        else
	        	AppHelper.showToast(this, "Internet not avilable");
		}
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
        // True only when the pause did not follow a deliberate navigation from this screen.
        if (inForeground)
            ExitActivity.exitApplication(this);
    }
}
