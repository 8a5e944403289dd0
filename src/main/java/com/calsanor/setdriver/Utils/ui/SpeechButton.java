/*
 * Launches the speech recognizer through the fragment given to init and appends the first result
 * heard to the target field. init must run before the first tap. The fragment must pass its
 * onActivityResult calls here, since the recognizer's answer arrives there.
 */
package com.calsanor.setdriver.Utils.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.calsanor.setdriver.App;
import com.calsanor.setdriver.R;
import com.calsanor.setdriver.Utils.Constants;

import java.util.ArrayList;

/**
 * Voice input: a tap asks the speech recognizer, and what it heard is added to the text field.
 */
public class SpeechButton extends Button {
    private Fragment fragment;
    private EditText target;

    public SpeechButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> listen());
    }

    /**
     * The fragment receives the recognizer's result and hands it to onActivityResult.
     */
    public void init(Fragment fragment, EditText target) {
        this.fragment = fragment;
        this.target = target;
    }

    private void listen() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // Recognition asks for Russian, whatever the device language is.
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "ru-RU");
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getContext().getString(R.string.ui_speech_prompt));
        try {
            fragment.startActivityForResult(intent, Constants.REQ_CODE_SPEECH_INPUT);
        } catch (ActivityNotFoundException e) {
            App.toast(R.string.toast_no_speech);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes, cancels and missing data are ignored, so the fragment can pass
        // every result here.
        if (requestCode != Constants.REQ_CODE_SPEECH_INPUT || resultCode != Activity.RESULT_OK || data == null)
            return;
        ArrayList<String> heard = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
        if (heard == null || heard.isEmpty())
            return;
        String text = target.getText().toString();
        // Only the first, best-ranked result is used. For example, a field holding "oil filter"
        // plus "and air filter" heard gives "oil filter and air filter"; an empty field gets just
        // the heard text.
        target.setText(text.isEmpty() ? heard.get(0) : text + " " + heard.get(0));
        // Puts the cursor after the added text.
        target.setSelection(target.length());
    }
}
