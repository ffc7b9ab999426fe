/*
 * Reads every entry of the records preferences once in onCreate, sorts the keys by copying them
 * into a TreeMap, and keeps that sorted key list as the link between a row position and its stored
 * text. Titles shown are the part of each key after its first hyphen, and the same key gives back
 * the text when a row is tapped.
 */
package com.evtazo.tesuji.activity.record;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.evtazo.tesuji.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The records saved in the "records" preferences, in the order of their numbered keys
 * ("0001-title"), shown by title. A tap returns the title and the record text.
 */
public class RecordListActivity extends Activity {

    /**
     * Key to record text, taken in onCreate; a tap reads the text back from it by key.
     */
    private Map<String, ?> records;
    private List<String> recordKeyList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_list);

        records = getSharedPreferences("records", MODE_PRIVATE).getAll();
        // A TreeMap orders keys as strings, so the zero padding matters: "0002-b" sorts before
        // "0010-a", while unpadded "10-a" would come before "2-b".
        recordKeyList = new ArrayList<String>(new TreeMap<String, Object>(records).keySet());
        List<String> titleList = new ArrayList<String>();
        for (String key : recordKeyList) {
            titleList.add(getTitle(key));
        }

        ListView recordListView = (ListView) findViewById(R.id.recordListView);
        recordListView.setAdapter(new ArrayAdapter<String>(this, R.layout.general_list_item, titleList));
        recordListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String key = recordKeyList.get(position);
                Intent intent = new Intent();
                intent.putExtra("recordTitle", getTitle(key));
                // The cast needs every value in the records preferences to be a String.
                intent.putExtra("recordText", (String) records.get(key));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private String getTitle(String key) {
        // Takes everything after the first '-': "0001-my-game" gives "my-game". A key with no '-'
        // has indexOf -1, so substring(0) returns the whole key.
        return key.substring(key.indexOf('-') + 1);
    }
}
