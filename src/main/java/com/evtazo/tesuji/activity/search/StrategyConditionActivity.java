/*
 * Lets the user pick one strategy name from a fixed list and returns it to the caller as the
 * "strategyName" extra with RESULT_OK. The first entry stands for "no condition" and is returned
 * as null, which SearchRecordActivity treats as an unset strategy. The activity finishes right
 * after a tap, so each visit yields exactly one choice.
 */
package com.evtazo.tesuji.activity.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.evtazo.tesuji.R;

import java.util.ArrayList;
import java.util.List;

public class StrategyConditionActivity extends Activity {

	/**
	 * Sentinel first row; a tap on it is turned into null rather than sent as text.
	 */
	private static final String noConditionText = "指定なし";
	
	private ListView strategyListView;
	private ArrayAdapter<String> strategyListAdapter;
	
	private List<String> strategyList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_strategy_condition);
		
		// Built in a local list and then stored in the field that the adapter wraps; the order
		// here is the display order. The first entry must stay noConditionText, and every other
		// item's text is sent unchanged as the strategy value that buildRequestUrl later encodes.
		List<String> strategyList = new ArrayList<String>();
		strategyList.add(noConditionText);
		strategyList.add("矢倉");
		strategyList.add("横歩取り");
		strategyList.add("角換わり");
		strategyList.add("一手損角換わり");
		strategyList.add("四間飛車");
		strategyList.add("三間飛車");
		strategyList.add("中飛車");
		strategyList.add("向飛車");
		strategyList.add("ダイレクト向かい飛車");
		strategyList.add("袖飛車");
		strategyList.add("右四間飛車");
		strategyList.add("陽動振飛車");
		strategyList.add("ひねり飛車");
		strategyList.add("相振飛車");
		strategyList.add("横歩取り８五飛");
		strategyList.add("相掛かり");
		strategyList.add("石田流");
		strategyList.add("中飛車居飛穴");
		strategyList.add("相穴熊");
		strategyList.add("筋違角");
		strategyList.add("右玉");
		strategyList.add("雁木");
		strategyList.add("棒銀");
		strategyList.add("風車");
		strategyList.add("その他");

		this.strategyList = strategyList;

		
		this.strategyListView = (ListView)this.findViewById(R.id.strategyConditionListView);
		this.strategyListAdapter = new ArrayAdapter<String>(this, R.layout.general_list_item, this.strategyList);
		this.strategyListView.setAdapter(this.strategyListAdapter);
		this.strategyListView.setOnItemClickListener(this.itemClicked);
		
		// Google AdMob
		AdView adView = (AdView)this.findViewById(R.id.adViewTop);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

	}
	
	AdapterView.OnItemClickListener itemClicked = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			
			// getItemAtPosition returns the adapter's string for the tapped row.
			String strategyName = (String) strategyListView.getItemAtPosition(position);
			// Compared by equals against the sentinel. Null is still put as the extra, so the
			// caller's getStringExtra yields null and clears the condition.
			if(strategyName.equals(noConditionText)) {
				strategyName = null;
			}
			Intent intent = new Intent();
			intent.putExtra("strategyName", strategyName);

			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	};
	

	/**
	 * Inflates the options menu; selecting the settings item is consumed with no action, and other
	 * items go to the default handling.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_strategy_condition, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
