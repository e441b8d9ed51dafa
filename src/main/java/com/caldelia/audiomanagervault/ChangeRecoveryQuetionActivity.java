/*
 * Lets the user pick a recovery question from a spinner and store it with an answer in
 * PrefsManager under questionKey and answerKey. onCreate binds the views, loads preferences,
 * preselects the stored question and answer, then wires the save button. Saving needs a question
 * other than the first spinner entry and a non-blank answer, then returns to SettingsActivity
 * through onBackPressed. That method clears resumed so onPause does not call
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
import android.widget.Spinner;

import com.caldelia.audiomanagervault.Utils.AppHelper;
import com.caldelia.audiomanagervault.Utils.PrefsManager;

import java.util.Arrays;
import java.util.List;

public class ChangeRecoveryQuetionActivity extends AppCompatActivity implements View.OnClickListener {

    Toolbar toolbar;
    Spinner questionSpinner;
    EditText answerEdit;
    Button saveButton;
    PrefsManager preferences;
    String savedQuestion, savedAnswer;
    boolean resumed;

    private void initViews() {
        toolbar = findViewById(R.id.toolbarActivityChangeRecoveryQuetion);
        setSupportActionBar(toolbar);

        questionSpinner = findViewById(R.id.spActivityChangeRecoveryQuetion);
        answerEdit = findViewById(R.id.edtActivityChangeRecoveryQuetion);
        saveButton = findViewById(R.id.btnActivityChangeRecoveryQuetion);
    }

    private void initPreferences() {
        preferences = PrefsManager.getInstance(this);
    }

    private void bindSaveButton() {
        saveButton.setOnClickListener(this);
    }

    /**
     * The stored question is looked up in the arrQuetions resource with a case-insensitive
     * comparison, and the index of the first match is selected. That index lines up only if the
     * spinner lists those entries in the same order. With no match, or nothing stored, the spinner
     * keeps its default selection.
     */
    private void loadSavedAnswer() {
        List<String> questionsList = Arrays.asList(getResources().getStringArray(R.array.arrQuetions));
        savedQuestion = preferences.getString(PrefsManager.questionKey, "");
        savedAnswer = preferences.getString(PrefsManager.answerKey, "");

        for (int i = 0; i < questionsList.size(); i++){
            if (savedQuestion.equalsIgnoreCase(questionsList.get(i))){
                questionSpinner.setSelection(i);
                break;
            }
        }

        answerEdit.setText(savedAnswer);
        answerEdit.setSelection(answerEdit.getText().toString().length());
    }

    private void saveAnswer() {
        // Position 0 counts as no question chosen.
        if (questionSpinner.getSelectedItemPosition() == 0){
            AppHelper.showToast(this, "Please select quetion first");
        } else if (answerEdit.getText().toString().trim().length() >= 1){
            preferences.putString(PrefsManager.questionKey, questionSpinner.getSelectedItem().toString());
            preferences.putString(PrefsManager.answerKey, answerEdit.getText().toString().trim());

            AppHelper.showToast(this, "Saved");
            onBackPressed();
        } else {
            AppHelper.showToast(this, "Please enter Answer");
        }
    }

    /**
     * super is not called. SettingsActivity is started and this screen finished, with resumed
     * cleared first.
     */
    @Override
    public void onBackPressed() {
        resumed = false;
        startActivity(new Intent(this, SettingsActivity.class));
        finish();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnActivityChangeRecoveryQuetion){
            saveAnswer();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_recovery_quetion);

        // initPreferences must come before loadSavedAnswer, which reads preferences.
        initViews();
        initPreferences();
        loadSavedAnswer();
        bindSaveButton();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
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
