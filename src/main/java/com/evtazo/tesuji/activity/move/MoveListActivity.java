/*
 * Shows the move strings from the "moveList" extra one per row, scrolls to "moveListPosition", and
 * on a tap returns the row position as is, so the result indexes the same list the opener sent.
 */
package com.evtazo.tesuji.activity.move;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.evtazo.tesuji.R;

/**
 * The moves of the record, scrolled to the one shown. A tap returns its index as "moveIndex".
 */
public class MoveListActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_move_list);

        ListView moveListView = (ListView) findViewById(R.id.moveListView);
        moveListView.setAdapter(new ArrayAdapter<String>(this, R.layout.general_list_item,
                getIntent().getStringArrayListExtra("moveList")));
        // Without the extra the list opens at row 0; setSelection puts the given row at the top.
        moveListView.setSelection(getIntent().getIntExtra("moveListPosition", 0));
        moveListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The row position equals the index in moveList, because the adapter shows that
                // list in order without filtering.
                intent.putExtra("moveIndex", position);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
