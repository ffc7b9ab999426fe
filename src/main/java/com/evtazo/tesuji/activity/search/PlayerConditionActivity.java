/*
 * Edits one player name: the field starts with the "playerName" extra, or empty when that extra is
 * absent, and the submit button sends the field's text back under the same key with RESULT_OK.
 */
package com.evtazo.tesuji.activity.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.evtazo.tesuji.R;

/**
 * A player's name, filled from "playerName"; submitting returns it as "playerName".
 */
public class PlayerConditionActivity extends Activity {

	private EditText playerNameEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_player_condition);

		this.playerNameEdit = (EditText)findViewById(R.id.playerNameEdit);
		this.playerNameEdit.setText(getIntent().getStringExtra("playerName"));

		findViewById(R.id.submitButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				// Unlike the match condition, no condition is not turned into null here: an empty
				// field is sent as an empty string.
				intent.putExtra("playerName", playerNameEdit.getText().toString());
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
	}
}
