/*
 * Takes the list URL and match kind from its intent and hands both to a MatchListLoader. When
 * loading ends, the matches are sorted and shown, and the scroll state given in the intent is
 * restored, so a reopened list comes back where the user last tapped. Any kind other than the
 * latest list counts as a search, and its URL, kind and tapped row go into the searchConditions
 * preferences. A tap also records the match in checkedRecords, then the chosen match becomes the
 * result.
 */
package com.evtazo.tesuji.activity;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evtazo.tesuji.R;
import com.evtazo.tesuji.model.adapter.MatchListAdapter;
import com.evtazo.tesuji.model.constant.Constant;
import com.evtazo.tesuji.model.match.Match;
import com.evtazo.tesuji.util.MatchComparator;
import com.evtazo.tesuji.util.MatchListLoader;

import java.util.Collections;
import java.util.List;

/**
 * Matches found at "matchListUrl", read in the way "matchKindId" selects, newest first. A tap marks
 * the match viewed and returns its record URL with the list's scroll state. A search is kept in
 * the "searchConditions" preferences, so that the board can show its result again.
 */
public class MatchListActivity extends Activity implements LoaderManager.LoaderCallbacks<List<Match>> {

    private ListView matchListView;
    private String matchListUrl;
    private Integer matchKindId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_list);

        matchListUrl = getIntent().getStringExtra("matchListUrl");
        // Without the extra, the kind falls back to the latest-matches list, the one kind that
        // writes no search conditions.
        matchKindId = getIntent().getIntExtra("matchKindId", Constant.MATCH_KIND_ID_LATEST);

        matchListView = (ListView) findViewById(R.id.matchListView);
        matchListView.setOnItemClickListener(itemClicked);

        // matchKindId is an Integer, so equals compares values where == would compare boxes.
        // Saving URL and kind lets a later screen rebuild the same search.
        if (!matchKindId.equals(Constant.MATCH_KIND_ID_LATEST)) {
            SharedPreferences.Editor editor = getSharedPreferences("searchConditions", MODE_PRIVATE).edit();
            editor.putString("requestUrl", matchListUrl);
            editor.putInt("matchKindId", matchKindId);
            editor.apply();
        }

        // Id 0 is the only loader here; initLoader reuses a loader that already has this id, so
        // onCreateLoader runs only when none exists.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public Loader<List<Match>> onCreateLoader(int id, Bundle args) {
        MatchListLoader loader = new MatchListLoader(getApplication());
        loader.setUrl(matchListUrl);
        loader.setMatchKindId(matchKindId);
        // The URL and kind are set before the load is started so they are in place for it;
        // forceLoad starts it at once.
        loader.forceLoad();
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<List<Match>> loader, List<Match> result) {
        // Sorts the loader's list in place, so the result must be a modifiable list.
        Collections.sort(result, new MatchComparator());
        matchListView.setAdapter(new MatchListAdapter(this, R.layout.match_list_item, result));
        // Restores the scroll state passed in by the opener; without those extras the list starts
        // at row 0 with offset 0.
        matchListView.setSelectionFromTop(getIntent().getIntExtra("matchListPosition", 0),
                getIntent().getIntExtra("matchListY", 0));
    }

    @Override
    public void onLoaderReset(Loader<List<Match>> loader) {
    }

    private AdapterView.OnItemClickListener itemClicked = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Match match = (Match) parent.getItemAtPosition(position);

            // The key comes from MatchListAdapter.getCheckedRecordKey, so anything reading these
            // marks must build keys the same way; the stored value is "1".
            getSharedPreferences("checkedRecords", MODE_PRIVATE).edit()
                    .putString(MatchListAdapter.getCheckedRecordKey(match), "1").apply();

            // The first visible row plus the pixel offset of its top edge is what
            // setSelectionFromTop needs to restore the list exactly; getTop is negative when that
            // row is partly scrolled off, e.g. -30 when 30 pixels are hidden.
            int matchListPosition = matchListView.getFirstVisiblePosition();
            View topRow = matchListView.getChildAt(0);
            // getChildAt(0) is null when no row is on screen, so the offset falls back to 0.
            int matchListY = topRow == null ? 0 : topRow.getTop();
            // Only a search remembers the row, next to the URL and kind saved in onCreate.
            if (!matchKindId.equals(Constant.MATCH_KIND_ID_LATEST)) {
                getSharedPreferences("searchConditions", MODE_PRIVATE).edit()
                        .putInt("listViewPosition", matchListPosition).apply();
            }

            // The two scroll values go back with the match so the opener can reopen this list at
            // the same place.
            Intent intent = new Intent();
            intent.putExtra("recordUrl", match.getRecordUrl());
            intent.putExtra("matchTitle", match.getMatchTitle());
            intent.putExtra("matchListPosition", matchListPosition);
            intent.putExtra("matchListY", matchListY);
            setResult(RESULT_OK, intent);
            finish();
        }
    };
}
