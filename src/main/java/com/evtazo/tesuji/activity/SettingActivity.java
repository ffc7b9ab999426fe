/*
 * Two check boxes are bound to keys in the settings preferences through bindCheckBox, which reads
 * each saved value once and writes every change straight away, so there is no save button. The
 * result is set to RESULT_OK with an empty intent up front, so leaving by any route reports
 * success.
 */
package com.evtazo.tesuji.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.evtazo.tesuji.R;

/**
 * Piece sound and free moves, each saved at once in the "settings" preferences as "1" or "0"; a
 * missing value counts as on, as ShogiBoardActivity.loadSettings reads it.
 */
public class SettingActivity extends Activity {

    private SharedPreferences pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        pref = getSharedPreferences("settings", MODE_PRIVATE);
        bindCheckBox((CheckBox) findViewById(R.id.soundCheckBox), "soundFlag");
        bindCheckBox((CheckBox) findViewById(R.id.motionFreeCheckBox), "isMotionFree");

        // The board reloads its settings only when it gets an intent back.
        setResult(RESULT_OK, new Intent());
    }

    private void bindCheckBox(CheckBox checkBox, final String key) {
        // Only "0" means off: a missing key (null) or any other string leaves the box checked.
        checkBox.setChecked(!"0".equals(pref.getString(key, null)));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // apply writes to disk in the background; the in-memory preferences change at
                // once, so a later read in this process sees the new value.
                pref.edit().putString(key, isChecked ? "1" : "0").apply();
            }
        });
    }
}
