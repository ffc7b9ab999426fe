/*
 * Shows a fixed array of names in a list and returns the tapped row's string, except for the first
 * entry, which is turned into null. The caller thus always gets RESULT_OK with either a name to
 * search for or null for no condition.
 */
package com.evtazo.tesuji.activity.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.evtazo.tesuji.R;

/**
 * Fixed list of match names. Picking one returns it as "matchName" and closes the screen.
 */
public class MatchConditionActivity extends Activity {

	/**
	 * Compared with equals against the tapped string, so the first array entry and this constant
	 * must stay the same text.
	 */
	private static final String noConditionText = "指定なし";

	private ListView matchListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_match_condition);

		// The first entry must stay noConditionText; it is the choice that clears the match.
		String[] matchNames = new String[] {noConditionText, "竜王戦", "名人戦", "王位戦", "王座戦",
				"棋王戦", "王将戦", "棋聖戦", "叡王戦", "NHK杯", "銀河戦", "朝日杯", "新人王戦", "その他"};

		this.matchListView = (ListView)this.findViewById(R.id.matchConditionListView);
		this.matchListView.setAdapter(new ArrayAdapter<String>(this, R.layout.general_list_item, matchNames));
		this.matchListView.setOnItemClickListener(this.itemClicked);
	}

	/**
	 * Package-private and set by a field initializer, so it exists before onCreate attaches it to
	 * the list.
	 */
	AdapterView.OnItemClickListener itemClicked = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// The ArrayAdapter returns the array element itself, so the string is one of
			// matchNames and never null.
			String matchName = (String) matchListView.getItemAtPosition(position);
			// Null makes the caller show an empty match and leave it out of the query.
			if(matchName.equals(noConditionText)) {
				matchName = null;
			}
			Intent intent = new Intent();
			// putExtra with a null String still stores the key, so the caller finds "matchName"
			// present with a null value.
			intent.putExtra("matchName", matchName);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	};
}
