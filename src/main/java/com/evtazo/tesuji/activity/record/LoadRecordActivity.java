/*
 * A text field and a radio group of charsets feed one button; a click puts the typed URL and the
 * label of the checked radio button into the result and closes the screen. The charset is sent as
 * the button's visible text, so the labels in the layout are exactly the values the caller
 * receives.
 */
package com.evtazo.tesuji.activity.record;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.evtazo.tesuji.R;

/**
 * Asks for the URL of a record and its charset; returns them as "recordUrl" and "recordCharset".
 */
public class LoadRecordActivity extends Activity {

    private EditText recordUrlEdit;
    private RadioGroup charsetGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load_record);

        recordUrlEdit = (EditText) findViewById(R.id.recordUrlEdit);
        charsetGroup = (RadioGroup) findViewById(R.id.charsetGroup);
        findViewById(R.id.loadButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The charset comes from the checked button's label rather than its id, which is
                // why the button is looked up and its text read.
                RadioButton charsetButton = (RadioButton) findViewById(charsetGroup.getCheckedRadioButtonId());
                Intent intent = new Intent();
                // The URL is sent as typed, with no trimming or checking; an empty field gives an
                // empty string.
                intent.putExtra("recordUrl", recordUrlEdit.getText().toString());
                intent.putExtra("recordCharset", charsetButton.getText().toString());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
