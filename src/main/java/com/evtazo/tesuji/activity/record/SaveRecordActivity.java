/*
 * Prefills a text field from the "recordTitle" extra and, on the save button, returns the field's
 * current text under the same key. Nothing is written here; storing the record under that title
 * happens wherever the result is read.
 */
package com.evtazo.tesuji.activity.record;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.evtazo.tesuji.R;

/**
 * Asks for the title to save the record under, suggesting "recordTitle"; saving returns it.
 */
public class SaveRecordActivity extends Activity {

    private EditText recordTitleEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_record);

        recordTitleEdit = (EditText) findViewById(R.id.recordTitleEdit);
        recordTitleEdit.setText(getIntent().getStringExtra("recordTitle"));
        findViewById(R.id.saveButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // The title goes back as typed; an empty field gives an empty string, not null.
                intent.putExtra("recordTitle", recordTitleEdit.getText().toString());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
