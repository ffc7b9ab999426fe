/*
 * Collects up to four game-record search conditions, shows them as the four rows of a list, and
 * starts a results screen with a query URL built from them. Tapping a row opens that condition's
 * screen through startActivityForResult, with the row position as the request code, and
 * onActivityResult writes the returned value into a field and into that row's label. The fields
 * are loaded from the "searchConditions" shared preferences in onCreate before the labels are
 * built, and they are saved back each time a search starts. When the results screen returns a
 * chosen record, its title and URL are passed on to this activity's caller and this activity
 * finishes.
 */
package com.evtazo.tesuji.activity.search;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.evtazo.tesuji.R;
import com.evtazo.tesuji.activity.MatchListActivity;
import com.evtazo.tesuji.model.constant.Constant;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class SearchRecordActivity extends Activity {

	/**
	 * Row labels: each row reads label + full-width colon + value, and the value part is empty
	 * while the condition is unset.
	 */
	private static final String matchConditionText = "棋戦";
	private static final String playerConditionText = "対局者";
	private static final String strategyConditionText = "戦型";
	private static final String termConditionText = "期間";

	/**
	 * These constants serve both as list positions of the rows and as request codes for
	 * startActivityForResult, so the first four must follow the order in which onCreate adds the
	 * rows. searchResultActivityIndex has no row; it only marks the reply from the results screen.
	 */
	private static final int matchConditionActivityIndex = 0;
	private static final int playerConditionActivityIndex = 1;
	private static final int strategyConditionActivityIndex = 2;
	private static final int termConditionActivityIndex = 3;
	private static final int searchResultActivityIndex = 4;

	private static final String noConditionText = "";

	private List<String> conditionList;
	private ListView conditionListView;
	private ArrayAdapter<String> conditionListAdapter;
	
	private Button searchButton;
	private Button clearButton;
	
	/**
	 * Null means unset for every condition field. The date parts are kept as the strings
	 * TermConditionActivity returns: a year, a zero-padded 1-based month and a zero-padded day,
	 * e.g. "03" and "07". termText is only built once all six parts are known.
	 */
	private String matchName;
	private String playerName;
	private String strategyName;
	private String startYear;
	private String startMonth;
	private String startDay;
	private String endYear;
	private String endMonth;
	private String endDay;
	private String termText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_record);
		
		conditionList = new ArrayList<String>();
		
		// Must run before the rows are added, because the labels read the restored fields.
		restoreSearchCondition();
		
		// Rows are added in index order 0 to 3, so a tapped position equals the matching index
		// constant.
		if(matchName != null) {
			this.conditionList.add(matchConditionText + "：" + matchName);
		} else {
			this.conditionList.add(matchConditionText + "：");
		}
		
		if(playerName != null) {
			this.conditionList.add(playerConditionText + "：" + playerName);
		} else {
			this.conditionList.add(playerConditionText + "：");
		}
		
		if(strategyName != null) {
			this.conditionList.add(strategyConditionText + "：" + strategyName);
		} else {
			this.conditionList.add(strategyConditionText + "：");
		}
		
		if(termText != null) {
			this.conditionList.add(termConditionText + "：" + termText);
		} else {
			this.conditionList.add(termConditionText + "：");
		}
		
		
		this.conditionListView = (ListView)findViewById(R.id.conditionListView);
		this.conditionListAdapter = new ArrayAdapter<String>(this, R.layout.condition_list_item, this.conditionList);
		this.conditionListView.setAdapter(this.conditionListAdapter);
		this.conditionListView.setOnItemClickListener(this.itemClicked);
		
		this.searchButton = (Button)findViewById(R.id.searchButton);
		this.searchButton.setOnClickListener(this.searchButtonClicked);
		
		this.clearButton = (Button)findViewById(R.id.clearButton);
		this.clearButton.setOnClickListener(this.clearButtonClicked);

		
		AdView adView = (AdView)this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}
	
	
	/**
	 * Opens the screen for the tapped row; the request code tells onActivityResult which field the
	 * reply belongs to.
	 */
	AdapterView.OnItemClickListener itemClicked = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			
			Intent intent;
			switch(position) {
			
			case matchConditionActivityIndex:
				intent = new Intent(SearchRecordActivity.this, MatchConditionActivity.class);
				startActivityForResult(intent, matchConditionActivityIndex);
				break;
			case playerConditionActivityIndex:
				intent = new Intent(SearchRecordActivity.this, PlayerConditionActivity.class);
				// A name is only passed when it is non-empty; otherwise the player screen gets no
				// "playerName" extra at all.
				if(playerName != null && playerName.length() > 0) {
					intent.putExtra("playerName", playerName);
				}
				startActivityForResult(intent, playerConditionActivityIndex);
				break;
			case strategyConditionActivityIndex:
				intent = new Intent(SearchRecordActivity.this, StrategyConditionActivity.class);
				startActivityForResult(intent, strategyConditionActivityIndex);
				break;
			case termConditionActivityIndex:
				intent = new Intent(SearchRecordActivity.this, TermConditionActivity.class);
				// Each stored part is sent as an int, and the month is lowered by one because
				// TermConditionActivity passes these values to DatePicker.init, which counts
				// months from 0, and adds one back on submit. Example: stored "03" is sent as 2,
				// the picker shows the third month, and submit returns "03" again. Missing parts
				// are left out, so the picker falls back to its defaults.
				if(startYear != null) {
					intent.putExtra("startYear", Integer.parseInt(startYear));
				}
				if(startMonth != null) {
					intent.putExtra("startMonth", Integer.parseInt(startMonth) - 1);
				}
				if(startDay != null) {
					intent.putExtra("startDay", Integer.parseInt(startDay));
				}
				if(endYear != null) {
					intent.putExtra("endYear", Integer.parseInt(endYear));
				}
				if(endMonth != null) {
					intent.putExtra("endMonth", Integer.parseInt(endMonth) - 1);
				}
				if(endDay != null) {
					intent.putExtra("endDay", Integer.parseInt(endDay));
				}
				startActivityForResult(intent, termConditionActivityIndex);
				break;
			}
			
		}
	};
	
	
	@Override
	protected void onActivityResult (int requestCode, int resultCode, Intent data) {
		
		// A reply with no intent, as from a back press, leaves every condition as it was.
		if(data == null) {
			return;
		}
		
		if (requestCode == matchConditionActivityIndex) {
			// For match, player and strategy the result code is not checked; a missing or null
			// extra clears the condition.
			this.matchName = data.getStringExtra("matchName");
			if(matchName != null) {
				this.conditionList.set(matchConditionActivityIndex, matchConditionText + "：" + this.matchName);
			} else {
				this.conditionList.set(matchConditionActivityIndex, matchConditionText + "：");
			}

		} else if (requestCode == playerConditionActivityIndex) {
			this.playerName = data.getStringExtra("playerName");
			if(playerName != null && playerName.length() > 0) {
				this.conditionList.set(playerConditionActivityIndex, playerConditionText + "：" + this.playerName);
			} else {
				this.conditionList.set(playerConditionActivityIndex, playerConditionText + "：");
			}
			
		} else if (requestCode == strategyConditionActivityIndex) {
			this.strategyName = data.getStringExtra("strategyName");
			if(strategyName != null) {
				this.conditionList.set(strategyConditionActivityIndex, strategyConditionText + "：" + strategyName);
			} else {
				this.conditionList.set(strategyConditionActivityIndex, strategyConditionText + "：");
			}
		} else if (requestCode == termConditionActivityIndex) {
			// Only a submit changes the term; cancel replies with RESULT_CANCELED, and the
			// previous dates stay in place.
			if(resultCode == RESULT_OK) {
				this.startYear = data.getStringExtra("startYear");
				this.startMonth = data.getStringExtra("startMonth");
				this.startDay = data.getStringExtra("startDay");
				this.endYear = data.getStringExtra("endYear");
				this.endMonth = data.getStringExtra("endMonth");
				this.endDay = data.getStringExtra("endDay");
				
				// Same "year/month/day 〜 year/month/day" format that restoreSearchCondition
				// builds, so a restored term and a freshly chosen one look alike.
				this.termText = startYear + "/" + startMonth + "/" + startDay
						+ " 〜 " + endYear + "/" + endMonth + "/" + endDay;
				this.conditionList.set(termConditionActivityIndex, termConditionText + "：" + termText);
			}
		
		} else if(requestCode == searchResultActivityIndex) {
			// Relays the record chosen on the results screen to whoever started this activity,
			// then closes it.
			Intent intent = new Intent();
			intent.putExtra("matchTitle", data.getStringExtra("matchTitle"));
			intent.putExtra("recordUrl", data.getStringExtra("recordUrl"));
			this.setResult(Activity.RESULT_OK, intent);
			finish();
		} else {
			// Unknown request codes return without refreshing the list.
			return;
		}
		
		// The rows were replaced in place with set, so the adapter has to be told; without this
		// the list keeps showing the old labels.
		this.conditionListAdapter.notifyDataSetChanged();
		
	}
	
	
	private View.OnClickListener searchButtonClicked = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// The alert shows only when every condition is unset. An empty player name counts as
			// unset, as in buildRequestUrl.
			if(matchName == null && (playerName == null || playerName.length() == 0)
					&& strategyName == null && termText == null) {
				showAlert();
				return;
			}


			Intent intent = new Intent(SearchRecordActivity.this, MatchListActivity.class);
			
			// The URL is built from the current fields before they are saved, so the search and
			// the saved state always match.
			String requestUrl = buildRequestUrl();
			intent.putExtra("matchKindId", Constant.MATCH_KIND_ID_SEARCH);
			intent.putExtra("matchListUrl", requestUrl);
			startActivityForResult(intent, searchResultActivityIndex);

			// Passing null to putString removes the key, so an unset condition is read back as
			// null by restoreSearchCondition. termText is not stored; it is rebuilt from the six
			// date parts.
			SharedPreferences prefsForSearchCondition = getSharedPreferences("searchConditions", MODE_PRIVATE);
			SharedPreferences.Editor searchEditor = prefsForSearchCondition.edit();
			searchEditor.putString("searchMatchName", matchName);
			searchEditor.putString("searchPlayerName", playerName);
			searchEditor.putString("searchStrategyName", strategyName);
			searchEditor.putString("searchTermStartYear", startYear);
			searchEditor.putString("searchTermStartMonth", startMonth);
			searchEditor.putString("searchTermStartDay", startDay);
			searchEditor.putString("searchTermEndYear", endYear);
			searchEditor.putString("searchTermEndMonth", endMonth);
			searchEditor.putString("searchTermEndDay", endDay);
			searchEditor.apply();
			
		}
		
	};
	
	
	/**
	 * Clears the fields and labels in memory only; the saved preferences keep their old values
	 * until the next search overwrites them.
	 */
	private View.OnClickListener clearButtonClicked = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			matchName = null;
			playerName = null;
			strategyName = null;
			startYear = null;
			startMonth = null;
			startDay = null;
			endYear = null;
			endMonth = null;
			endDay = null;
			termText = null;
			
			conditionList.set(matchConditionActivityIndex, matchConditionText + "：");
			conditionList.set(playerConditionActivityIndex, playerConditionText + "：");
			conditionList.set(strategyConditionActivityIndex, strategyConditionText + "：");
			conditionList.set(termConditionActivityIndex, termConditionText + "：");
			conditionListAdapter.notifyDataSetChanged();
		}
	};
	
	
	/**
	 * Starts from a fixed base query and, for each set condition, appends a "_check=checked" flag
	 * plus the value. Text values are URL-encoded as EUC_JP, while date parts are appended as they
	 * are. The term is only added when all six parts are present. Example: with only a player set,
	 * the result is the base followed by "&kisi_check=checked&kisi_a=" and the encoded name. If
	 * anything throws, the stack trace is printed and an empty string is returned.
	 */
	private String buildRequestUrl() {
		String query_str = "";

		try {
			String playerCheck = "";
			String playerField = "";
			if(playerName != null && playerName.length() > 0) {
				playerCheck = "&kisi_check=checked";
				playerField = "&kisi_a=" + URLEncoder.encode(playerName, "EUC_JP");
			}
			
			String matchCheck = "";
			String matchField = "";
			if(matchName != null && matchName.length() > 0) {
				matchCheck = "&kisen_check=checked";
				matchField = "&kisen=" + URLEncoder.encode(matchName, "EUC_JP");
			}
			
			String strategyCheck = "";
			String strategyField = "";
			if(strategyName != null && strategyName.length() > 0) {
				strategyCheck = "&senkei_check=checked";
				strategyField = "&senkei=" + URLEncoder.encode(strategyName, "EUC_JP");
			}
			
			String termCheck = "";
			String termField = "";
			if(startYear != null && startMonth != null && startDay != null
					&& endYear != null && endMonth != null && endDay != null) {
				termCheck = "&dplay_check=checked";
				
				termField = "&y_play1=" + startYear
						+ "&m_play1=" + startMonth
						+ "&d_play1=" + startDay
						+ "&y_play2=" + endYear
						+ "&m_play2=" + endMonth
						+ "&d_play2=" + endDay;
						
			}
			
			// The parts are joined in the order player, strategy, match, term, which differs from
			// the order in which they are built above.
			query_str = "http://wiki.optus.nu/shogi/index.php?cmd=kif&cmds=query3&pagex=0&pagey=1000&filename_check=checked"
					+ playerCheck + playerField
					+ strategyCheck + strategyField
					+ matchCheck + matchField
					+ termCheck + termField;

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch(Exception e) {
			e.printStackTrace();
		}
		return query_str;
	}
	
	
	/**
	 * Reads the nine saved fields, each falling back to null when its key is absent, and rebuilds
	 * termText only when all six date parts are present.
	 */
	private void restoreSearchCondition() {
		SharedPreferences prefsForSearchCondition = getSharedPreferences("searchConditions", MODE_PRIVATE);
		matchName = prefsForSearchCondition.getString("searchMatchName", null);
		playerName = prefsForSearchCondition.getString("searchPlayerName", null);
		strategyName = prefsForSearchCondition.getString("searchStrategyName", null);
		startYear = prefsForSearchCondition.getString("searchTermStartYear", null);
		startMonth = prefsForSearchCondition.getString("searchTermStartMonth", null);
		startDay = prefsForSearchCondition.getString("searchTermStartDay", null);
		endYear = prefsForSearchCondition.getString("searchTermEndYear", null);
		endMonth = prefsForSearchCondition.getString("searchTermEndMonth", null);
		endDay = prefsForSearchCondition.getString("searchTermEndDay", null);
		
		if(startYear != null && startMonth != null && startDay != null
				&& endYear != null && endMonth  != null && endDay != null) {
		
			this.termText = startYear + "/" + startMonth + "/" + startDay +
					" 〜 " + endYear + "/" + endMonth + "/" + endDay;
		}
	
	}
	
	
	/**
	 * Shows a cancelable dialog with a title and a single "OK" item whose click handler does
	 * nothing; picking the item just closes the dialog.
	 */
	private void showAlert() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("検索条件を指定してください");
		builder.setItems(new String[]{"OK"}, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			};
		});
		builder.setCancelable(true);
		final AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}
	
}
